/*
 * Base login screen whose onCreate inflates the login layout, stacks a full-screen loading overlay
 * over the content root, then caches the form fields and registers this activity as click listener
 * for three buttons. onClick routes each click by view id to one of three abstract handlers that
 * subclasses implement. showActivityIndicator and hideActivityIndicator only toggle the overlay's
 * visibility, and the overlay is created in onCreate, so the indicator methods must not run before
 * onCreate.
 */
package fob.vtr.layouts;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import fob.vtr.R;

public abstract class AbsActivityLogin extends BaseActivity implements View.OnClickListener {
    protected FrameLayout $loadingView;
    protected ScrollView loginForm;
    protected LinearLayout emailLoginForm;
    protected EditText email;
    protected EditText password;
    protected TextView btnForgotPassword;
    protected TextView btnRegister;
    protected Button btnSignin;

    public abstract void onClickBtnForgotPassword();

    public abstract void onClickBtnRegister();

    public abstract void onClickBtnSignin();

    /**
     * Clicks from any view other than the three registered ids fall through the switch and are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forgot_password:
                onClickBtnForgotPassword();
                break;
            case R.id.btn_register:
                onClickBtnRegister();
                break;
            case R.id.btn_signin:
                onClickBtnSignin();
                break;
        }
    }

    /**
     * Touches the overlay field directly, so it relies on onCreate having created it.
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
        setContentView(R.layout.activity_login);

        //>>>>>> LoadingView
        $loadingView = new FrameLayout(this);
        // Starts hidden until showActivityIndicator. Being clickable, the overlay takes the
        // touches while it is shown, so the form underneath cannot be used during loading.
        $loadingView.setVisibility(View.GONE);
        $loadingView.setClickable(true);
        $loadingView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Large spinner, centred inside the overlay through the gravity set on its layout params
        // below.
        ProgressBar p = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        p.setLayoutParams(lp);
        $loadingView.addView(p);
        ((ViewGroup) findViewById(android.R.id.content)).addView($loadingView);
        //<<<<<< LoadingView

        loginForm = (ScrollView) findViewById(R.id.login_form);
        emailLoginForm = (LinearLayout) findViewById(R.id.email_login_form);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        // Each button gets this activity as its listener, which is how its clicks reach onClick
        // and then the matching abstract handler.
        btnSignin = (Button) findViewById(R.id.btn_signin);
        btnSignin.setOnClickListener(this);
        btnForgotPassword = (TextView) findViewById(R.id.btn_forgot_password);
        btnForgotPassword.setOnClickListener(this);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);

    }

}
