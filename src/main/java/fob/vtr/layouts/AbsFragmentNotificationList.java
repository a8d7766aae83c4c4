package fob.vtr.layouts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fob.vtr.R;

import java.util.Arrays;

/**
 * A fragment built on the layout
 * {@link R.layout#gen_fragment_notification_list gen_fragment_notification_list}
 */
public abstract class AbsFragmentNotificationList extends BaseFragment implements View.OnClickListener {

    /**
     * Null until onViewCreated runs; the table methods below must not be called earlier.
     */
    protected RecyclerView table;
    protected EditText editMessage;
    protected ImageView send;

    /**
     * Final so every subclass inflates this layout, which holds the ids looked up in
     * onViewCreated.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gen_fragment_notification_list, container, false);
    }
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        table = (RecyclerView) view.findViewById(R.id.table);
        LinearLayout tempEdit = (LinearLayout) view.findViewById(R.id.temp_edit);
        editMessage = (EditText) view.findViewById(R.id.edit_message);
        send = (ImageView) view.findViewById(R.id.send);
        // Only send is registered; editMessage gets no click listener.
        send.setOnClickListener(this);
        // No adapter yet; messages appear after the first Table_notifyDatasetChanged call.
        table.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Will be called when the element send (a ImageView) is clicked
     */
    public abstract void onClickSend();

    public void onClick(View v) {
        switch(v.getId()) {
            // Ids other than send fall to default and are ignored.
            case R.id.send:
                onClickSend();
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
     * Returns how many sections does the Table have
     */
    public int Table_sections() {
        return 1;
    }

    /**
     * Returns how many rows does the Table have in the specified section
     * @param section The section for looking up the number of rows
     */
    public abstract int Table_rows_in(int section);

    /**
     * The ids are the view types; both switches in AdapterTable must use the same values.
     */
    public enum CellTypeTable {
        GenCellMsgOwner(0), GenCellMsgAdmin(1);
        public final int id; CellTypeTable(int id) { this.id = id; }
    }

    /**
     * Returns the cell type for a certain section and row
     * @param section The section of the cell to be presented
     * @param row The row of the cell to be presented
     */
    public abstract CellTypeTable Table_cellType(int section, int row);

    /**
     * Will be called when the cell GenCellMsgOwner needs to be configured
     * @param cell The cell to configure
     * @param section The section of the cell to configure
     * @param row The row of the cell to configure
     */
    public abstract void Table_configCellFor(final AbsGenCellMsgOwner cell, int section, int row);

    /**
     * Will be called when the cell GenCellMsgAdmin needs to be configured
     * @param cell The cell to configure
     * @param section The section of the cell to configure
     * @param row The row of the cell to configure
     */
    public abstract void Table_configCellFor(final AbsGenCellMsgAdmin cell, int section, int row);

    /**
     * Reloads all the data in the table using the methods
     *      Table_sections()
     *      and
     *      Table_rows_in(section)
     */
    public final void Table_notifyDatasetChanged() {
        AdapterTable adapter = (AdapterTable)table.getAdapter();
        // The first call only builds the adapter; later calls recompute offsets on it.
        if (adapter == null) table.setAdapter(new AdapterTable());
        else {
            // With the default single section of 7 rows this gives sections [0] and size 7.
            adapter.sections = new int[Table_sections()];
            adapter.size = 0;
            for (int i=0; i < adapter.sections.length; i++) {
                adapter.sections[i] = adapter.size;
                adapter.size += Table_rows_in(i);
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
    public final void Table_notifyItemRemoved(int section, int row) {
        // Needs an adapter already set; offsets are shifted here instead of reread from
        // Table_rows_in.
        AdapterTable adapter = (AdapterTable)table.getAdapter();
        for (int i=section+1; i < adapter.sections.length; i++)
            adapter.sections[i] -= 1;
        adapter.size -= 1;
        // With one section [0] and size 7, removing row 6 gives size 6 and removes position 6.
        adapter.notifyItemRemoved(adapter.sections[section] + row);
    }

    /**
     * sections holds each section's first flat position, ascending while Table_rows_in never
     * returns a negative count.
     */
    public class AdapterTable extends RecyclerView.Adapter<AbsViewHolder> implements AbsViewHolder.OnItemRowClicked {
        int size;
        int[] sections;

        public AdapterTable() {
            size = 0;
            sections = new int[Table_sections()];
            for (int i=0; i < sections.length; i++) {
                sections[i] = size;
                size += Table_rows_in(i);
            }
        }

        @Override
        public final int getItemCount() {
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            // With one section [0], any position above 0 gives -2, which maps back to section 0.
            int section = Arrays.binarySearch(sections, position);
            if (section < 0) section = -section-2;
            // An empty section starts where the next one does; a hit moves on to the last of them.
            while (section < sections.length - 1 && sections[section + 1] == position) section++;
            int row = position - sections[section];
            return Table_cellType(section, row).id;
        }

        @Override
        public final void onBindViewHolder(AbsViewHolder holder, int position) {
            holder.section = Arrays.binarySearch(sections, position);
            if (holder.section < 0) holder.section = -holder.section-2;
            while (holder.section < sections.length - 1 && sections[holder.section + 1] == position) holder.section++;
            holder.row = position - sections[holder.section];
            switch(holder.getItemViewType()) {
                case 0:
                    Table_configCellFor((AbsGenCellMsgOwner) holder, holder.section, holder.row);
                    break;
                case 1:
                    Table_configCellFor((AbsGenCellMsgAdmin) holder, holder.section, holder.row);
                    break;
            }
        }

        @Override
        public final AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch(viewType) {
                case 0:
                    // Both message cells are created with a null listener.
                    return new AbsGenCellMsgOwner(parent, null);
                case 1:
                    return new AbsGenCellMsgAdmin(parent, null);
            }
            return null;
        }

        @Override
        public void onItemRowClicked(AbsViewHolder holder) {

        }
    }

}
