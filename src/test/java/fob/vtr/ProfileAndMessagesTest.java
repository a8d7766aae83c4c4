/*
 * Robolectric tests of the conversation tab and the profile tab after a login. Each test acts
 * through the fragment's views, then checks both the screen and the records that server.records
 * returns for a collection; where the app keeps its own copy, DBUser is checked too. profile opens
 * the account tab and waits until the groupings have loaded, so every profile test starts from a
 * filled-in screen. storedAna reads Ana's server record again on each call, so it always reflects
 * the latest change.
 */
package fob.vtr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import syvolin.mobile.results.DBUser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileAndMessagesTest extends AppTestBase {

    /**
     * Works only for ids whose view is a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static JSONObject storedAna() throws Exception {
        // Scans the users array for the record with id "u1"; an AssertionError makes a missing
        // record fail the test with a plain reason.
        JSONArray users = server.records("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals("u1")) return users.getJSONObject(i);
        }
        throw new AssertionError("no u1");
    }

    private static View profile(MainManuActivity menu) {
        // The click handler is called directly with a null view, and the fragment it shows
        // supplies the view to read.
        menu.onClickGoToAccount(null);
        View profile = shown(menu).getView();
        // Both groupings are listed, one per line, in the order shown.
        waitFor("the groupings", () -> text(profile, R.id.txt_property).equals("Maple Court\nHarbor View"));
        return profile;
    }

    @Test
    public void sentMessageShowsInTheConversation() throws Exception {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        // Opens the messages tab the same way, through its click handler with a null view.
        menu.onClickGoToNotifications(null);
        View messages = shown(menu).getView();
        RecyclerView table = messages.findViewById(R.id.table);
        // Only this grouping's two messages are listed.
        waitFor("this grouping's messages", () -> rows(table) == 2);
        // An admin's message and the owner's message use different text views, so each row is read
        // by the view for its sender.
        assertEquals("Welcome to Maple Court", text(row(table, 0), R.id.txt_message_admin));
        assertEquals("Thank you!", text(row(table, 1), R.id.txt_message_owner));

        ((EditText) messages.findViewById(R.id.edit_message)).setText("Is the pool open?");
        messages.findViewById(R.id.send).performClick();
        waitFor("the sent message", () -> rows(table) == 3);

        assertEquals("Is the pool open?", text(row(table, 2), R.id.txt_message_owner));
        // The newest record is last, so the message just sent is taken from the end of the array.
        JSONArray stored = server.records("messages");
        JSONObject sent = stored.getJSONObject(stored.length() - 1);
        // The message is addressed to the admin who wrote the first message and is tagged with the
        // current grouping.
        assertEquals("a1", sent.getString("to"));
        assertEquals("g1", sent.getString("grouping"));
    }

    @Test
    public void profileEditIsSavedAndCancelGoesBack() throws Exception {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        View profile = profile(menu);
        assertEquals("Apt 101\nApt 7B", text(profile, R.id.txt_unit));
        assertEquals("ana@example.com", text(profile, R.id.txt_username));

        // The edit button shows the editable fields in place of the plain text.
        profile.findViewById(R.id.btn_edit).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.edit_name).getVisibility());
        ((EditText) profile.findViewById(R.id.edit_name)).setText("Anna");
        ((EditText) profile.findViewById(R.id.edit_phone)).setText("555-0199");
        profile.findViewById(R.id.btn_save).performClick();
        // The name changes on screen only once saving has finished, so the test waits for it
        // before reading the server record.
        waitFor("the saved name", () -> text(profile, R.id.txt_name).equals("Anna"));

        // Only the edited fields change; lastNames keeps "Reyes".
        assertEquals("Anna", storedAna().getString("names"));
        assertEquals("555-0199", storedAna().getString("phoneNumber"));
        assertEquals("Reyes", storedAna().getString("lastNames"));
        assertEquals("Anna", DBUser.retrieve("user").names());
        // After saving, the save and cancel buttons are hidden again.
        assertEquals(View.GONE, profile.findViewById(R.id.holder_btns).getVisibility());

        // Cancel returns to the plain text view without saving.
        profile.findViewById(R.id.btn_edit).performClick();
        profile.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.txt_name).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.edit_name).getVisibility());
    }

    @Test
    public void deactivateAfterConfirmingThenActivateAgain() throws Exception {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        View profile = profile(menu);
        assertEquals("Deactivate Account", text(profile, R.id.btn_deactivate));

        // Deactivating first asks for confirmation; the positive button goes ahead.
        profile.findViewById(R.id.btn_deactivate).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the disabled account", () -> text(profile, R.id.btn_deactivate).equals("Activate Account"));
        assertFalse(storedAna().getBoolean("enabled"));

        // reset clears the latest dialog, so the null check below proves that activating opened
        // none.
        ShadowAlertDialog.reset();
        profile.findViewById(R.id.btn_deactivate).performClick();
        waitFor("the enabled account", () -> text(profile, R.id.btn_deactivate).equals("Deactivate Account"));
        assertTrue(storedAna().getBoolean("enabled"));
        assertEquals("activating asks nothing", null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cameraPhotoIsUploadedAndSavedAsImageUrl() throws Exception {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        View profile = profile(menu);
        // Writing the photo needs storage permission, and ACTION_IMAGE_CAPTURE must resolve to
        // some activity, so one is registered for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // Tapping the photo starts the capture for a result.
        profile.findViewById(R.id.photo_container).performClick();

        // The camera app: it writes the photo where it was asked to and, having been given that
        // file, answers no data.
        Intent capture = shadowOf(menu).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT is the file the app asked the camera to write, which the test then fills
        // with known bytes.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = "a photo's bytes".getBytes("UTF-8");
        Files.write(new File(output.getPath()).toPath(), photo);
        // Data is null because the photo was written to the file given in EXTRA_OUTPUT.
        shadowOf(menu).receiveResult(capture, Activity.RESULT_OK, null);

        // The condition may not throw checked exceptions, so they are wrapped.
        waitFor("the saved photo", () -> {
            try {
                return storedAna().optString("imageUrl").startsWith("file:");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The uploaded file at the stored URL holds exactly the bytes the camera wrote.
        assertArrayEquals(photo, Files.readAllBytes(new File(Uri.parse(storedAna().getString("imageUrl")).getPath()).toPath()));
        // Uploading the photo changes imageUrl only; the name stays "Ana".
        assertEquals("the names stay", "Ana", storedAna().getString("names"));
        // The app stores the user only once the server's answer is back.
        String imageUrl = storedAna().getString("imageUrl");
        // The local copy is written after the server answers, so it is awaited before being
        // compared.
        waitFor("the stored user", () -> imageUrl.equals(DBUser.retrieve("user").imageUrl()));
        assertEquals(imageUrl, DBUser.retrieve("user").imageUrl());
    }
}
