/*
 * Caches the single title text view of a gen_opt_header row; like the other row holders it is
 * built from an existing view or inflated from a parent.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenOptHeader extends AbsViewHolder {

//declare_views
public final TextView title;

public AbsGenOptHeader(View mItemView){
    // The single-argument form leaves the header without a click handler.
    this(mItemView, null);
}

public AbsGenOptHeader(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
title = mItemView.findViewById(R.id.title);

}// fin del constructor

public AbsGenOptHeader(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_opt_header, parent, false), listener);  
}

} // fin de la clase
