/*
 * Caches the message text view of a gen_cell_msg_admin row for a RecyclerView adapter; the holder
 * is built either from an existing item view or by inflating that layout into a parent.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenCellMsgAdmin extends AbsViewHolder {

//declare_views
public final TextView txtMessageAdmin;

public AbsGenCellMsgAdmin(View mItemView){
    // Passing null means the row gets no click handler.
    this(mItemView, null);
}

public AbsGenCellMsgAdmin(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
txtMessageAdmin = mItemView.findViewById(R.id.txt_message_admin);

}// fin del constructor

public AbsGenCellMsgAdmin(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_cell_msg_admin, parent, false), listener);  
}

} // fin de la clase
