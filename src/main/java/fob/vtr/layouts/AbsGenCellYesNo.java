/*
 * Caches the views of a gen_cell_yes_no row: a title, two option containers and two image views,
 * all looked up once when the holder is built. Handling a choice and deciding which image shows
 * are left to whoever binds the row.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenCellYesNo extends AbsViewHolder {

//declare_views
public final TextView txtTitleYn;
public final LinearLayout yesOption;
public final ImageView selectedYes;
public final LinearLayout noOption;
public final ImageView selectedNo;

public AbsGenCellYesNo(View mItemView){
    this(mItemView, null);
}

public AbsGenCellYesNo(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
txtTitleYn = mItemView.findViewById(R.id.txt_title_yn);
yesOption = mItemView.findViewById(R.id.yes_option);
selectedYes = mItemView.findViewById(R.id.selected_yes);
noOption = mItemView.findViewById(R.id.no_option);
selectedNo = mItemView.findViewById(R.id.selected_no);

}// fin del constructor

public AbsGenCellYesNo(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 // attachToRoot is false because RecyclerView adds the returned item view itself; true would
 // attach it to parent here and return the parent instead.
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_cell_yes_no, parent, false), listener);  
}

} // fin de la clase
