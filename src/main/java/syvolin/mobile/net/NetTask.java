package syvolin.mobile.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import syvolin.SyvoLinApp;
import syvolin.mobile.net.utils.OnErrorListener;
import syvolin.mobile.net.utils.RequestError;
import syvolin.mobile.net.utils.TipoError;

/**
 * A request run off the main thread for an Activity or a support Fragment. Subclasses give the
 * request (doRequest, getUrl) and report in onPostExecute: a null result means failure, with
 * the reason in error.
 */
public abstract class NetTask<T> extends AsyncTask<String, Void, T> {
    protected final Activity activity;
    protected final Fragment fragment;
    protected final OnErrorListener onError;
    protected RequestError error;
    /**
     * The chain this task belongs to, told through endTask when the task has reported.
     */
    public NetChain $chain;

    public NetTask(Activity activity, OnErrorListener onError) {
        this.activity = activity;
        this.fragment = null;
        this.onError = onError;
    }

    public NetTask(Fragment fragment, OnErrorListener onError) {
        this.activity = null;
        this.fragment = fragment;
        this.onError = onError;
    }

    protected abstract T doRequest() throws Exception;

    protected abstract String getUrl() throws UnsupportedEncodingException;

    /**
     * A failed connection becomes NO_INTERNET; any other failure, such as a body that is not
     * JSON, SERVER_ERROR.
     */
    @Override
    protected T doInBackground(String... params) {
        try {
            return doRequest();
        } catch (IOException e) {
            if (SyvoLinApp.DEBUG) e.printStackTrace();
            error = new RequestError(TipoError.NO_INTERNET, e.getMessage());
        } catch (Exception e) {
            if (SyvoLinApp.DEBUG) e.printStackTrace();
            error = new RequestError(TipoError.SERVER_ERROR, e.getMessage());
        }
        return null;
    }

    /**
     * False once the activity is finishing or the fragment is no longer added.
     */
    protected boolean isContextActive() {
        if (fragment != null) return fragment.isAdded();
        return activity != null && !activity.isFinishing();
    }
}
