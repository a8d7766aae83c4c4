/*
 * Holds one document row, with name and date text views. The parent constructor inflates
 * gen_cell_document and passes the view on, and the one-argument form passes a null listener.
 */
package fob.vtr.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fob.vtr.R;

/**
 * A view holder built on the layout
 * {@link R.layout#gen_cell_document gen_cell_document}
 */
public class AbsGenCellDocument extends AbsViewHolder {

    public final TextView txtDocName;
    public final TextView txtDocDate;

    public AbsGenCellDocument(View view) {
        this(view, null);
    }

    public AbsGenCellDocument(View view, OnItemRowClicked listener) {
        super(view, listener);
        txtDocName = (TextView) view.findViewById(R.id.txt_doc_name);
        txtDocDate = (TextView) view.findViewById(R.id.txt_doc_date);
    }

    /**
     * AdapterTblDocuments uses this form and passes itself, so a row tap reaches
     * TblDocuments_selectCell.
     */
    public AbsGenCellDocument(ViewGroup parent, OnItemRowClicked listener) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.gen_cell_document, parent, false), listener);
    }

}
