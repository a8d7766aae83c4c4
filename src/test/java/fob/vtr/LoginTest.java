/*
 * Robolectric tests that drive LoginActivity through its email and password fields and its sign-in
 * button, then check where the app goes, what it keeps (the user and grouping records and the
 * "token" entry in SimpleStore) and which alert or field errors it shows. Asynchronous steps are
 * awaited with waitFor before anything is asserted. State kept by one login carries into
 * activities built later in the same test: a fresh LoginActivity or WelcomeActivity finishes at
 * once while a user is stored, and logging out from the main menu reverses that.
 */
package fob.vtr;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import syvolin.mobile.net.utils.SimpleStore;
import syvolin.mobile.results.DBGrouping;
import syvolin.mobile.results.DBUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Each call builds and sets up a new activity, so errors and started intents from one call
     * never leak into the next. The activity is returned so that callers can read field errors or
     * the intents it started.
     */
    private LoginActivity submit(String email, String password) {
        // setup() runs the activity through its creation lifecycle, so the email, password and
        // sign-in views exist before text is typed into them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_signin).performClick();
        return login;
    }

    @Test
    public void memberLogsInAndIsRememberedNextTime() {
        // System.out is swapped for an auto-flushing stream so everything printed during the login
        // lands in printed; the finally block restores it even if waiting fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        LoginActivity login;
        try {
            login = submit("ana@example.com", "secret1");
            // The activity finishing is used as the sign that a successful login has moved on to
            // the main menu.
            waitFor("the main menu", login::isFinishing);
        } finally {
            System.setOut(out);
        }
        // login is always assigned here, because an exception thrown by submit leaves the method
        // after the finally block runs. The stored token must not appear anywhere in the captured
        // output.
        assertFalse("the answer is not printed", printed.toString().contains(SimpleStore.getString(login, "token")));

        // getNextStartedActivity removes the intent it returns, so it can be read only once.
        assertEquals(MainManuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u1", DBUser.retrieve("user").id());
        assertEquals("Maple Court", DBGrouping.retrieve("grouping").name());
        assertNotNull(SimpleStore.getString(login, "token"));
        // A second activity built after the login shows the stored email and closes itself without
        // any input.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ana@example.com", ((EditText) again.findViewById(R.id.email)).getText().toString());
        assertTrue("a stored user skips the login", again.isFinishing());
    }

    @Test
    public void rejectedLoginShowsTheServersMessage() {
        submit("ana@example.com", "wrong-password");
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The alert shows the message text exactly as the server sent it.
        assertEquals("The password is not correct", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A rejected login leaves no user record behind.
        assertNull(DBUser.retrieve("user"));
    }

    @Test
    public void fieldErrorsSendNothing() {
        // An empty email fails with the "required" error even though the password is acceptable.
        LoginActivity empty = submit("", "secret1");
        assertEquals(empty.getString(R.string.error_field_required), ((EditText) empty.findViewById(R.id.email)).getError().toString());

        // The address has no "@" and fails with the invalid-email error.
        LoginActivity noAt = submit("ana.example.com", "secret1");
        assertEquals(noAt.getString(R.string.error_invalid_email), ((EditText) noAt.findViewById(R.id.email)).getError().toString());

        // A four-character password fails with the invalid-password error while the email itself
        // is valid.
        LoginActivity shortPassword = submit("ana@example.com", "abcd");
        assertEquals(shortPassword.getString(R.string.error_invalid_password), ((EditText) shortPassword.findViewById(R.id.password)).getError().toString());
        // After a field error the form stays visible and no activity is started.
        assertEquals(View.VISIBLE, shortPassword.findViewById(R.id.login_form).getVisibility());
        assertNull(shadowOf(shortPassword).getNextStartedActivity());
    }

    @Test
    public void accountWithoutGroupingGoesToTheWebPortal() {
        // This account logs in but has no grouping, so an alert appears instead of the main menu.
        LoginActivity login = submit("admin@example.com", "secret3");
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // Dismissing the alert is what opens the web portal.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line still returns it.
        waitFor("the portal", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent portal = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("http://voting-portal.example/login", portal.getDataString());
        // No user is stored for an account that is sent to the portal.
        assertNull(DBUser.retrieve("user"));
    }

    @Test
    public void forgotPasswordAndRegisterOpenTheirPages() {
        // Neither button needs a login, so a plain activity is used.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot_password).performClick();
        assertEquals("https://password-reset.example/#/forgot", shadowOf(login).getNextStartedActivity().getDataString());
        // The reset intent was removed by the previous get, so the next one read is the register
        // button's.
        login.findViewById(R.id.btn_register).performClick();
        assertEquals("http://voting-portal.example/", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void logOutClearsTheStoredUser() {
        // Logs in and waits until the login activity finishes, so a user is stored before the
        // welcome screen is built.
        waitFor("the main menu", submit("ana@example.com", "secret1")::isFinishing);
        assertTrue("a stored user skips the welcome screen",
                Robolectric.buildActivity(WelcomeActivity.class).setup().get().isFinishing());

        MainManuActivity menu = Robolectric.buildActivity(MainManuActivity.class).setup().get();
        // The menu's log-out entry clears both the user record and the token.
        menu.findViewById(R.id.temp_log_out).performClick();

        assertTrue(menu.isFinishing());
        assertNull(DBUser.retrieve("user"));
        assertNull(SimpleStore.getString(RuntimeEnvironment.getApplication(), "token"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With nothing stored, a new welcome screen stays open.
        assertTrue(!welcome.isFinishing());
    }
}
