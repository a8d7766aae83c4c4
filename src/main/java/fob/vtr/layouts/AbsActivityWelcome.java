/*
 * Base welcome screen whose onCreate inflates its layout, caches the form views and registers this
 * activity as listener for four clickable views, whose clicks onClick forwards to four abstract
 * handlers. The generic indicator hooks are empty. Instead, a counter lets overlapping operations
 * share one login progress bar, which stays visible until every showLoginProgress call has been
 * matched by hideLoginProgress.
 */
package fob.vtr.layouts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import fob.vtr.R;

public abstract class AbsActivityWelcome extends BaseActivity implements View.OnClickListener {
    protected Button fbSignin;
    protected Button googleSignin;
    protected ScrollView loginForm;
    protected LinearLayout emailLoginForm;
    protected Button emailSignInButton;
    protected ProgressBar loginProgress;
    protected TextView dologin;


    public abstract void onClickFbSignin();

    public abstract void onClickGoogleSignin();

    public abstract void onClickEmailSignInButton();

    public abstract void onClickDologin();

    /**
     * Only the four ids registered in onCreate are handled; other views are ignored.
     */
    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_signin:
                onClickFbSignin();
                break;
            case R.id.google_signin:
                onClickGoogleSignin();
                break;
            case R.id.email_sign_in_button:
                onClickEmailSignInButton();
                break;
            case R.id.doLogin:
                onClickDologin();
                break;
        }
    }

    /**
     * Count of showLoginProgress calls not yet matched by hideLoginProgress, changed only inside
     * the synchronized methods.
     */
    private int _countLoginProgress = 0;

    @Override
    public void showActivityIndicator() {

    }

    @Override
    public void hideActivityIndicator() {

    }

    /**
     * Each call adds one and shows the bar, for example two overlapping requests leave the count
     * at 2.
     */
    public synchronized void showLoginProgress() {
        _countLoginProgress++;
        loginProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Decrements without going below zero and hides the bar only when the count reaches zero: from
     * 2, the first call leaves the bar visible at 1 and the second hides it. A call at zero keeps
     * zero and hides again.
     */
    public synchronized void hideLoginProgress() {
        // The inherited task field is cleared on every call, whether or not the bar ends up
        // hidden.
        task = null;
        if (_countLoginProgress > 0) _countLoginProgress--;
        if (_countLoginProgress == 0)
            loginProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        loginProgress = (ProgressBar) findViewById(R.id.login_progress);
        loginForm = (ScrollView) findViewById(R.id.login_form);
        emailLoginForm = (LinearLayout) findViewById(R.id.email_login_form);
        dologin = (TextView) findViewById(R.id.doLogin);
        dologin.setOnClickListener(this);
        fbSignin = (Button) findViewById(R.id.fb_signin);
        fbSignin.setOnClickListener(this);
        googleSignin = (Button) findViewById(R.id.google_signin);
        googleSignin.setOnClickListener(this);
        emailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        emailSignInButton.setOnClickListener(this);

    }
}
