package fob.vtr.layouts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import fob.vtr.R;

/**
 * A fragment built on the layout
 * {@link R.layout#fragment_profile fragment_profile}
 */
public abstract class AbsFragmentProfile extends BaseFragment implements View.OnClickListener {

    /**
     * All view fields are null until onViewCreated runs.
     */
    protected FrameLayout photoContainer;
    protected CircleImageView imgProfile;
    protected TextView btnEdit;
    protected TextView txtName;
    protected EditText editName;
    protected TextView txtLastName;
    protected EditText editLastName;
    protected TextView txtUsername;
    protected TextView txtPhone;
    protected EditText editPhone;
    protected TextView txtProperty;
    protected TextView txtUnit;
    protected LinearLayout holderBtns;
    protected TextView btnSave;
    protected TextView btnCancel;
    protected TextView btnDeactivate;

    /**
     * Final so every subclass inflates this layout, which holds the ids looked up below.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoContainer = (FrameLayout) view.findViewById(R.id.photo_container);
        // Only photoContainer, btnEdit, btnSave, btnCancel and btnDeactivate are registered; the
        // text and edit fields get no click listener.
        photoContainer.setOnClickListener(this);
        imgProfile = (CircleImageView) view.findViewById(R.id.img_profile);
        btnEdit = (TextView) view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        editName = (EditText) view.findViewById(R.id.edit_name);
        txtLastName = (TextView) view.findViewById(R.id.txt_last_name);
        editLastName = (EditText) view.findViewById(R.id.edit_last_name);
        txtUsername = (TextView) view.findViewById(R.id.txt_username);
        txtPhone = (TextView) view.findViewById(R.id.txt_phone);
        editPhone = (EditText) view.findViewById(R.id.edit_phone);
        txtProperty = (TextView) view.findViewById(R.id.txt_property);
        txtUnit = (TextView) view.findViewById(R.id.txt_unit);
        holderBtns = (LinearLayout) view.findViewById(R.id.holder_btns);
        btnSave = (TextView) view.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnDeactivate = (TextView) view.findViewById(R.id.btn_deactivate);
        btnDeactivate.setOnClickListener(this);
    }

    /**
     * Will be called when the element photoContainer (a FrameLayout) is clicked
     */
    public abstract void onClickPhotoContainer();

    /**
     * Will be called when the element btnEdit (a TextView) is clicked
     */
    public abstract void onClickBtnEdit();

    /**
     * Will be called when the element btnSave (a TextView) is clicked
     */
    public abstract void onClickBtnSave();

    /**
     * Will be called when the element btnCancel (a TextView) is clicked
     */
    public abstract void onClickBtnCancel();

    /**
     * Will be called when the element btnDeactivate (a TextView) is clicked
     */
    public abstract void onClickBtnDeactivate();

    public void onClick(View v) {
        // Each case must match an id registered in onViewCreated; any other id falls to default
        // and is ignored.
        switch(v.getId()) {
            case R.id.photo_container:
                onClickPhotoContainer();
                break;
            case R.id.btn_edit:
                onClickBtnEdit();
                break;
            case R.id.btn_save:
                onClickBtnSave();
                break;
            case R.id.btn_cancel:
                onClickBtnCancel();
                break;
            case R.id.btn_deactivate:
                onClickBtnDeactivate();
                break;
            default: break;
        }
    }

    /**
     * Hides the activity indicator against the main holder Activity implementation
     */
    public void hideActivityIndicator() {
        // getActivity() is null while detached and instanceof is then false, so the call is
        // skipped.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).hideActivityIndicator();
    }

    /**
     * Shows the activity indicator against the main holder Activity implementation
     */
    public void showActivityIndicator() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).showActivityIndicator();
    }

}
