/*
 * Handles request errors, dialogs and runtime permissions for subclass activities. onError hides
 * the subclass's activity indicator, drops the task reference and dispatches on the error type to
 * overridable handlers, most of which end in showAlert. The dialog helpers skip showing when the
 * activity is finishing and swallow BadTokenException. pedirPermiso and onRequestPermissionsResult
 * share one pending callback field, so only one permission request can be awaited at a time.
 */
package fob.vtr.layouts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import fob.vtr.GlobalEventListener;
import fob.vtr.R;

import syvolin.SyvoLinApp;
import syvolin.mobile.net.NetChain;
import syvolin.mobile.net.utils.On1SuccessListener;
import syvolin.mobile.net.utils.OnBooleanSuccessListener;
import syvolin.mobile.net.utils.OnErrorListener;
import syvolin.mobile.net.utils.RequestError;
import syvolin.mobile.net.utils.TipoError;

public abstract class BaseActivity extends AppCompatActivity implements OnErrorListener {

    /**
     * Passing this no-op listener discards errors instead of routing them to an activity's
     * onError.
     */
    public static final OnErrorListener EMPTY_ERROR_LISTENER=new OnErrorListener() { public void onError(RequestError error) { } };

    /**
     * Subclasses show and hide their own progress UI; the hide runs at the start of error handling
     * and before every dialog, so it must cope with being called when nothing is showing.
     */
    public abstract void showActivityIndicator();
    public abstract void hideActivityIndicator();

    /**
     * Never assigned in this class; onError only sets it to null and does not cancel a running
     * task.
     */
    protected AsyncTask task=null;

    @Override
    public void onError(RequestError error) {
        hideActivityIndicator();
        if (SyvoLinApp.DEBUG) {
            System.out.println("Codigo de error " + error.codigo);
        }
        task = null;
        // The checks compare enum constants in order; any other type, including null, falls
        // through to the generic unknown-error alert.
        if (error.tipoError == TipoError.UNAUTHORIZED) {
            onAuthenticationError(error);
        }else if (error.tipoError == TipoError.NO_INTERNET) {
            onNoInternetError(error);
        }else if (error.tipoError == TipoError.ERROR) {
            onSimpleError(error);
        }else if (error.tipoError == TipoError.SERVER_ERROR) {
            onServerError(error);
        }else {
            showAlert(getString(R.string.syvolin_unknown_error),null);
        }
    }

    public void onAuthenticationError(RequestError error) {
        // Delegates to app-wide handling with this activity; subclasses can override it to react
        // locally.
        GlobalEventListener.onAuthenticationError(this,error);
    }

    public void onNoInternetError(RequestError error) {
        showAlert(getString(R.string.syvolin_no_internet),null);
    }

    public void onSimpleError(RequestError error) {
        // Shows error.mensaje directly rather than text from a string resource.
        showAlert(error.mensaje,null);
    }

    public void onServerError(RequestError error){
        showAlert(getString(R.string.syvolin_server_error),null);
    }

