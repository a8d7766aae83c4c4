/*
 * Caches an image, a title, a description and a SwitchCompat from a gen_new_option row. Building
 * it with a listener makes the whole row clickable through AbsViewHolder; the switch's own
 * toggling is not wired here.
 */
package fob.vtr.layouts;

import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenNewOption extends AbsViewHolder {

//declare_views
public final ImageView img;
public final TextView txtTitle;
public final TextView txtDesc;
public final SwitchCompat swSelected;

public AbsGenNewOption(View mItemView){
    this(mItemView, null);
}

public AbsGenNewOption(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
img = mItemView.findViewById(R.id.img);
txtTitle = mItemView.findViewById(R.id.txt_title);
txtDesc = mItemView.findViewById(R.id.txt_desc);
// Assigning to a SwitchCompat field casts the found view, so the layout must declare that widget
// class under this id or a ClassCastException is thrown.
swSelected = mItemView.findViewById(R.id.sw_selected);

}// fin del constructor

public AbsGenNewOption(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_new_option, parent, false), listener);  
}

} // fin de la clase
