/*
 * Shows and edits the stored user's profile: names, email, phone, photo, units, groupings and the
 * enabled state. If no user is stored, the host activity is finished; otherwise the fields are
 * filled, then units are fetched and joined, and then grouping names are fetched one at a time.
 * Edit and cancel switch between text views and edit fields. Save copies the edit fields into the
 * user, posts it, keeps the server's reply as the new user and stores it. A new photo is taken
 * with the camera into a fixed file, uploaded with Cloudinary's MediaManager, and its URL is saved
 * through the same save path. The activate/deactivate button flips enabled, asking for
 * confirmation only when disabling.
 */
package fob.vtr.tabs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.squareup.picasso.Picasso;

import fob.vtr.MainManuActivity;
import fob.vtr.R;
import fob.vtr.layouts.AbsFragmentProfile;
import fob.vtr.layouts.BaseFragment;

import java.io.File;
import java.util.List;
import java.util.Map;

import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.results.DBUser;
import syvolin.mobile.results.Unit;
import syvolin.mobile.results.User;

public class ProfileFragment extends AbsFragmentProfile {

    //region Constants

    static final int REQUEST_IMAGE_CAPTURE = 1;

    //endregion


    //region Private Members

    private User user = DBUser.retrieve("user");

    /**
     * Target file of the camera capture; it is set before the camera starts and read back in
     * onActivityResult for display and upload.
     */
    Uri fileUri;

    /**
     * True from onClickBtnEdit until save or cancel; while it is set, taps on the photo are
     * ignored.
     */
    boolean editing = false;

    //endregion

