/*
 * Base home fragment with a header area (newsletter image, ballot info, ballots count) above a
 * sectioned RecyclerView that mixes two cell types. Subclasses supply section and row counts, pick
 * each cell's type through Table_cellType, configure cells through one overload per holder class
 * and handle clicks on event rows. The adapter flattens sections into start offsets and maps
 * positions back to section and row, both to look up the view type and to bind.
 * Table_notifyDatasetChanged installs or rebuilds the adapter after the view exists;
 * Table_notifyItemRemoved shifts offsets after one row is deleted.
 */
package fob.vtr.layouts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fob.vtr.R;

import java.util.Arrays;

public abstract class AbsFragmentHome extends BaseFragment {
    protected ImageView imgNewsletter;
    protected RelativeLayout middleBallotInfo;
    protected TextView txtBallots;
    protected RecyclerView table;
    /**
     * The id values serve as RecyclerView view types, and both onCreateViewHolder and
     * onBindViewHolder switch on 0 and 1, so a new constant needs a case in each.
     */
    public enum CellTypeTable{
        GenOptHeader(0),GenRowEvent(1);
        public final int id;
        CellTypeTable(int i) { id = i; }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gen_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgNewsletter = (ImageView) view.findViewById(R.id.img_newsletter);
        middleBallotInfo = (RelativeLayout) view.findViewById(R.id.middle_ballot_info);
        ImageView imgbtn = (ImageView)view.findViewById(R.id.temp_img3);
        txtBallots = (TextView) view.findViewById(R.id.txt_ballots);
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

    public abstract int Table_rows_in(int s);

    public int Table_sections() {
        return 1;
    }

    /**
     * Chooses the cell type for every position and is asked again whenever RecyclerView requests a
     * view type.
     */
    public abstract CellTypeTable Table_cellType(final int s, final int r);

    public abstract void Table_configCellFor(final AbsGenOptHeader cell, final int s, final int r);

    public abstract void Table_configCellFor(final AbsGenRowEvent cell, final int s, final int r);

    public abstract void Table_selectCell(final AbsGenRowEvent cell, final int s, final int r);

    public class AdapterTable extends RecyclerView.Adapter<AbsViewHolder> implements AbsViewHolder.OnItemRowClicked {
        int size = 0;
        /**
         * Start offset of each section; for example counts 1 and 4 give {0, 1} with size 5.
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
        public int getItemViewType(final int j) {
            // This is the same mapping as in binding. With starts {0, 1}, position 3 gives -3, so
            // section 1 and row 2.
            int section = Arrays.binarySearch(sections, j);
            if (section < 0) section = -section - 2;
            // An empty section starts where the next one does; a hit moves on to the last of them.
            while (section < sections.length - 1 && sections[section + 1] == j) section++;
            int row = j - sections[section];
            // The subclass's choice becomes the view type, which decides both the holder class
            // created and the configCellFor overload called.
            return Table_cellType(section, row).id;
        }

        @Override
        public final void onBindViewHolder(final AbsViewHolder absViewHolder, final int j) {
            absViewHolder.section = Arrays.binarySearch(sections, j);
            if (absViewHolder.section < 0) absViewHolder.section = -absViewHolder.section - 2;
            while (absViewHolder.section < sections.length - 1 && sections[absViewHolder.section + 1] == j) absViewHolder.section++;
            absViewHolder.row = j - sections[absViewHolder.section];
            // Dispatching on the holder's own view type keeps the cast in step with the class that
            // onCreateViewHolder built for that type.
            switch (absViewHolder.getItemViewType()) {
            case 0:
                Table_configCellFor((AbsGenOptHeader) absViewHolder, absViewHolder.section, absViewHolder.row);
                break;
            case 1:
                Table_configCellFor((AbsGenRowEvent) absViewHolder, absViewHolder.section, absViewHolder.row);
                break;
            }
        }

        @Override
        public final AbsViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            switch (i) {
            case 0:
                // Header holders get a null callback, while event rows receive the adapter.
                return new AbsGenOptHeader(viewGroup, null);
            case 1:
                return new AbsGenRowEvent(viewGroup, this);
            }
            // Reached only for a view type other than 0 or 1.
            return null;
        }

        /**
         * Casts to AbsGenRowEvent, so it expects clicks only from event rows, the holders that
         * were given the adapter as their callback.
         */
        @Override
        public void onItemRowClicked(final AbsViewHolder absViewHolder) {
            Table_selectCell((AbsGenRowEvent) absViewHolder, absViewHolder.section, absViewHolder.row);
        }
    }


    /**
     * Needs table from onViewCreated. The first call creates the adapter; later calls recompute
     * the offsets in place and redraw all rows.
     */
    public final void Table_notifyDatasetChanged() {
        AdapterTable adapter = (AdapterTable) table.getAdapter();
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
     * Requires an adapter and a row already removed from the subclass data. Later sections move
     * back one position, then the flat position of the removed row is notified.
     */
    public final void Table_notifyItemRemoved(final int section, final int row) {
        AdapterTable adapter = (AdapterTable) table.getAdapter();
        for (int i = section+1; i < adapter.sections.length; i++) adapter.sections[i]--;
        adapter.size--;
        adapter.notifyItemRemoved(adapter.sections[section] + row);
    }


}
