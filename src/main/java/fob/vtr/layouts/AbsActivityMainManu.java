/*
 * Base main menu screen built around a drawer layout, a bottom navigation bar, a side navigation
 * view and a profile image. onCreate inflates the layout, adds a full-screen loading overlay over
 * the content root, caches the views and makes this activity the click listener for six menu
 * entries and the hide-menu area. onClick maps each of those seven ids to an abstract handler: six
 * receive the clicked view, onClickHidemenu takes no argument. The indicator methods toggle the
 * overlay, which exists only once onCreate has run.
 */
package fob.vtr.layouts;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

import fob.vtr.R;

import syvolin.BottomNavigationViewEx;

/**
 * Subclasses implement the seven handlers; everything else about wiring views and the overlay is
 * done here.
 */
public abstract class AbsActivityMainManu extends BaseActivity implements View.OnClickListener {
    protected FrameLayout $loadingView;
    protected DrawerLayout drawerLayout;
    protected FrameLayout content;
    protected BottomNavigationViewEx navigation;
    protected NavigationView navView;
    protected FrameLayout hidemenu;
    protected CircleImageView imgProfile;

    public abstract void onClickGoToHome(View view);

    public abstract void onClickGoToBallor(View view);

    public abstract void onClickGoToNotifications(View view);

    public abstract void onClickGoToMinutes(View view);

    public abstract void onClickGoToAccount(View view);

    public abstract void onClickLogOut(View view);

    public abstract void onClickHidemenu();

    /**
     * Any id outside the seven cases does nothing, so a new menu entry needs both a listener in
     * onCreate and a case here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.temp_go_to_home:
                onClickGoToHome(view);
                break;
            case R.id.temp_go_to_ballor:
                onClickGoToBallor(view);
                break;
            case R.id.temp_go_to_notifications:
                onClickGoToNotifications(view);
                break;
            case R.id.temp_go_to_minutes:
                onClickGoToMinutes(view);
                break;
            case R.id.temp_go_to_account:
                onClickGoToAccount(view);
                break;
            case R.id.temp_log_out:
                onClickLogOut(view);
                break;
            case R.id.hideMenu:
                onClickHidemenu();
                break;
        }
    }

    /**
     * Shows the overlay created in onCreate; calling this earlier would hit a null field.
     */
    @Override
    public void showActivityIndicator() {
        $loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActivityIndicator() {
        $loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_manu);

        //>>>>>> LoadingView
        $loadingView = new FrameLayout(this);
        // Hidden at first; showActivityIndicator sets it visible.
        $loadingView.setVisibility(View.GONE);
        // Clickable so that, while visible, it takes the touches and the drawer and menu beneath
        // cannot be used.
        $loadingView.setClickable(true);
        $loadingView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Large spinner, centred in the overlay by the gravity on the layout params below.
        ProgressBar p = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        p.setLayoutParams(lp);
        $loadingView.addView(p);
        ((ViewGroup) findViewById(android.R.id.content)).addView($loadingView);
        //<<<<<< LoadingView

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        content = (FrameLayout) findViewById(R.id.content);
        navigation = (BottomNavigationViewEx) findViewById(R.id.navigation);
        navView = (NavigationView) findViewById(R.id.nav_view);
        imgProfile = (CircleImageView) findViewById(R.id.img_profile);
        // These six views are found only to attach the listener, so no references to them are
        // kept.
        findViewById(R.id.temp_go_to_home).setOnClickListener(this);
        findViewById(R.id.temp_go_to_ballor).setOnClickListener(this);
        findViewById(R.id.temp_go_to_notifications).setOnClickListener(this);
        findViewById(R.id.temp_go_to_minutes).setOnClickListener(this);
        findViewById(R.id.temp_go_to_account).setOnClickListener(this);
        findViewById(R.id.temp_log_out).setOnClickListener(this);
        // Kept as a field, unlike the menu entries, and wired to the same listener so its click
        // reaches onClickHidemenu.
        hidemenu = (FrameLayout) findViewById(R.id.hideMenu);
        hidemenu.setOnClickListener(this);

    }

}
