/*
 * Main screen after login. A toolbar, a right-hand drawer and a bottom navigation bar switch the
 * content area between the home, ballots, minutes, messages, profile and voting fragments. The
 * signed-in user is read from DBUser when the activity object is built, and the current grouping
 * is read from DBGrouping whenever it is needed, so both must be stored before this screen runs.
 * setToolbar records the selected tab, and that value drives the home button, the user-image click
 * and back navigation. The units loaded by reload are filtered by the stored grouping for the
 * toolbar labels and by the ballot's grouping for voting.
 */
package fob.vtr;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fob.vtr.layouts.AbsActivityMainManu;
import fob.vtr.tabs.BallotListFragment;
import fob.vtr.tabs.HomeFragment;
import fob.vtr.tabs.MinuteListFragment;
import fob.vtr.tabs.NotificationListFragment;
import fob.vtr.tabs.ProfileFragment;
import fob.vtr.voting.NewSelectionBallotFragment;
import fob.vtr.voting.VotingEndFragment;

import java.util.ArrayList;
import java.util.List;

import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.net.utils.SimpleStore;
import syvolin.mobile.results.Ballot;
import syvolin.mobile.results.DBGrouping;
import syvolin.mobile.results.DBUser;
import syvolin.mobile.results.Grouping;
import syvolin.mobile.results.Unit;
import syvolin.mobile.results.User;

