/*
 * Caches the notification text view of a gen_row_notification row; the same id appears in the
 * event row layout, but each holder searches only within its own item view.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fob.vtr.R;

public class AbsGenRowNotification extends AbsViewHolder {

//declare_views
public final TextView txtNotification;

public AbsGenRowNotification(View mItemView){
    this(mItemView, null);
}

public AbsGenRowNotification(View mItemView, AbsViewHolder.OnItemRowClicked listener){
    super(mItemView, listener);

//init_views
txtNotification = mItemView.findViewById(R.id.txt_notification);

}// fin del constructor

public AbsGenRowNotification(ViewGroup parent, AbsViewHolder.OnItemRowClicked listener){
 this( LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_row_notification, parent, false), listener);  
}

} // fin de la clase
