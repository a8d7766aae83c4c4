/*
 * Caches a time text view and a notification text view of a gen_row_event row, found once at
 * construction. Both fields are final, so a holder stays tied to the views of the item view it was
 * created with.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenRowEvent extends AbsViewHolder {

//declare_views
public final TextView txtTime;
public final TextView txtNotification;

public AbsGenRowEvent(View mItemView){
    this(mItemView, null);
}

public AbsGenRowEvent(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
txtTime = mItemView.findViewById(R.id.txt_time);
txtNotification = mItemView.findViewById(R.id.txt_notification);

}// fin del constructor

public AbsGenRowEvent(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_row_event, parent, false), listener);  
}

} // fin de la clase
