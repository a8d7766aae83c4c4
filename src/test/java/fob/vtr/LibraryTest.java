/*
 * Exercises the layer beneath the screens: a NetChain running in order and stopping at an error,
 * how each kind of failure reaches the alert, requests by category name and by voting session, the
 * flat-file stores for one value and for a list, and JSON and Parcel round trips of models.
 * Requests go to the shared test server, except the error cases, which use a throwaway local
 * HttpServer.
 */
package fob.vtr;

import android.os.Parcel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.net.controllers.api.ManagerDocument;
import syvolin.mobile.results.AuthenticationResult;
import syvolin.mobile.results.Ballot;
import syvolin.mobile.results.Consejo;
import syvolin.mobile.results.DBConsejo;
import syvolin.mobile.results.Document;
import syvolin.mobile.results.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTestBase {

    /**
     * Throws a NullPointerException when no alert has been shown, so callers wait for one first.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void chainRunsInOrderAndStopsAtTheFirstError() {
        // LoginActivity serves only as a host activity for the chain.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> done = new ArrayList<>();
        activity.chaining(chain -> {
            ManagerApi.unit_user_$id(chain, "u2", units -> done.add("units " + units.size()));
            ManagerApi.grouping_$id(chain, "g2", grouping -> done.add(grouping.name()));
            // The unknown grouping fails; NetChain.onError clears the queue, so the minutes task
            // never runs and its callback never adds to done.
            ManagerApi.grouping_$id(chain, "unknown", grouping -> done.add("unknown"));
            ManagerApi.minute_grouping_$id(chain, "g1", minutes -> done.add("minutes"));
        });
        waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // One more turn of the main looper, so a callback arriving late would still be caught by
        // the assertion below.
        waitFor("a moment", () -> true);

        // "units 2" means user u2 has two units in the seed data.
        assertEquals(Arrays.asList("units 2", "Harbor View"), done);
        assertTrue(alertMessage().contains("Grouping not found"));
    }

    @Test
    public void errorsReachTheirAlertsAndAnUnauthorizedAnswerNone() throws Exception {
        // Port 0 lets the system choose a free loopback port, read back below.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/broken.pdf", ex -> answer(ex, 503));
        failing.createContext("/private.pdf", ex -> answer(ex, 401));
        failing.start();
        String base = "http://127.0.0.1:" + failing.getAddress().getPort();
        try {
            // Nothing listens on port 1, so the connection itself fails and the alert must show
            // the app's no-internet text.
            DocumentsTest.viewer("http://127.0.0.1:1/closed.pdf");
            waitFor("no connection", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.syvolin_no_internet), alertMessage());

            ShadowAlertDialog.reset();
            // 503 is at least 500, the range RequestError maps to SERVER_ERROR, so the alert must
            // show the app's server-error text rather than the body's msg.
            DocumentsTest.viewer(base + "/broken.pdf");
            waitFor("the server error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.syvolin_server_error), alertMessage());

            ShadowAlertDialog.reset();
            DocumentViewerActivity viewer = DocumentsTest.viewer(base + "/private.pdf");
            // The tag is null from the start, so this returns at once; the real check is the
            // second of running looper that follows, after which the 401 must have left no alert.
            waitFor("the answer", () -> viewer.findViewById(R.id.pdfView).getTag() == null);
            long end = System.currentTimeMillis() + 1000;
            waitFor("a second", () -> System.currentTimeMillis() > end);
            assertNull("GlobalEventListener shows nothing", ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // stop(0) closes the server at once, also when an assertion has failed.
            failing.stop(0);
        }
    }

    private static void answer(HttpExchange ex, int status) throws IOException {
        // The length sent in the headers equals the body's byte count.
        byte[] body = "{\"msg\":\"no\"}".getBytes("UTF-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @Test
    public void documentsByCategoryNameAndVoteTokensBySession() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<Document> rules = new ArrayList<>();
        List<String> sessionBallots = new ArrayList<>();
        // Called with the activity rather than a chain, so both requests run independently and the
        // wait ends only when both lists are filled.
        ManagerDocument.grouping_$id_$name(activity, "g1", "Rules", rules::addAll);
        ManagerApi.vote__token_voting__session_$sessionId(activity, "s1", tokens -> tokens.forEach(t -> sessionBallots.add(t.ballot())));
        waitFor("both answers", () -> !rules.isEmpty() && !sessionBallots.isEmpty());

        assertEquals(1, rules.size());
        assertEquals("House rules", rules.get(0).name());
        assertEquals("Rules", rules.get(0).category().name());
        assertEquals(Arrays.asList("b3"), sessionBallots);
    }

    @Test
    public void flatFileStoresKeepAValueAndAList() {
        Consejo one = new Consejo();
        one.id(1);
        // Quotes and a newline check that the stored text survives the file store's escaping.
        one.titulo("Say \"hi\"\nthen leave");
        Consejo two = new Consejo();
        two.id(2);

        DBConsejo.store("tip", one);
        assertEquals("Say \"hi\"\nthen leave", DBConsejo.retrieve("tip").titulo());
        DBConsejo.delete("tip");
        assertNull(DBConsejo.retrieve("tip"));

        DBConsejo.store("tips", Arrays.asList(one));
        // appendToList adds at the end: the second entry is two, whose unset title reads back
        // null.
        DBConsejo.appendToList(null, "tips", two);
        List<Consejo> tips = DBConsejo.retrieveList("tips");
        assertEquals(2, tips.size());
        assertEquals(2, tips.get(1).id());
        assertNull(tips.get(1).titulo());
    }

    @Test
    public void modelsReadBackTheirJsonAndParcels() throws Exception {
        User user = new User();
        user.id("u9");
        // A non-ASCII letter, a backslash and quotes must survive toJson and fromJson unchanged.
        user.names("Zoë \\ \"Z\"");
        user.enabled(true);
        user.groupings(Arrays.asList("g1", "g2"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintWriter out = new PrintWriter(bytes)) {
            user.toJson(out);
        }
        User back = User.fromJson(new JSONObject(bytes.toString("UTF-8")));
        assertEquals("Zoë \\ \"Z\"", back.names());
        assertEquals(Arrays.asList("g1", "g2"), back.groupings());
        assertTrue(back.enabled());

        Ballot multiple = new Ballot();
        multiple.type("pickMultiple");
        multiple.pickMultipleNumber(3);
        Ballot single = new Ballot();
        single.type("pickOne");
        assertEquals(Integer.valueOf(3), throughParcel(multiple).pickMultipleNumber());
        // A pickOne ballot with no number set reads back null after the parcel.
        assertNull(throughParcel(single).pickMultipleNumber());

        AuthenticationResult login = AuthenticationResult.fromJson(new JSONObject("{\"token\":\"t1\",\"user\":{\"id\":\"u9\"}}"));
        Parcel parcel = Parcel.obtain();
        login.writeToParcel(parcel, 0);
        // The position is reset to the start before reading back what was written.
        parcel.setDataPosition(0);
        assertEquals("u9", AuthenticationResult.CREATOR.createFromParcel(parcel).user().id());
        parcel.recycle();
        // A Document whose JSON has no category has a null category.
        assertNull("no category, none", Document.fromJson(new JSONObject("{\"name\":\"Plan\"}")).category());
    }

    private static Ballot throughParcel(Ballot ballot) {
        Parcel parcel = Parcel.obtain();
        ballot.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Ballot back = Ballot.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }
}