public class MainManuActivity extends AbsActivityMainManu implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * PROFILE, MESSAGES and BINDER use their enum name as the toolbar title, HOME uses it only
     * when no grouping is stored, and VOTING, VTR and END_VOTE share "BALLOTS".
     */
    enum Tab {VTR, BINDER, MESSAGES, HOME, VOTING, PROFILE, END_VOTE}


    /**
     * Null until the first setToolbar call, which is the only place that sets it.
     */
    private Tab selected;
    /**
     * Read when the activity object is constructed, before onCreate; onCreate dereferences it at
     * once, so a user must already be stored.
     */
    private User user = DBUser.retrieve("user");
    /**
     * Set by reload's callback or from saved state, and null until then; showUnits and
     * goToBallotVote iterate it without a null check.
     */
    public List<Unit> units;

    private LinearLayout unitsTitle;
    private TextView title;
    private CircleImageView toolbarUserImg;

    // Fragments
    private HomeFragment homeFragment = new HomeFragment();
    /**
     * These fragments are created once per activity and reused on every switch, unlike
     * ProfileFragment, which is created anew each time.
     */
    private MinuteListFragment minuteFragment = new MinuteListFragment();
    private NotificationListFragment notificationFragment = new NotificationListFragment();
    private BallotListFragment ballotsFragment = new BallotListFragment();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        title = findViewById(R.id.txt_title);
        unitsTitle = findViewById(R.id.tblUnits);
        toolbarUserImg = findViewById(R.id.toolbar_user);

        findViewById(R.id.btn_home).setOnClickListener(v -> {
            onClickGoToHome(v);
        });
        findViewById(R.id.toolbar_user).setOnClickListener(v -> {
            if (selected != Tab.VOTING) {
                onClickGoToAccount(v);
            }
        });

        // Only the toolbar image falls back to the user drawable when loading fails; imgProfile
        // gets no fallback.
        Picasso.with(this).load(user.imageUrl()).error(R.drawable.user).into(toolbarUserImg);
        Picasso.with(this).load(user.imageUrl()).into(imgProfile);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navView.setNavigationItemSelectedListener(this);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.enableShiftingMode(false);
        navigation.enableItemShiftingMode(false);
        navigation.setTextVisibility(false);

        // Tints are set by position: 0, 1 and 2 match the ballots, minutes and messages items,
        // which the click methods check by the same indices.
        navigation.setIconTintList(0, ContextCompat.getColorStateList(this, R.color.vtr_item_color_set));
        navigation.setIconTintList(1, ContextCompat.getColorStateList(this, R.color.bdr_item_color_set));
        navigation.setIconTintList(2, ContextCompat.getColorStateList(this, R.color.msg_item_color_set));

        // Without a matching saved state, reload requests the units and shows home.
        if (savedInstanceState != null && savedInstanceState.containsKey("minutes")) {
            units = savedInstanceState.getParcelableArrayList("units");
        } else
            reload();

    }

    /**
     * Re-reads the user from DBUser, so call it after the stored user has been updated with the
     * new image.
     */
    public void updatePhoto() {
        user = DBUser.retrieve("user");
        Picasso.with(this).load(user.imageUrl()).into(imgProfile);
        Picasso.with(this).load(user.imageUrl()).error(R.drawable.user).into(toolbarUserImg);
    }

    /**
     * Rebuilds the toolbar labels from scratch, one white TextView per unit whose grouping equals
     * the stored grouping's _id. For example, units in groupings A, B and A with A stored give two
     * labels.
     */
    public void showUnits() {
        unitsTitle.removeAllViews();
        Grouping grouping = DBGrouping.retrieve("grouping");
        for (Unit unit : units) {
            if (unit.grouping().equals(grouping._id())) {
                TextView text2 = new TextView(MainManuActivity.this);
                text2.setText(unit.name());
                text2.setTextColor(Color.WHITE);
                unitsTitle.addView(text2);


            }
        }
    }

    /**
     * The unit request is asynchronous, so onClickGoToHome runs first and the labels appear only
     * when the result arrives; no error listener is passed.
     */
    public void reload() {
        ManagerApi.unit_user_$id(this, user.id(), result -> {
            units = result;
            showUnits();
        });
        onClickGoToHome(null);
    }


    /**
     * The first tap switches to home and unchecks every bottom item, so none looks selected. A tap
     * while home is already selected instead fetches all of the user's groupings and offers a
     * chooser.
     */
    public void onClickGoToHome(View v) {
        if (selected == Tab.HOME) {
            showActivityIndicator();
            getGroupings(0, user.groupings(), new ArrayList<>());
        } else {
            setToolbar(Tab.HOME);
            if (navigation != null) {
                for (int i = 0; i < navigation.getMenu().size(); i++) {
                    navigation.getMenu().getItem(i).setCheckable(false);
                }
            }
            // commitAllowingStateLoss does not throw if the state was already saved, but the
            // change may then be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, homeFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Fetches groupings one at a time: each callback appends its grouping and requests index
     * current + 1, so the list keeps the order of ids. For ids [a, b], a is fetched, then b, then
     * the dialog opens at current == 2. A failed request goes to onError and ends the chain
     * without a dialog.
     */
    private void getGroupings(int current, List<String> ids, List<Grouping> groupings) {
        if (current == ids.size()) {
            hideActivityIndicator();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            CharSequence[] items = new CharSequence[groupings.size()];
            for (int i = 0; i < groupings.size(); i++) {
                items[i] = groupings.get(i).name();
            }
            // The first item is preselected. Picking one stores it before the labels, title and
            // home fragment are refreshed, because those read the stored grouping.
            builder.setSingleChoiceItems(items, 0, (dialog, which) -> {
                // Save grouping
                DBGrouping.store("grouping", groupings.get(which));
                showUnits();
                setToolbar(Tab.HOME);
                homeFragment.reload();
                dialog.cancel();
            });
            builder.setNegativeButton("Cancel", null);
            builder.setTitle("Which one?");
            builder.show();
        } else {
            ManagerApi.grouping_$id(this, ids.get(current), grouping -> {
                groupings.add(grouping);
                getGroupings(current + 1, ids, groupings);
            }, this::onError);
        }

    }

    public void onClickGoToBallor(View v) {
        setToolbar(Tab.VTR);
        // Index 0 is the ballots item; it is made checkable again because the home and profile
        // paths turn checkability off.
        navigation.getMenu().getItem(0).setCheckable(true);
        navigation.getMenu().getItem(0).setChecked(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, ballotsFragment).commitAllowingStateLoss();
    }

    /**
     * Also closes the right-hand drawer, so drawer navigation leaves it closed. Unit labels show
     * only on VTR, and the user image hides on PROFILE and END_VOTE.
     */
    private void setToolbar(Tab tab) {
        selected = tab;

        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }

        if (tab == Tab.PROFILE) {
            title.setText(selected.name());
            unitsTitle.setVisibility(View.GONE);
            toolbarUserImg.setVisibility(View.GONE);
        } else if (tab == Tab.VOTING || tab == Tab.VTR || tab == Tab.END_VOTE) {
            title.setText("BALLOTS");
            unitsTitle.setVisibility(tab == Tab.VTR ? View.VISIBLE : View.GONE);
            toolbarUserImg.setVisibility(tab == Tab.END_VOTE ? View.GONE : View.VISIBLE);
        } else if (tab == Tab.HOME) {
            Grouping grouping = DBGrouping.retrieve("grouping");
            title.setText(grouping != null ? grouping.name() : selected.name());
            unitsTitle.setVisibility(View.GONE);
            toolbarUserImg.setVisibility(View.VISIBLE);
        } else {
            title.setText(selected.name());
            unitsTitle.setVisibility(View.GONE);
            toolbarUserImg.setVisibility(View.VISIBLE);
        }
    }


    public void onClickGoToNotifications(View v) {
        setToolbar(Tab.MESSAGES);
        navigation.getMenu().getItem(2).setCheckable(true);
        navigation.getMenu().getItem(2).setChecked(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, notificationFragment).commitAllowingStateLoss();
    }

    public void onClickGoToMinutes(View v) {
        setToolbar(Tab.BINDER);
        navigation.getMenu().getItem(1).setCheckable(true);
        navigation.getMenu().getItem(1).setChecked(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, minuteFragment).commitAllowingStateLoss();
    }

    /**
     * Committed with commit, which throws if the activity's state was already saved.
     */
    public void onClickGoToAccount(View v) {
        setToolbar(Tab.PROFILE);
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            navigation.getMenu().getItem(i).setCheckable(false);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new ProfileFragment()).commit();
    }


    /**
     * Does nothing for disabled users. The fragment gets the ballot's grouping's units as
     * currently loaded.
     */
    public void goToBallotVote(Ballot ballot, boolean voteEverything) {
        // Units are iterated here, so they must have loaded before a ballot can be opened.
        if (user.enabled()) {
            setToolbar(Tab.VOTING);
            NewSelectionBallotFragment fragment = new NewSelectionBallotFragment();
            // Only the units of the ballot's grouping vote in it.
            fragment.units = new ArrayList<>();
            for (Unit unit : units) {
                if (unit.grouping().equals(ballot.grouping())) fragment.units.add(unit);
            }
            fragment.voteAll = voteEverything;
            fragment.ballot = ballot;
            fragment.root = this;
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    public void goToVotingEnd() {
        setToolbar(Tab.END_VOTE);
        VotingEndFragment fragment = new VotingEndFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();


    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * LoginActivity and WelcomeActivity both jump here on resume while a user is stored, so
     * clearing the user keeps them from reopening this screen.
     */
    public void onClickLogOut(View v) {
        DBUser.delete("user");
        SimpleStore.putString(this, "token", null);
        finish();
    }

    public void onClickHidemenu() {
        drawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void onBackPressed() {

        // Back first closes the drawer; from the voting or end screen it returns to the ballot
        // list instead of leaving; otherwise it does the default.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else if (selected == Tab.VOTING ||
                selected == Tab.END_VOTE)
            onClickGoToBallor(null);
        else
            super.onBackPressed();
    }

    /**
     * Returning true lets the bar mark the item as selected. "More" opens the drawer and returns
     * false, so the previous item stays highlighted. The messages and minutes branches use commit,
     * unlike the click methods.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            item.setCheckable(true);
            switch (item.getItemId()) {
                case R.id.navigation_ballots:
                    onClickGoToBallor(null);
                    return true;
                case R.id.navigation_messages:
                    setToolbar(Tab.MESSAGES);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, notificationFragment).commit();
                    return true;
                case R.id.navigation_more:
                    drawerLayout.openDrawer(Gravity.END);
                    return false;
                case R.id.navigation_minutes:
                    setToolbar(Tab.BINDER);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, minuteFragment).commit();
                    return true;
            }
            return false;
        }


    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList needs an ArrayList, so units is copied into one.
        if (units != null)
            outState.putParcelableArrayList("units", new ArrayList<>(units));
    }
}
