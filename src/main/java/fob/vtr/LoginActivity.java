package fob.vtr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import fob.vtr.layouts.AbsActivityLogin;

import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.net.controllers.ManagerUsers;
import syvolin.mobile.net.utils.SimpleStore;
import syvolin.mobile.results.DBGrouping;
import syvolin.mobile.results.DBUser;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AbsActivityLogin {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up the login form.
        password.setOnEditorActionListener((textView, id, keyEvent) -> {
            // Both the keyboard Done action and IME_NULL (sent for the Enter key) submit the form,
            // the Enter key on its key down only, not again on its key up.
            if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    onClickBtnSignin();
                return true;
            }
            return false;
        });

        // Restore last login
        String lastEmail = SimpleStore.getString(this,"username_login");
        if(lastEmail != null) {
            email.setText(lastEmail);
        }

    }


    public void onClickBtnSignin() {

        // Reset errors.
        email.setError(null);
        password.setError(null);

        // Store values at the time of the login attempt.
        String emailStr = email.getText().toString();
        String passwordStr = password.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(passwordStr) && !isPasswordValid(passwordStr)) {
            password.setError(getString(R.string.error_invalid_password));
            focusView = password;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(emailStr)) {
            email.setError(getString(R.string.error_field_required));
            focusView = email;
            cancel = true;
        } else if (!isEmailValid(emailStr)) {
            email.setError(getString(R.string.error_invalid_email));
            focusView = email;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to perform the user login attempt.
            showProgress(true);
            ManagerUsers.authenticate(this, emailStr, passwordStr, authenticationResult -> {
                // Only users with at least one grouping continue, and the first grouping becomes
                // the active one. Users without groupings are sent to the web portal instead.
                if (authenticationResult.user().groupings() != null && !authenticationResult.user().groupings().isEmpty()) {
                    ManagerApi.grouping_$id(this, authenticationResult.user().groupings().get(0), grouping -> {
                        showProgress(false);
                        // Grouping, token and user are stored before leaving. MainManuActivity
                        // reads "user" and "grouping" at startup, and a stored "user" also makes
                        // onResume skip this screen.
                        DBGrouping.store("grouping", grouping);
                        SimpleStore.putString(this, "token", authenticationResult.token());
                        DBUser.store("user", authenticationResult.user());

                        // Save last login
                        SimpleStore.putString(this, "username_login", emailStr);

                        finishAndStart(new Intent(this, MainManuActivity.class));

                    });
                } else {
                    showProgress(false);
                    showAlert("We’ve identified this account to be an admin account. You are being redirected to your web portal", dialog -> {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://voting-portal.example/login")));
                    });

                }
            }, e -> {
                showProgress(false);
                onError(e);
            });
        }
    }


    /**
     * A stored user means someone is already signed in, so this screen closes straight to the main
     * menu.
     */
    protected void onResume() {
        super.onResume();
        if (DBUser.retrieve("user") != null) {
            finishAndStart(new Intent(this, MainManuActivity.class));
        }
    }


    public void onClickBtnForgotPassword() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://password-reset.example/#/forgot")));
    }

    public void onClickBtnRegister() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://voting-portal.example/")));
    }


    private boolean isEmailValid(String email) {
        //TODO: Replace this with your own logic
        return email.contains("@");
    }

    /**
     * Passwords must be at least 5 characters long (length > 4).
     */
    private boolean isPasswordValid(String password) {
        //TODO: Replace this with your own logic
        return password.length() > 4;
    }


    /**
     * The form's visibility is set at once and again when the fade ends. The activity indicator
     * follows show in both branches.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            if (show) {
                showActivityIndicator();
            } else {
                hideActivityIndicator();
            }
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            if (show) {
                showActivityIndicator();
            } else {
                hideActivityIndicator();
            }
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }


}
