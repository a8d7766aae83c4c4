/*
 * Base for the row holders. It keeps the item view, row and section indices that stay 0 until a
 * caller sets them, and a listener that receives the holder itself when the item view is tapped.
 */
package fob.vtr.layouts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Esta clase abstracta es como un adaptador para los ViewHolder
 */
abstract public class AbsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnItemRowClicked{public void onItemRowClicked(AbsViewHolder item);}

    public final View view;

    public int row;
    public int section;

    public OnItemRowClicked listener;

    public AbsViewHolder(View view, OnItemRowClicked listener) {
        super(view);
        this.view = view;
        this.listener = listener;

        // The click handler is installed only when a listener is given here, so assigning the
        // public field later does not make taps reach it.
        if(this.listener != null) view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(listener!=null) listener.onItemRowClicked(this);
    }

}