    //region Public Overriden Methods

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no stored user there is nothing to show, so the host activity is closed.
        if (user != null) {
            reload();

            ManagerApi.unit_user_$id(this, user.id(), (units) -> {
                String unitText = "";

                for (Unit unit : units) {
                    // A newline is added only before the second and later names; for example,
                    // units A and B give "A\nB".
                    unitText += unitText.isEmpty() ? "" : "\n";
                    unitText += unit.name();
                }

                this.txtUnit.setText(unitText);

                // Groupings load only after units arrive. The chain starts at index 0 with no
                // names gathered yet.
                getGroupings(0, user.groupings(), null);

            }, this::onError);
        } else {
            this.getActivity().finish();
        }
    }

    @Override
    public void onClickPhotoContainer() {
        if (!editing) {
            pedirPermiso(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseFragment.OnPermissionGranted() {
                @Override
                public void permissionGranted() {
                    // The URI is set before the intent, because the camera writes the full-size
                    // image there.
                    fileUri = getOutputMediaFileUri();

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                    // With no app able to take pictures, resolveActivity gives null and nothing is
                    // started.
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // A camera that was given fileUri may answer no data; the captured file is shown then.
            Bundle extras = data == null ? null : data.getExtras();
            Bitmap imageBitmap = extras == null ? BitmapFactory.decodeFile(fileUri.getPath()) : (Bitmap) extras.get("data");

            // The bitmap is shown at once, while the file at fileUri is what gets uploaded.
            imgProfile.setImageBitmap(imageBitmap);

            showActivityIndicator();

            // The file at fileUri is uploaded unsigned under an upload preset; dispatch starts the
            // request, and the callbacks below report its result.
            MediaManager.get().upload(fileUri).unsigned("YOUR_UPLOAD_PRESET").callback(new UploadCallback() {
                @Override
                public void onStart(String requestId) {

                }

                @Override
                public void onProgress(String requestId, long bytes, long totalBytes) {

                }

                @Override
                public void onSuccess(String requestId, Map resultData) {
                    hideActivityIndicator();

                    // The uploaded image's URL goes into the user. The save that follows sends it
                    // to the server together with the current edit fields.
                    user.imageUrl((String) resultData.get("url"));

                    onClickBtnSave();
                }

                @Override
                public void onError(String requestId, ErrorInfo error) {
                    hideActivityIndicator();

                    System.out.println("Error " + error.getDescription());
                    // The photo shown goes back to the saved one.
                    reload();
                }

                @Override
                public void onReschedule(String requestId, ErrorInfo error) {

                }
            }).dispatch();
        }
    }

    //endregion

    //region Private Service Methods

    private void reload() {

        // The cast requires the host to be MainManuActivity; any other host throws
        // ClassCastException.
        Picasso.with(getActivity()).load(user.imageUrl()).into(imgProfile);

        ((MainManuActivity) getActivity()).updatePhoto();

        txtName.setText(user.names());
        txtLastName.setText(user.lastNames());
        txtUsername.setText(user.email());
        txtPhone.setText(user.phoneNumber());

        // The edit fields follow the user too: a photo upload saves through onClickBtnSave, which
        // reads them.
        editName.setText(user.names());
        editLastName.setText(user.lastNames());
        editPhone.setText(user.phoneNumber());

        // Label and colors follow enabled: an enabled user gets red text on the button background,
        // and a disabled user gets the reverse.
        btnDeactivate.setText(user.enabled() ? "Deactivate Account" : "Activate Account");
        btnDeactivate.setTextColor(user.enabled() ? ContextCompat.getColor(getContext(), R.color.light_red) : ContextCompat.getColor(getContext(), R.color.btnBackground));
        btnDeactivate.setBackgroundColor(user.enabled() ? ContextCompat.getColor(getContext(), R.color.btnBackground) : ContextCompat.getColor(getContext(), R.color.light_red));
    }

    /**
     * Fetches grouping names one request at a time, recursing with i + 1 and the text so far. When
     * i reaches the list size, the text is shown. For example, ids [a, b] build "A" and then
     * "A\nB", in list order. An empty list sets the text to null at once. A failure at any step
     * goes to onError, and the text is never set.
     */
    private void getGroupings(int i, List<String> groupingIds, String groupings) {
        if (i == groupingIds.size()) {
            this.txtProperty.setText(groupings);
        } else {
            ManagerApi.grouping_$id(this, groupingIds.get(i), (grouping) -> {

                if (groupings == null) {
                    getGroupings(i + 1, groupingIds, grouping.name());
                } else {
                    getGroupings(i + 1, groupingIds, groupings + "\n" + grouping.name());
                }

            }, this::onError);
        }
    }

    //endregion

    //region Callback Methods

    @Override
    public void onClickBtnSave() {
        editing = false;

        showActivityIndicator();

        user.names(editName.getText().toString());
        user.lastNames(editLastName.getText().toString());
        user.phoneNumber(editPhone.getText().toString());

        // Save copies the edit fields into the user before the request, so they must hold current
        // values; reload and onClickBtnEdit keep them filled.
        ManagerApi.saveUser(this, user.id(), user, user1 -> {
            hideActivityIndicator();

            // The reply gets the current id before it replaces the user, so the id carries over.
            user1.id(user.id());

            this.user = user1;

            // Stored after the reassignment, so the server's reply is what DBUser keeps under
            // "user".
            DBUser.store("user", user);

            reload();

            this.onClickBtnCancel();
        }, this);
    }

    @Override
    public void onClickBtnCancel() {
        // Only the view switches back; edits are copied into the user only by onClickBtnSave.
        editing = false;

        btnEdit.setVisibility(View.VISIBLE);
        holderBtns.setVisibility(View.GONE);

        btnDeactivate.setVisibility(View.VISIBLE);

        txtName.setVisibility(View.VISIBLE);
        txtPhone.setVisibility(View.VISIBLE);
        txtLastName.setVisibility(View.VISIBLE);

        editPhone.setVisibility(View.GONE);
        editName.setVisibility(View.GONE);
        editLastName.setVisibility(View.GONE);
    }

    @Override
    public void onClickBtnEdit() {
        // The edit fields are refilled from the user, so text left over from an earlier cancel is
        // dropped.
        editing = true;

        btnEdit.setVisibility(View.GONE);
        holderBtns.setVisibility(View.VISIBLE);

        btnDeactivate.setVisibility(View.GONE);

        txtName.setVisibility(View.GONE);
        txtPhone.setVisibility(View.GONE);
        txtLastName.setVisibility(View.GONE);

        editPhone.setVisibility(View.VISIBLE);
        editPhone.setText(user.phoneNumber());

        editName.setVisibility(View.VISIBLE);
        editName.setText(user.names());

        editLastName.setText(user.lastNames());
        editLastName.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickBtnDeactivate() {
        // Only disabling needs confirmation; enabling runs at once.
        if (user != null && user.enabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(getString(R.string.syvolin_dialog_title_information)).setMessage("Are you sure you want to deactivate your account?\n\nBy proceeding, you will no longer be able to vote online until you re-activate your account. All responses to surveys and non electoral votes will be discarded").setPositiveButton("OK", (dialog, which) -> {
                deactivateAccount();
            });

            builder.create().show();
        } else {
            this.deactivateAccount();
        }
    }

    public void deactivateAccount() {
        showActivityIndicator();

        // The flag is flipped locally before the request; the server's reply then replaces the
        // whole user.
        user.enabled(!user.enabled());

        ManagerApi.saveUser(this, user.id(), user, user1 -> {
            hideActivityIndicator();

            user1.id(user.id());

            this.user = user1;
            DBUser.store("user", user);

            reload();
        }, this);
    }

    //endregion

    public Uri getOutputMediaFileUri() {
        // Each call points at the same file, so every capture overwrites the previous one.
        return Uri.fromFile(getOutputMediaFile());
    }


    /**
     * Create a File for saving an image
     */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "MyDir");

        // Create the storage directory if it does not exist
        mediaStorageDir.mkdirs();

        // A fixed name under MyDir, so a single capture file is reused.
        return new File(mediaStorageDir, "temp.jpg");
    }
}
