/*
 * Caches two image views and four text views of a gen_row_ballot_list row so binding a list item
 * costs no further lookups. With a listener, a tap anywhere on the row reaches it as this holder,
 * whose row and section fields the adapter can set to identify the item.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenRowBallotList extends AbsViewHolder {

//declare_views
public final ImageView img;
public final ImageView imgCheck;
public final TextView txtTitle;
public final TextView txtType;
public final TextView txtElectoral;
public final TextView txtDate;

public AbsGenRowBallotList(View mItemView){
    this(mItemView, null);
}

public AbsGenRowBallotList(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
img = mItemView.findViewById(R.id.img);
// imgCheck is looked up separately from img, so the two images can be shown or hidden
// independently.
imgCheck = mItemView.findViewById(R.id.img_check);
txtTitle = mItemView.findViewById(R.id.txt_title);
txtType = mItemView.findViewById(R.id.txt_type);
txtElectoral = mItemView.findViewById(R.id.txt_electoral);
txtDate = mItemView.findViewById(R.id.txt_date);

}// fin del constructor

public AbsGenRowBallotList(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_row_ballot_list, parent, false), listener);  
}

} // fin de la clase
