/*
 * Robolectric tests of MainManuActivity after a login through mainMenu: which fragment is shown
 * after taps on home rows, the home button, bottom navigation items, drawer entries, the toolbar
 * and back. The text helper reads any TextView of the menu by id. settle moves the drawer's slide
 * forward by hand, because no frames are drawn. Home data differs per grouping, so switching
 * grouping changes the title, the open-ballot count and the units shown.
 */
package fob.vtr;

import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import fob.vtr.tabs.BallotListFragment;
import fob.vtr.tabs.HomeFragment;
import fob.vtr.tabs.MinuteListFragment;
import fob.vtr.tabs.NotificationListFragment;
import fob.vtr.tabs.ProfileFragment;
import syvolin.mobile.results.DBGrouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainMenuTest extends AppTestBase {

    /**
     * Works only for ids whose view is a TextView; any other view type fails the cast.
     */
    private static String text(MainManuActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * The drawer slides as it is drawn; nothing draws here, so its scroll is run by hand.
     */
    private static void settle(DrawerLayout drawer) {
        // Five rounds of 500 ms give 2.5 s of looper time; each round runs due tasks and then lets
        // the drawer's scroller step to its new position.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void homeShowsOpenBallotsAsEvents() {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        assertTrue(shown(menu) instanceof HomeFragment);
        // The count text is filled in asynchronously, so the test waits for it before checking the
        // title and rows.
        waitFor("the count", () -> text(menu, R.id.txt_ballots).equals("You have 4 open ballots"));

        assertEquals("Maple Court", text(menu, R.id.txt_title));
        RecyclerView events = menu.findViewById(R.id.table);
        // Five rows are the "Events" header at position 0 plus the four open ballots.
        assertEquals(5, rows(events));
        assertEquals("Events", ((TextView) row(events, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Board president", ((TextView) row(events, 1).findViewById(R.id.txt_notification)).getText().toString());

        // Tapping a ballot row switches to the ballot list tab, whose units list shows only Ana's
        // unit for this grouping.
        row(events, 1).performClick();
        assertTrue(shown(menu) instanceof BallotListFragment);
        assertEquals("BALLOTS", text(menu, R.id.txt_title));
        LinearLayout units = menu.findViewById(R.id.tblUnits);
        assertEquals(1, units.getChildCount());
        assertEquals("Apt 101", ((TextView) units.getChildAt(0)).getText().toString());
    }

    @Test
    public void homeTappedAgainSwitchesGrouping() {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        waitFor("the count", () -> text(menu, R.id.txt_ballots).equals("You have 4 open ballots"));

        // Tapping home while home is already shown opens a grouping picker rather than reloading
        // the tab.
        menu.findViewById(R.id.btn_home).performClick();
        waitFor("the picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker lists Ana's two groupings.
        assertEquals(2, picker.getListView().getCount());
        // Clicking position 1 chooses the second grouping; the view argument may be null here.
        picker.getListView().performItemClick(null, 1, 1);

        // The choice is stored at once, and the header follows it to "Harbor View".
        assertEquals("g2", DBGrouping.retrieve("grouping")._id());
        assertEquals("Harbor View", text(menu, R.id.txt_title));
        // The new grouping has one open ballot and shows its own unit, Apt 7B.
        waitFor("the other count", () -> text(menu, R.id.txt_ballots).equals("You have 1 open ballots"));
        LinearLayout units = menu.findViewById(R.id.tblUnits);
        assertEquals("Apt 7B", ((TextView) units.getChildAt(0)).getText().toString());
    }

    @Test
    public void bottomNavigationAndDrawerReachTheirTabs() {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        BottomNavigationView navigation = menu.findViewById(R.id.navigation);
        DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);

        // Selecting a navigation item runs the selection listener, so the fragment is swapped by
        // the time the assertion runs.
        navigation.setSelectedItemId(R.id.navigation_minutes);
        assertTrue(shown(menu) instanceof MinuteListFragment);
        navigation.setSelectedItemId(R.id.navigation_messages);
        assertTrue(shown(menu) instanceof NotificationListFragment);
        navigation.setSelectedItemId(R.id.navigation_ballots);
        assertTrue(shown(menu) instanceof BallotListFragment);

        // The "more" item opens the drawer on the END side rather than showing a tab.
        navigation.setSelectedItemId(R.id.navigation_more);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // hideMenu closes the drawer, which settle then lets finish sliding.
        menu.findViewById(R.id.hideMenu).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        // Each drawer entry and the toolbar's user button switch straight to their own fragment.
        menu.findViewById(R.id.temp_go_to_account).performClick();
        assertTrue(shown(menu) instanceof ProfileFragment);
        menu.findViewById(R.id.temp_go_to_minutes).performClick();
        assertTrue(shown(menu) instanceof MinuteListFragment);
        menu.findViewById(R.id.temp_go_to_notifications).performClick();
        assertTrue(shown(menu) instanceof NotificationListFragment);
        menu.findViewById(R.id.temp_go_to_home).performClick();
        assertTrue(shown(menu) instanceof HomeFragment);
        menu.findViewById(R.id.toolbar_user).performClick();
        assertTrue(shown(menu) instanceof ProfileFragment);

        // Back with the drawer open must close the drawer and keep the activity alive.
        drawer.openDrawer(Gravity.END);
        settle(drawer);
        menu.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(menu.isFinishing());
    }
}
