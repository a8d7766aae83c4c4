/*
 * Caches the title text view and the RatingBar of a gen_cell_rating row, looking each up once in
 * the constructor. The parent-based constructor inflates the layout and delegates to the
 * view-based one.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenCellRating extends AbsViewHolder {

//declare_views
public final TextView txtTitleRt;
public final RatingBar ratingbar;

public AbsGenCellRating(View mItemView){
    this(mItemView, null);
}

public AbsGenCellRating(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
txtTitleRt = mItemView.findViewById(R.id.txt_title_rt);
// findViewById returns null if the layout lacks this id, so a mismatched layout shows up later as
// a NullPointerException on use.
ratingbar = mItemView.findViewById(R.id.ratingBar);

}// fin del constructor

public AbsGenCellRating(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_cell_rating, parent, false), listener);  
}

} // fin de la clase