    /**
     * The dismiss listener runs once the OK button or a back press closes the dialog; null means
     * nothing runs afterwards.
     */
    public void showAlert(String message, DialogInterface.OnDismissListener listener) {
        hideActivityIndicator();
        // On a finishing activity no dialog is built, so the alert is dropped and the dismiss
        // listener never runs.
        if (!this.isFinishing()) {
            AlertDialog.Builder alert=new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.syvolin_dialog_title_information)).setMessage(message).setPositiveButton("OK", null);
            final Dialog dialog = alert.create();
            dialog.setOnDismissListener(listener);
            try {
                // show can still throw BadTokenException if the window token is gone; it is
                // swallowed, so the message is lost without notice.
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                //para capturar error de que la activity ya no se encuentra ahi
            }
        }
    }


    /**
     * Calls response.accept with true for Yes, false for No, and false when the dialog is
     * cancelled by back press or an outside touch; a button press dismisses without cancelling, so
     * each path reports once.
     */
    public void showYesNoQuestion(String message, DialogResponseListener response) {
        hideActivityIndicator();
        if (!this.isFinishing()) {
            AlertDialog.Builder alert=new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.syvolin_dialog_title_information)).setMessage(message).
                    setPositiveButton(getString(R.string.syvolin_dialog_yes), (dialog, which) -> {
                        response.accept(true);
                    }).setNegativeButton(getString(R.string.syvolin_dialog_no), (dialog, which) -> response.accept(false));
            final Dialog dialog = alert.create();
            // Without this, cancelling the dialog would leave the caller waiting for an answer
            // that never comes.
            dialog.setOnCancelListener(dialog1 -> response.accept(false));
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                //para capturar error de que la activity ya no se encuentra ahi
            }
        }
    }
    /**
     * Same flow as showYesNoQuestion but with accept and cancel labels and an
     * OnBooleanSuccessListener: accept gives true, while the cancel button or cancelling the
     * dialog gives false.
     */
    public void showAceptCancelQuestion(String message, OnBooleanSuccessListener response) {
        hideActivityIndicator();
        if (!this.isFinishing()) {
            AlertDialog.Builder alert=new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.syvolin_dialog_title_information)).setMessage(message).setPositiveButton(getString(R.string.syvolin_dialog_accept), (dialog, which) -> {
                response.onSuccess(true);
            }).setNegativeButton(getString(R.string.syvolin_dialog_cancel), (dialog, which) -> response.onSuccess(false));
            final Dialog dialog = alert.create();
            dialog.setOnCancelListener(dialog1 -> response.onSuccess(false));
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                //para capturar error de que la activity ya no se encuentra ahi
            }
        }
    }

    public NetChain chaining(On1SuccessListener<NetChain> todo){
        NetChain gen=new NetChain(this);
        todo.onSuccess(gen);
        return gen;
    }

    /**
     * Funcion es para hacer un switch de visibilidad entre dos view
     * @param showView
     * @param hideView
     */
    protected void switchVisibility(View showView, View hideView) {
        // Example: switchVisibility(content, spinner) shows content and sets spinner to GONE,
        // which, unlike INVISIBLE, also frees its layout space.
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }

    /**
     * permissionNotGranted does nothing by default, so callers override it only when they need to
     * react to a denial.
     */
    public static abstract class OnPermissionGranted{
        public abstract void permissionGranted();
        public void permissionNotGranted(){}
    }
    /**
     * Holds the callback for the one outstanding request; a second pedirPermiso before the result
     * arrives replaces it, and the first caller is never answered.
     */
    private OnPermissionGranted listenerPermissions;
    /**
     * onRequestPermissionsResult acts only on results carrying this request code and ignores any
     * other.
     */
    public final int REQUEST_PERMISSION=3423;
    public final void pedirPermiso(String permission,OnPermissionGranted afterGranted){
        // Below Android 6.0 permissions are granted at install time, so the callback runs
        // immediately.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(checkSelfPermission(permission)== PackageManager.PERMISSION_GRANTED){
                // An already granted permission calls back synchronously, before pedirPermiso
                // returns.
                afterGranted.permissionGranted();
            }else{
                listenerPermissions=afterGranted;
                // The system prompt is asynchronous; the answer arrives later in
                // onRequestPermissionsResult.
                requestPermissions(new String[]{permission},REQUEST_PERMISSION);
            }
        }else{
            afterGranted.permissionGranted();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A recreated instance has no callback for a request that an earlier instance made.
        if(requestCode==REQUEST_PERMISSION&&listenerPermissions!=null) {
            // Only index 0 is read because one permission is requested; an empty array, which the
            // system delivers when the request is interrupted, counts as a denial.
            if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                listenerPermissions.permissionGranted();
            }else listenerPermissions.permissionNotGranted();
            // Cleared so a later result with the same code does not fire the callback again.
            listenerPermissions=null;
        }
    }
    public final void finishAndStart(Intent intent){
        // finish only schedules this activity to close, so starting the next activity right after
        // still works from this context.
        finish();startActivity(intent);
    }

    /**
     * Sets a result code without a data Intent, so the calling activity receives only the code.
     */
    public void setResultAndFinish(int resultado){
        setResult(resultado);
        finish();
    }

}//fin del la clase
