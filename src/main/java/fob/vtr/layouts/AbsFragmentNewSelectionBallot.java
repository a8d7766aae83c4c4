package fob.vtr.layouts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fob.vtr.R;

import java.util.Arrays;

/**
 * A fragment built on the layout
 * {@link R.layout#gen_fragment_new_selection_ballot gen_fragment_new_selection_ballot}
 */
public abstract class AbsFragmentNewSelectionBallot extends BaseFragment implements View.OnClickListener {

    /**
     * Null until onViewCreated runs; the table methods below must not be called earlier.
     */
    protected RecyclerView options;
    protected TextView btnSubmit;

    /**
     * Final so every subclass inflates this layout, which holds the ids looked up in
     * onViewCreated.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gen_fragment_new_selection_ballot, container, false);
    }
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        options = (RecyclerView) view.findViewById(R.id.options);
        btnSubmit = (TextView) view.findViewById(R.id.btn_submit);
        // Taps on btnSubmit reach onClick only through this registration.
        btnSubmit.setOnClickListener(this);
        // No adapter yet; rows appear after the first Options_notifyDatasetChanged call.
        options.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Will be called when the element btnSubmit (a TextView) is clicked
     */
    public abstract void onClickBtnSubmit();

    public void onClick(View v) {
        // Only btnSubmit is registered, so any other id falls to default and is ignored.
        switch(v.getId()) {
            case R.id.btn_submit:
                onClickBtnSubmit();
                break;
            default: break;
        }
    }

