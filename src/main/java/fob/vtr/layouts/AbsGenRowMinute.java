/*
 * Caches the single text view of a gen_row_minute row. The three constructors chain down to the
 * view-based one, which hands the listener to AbsViewHolder before the lookup runs.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenRowMinute extends AbsViewHolder {

//declare_views
public final TextView txtMinute;

public AbsGenRowMinute(View mItemView){
    this(mItemView, null);
}

public AbsGenRowMinute(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
txtMinute = mItemView.findViewById(R.id.txt_minute);

}// fin del constructor

public AbsGenRowMinute(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_row_minute, parent, false), listener);  
}

} // fin de la clase
