/*
 * Entry screen that opens LoginActivity for a result and, on RESULT_OK, passes the returned intent
 * to finishAndStart. On every resume it skips straight to MainManuActivity when a user is already
 * stored. The email, Facebook and Google handlers do nothing.
 */
package fob.vtr;

import android.content.Intent;

import fob.vtr.layouts.AbsActivityWelcome;

import syvolin.mobile.results.DBUser;

public class WelcomeActivity extends AbsActivityWelcome {

    public static final int LOGIN_REQUEST = 12;


    // Listeners
    public void onClickEmailSignInButton() {

    }


    // Facebook Login


    @Override
    public void onClickFbSignin() {

    }

    // Google Login


    @Override
    public void onClickGoogleSignin() {

    }

    @Override
    public void onClickDologin() {
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            finishAndStart(data);
        }
    }

    protected void onResume() {
        super.onResume();
        if(DBUser.retrieve("user") != null) {
            finishAndStart(new Intent(this, MainManuActivity.class));
        }
    }
}
