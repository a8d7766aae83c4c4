package fob.vtr.layouts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fob.vtr.R;

import java.util.Arrays;

/**
 * A fragment built on the layout
 * {@link R.layout#gen_fragment_minute_list gen_fragment_minute_list}
 */
public abstract class AbsFragmentMinuteList extends BaseFragment {

    /**
     * Null until onViewCreated runs; every table method below dereferences it, so none may be
     * called before the view exists.
     */
    protected RecyclerView tblDocuments;

    /**
     * Final so every subclass inflates this layout, which holds the ids looked up in
     * onViewCreated.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gen_fragment_minute_list, container, false);
    }
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tblDocuments = (RecyclerView) view.findViewById(R.id.tbl_documents);
        // No adapter is attached here; rows appear only after the first
        // TblDocuments_notifyDatasetChanged call.
        tblDocuments.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Hides the activity indicator against the main holder Activity implementation
     */
    public void hideActivityIndicator() {
        // getActivity() is null while detached, and instanceof is false for null, so the call is
        // then skipped.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).hideActivityIndicator();
    }

    /**
     * Shows the activity indicator against the main holder Activity implementation
     */
    public void showActivityIndicator() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).showActivityIndicator();
    }

    /**
     * Returns how many sections does the Table.Documents have
     */
    public int TblDocuments_sections() {
        return 1;
    }

    /**
     * Returns how many rows does the Table.Documents have in the specified section
     * @param section The section for looking up the number of rows
     */
    public abstract int TblDocuments_rows_in(int section);

    /**
     * The ids are the RecyclerView view types and must match the case labels in onBindViewHolder
     * and onCreateViewHolder.
     */
    public enum CellTypeTblDocuments {
        GenCellDocument(0), GenOptHeader(1);
        public final int id; CellTypeTblDocuments(int id) { this.id = id; }
    }

    /**
     * Returns the cell type for a certain section and row
     * @param section The section of the cell to be presented
     * @param row The row of the cell to be presented
     */
    public abstract CellTypeTblDocuments TblDocuments_cellType(int section, int row);

    /**
     * Will be called when the cell GenCellDocument needs to be configured
     * @param cell The cell to configure
     * @param section The section of the cell to configure
     * @param row The row of the cell to configure
     */
    public abstract void TblDocuments_configCellFor(final AbsGenCellDocument cell, int section, int row);

    /**
     * Will be called when the cell GenOptHeader needs to be configured
     * @param cell The cell to configure
     * @param section The section of the cell to configure
     * @param row The row of the cell to configure
     */
    public abstract void TblDocuments_configCellFor(final AbsGenOptHeader cell, int section, int row);

    /**
     * Will be called when a GenCellDocument is clicked
     * @param cell The cell that was clicked
     * @param section The section of the cell that was clicked
     * @param row The row of the cell that was clicked
     */
    public abstract void TblDocuments_selectCell(final AbsGenCellDocument cell, int section, int row);

    /**
     * Reloads all the data in the table using the methods
     *      TblDocuments_sections()
     *      and
     *      TblDocuments_rows_in(section)
     */
    public final void TblDocuments_notifyDatasetChanged() {
        AdapterTblDocuments adapter = (AdapterTblDocuments)tblDocuments.getAdapter();
        // The first call only builds the adapter, whose constructor computes the offsets; later
        // calls recompute them on the existing adapter.
        if (adapter == null) tblDocuments.setAdapter(new AdapterTblDocuments());
        else {
            // Start of each section as a running sum, e.g. row counts 3, 0, 2 give sections [0, 3,
            // 3] and size 5.
            adapter.sections = new int[TblDocuments_sections()];
            adapter.size = 0;
            for (int i=0; i < adapter.sections.length; i++) {
                adapter.sections[i] = adapter.size;
                adapter.size += TblDocuments_rows_in(i);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Notifies that an item was removed from the table, shifting the start
     * positions of the following sections
     * @param section The section of the removed cell
     * @param row The row of the removed cell
     */
    public final void TblDocuments_notifyItemRemoved(int section, int row) {
        // Needs an adapter already set by TblDocuments_notifyDatasetChanged; offsets are shifted
        // here, not reread from TblDocuments_rows_in.
        AdapterTblDocuments adapter = (AdapterTblDocuments)tblDocuments.getAdapter();
        for (int i=section+1; i < adapter.sections.length; i++)
            adapter.sections[i] -= 1;
        adapter.size -= 1;
        // The removed row's own section keeps its start, e.g. [0, 3, 3] minus section 0 row 1
        // gives [0, 2, 2], size 4, position 1.
        adapter.notifyItemRemoved(adapter.sections[section] + row);
    }

    /**
     * sections[i] is the flat position of section i's first row; it stays ascending, as
     * binarySearch needs, only while row counts are never negative.
     */
    public class AdapterTblDocuments extends RecyclerView.Adapter<AbsViewHolder> implements AbsViewHolder.OnItemRowClicked {
        int size;
        int[] sections;

        public AdapterTblDocuments() {
            size = 0;
            sections = new int[TblDocuments_sections()];
            for (int i=0; i < sections.length; i++) {
                sections[i] = size;
                size += TblDocuments_rows_in(i);
            }
        }

        @Override
        public final int getItemCount() {
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            // An exact hit is a section start; otherwise -section-2 is the section before the
            // insertion point, e.g. position 4 in [0, 3] gives -3, section 1, row 1.
            int section = Arrays.binarySearch(sections, position);
            if (section < 0) section = -section-2;
            // An empty section starts where the next one does; a hit moves on to the last of them.
            while (section < sections.length - 1 && sections[section + 1] == position) section++;
            int row = position - sections[section];
            return TblDocuments_cellType(section, row).id;
        }

        @Override
        public final void onBindViewHolder(AbsViewHolder holder, int position) {
            // Kept on the holder so a later click can report section and row.
            holder.section = Arrays.binarySearch(sections, position);
            if (holder.section < 0) holder.section = -holder.section-2;
            while (holder.section < sections.length - 1 && sections[holder.section + 1] == position) holder.section++;
            holder.row = position - sections[holder.section];
            switch(holder.getItemViewType()) {
                case 0:
                    TblDocuments_configCellFor((AbsGenCellDocument) holder, holder.section, holder.row);
                    break;
                case 1:
                    TblDocuments_configCellFor((AbsGenOptHeader) holder, holder.section, holder.row);
                    break;
            }
        }

        @Override
        public final AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch(viewType) {
                case 0:
                    // Only document cells get this adapter as listener, which the cast in
                    // onItemRowClicked relies on.
                    return new AbsGenCellDocument(parent, this);
                case 1:
                    return new AbsGenOptHeader(parent, null);
            }
            return null;
        }

        @Override
        public void onItemRowClicked(AbsViewHolder holder) {
            TblDocuments_selectCell((AbsGenCellDocument)holder, holder.section, holder.row);
        }
    }

}
