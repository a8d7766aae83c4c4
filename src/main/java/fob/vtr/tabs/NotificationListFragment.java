/*
 * Shows the conversation between the stored user and the admin of the stored grouping, and sends
 * new messages to that admin. Each onResume calls reloadMessages. It fetches the messages for the
 * user and the admin, keeps only those tagged with the current grouping's id, refreshes the table
 * and scrolls to the last one. The Table_ callbacks read the same mensajes list to count rows and
 * to choose a cell: an owner cell for the user's own messages, an admin cell for everything else.
 * onClickSend posts the edit text as a message and then runs reloadMessages again, so the new
 * message appears once the server returns it.
 */
package fob.vtr.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import fob.vtr.layouts.AbsFragmentNotificationList;
import fob.vtr.layouts.AbsGenCellMsgAdmin;
import fob.vtr.layouts.AbsGenCellMsgOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.results.DBGrouping;
import syvolin.mobile.results.DBUser;
import syvolin.mobile.results.Grouping;
import syvolin.mobile.results.Message;
import syvolin.mobile.results.MessageComplete;
import syvolin.mobile.results.User;

public class NotificationListFragment extends AbsFragmentNotificationList {


    //region Private Members

    private Grouping grouping;
    /**
     * Read from the store once, when the fragment is built, so a later change to the stored user
     * is not seen here.
     */
    private User user = DBUser.retrieve("user");
    /**
     * Backing list for the table, where row index equals list position; it is cleared and refilled
     * on each reload.
     */
    private List<MessageComplete> mensajes = new ArrayList<>();

    //endregion

    //region Lifecycle Methods

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        editMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both DONE and UNSPECIFIED send the message. Returning true consumes the action,
                // so the keyboard does not handle it further. A hardware Enter comes as a key down
                // and a key up, and only the down sends.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        NotificationListFragment.this.onClickSend();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showActivityIndicator();

        reloadMessages();
    }

    //endregion

    //region Public Service Methods

    public void reloadMessages() {
        showActivityIndicator();

        // Re-read on every reload, so a newly stored grouping is picked up; onClickSend also
        // relies on this field being set by a prior reload.
        grouping = DBGrouping.retrieve("grouping");

        // The user's id and the grouping's admin are the two parties whose messages come back in
        // results.
        ManagerApi.message_$to_$from(this, user.id(), grouping.admin(), results -> {
            hideActivityIndicator();

            // Cleared first so repeated reloads replace the rows instead of appending duplicates.
            mensajes.clear();

            for (MessageComplete message : results) {
                // The same admin may appear in several groupings; for example, of results tagged
                // with groupings A and B, only those whose grouping equals this grouping's _id are
                // kept.
                if (message.grouping().equals(grouping._id())) {
                    mensajes.add(message);
                }
            }

            // Notified only after the list is refilled, so the row count the table asks for
            // matches mensajes.
            Table_notifyDatasetChanged();

            // Stacking from the end keeps short conversations anchored at the bottom, like a chat.
            if (table.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) table.getLayoutManager()).setStackFromEnd(true);
            }

            // Guard for an empty list, which would otherwise give position -1.
            if (!mensajes.isEmpty()) {
                table.smoothScrollToPosition(mensajes.size() - 1);
            }
        });
    }

    //endregion

    //region Table manager methods

    @Override
    public int Table_rows_in(int group) {
        return mensajes.size();
    }

    @Override
    public CellTypeTable Table_cellType(int group, int row) {

        System.out.println(mensajes.get(row).from()._id() + " - " + user.id());

        // A message is drawn as the user's own only when its sender id equals the user's id; any
        // other sender gets an admin cell.
        return user.id().equals(mensajes.get(row).from()._id()) ? CellTypeTable.GenCellMsgOwner : CellTypeTable.GenCellMsgAdmin;
    }

    @Override
    public void Table_configCellFor(AbsGenCellMsgOwner holder, int group, int row) {
        holder.txtMessageOwner.setText(mensajes.get(row).message());
    }

    @Override
    public void Table_configCellFor(AbsGenCellMsgAdmin holder, int group, int row) {
        holder.txtMessageAdmin.setText(mensajes.get(row).message());
    }

    //endregion

    //region Callback Methods

    @Override
    public void onClickSend() {
        // The message goes from the user to the grouping's admin and is tagged with the grouping
        // id, so the filter in reloadMessages will keep it.
        Message message = new Message();
        message.message(editMessage.getText().toString());
        message.grouping(grouping._id());
        message.to(grouping.admin());
        message.from(user.id());

        // The field is cleared right away, before the server answers.
        editMessage.setText("");

        showActivityIndicator();

        // The API takes a list, so the single message is wrapped in a one-element list.
        ManagerApi.message(this, new ArrayList<Message>(Arrays.asList(message)), response -> {

            hideActivityIndicator();

            reloadMessages();
        });
    }

    //endregion
}
