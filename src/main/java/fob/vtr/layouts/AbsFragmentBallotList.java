/*
 * Base fragment that lists one cell type in a RecyclerView, split into sections that subclasses
 * describe through Table_sections, Table_rows_in, Table_configCellFor and Table_selectCell. The
 * inner adapter flattens the sections into one position range by storing each section's start
 * offset. Binding maps a flat position back to a section and row, and clicks are passed on with
 * that pair. Subclasses call Table_notifyDatasetChanged once the view exists to install or rebuild
 * the adapter, and Table_notifyItemRemoved after deleting one row from their data.
 */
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

public abstract class AbsFragmentBallotList extends BaseFragment {
    protected RecyclerView table;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gen_fragment_ballot_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        table = (RecyclerView) view.findViewById(R.id.table);
        table.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void showActivityIndicator() {
        if(getActivity() instanceof BaseActivity) ((BaseActivity)getActivity()).showActivityIndicator();
    }

    @Override
    public void hideActivityIndicator() {
        if(getActivity() instanceof BaseActivity) ((BaseActivity)getActivity()).hideActivityIndicator();
    }

    /**
     * Row count of section s; sections with zero rows are allowed and take up no positions.
     */
    public abstract int Table_rows_in(int s);

    public int Table_sections() {
        return 1;
    }

    public abstract void Table_configCellFor(final AbsGenRowBallotList cell, final int s, final int r);

    public abstract void Table_selectCell(final AbsGenRowBallotList cell, final int s, final int r);

    public class AdapterTable extends RecyclerView.Adapter<AbsViewHolder> implements AbsViewHolder.OnItemRowClicked {
        int size = 0;
        /**
         * Start position of each section, never decreasing: for example row counts 2, 0 and 3 give
         * {0, 2, 2} with size 5.
         */
        int[] sections;

        public AdapterTable() {
            sections = new int[Table_sections()];
            for (int i = 0; i < sections.length; i++) {
                sections[i] = size;
                size += Table_rows_in(i);
            }
        }

        @Override
        public final int getItemCount() {
            return size;
        }

        @Override
        public final void onBindViewHolder(final AbsViewHolder absViewHolder, final int j) {
            // binarySearch finds j when a section starts there, and otherwise returns minus the
            // insertion point minus one. Then -x-2 gives the last start below j: with {0, 2, 2}
            // and j = 4 it returns -4, giving section 2 and row 2.
            absViewHolder.section = Arrays.binarySearch(sections, j);
            if (absViewHolder.section < 0) absViewHolder.section = -absViewHolder.section - 2;
            // An empty section starts where the next one does; a hit moves on to the last of them.
            while (absViewHolder.section < sections.length - 1 && sections[absViewHolder.section + 1] == j) absViewHolder.section++;
            absViewHolder.row = j - sections[absViewHolder.section];
            Table_configCellFor((AbsGenRowBallotList) absViewHolder, absViewHolder.section, absViewHolder.row);
        }

        @Override
        public final AbsViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            // Every row uses the same holder class, given the adapter, which implements the row
            // click callback.
            return new AbsGenRowBallotList(viewGroup, this);
        }

        @Override
        public void onItemRowClicked(final AbsViewHolder absViewHolder) {
            // Uses the section and row stored on the holder when it was last bound.
            Table_selectCell((AbsGenRowBallotList) absViewHolder, absViewHolder.section, absViewHolder.row);
        }
    }


    /**
     * Reads table, so it must be called after onViewCreated.
     */
    public final void Table_notifyDatasetChanged() {
        AdapterTable adapter = (AdapterTable) table.getAdapter();
        // The first call builds the adapter, whose constructor computes the offsets. Later calls
        // redo the same loop in place and redraw every row.
        if (adapter == null) table.setAdapter(new AdapterTable());
        else {
            adapter.sections = new int[Table_sections()];
            adapter.size = 0;
            for (int i = 0; i < adapter.sections.length; i++){
                adapter.sections[i] = adapter.size;
                adapter.size += Table_rows_in(i);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only updates the bookkeeping. The subclass must already have removed the row so
     * Table_rows_in agrees, and an adapter must already be set.
     */
    public final void Table_notifyItemRemoved(final int section, final int row) {
        AdapterTable adapter = (AdapterTable) table.getAdapter();
        // Every later section now starts one position earlier: removing row 1 of section 0 from
        // {0, 2, 2} gives {0, 1, 1}, size 4, and notifies position 1.
        for (int i = section+1; i < adapter.sections.length; i++) adapter.sections[i]--;
        adapter.size--;
        adapter.notifyItemRemoved(adapter.sections[section] + row);
    }


}
