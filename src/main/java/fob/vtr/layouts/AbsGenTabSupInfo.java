/*
 * Caches four text views of a gen_tab_sup_info layout, each looked up by id once. Although it
 * extends the RecyclerView holder base, its constructor needs only a View, so it can also wrap a
 * view outside any list.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenTabSupInfo extends AbsViewHolder {

//declare_views
public final TextView txtBallotTitle;
public final TextView txtBallotType;
public final TextView txtElectoralWarning;
public final TextView txtElectoral;

public AbsGenTabSupInfo(View mItemView){
    this(mItemView, null);
}

public AbsGenTabSupInfo(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
txtBallotTitle = mItemView.findViewById(R.id.txt_ballot_title);
txtBallotType = mItemView.findViewById(R.id.txt_ballot_type);
txtElectoralWarning = mItemView.findViewById(R.id.txt_electoral_warning);
txtElectoral = mItemView.findViewById(R.id.txt_electoral);

}// fin del constructor

public AbsGenTabSupInfo(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 // Inflating against parent supplies layout params, while attachToRoot false leaves adding the
 // view to the caller.
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_tab_sup_info, parent, false), listener);  
}

} // fin de la clase
