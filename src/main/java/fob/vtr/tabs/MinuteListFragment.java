/*
 * Loads the stored grouping's minutes and, when the grouping enables documents, its documents on
 * one chain, and shows them as one or two sections, each starting with a header row. A tap builds
 * the viewer Intent from the item's URL and the name shown in its cell.
 */
package fob.vtr.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import fob.vtr.DocumentViewerActivity;
import fob.vtr.layouts.AbsFragmentMinuteList;
import fob.vtr.layouts.AbsGenCellDocument;
import fob.vtr.layouts.AbsGenOptHeader;
import fob.vtr.utils.BallotUtils;

import java.util.ArrayList;
import java.util.List;

import syvolin.SyvoLinApp;
import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.net.controllers.api.ManagerDocument;
import syvolin.mobile.results.DBGrouping;
import syvolin.mobile.results.Document;
import syvolin.mobile.results.Grouping;
import syvolin.mobile.results.Minute;

/**
 * Minutes tab: the stored grouping's minutes and, where the grouping enables them, its
 * documents. Tapping one opens it in the document viewer.
 */
public class MinuteListFragment extends AbsFragmentMinuteList {

    //region Private Members

    private Grouping grouping;
    private List<Minute> minutes = new ArrayList<>();
    private List<Document> documents = new ArrayList<>();

    //endregion

    //region Lifecycle Methods

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field because the section count reads enableDocuments again whenever the table
        // is drawn.
        grouping = DBGrouping.retrieve("grouping");

        showActivityIndicator();

        chaining(chain -> {
            ManagerApi.minute_grouping_$id(chain, grouping._id(), result -> {
                // The indicator is hidden on the minutes answer only; the documents may still be
                // on their way.
                hideActivityIndicator();
                minutes = result;
                TblDocuments_notifyDatasetChanged();
            });
            // Without documents nothing is requested, documents stays empty and the table has a
            // single section.
            if (grouping.enableDocuments()) {
                ManagerDocument.grouping_$id(chain, grouping._id(), result -> {
                    documents = result;
                    TblDocuments_notifyDatasetChanged();
                });
            }
        });
    }

    //endregion

    //region Table manager methods

    @Override
    public int TblDocuments_sections() {
        return grouping.enableDocuments() ? 2 : 1;
    }

    @Override
    public int TblDocuments_rows_in(int section) {
        // Each section keeps its header even when empty: two minutes give three rows in section 0,
        // and no documents give one row in section 1.
        return 1 + (section == 0 ? minutes.size() : documents.size());
    }

    @Override
    public CellTypeTblDocuments TblDocuments_cellType(int section, int row) {
        return row == 0 ? CellTypeTblDocuments.GenOptHeader : CellTypeTblDocuments.GenCellDocument;
    }

    @Override
    public void TblDocuments_configCellFor(AbsGenOptHeader cell, int section, int row) {
        cell.title.setText(section == 0 ? "Minutes" : "Documents");
    }

    @Override
    public void TblDocuments_configCellFor(AbsGenCellDocument cell, int section, int row) {
        if (section == 0) {
            // row - 1 skips the header, so row 1 is minutes[0].
            Minute minute = minutes.get(row - 1);
            cell.txtDocName.setText(minute.subject());
            cell.txtDocDate.setText(BallotUtils.formatDate(minute.createdAt(), BallotUtils.SDF_USER));
        } else {
            Document document = documents.get(row - 1);
            cell.txtDocName.setText(document.name());
            cell.txtDocDate.setText(BallotUtils.formatDate(document.updatedAt(), BallotUtils.SDF_USER));
        }
    }

    @Override
    public void TblDocuments_selectCell(AbsGenCellDocument cell, int section, int row) {
        // Minutes open their fileUrl and documents their documentUrl, both passed through
        // normalizeURL; the title is the text already shown in the cell, the subject for a minute
        // and the name for a document.
        String url = section == 0 ? minutes.get(row - 1).fileUrl() : documents.get(row - 1).documentUrl();
        startActivity(new Intent(getContext(), DocumentViewerActivity.class)
                .putExtra("URL", SyvoLinApp.normalizeURL(url))
                .putExtra("title", cell.txtDocName.getText().toString()));
    }

    //endregion
}
