/*
 * Caches the message text view of a gen_cell_msg_owner row so an adapter can bind text without
 * repeated lookups; the constructors take an inflated view or inflate one from a parent.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenCellMsgOwner extends AbsViewHolder {

//declare_views
public final TextView txtMessageOwner;

public AbsGenCellMsgOwner(View mItemView){
    this(mItemView, null);
}

public AbsGenCellMsgOwner(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
txtMessageOwner = mItemView.findViewById(R.id.txt_message_owner);

}// fin del constructor

public AbsGenCellMsgOwner(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 // Inflating against parent without attaching gives the row the parent's layout params and leaves
 // attachment to the RecyclerView.
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_cell_msg_owner, parent, false), listener);  
}

} // fin de la clase