    /**
     * Hides the activity indicator against the main holder Activity implementation
     */
    public void hideActivityIndicator() {
        // getActivity() is null while detached and instanceof is then false, so nothing happens.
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
     * Returns how many sections does the Options have
     */
    public int Options_sections() {
        return 1;
    }

    /**
     * Returns how many rows does the Options have in the specified section
     * @param section The section for looking up the number of rows
     */
    public abstract int Options_rows_in(int section);

    /**
     * The ids are the view types; they must match both switches in AdapterOptions, or
     * onCreateViewHolder returns null.
     */
    public enum CellTypeOptions {
        GenTabSupInfo(0), GenOptHeader(1), GenNewOption(2), GenCellRating(3), GenCellYesNo(4);
        public final int id; CellTypeOptions(int id) { this.id = id; }
    }

    /**
     * Returns the cell type for a certain section and row
     * @param section The section of the cell to be presented
     * @param row The row of the cell to be presented
     */
    public abstract CellTypeOptions Options_cellType(int section, int row);

    /**
     * Will be called when the cell GenTabSupInfo needs to be configured
     * @param cell The cell to configure
     * @param section The section of the cell to configure
     * @param row The row of the cell to configure
     */
    public abstract void Options_configCellFor(final AbsGenTabSupInfo cell, int section, int row);

    /**
     * Will be called when the cell GenOptHeader needs to be configured
     * @param cell The cell to configure
     * @param section The section of the cell to configure
     * @param row The row of the cell to configure
     */
    public abstract void Options_configCellFor(final AbsGenOptHeader cell, int section, int row);

    /**
     * Will be called when the cell GenNewOption needs to be configured
     * @param cell The cell to configure
     * @param section The section of the cell to configure
     * @param row The row of the cell to configure
     */
    public abstract void Options_configCellFor(final AbsGenNewOption cell, int section, int row);

    /**
     * Will be called when the cell GenCellRating needs to be configured
     * @param cell The cell to configure
     * @param section The section of the cell to configure
     * @param row The row of the cell to configure
     */
    public abstract void Options_configCellFor(final AbsGenCellRating cell, int section, int row);

    /**
     * Will be called when the cell GenCellYesNo needs to be configured
     * @param cell The cell to configure
     * @param section The section of the cell to configure
     * @param row The row of the cell to configure
     */
    public abstract void Options_configCellFor(final AbsGenCellYesNo cell, int section, int row);

    /**
     * Reloads all the data in the table using the methods
     *      Options_sections()
     *      and
     *      Options_rows_in(section)
     */
    public final void Options_notifyDatasetChanged() {
        AdapterOptions adapter = (AdapterOptions)options.getAdapter();
        // The first call only builds the adapter; later calls recompute offsets on it.
        if (adapter == null) options.setAdapter(new AdapterOptions());
        else {
            // Running sum of row counts, e.g. counts 1, 4 give sections [0, 1] and size 5.
            adapter.sections = new int[Options_sections()];
            adapter.size = 0;
            for (int i=0; i < adapter.sections.length; i++) {
                adapter.sections[i] = adapter.size;
                adapter.size += Options_rows_in(i);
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
    public final void Options_notifyItemRemoved(int section, int row) {
        // Needs an adapter already set; offsets are shifted here instead of reread from
        // Options_rows_in.
        AdapterOptions adapter = (AdapterOptions)options.getAdapter();
        for (int i=section+1; i < adapter.sections.length; i++)
            adapter.sections[i] -= 1;
        adapter.size -= 1;
        // With sections [0, 1], removing section 0 row 0 leaves [0, 0], size 4, and removes
        // position 0.
        adapter.notifyItemRemoved(adapter.sections[section] + row);
    }

    /**
     * sections holds each section's first flat position, ascending while Options_rows_in never
     * returns a negative count.
     */
    public class AdapterOptions extends RecyclerView.Adapter<AbsViewHolder> implements AbsViewHolder.OnItemRowClicked {
        int size;
        int[] sections;

        public AdapterOptions() {
            size = 0;
            sections = new int[Options_sections()];
            for (int i=0; i < sections.length; i++) {
                sections[i] = size;
                size += Options_rows_in(i);
            }
        }

        @Override
        public final int getItemCount() {
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 3 in [0, 1] is not found, binarySearch returns -3, giving section 1 and row
            // 2.
            int section = Arrays.binarySearch(sections, position);
            if (section < 0) section = -section-2;
            // An empty section starts where the next one does; a hit moves on to the last of them.
            while (section < sections.length - 1 && sections[section + 1] == position) section++;
            int row = position - sections[section];
            return Options_cellType(section, row).id;
        }

        @Override
        public final void onBindViewHolder(AbsViewHolder holder, int position) {
            // Stored on the holder so section and row travel with it.
            holder.section = Arrays.binarySearch(sections, position);
            if (holder.section < 0) holder.section = -holder.section-2;
            while (holder.section < sections.length - 1 && sections[holder.section + 1] == position) holder.section++;
            holder.row = position - sections[holder.section];
            switch(holder.getItemViewType()) {
                case 0:
                    Options_configCellFor((AbsGenTabSupInfo) holder, holder.section, holder.row);
                    break;
                case 1:
                    Options_configCellFor((AbsGenOptHeader) holder, holder.section, holder.row);
                    break;
                case 2:
                    Options_configCellFor((AbsGenNewOption) holder, holder.section, holder.row);
                    break;
                case 3:
                    Options_configCellFor((AbsGenCellRating) holder, holder.section, holder.row);
                    break;
                case 4:
                    Options_configCellFor((AbsGenCellYesNo) holder, holder.section, holder.row);
                    break;
            }
        }

        @Override
        public final AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch(viewType) {
                case 0:
                    // Every holder here is created with a null listener, and onItemRowClicked
                    // below does nothing.
                    return new AbsGenTabSupInfo(parent, null);
                case 1:
                    return new AbsGenOptHeader(parent, null);
                case 2:
                    return new AbsGenNewOption(parent, null);
                case 3:
                    return new AbsGenCellRating(parent, null);
                case 4:
                    return new AbsGenCellYesNo(parent, null);
            }
            return null;
        }

        @Override
        public void onItemRowClicked(AbsViewHolder holder) {

        }
    }

}
