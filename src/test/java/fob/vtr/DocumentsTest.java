/*
 * Checks the minutes tab against the server's seed data, and the document viewer's outcomes for a
 * URL: a PDF handed to the PDF view, an image set on the image view, and an alert for an absent
 * file.
 */
package fob.vtr;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsTest extends AppTestBase {

    /**
     * Grants storage writing before the activity is built and passes only the URL extra, no title;
     * LibraryTest reuses it for its error cases.
     */
    static DocumentViewerActivity viewer(String url) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentViewerActivity.class).putExtra("URL", url);
        return Robolectric.buildActivity(DocumentViewerActivity.class, intent).setup().get();
    }

    @Test
    public void minutesAndDocumentsListAndOpenInTheViewer() {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        menu.onClickGoToMinutes(null);
        RecyclerView list = shown(menu).getView().findViewById(R.id.tbl_documents);
        // Six rows: the minutes header, two minutes, the documents header and two documents,
        // numbered in one run across both sections.
        waitFor("minutes and documents", () -> rows(list) == 6);

        assertEquals("Minutes", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Annual meeting", ((TextView) row(list, 1).findViewById(R.id.txt_doc_name)).getText().toString());
        assertEquals("03-05-2024", ((TextView) row(list, 1).findViewById(R.id.txt_doc_date)).getText().toString());
        // Row 3 is the second header because the minutes section ends at row 2.
        assertEquals("Documents", ((TextView) row(list, 3).findViewById(R.id.title)).getText().toString());
        assertEquals("House rules", ((TextView) row(list, 4).findViewById(R.id.txt_doc_name)).getText().toString());

        // Tapping the first minute must start the viewer with its absolute URL and the row's shown
        // name as title.
        row(list, 1).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(DocumentViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.base() + "/files/minutes.pdf", opened.getStringExtra("URL"));
        assertEquals("Annual meeting", opened.getStringExtra("title"));
    }

    @Test
    public void pdfIsDownloadedAndHandedToThePdfView() throws Exception {
        DocumentViewerActivity viewer = viewer(server.base() + "/files/minutes.pdf");
        PDFView pdf = viewer.findViewById(R.id.pdfView);
        // The PDF view's tag holds the downloaded File once the download has finished.
        waitFor("the pdf", () -> pdf.getTag() != null);

        // The download must match, byte for byte, the copy of the file on disk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/files/minutes.pdf").toPath()),
                Files.readAllBytes(((File) pdf.getTag()).toPath()));
    }

    @Test
    public void imageUrlIsShownInTheImageView() {
        DocumentViewerActivity viewer = viewer(server.base() + "/files/option.png");
        ImageView image = viewer.findViewById(R.id.m_image_view);
        // waitFor fails the test on timeout, so a drawable appearing is the whole check.
        waitFor("the image", () -> image.getDrawable() != null);
    }

    @Test
    public void missingFileShowsTheErrorAlert() {
        viewer(server.base() + "/files/missing.pdf");
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The alert must name the file that was asked for.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("No file missing.pdf"));
    }
}
