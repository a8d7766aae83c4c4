package fob.vtr;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in server, back at its seed data. The server starts before
 * the application does, so that the app's settings point at it from the start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
    }

    /**
     * Runs the main looper until the condition holds: requests answer on other threads. The
     * clock moves on too, for messages that other loopers delay (Picasso batches its results).
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Logs in through LoginActivity, as a member would.
     */
    protected static void logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_signin).performClick();
        waitFor("the login", login::isFinishing);
    }

    /**
     * The main menu after the login, with its units loaded.
     */
    protected static MainManuActivity mainMenu(String email, String password) {
        logIn(email, password);
        MainManuActivity menu = Robolectric.buildActivity(MainManuActivity.class).setup().get();
        waitFor("the units", () -> menu.units != null);
        return menu;
    }

    protected static Fragment shown(MainManuActivity menu) {
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * The view of one row, after laying the list out tall enough to hold it.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
