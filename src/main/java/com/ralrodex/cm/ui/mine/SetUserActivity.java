/*
 * Lets a new user fill in name, gender, birthday and avatar after sign-up, then save or skip.
 * Choosing a photo shows a preview and starts an upload. A save made while the upload runs is held
 * and resumed by onUploadFinish, once the avatar URL is known. A successful save or a skip opens
 * home and finishes this activity.
 */
package com.ralrodex.cm.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.actions.FeedbackActions;
import com.ralrodex.cm.ui.StoragePermissionActivity;
import com.ralrodex.cm.ui.mine.pickerview.listener.DatePickerListener;
import com.ralrodex.cm.ui.mine.pickerview.MtTimePickerDialog;
import com.ralrodex.cm.ui.mine.pickerview.data.Type;
import com.ralrodex.framework.upload.UploadTask;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SetUserActivity extends StoragePermissionActivity
        implements DatePickerListener, UploadTask.UploadCallback {

    private EditText nameEdit;
    private RadioButton girlRadio, boyRadio;
    private RadioGroup genderGroup;
    private TextView birthdayText;
    private Button sureButton, skipButton;
    private ImageView avatarView;

    private String photoPath;
    /**
     * Gender code sent on save: "0" until a radio button is checked, "1" for girl and "2" for boy.
     */
    private String gender = "0";
    /**
     * Address of the uploaded avatar, set in onUploadFinish; null until an upload finishes, and
     * sent as it stands.
     */
    private String avatarUrl;
    /**
     * The upload in progress, or null when none runs; submitUserInfo holds the save while it is
     * set.
     */
    private UploadTask uploading;
    /**
     * Set when a save arrives during an upload; onUploadFinish clears it and saves once.
     */
    private boolean submitOnUpload;
    private String userName;
    /**
     * Birthday as whole seconds in string form, set by onDateSet; null until a date is picked.
     */
    private String birthday;
    private MtTimePickerDialog birthdayDialog;

    private int mbean, mcoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user);
        //获取M豆和M券的数目
        mbean = getIntent().getIntExtra("sign_succeed_mbean", 0);
        mcoupon = getIntent().getIntExtra("sign_succeed_mcoupon", 0);
        initViews();
    }

    private void initViews() {
        initToolbar();
        sureButton = (Button) findClickableView(R.id.btn_setuser_sure);
        skipButton = (Button) findClickableView(R.id.btn_setuser_skip);

        nameEdit = (EditText) findClickableView(R.id.et_setuser_name);
        nameEdit.setHint(ViewUtils.formatString(R.string.setuser_name, new Object[]{16}));

        findClickableView(R.id.set_user_choose_birthday);
        birthdayText = (TextView) findView(R.id.set_user_birthday);
        avatarView = (ImageView) findClickableView(R.id.set_user_icon);

        genderGroup = (RadioGroup) findView(R.id.radio_group_setuser);
        girlRadio = (RadioButton) findView(R.id.radio_btn_girl);
        boyRadio = (RadioButton) findView(R.id.radio_btn_boy);

        birthdayDialog = new MtTimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setToolbarColor(Color.WHITE)
                .setOnTimeSetListener(this)
                .setCyclic(false)
                .build();
        // Passes the counts read in onCreate, which is why initViews runs after they are read.
        ActivityNavigator.openPresentMBean(this, mbean, mcoupon, "", 1);
    }

    private void initToolbar() {
        TextView title = (TextView) findView(R.id.toolbar_title);
        title.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        ImageView back = (ImageView) findClickableView(R.id.toolbar_back);
        back.setImageResource(R.drawable.tool_back_red);
        setToolbar(getString(R.string.set_user_info), R.color.default_page_bg);
    }

    /**
     * The page title, over a title bar of the given colour.
     */
    private void setToolbar(String title, int colorRes) {
        setToolbarTitle(title);
        findView(R.id.toolbar_layout).setBackgroundColor(ViewUtils.getColor(colorRes));
    }

    private TaskManager.ResultListener<BaseBean> saveCallback = new TaskManager.ResultListener<BaseBean>() {
        @Override
        public boolean onResult(TaskResult<BaseBean> result) {
            // Only error code 0 leaves for home; any other code keeps the user here to try again.
            if (result.getErrorCode() == 0) {
                finishSetup();
            }
            return false;
        }
    };

    private void submitUserInfo() {
        // The profile waits for the face still uploading, so it is saved with its address.
        if (uploading != null) {
            submitOnUpload = true;
            return;
        }

        String userName = nameEdit.getText().toString().trim();
        // With no radio button checked, the default branch keeps the previous gender, "0" at
        // first.
        switch (genderGroup.getCheckedRadioButtonId()) {
            case R.id.radio_btn_boy:
                gender = "2";
                break;
            case R.id.radio_btn_girl:
                gender = "1";
                break;
            default:
                break;
        }
        this.userName = userName;
        FeedbackActions.editUserInfo(this.userName, gender, avatarUrl, birthday, saveCallback);
    }

    @Override
    public void onClick(View v) {
        if (clickFilter.isFastClick(700)) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_setuser_sure:
                submitUserInfo();
                break;
            case R.id.btn_setuser_skip:
                // Skipping goes home without saving anything.
                finishSetup();
                break;
            case R.id.set_user_choose_birthday:
                showDatePicker();
                break;
            case R.id.set_user_icon:
                pickAvatar();
                break;
        }
    }

    private void showBirthday(String data) {
        birthdayText.setText(data);
    }

    private void showDatePicker() {
        birthdayDialog.show(getSupportFragmentManager(), "year_month_date");
    }

    /**
     * Home is opened before this activity finishes, both on skip and after a successful save.
     */
    private void finishSetup() {
        ActivityNavigator.openHome(this);
        finish();
    }

    /**
     * EasyPermissions calls this method again when a grant arrives with request code 123, so a
     * grant after requestStoragePermission resumes the photo pick.
     */
    @AfterPermissionGranted(123)
    private void pickAvatar() {
        if (EasyPermissions.hasPermissions(this,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            com.ralrodex.framework.utils.BitmapUtils.startSelectPhoto(SetUserActivity.this, true);
        } else {
            requestStoragePermission();
        }
    }

    private void uploadAvatar() {
        // Nothing is uploaded without a path. The task is stored in uploading before start, so a
        // save right after sees the upload as pending.
        if (StringUtils.isEmptyString(photoPath)) {
            return;
        }
        UploadTask uploader = new UploadTask(photoPath);
        uploader.setUploadCallback(this);
        uploading = uploader;
        uploader.start();
    }

    @Override
    public void onUploadFinish(UploadTask uploader) {
        // The URL is stored before the held save runs, so the saved profile carries the new
        // avatar.
        avatarUrl = uploader.getUrl();
        uploading = null;
        if (submitOnUpload) {
            submitOnUpload = false;
            submitUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to BitmapUtils; only a non-empty path updates the preview and
        // starts an upload.
        photoPath = com.ralrodex.framework.utils.BitmapUtils.getSelectedPhotoPath(SetUserActivity.this, requestCode, resultCode, data);
        if (!StringUtils.isEmptyString(photoPath)) {
            avatarView.setImageBitmap(BitmapUtils.decodeFile(photoPath));
            uploadAvatar();
        }

    }

    @Override
    public void onDateSet(MtTimePickerDialog dialog, long millseconds) {
        // The picker gives milliseconds and the birthday is kept in whole seconds, so 86400500 ms
        // is stored as "86400", while the text field shows the formatted date.
        long seconds = millseconds / 1000;
        String timeString = TimeUtils.formatDate(seconds);
        LogUtils.debug(TAG, millseconds + "onDateSet millseconds");
        LogUtils.debug(TAG, seconds + "identity_new millseconds");
        birthday = "" + seconds;
        showBirthday(timeString);
    }

    @Override
    public String getPageName() {
        return "注册后-设置个人信息";
    }
}
