/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, identity, signature, sex,
 * birthday, bound phone and level. Profile data comes from a "userBean" intent extra or, when that
 * extra is absent, from a User_getInfo request answered in onTaskSucceed. Either way the bean is
 * copied into plain fields by fillUserInfo, and the bind* methods then draw each row. A row click
 * opens a dialog, a picker or another activity, and the chosen value is shown and sent through
 * UserInfoEditor. Avatar changes go through album, selfie or camera, then ClipImgActivity for
 * camera shots, then UploadTask, whose URL is saved; identity selection arrives as a ProgressEvent
 * over EventBus.
 */
package com.ralrodex.cm.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.event.ProgressEvent;
import com.ralrodex.cm.ui.StoragePermissionActivity;
import com.ralrodex.cm.ui.login.SignUpActivity;
import com.ralrodex.cm.ui.mine.pickerview.listener.DatePickerListener;
import com.ralrodex.cm.ui.mine.pickerview.MtTimePickerDialog;
import com.ralrodex.cm.ui.mine.pickerview.data.Type;
import com.ralrodex.cm.ui.mine.usercenter.EditUserIdentityActivity;
import com.ralrodex.cm.ui.mine.usercenter.PhotoSelectDialog;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.upload.UploadTask;
import com.ralrodex.framework.ui.album.ClipImgActivity;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;

import java.io.File;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own listener for the date picker, the photo-source dialog, the user-info request and
 * the avatar upload, so all of their results come back to methods of this class.
 */
public class EditUserInfoActivity extends StoragePermissionActivity implements DatePickerListener,
        PhotoSelectDialog.PhotoSelectCallback, ITaskListener, UploadTask.UploadCallback {

    /**
     * Holds seconds, not milliseconds: bindBirthday stores it in birthdayMillis when no birthday
     * is set, and showBirthdayPicker multiplies that field by 1000.
     */
    private static final int DEFAULT_BIRTHDAY_SECONDS = 788889600;//1995.1.1
    /**
     * Checked and cleared in onResume, where a true value triggers one profile reload; it is
     * public and static, so it can be set before this screen resumes.
     */
    public static boolean needRefresh;
    public static final int REQUEST_TAKE_PHOTO = 102;//拍照
    /**
     * Request code for the runtime camera permission, the only code onRequestPermissionsResult
     * handles itself.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 103;
    /**
     * Row types for setupItem: text rows show the name/phone layout, and sex rows show the sex
     * layout.
     */
    public static final int ITEM_TYPE_TEXT = 3;
    public static final int ITEM_TYPE_SEX = 4;//性别
    /**
     * Extra keys read from the bind-phone result in handleBindPhoneResult.
     */
    public static final String EXTRA_BIND_PHONE = "bind_phone";
    public static final String EXTRA_BIND_AREA_CODE = "bind_area_code";

    /**
     * 系统头像裁剪之后放回的存储地址请求码
     */
    private static final int REQUEST_CLIP_PHOTO = 101;
    /**
     * Null until the intent extra or the network result supplies it; while it is null, bindViews
     * shows blank defaults.
     */
    private UserInfoBean userInfo;
    /**
     * Kept as a builder: showBirthdayPicker builds a new dialog from it on each click, with the
     * current default date.
     */
    private MtTimePickerDialog.Builder timePickerDialog;
    /**
     * user information item
     */
    private TextView birthdayView;
    private TextView signView;
    private TextView nameView;
    private TextView identityView;
    private TextView sexView;
    private TextView phoneView;
    private TextView levelView;
    private ImageView iconView;
    private ImageView sexIconView;

    //bean info
    private String clipPhotoPath;//头像放置路径
    /**
     * Working copies of the profile fields, filled by fillUserInfo and updated as the user edits,
     * so the rows and requests read these instead of userInfo.
     */
    private String userName;
    private String birthday;
    private String sex;
    private String phone;
    private String areaCode;
    private int level;
    private String userIcon;
    private String resume;
    /**
     * Path of the camera capture file, set in takePhoto and checked when REQUEST_TAKE_PHOTO
     * returns.
     */
    private String photoPath;
    /**
     * Holds Unix seconds: bindBirthday and onDateSet store seconds here, and the picker converts
     * them to milliseconds.
     */
    private long birthdayMillis;
    /**
     * Dialog helper for name, sign and sex edits; each call to bindViews replaces it.
     */
    private EditUserDialog presenter;
    /**
     * Identity choices from identityList(); while this is null, the identity row shows the none
     * text.
     */
    private IdentityListBean identityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        // Runs before bindViews, so the first bindViews already sees userInfo from the extra, or
        // null while the network request is pending.
        loadUserInfo();
        // The chosen date is delivered to this activity's onDateSet.
        timePickerDialog = new MtTimePickerDialog.Builder()//
                .setType(Type.YEAR_MONTH_DAY)//
                .setToolbarColor(Color.WHITE)//
                .setOnTimeSetListener(this);
        bindViews();
        // Calls the override below, which also hides the toolbar divider.
        setToolbarTitle(getString(R.string.edit_user_info));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent that carries a "photo" extra goes straight to cropping.
        handleIntent(intent);
    }

    @Override
    public void setToolbarTitle(String title) {
        super.setToolbarTitle(title);
        //隐藏顶部分隔线
        findView(R.id.toolbar_bottom_line).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig cfg) {
        super.initActivityConfig(cfg);
        // EventBus registration is what lets handleProgress receive identity changes.
        cfg.hasToolbar = true;
        cfg.registerEventBus = true;
    }

    @Override
    public void onTaskSucceed(ApiType id, Object bean, Object param) {
        // The bean is cast to UserInfoBean without checking the id, because in this class the
        // user-info request is the only one started with this listener.
        userInfo = (UserInfoBean) bean;
        // Repeats the extra path of loadUserInfo: identity list, field copy, then every row is
        // drawn again from the new fields.
        requestIdentityList(false);
        fillUserInfo();
        bindViews();
    }

    @Override
    public boolean onTaskFailed(ApiType id, int retCode, String desc, Object param) {
        // Rows are drawn even on failure, with blank defaults if no profile was loaded.
        bindViews();
        // A banned-account code closes the screen and returns true to mark the failure as handled;
        // any other code returns false.
        if (ResultCodes.isBannedCode(retCode)) {
            exitPage();
            return true;
        }
        return false;
    }

    private void loadUserInfo() {
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("userBean");
        // Without a "userBean" extra, the profile is fetched without cache and the rest of setup
        // waits for onTaskSucceed, so the photo extra is not processed on this path.
        boolean needRefresh = userInfo == null;
        if (needRefresh) {
            requestUserInfo(false);
            return;
        }
        // With a bean present, the identity list is requested, the fields are copied and the
        // intent is checked for a photo to crop.
        requestIdentityList(false);
        fillUserInfo();
        handleIntent(getIntent());
    }

    private void handleIntent(Intent data) {
        if (data == null) {
            return;
        }
        String photoPath = data.getStringExtra("photo");
        // Only a non-empty "photo" extra starts cropping; null intents and missing extras are
        // ignored.
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        startClipImage(photoPath);
    }

    private void startClipImage(String path) {
        Intent intent = new Intent(this, ClipImgActivity.class);
        intent.putExtra("photo", path);
        // The crop result returns to onActivityResult under REQUEST_CLIP_PHOTO, with the cropped
        // path in an extra.
        startActivityForResult(intent, REQUEST_CLIP_PHOTO);
    }

    @SuppressLint("CheckResult")
    private void requestIdentityList(boolean useCache){
        // Both callers pass false, so the list is fetched without cache; the result is observed on
        // the main thread because the handler updates views.
        ApiServices.getUserApi().identityList().setUseCache(useCache).toSingle().observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<IdentityListBean>() {
                    @Override
                    public void accept(IdentityListBean identityList) throws Exception {
                        handleIdentityList(identityList);
                    }

                    void handleIdentityList(IdentityListBean identityList) throws Exception {
                        // Stored on the activity so findCurrentIdentity and handleProgress can
                        // read it, and then the identity row is drawn again.
                        EditUserInfoActivity.this.identityList = identityList;
                        bindIdentity();
                    }

                });
    }

    private void fillUserInfo() {
        // Without a profile, the fields keep their previous values.
        if (userInfo == null) {
            return;
        }
        userIcon = userInfo.userIcon;
        sex = userInfo.sex;
        phone = userInfo.phone;
        areaCode = userInfo.areaCode;
        userName = userInfo.userName;
        birthday = userInfo.birthday;
        level = userInfo.level;
        resume = userInfo.resume;
    }

    /**
     * 设置头像、昵称、身份、性别、等级、手机、生日、个性签名的数据
     */
    private void bindViews() {

        // Each bind call looks up its row, sets the title and click listener through setupItem,
        // and keeps the value view in a field that the set*Text methods use later.
        bindIcon(userInfo == null ? "" : userIcon);
        bindName(userInfo == null ? "" : userName);
        bindIdentity();
        // The signature row shows the hint string when there is no profile or the resume is empty.
        bindSign(userInfo == null || TextUtils.isEmpty(resume) ? ViewUtils.getString(R.string.sign_msg) : resume);
        bindSex(userInfo == null ? "" : sex);
        bindBirthday(userInfo == null ? "" : birthday);
        bindPhone(userInfo == null ? "" : phone, userInfo == null ? "" : areaCode);
        // Level defaults to 1 when there is no profile.
        bindLevel(userInfo == null ? 1 : level);
        presenter = new EditUserDialog(this);
    }

    private void bindSign(String sign) {
        //签名
        setupItem(R.id.user_info_sign, R.string.user_sign, ITEM_TYPE_TEXT);
        // The value view sits inside the included row, so it is found through the row rather than
        // through the whole layout.
        signView = findViewById(R.id.user_info_sign).findViewById(R.id.user_item_name);
        setSignText(sign);
    }

    /**
     * 签名文字
     *
     * @param sign 签名
     */
    public void setSignText(String sign) {
        signView.setText(sign);
    }

    private void bindName(String name) {
        //用户名、昵称
        setupItem(R.id.user_info_name, R.string.user_name, ITEM_TYPE_TEXT);
        nameView = findViewById(R.id.user_info_name).findViewById(R.id.user_item_name);
        setNameText(name);
    }

    @SuppressLint("CheckResult")
    private void bindIdentity(){
        //身份
        setupItem(R.id.user_info_identity, R.string.user_identity, ITEM_TYPE_TEXT);
        View identity = findViewById(R.id.user_info_identity);
        // Shows the first identity whose state is true; with no list, or no selected entry, the
        // row shows the none string.
        UserIdentityBean currentIdentity = findCurrentIdentity();
        identityView = identity.findViewById(R.id.user_item_name);
        if (currentIdentity == null){
            setIdentityText(ViewUtils.getString(R.string.none));
            return;
        }
        setIdentityText(currentIdentity.name);
    }

    private UserIdentityBean findCurrentIdentity(){
        if (identityList == null || identityList.list == null){
            return null;
        }
        // Returns at the first entry whose state is set, so any later selected entry is ignored.
        for (UserIdentityBean bean : identityList.list){
            if (!bean.state){
                continue;
            }
            return bean;
        }
        return null;
    }

    private void setIdentityText(String identityName){
        identityView.setText(identityName);
    }

    public void setNameText(String name) {
        this.nameView.setText(name);
    }

    private void bindSex(String sex) {
        //性别
        setupItem(R.id.user_info_sex, R.string.user_sex, ITEM_TYPE_SEX);
        View sexItem = findViewById(R.id.user_info_sex);
        // The sex row uses its own text and icon views instead of the generic value view.
        sexView = sexItem.findViewById(R.id.user_item_sex);
        sexIconView = sexItem.findViewById(R.id.user_item_sex_iv_sex);
        updateSex(sex);
    }

    private void bindBirthday(String birthday) {
        //生日
        setupItem(R.id.user_info_birthday, R.string.birthday, ITEM_TYPE_TEXT);
        birthdayView = findViewById(R.id.user_info_birthday).findViewById(R.id.user_item_name);
        final String timeString;
        // "0" and empty both mean unset: the picker defaults to DEFAULT_BIRTHDAY_SECONDS and the
        // row shows the hint text.
        if ("0".equals(birthday) || StringUtils.isEmpty(birthday)) {
            birthdayMillis = DEFAULT_BIRTHDAY_SECONDS;
            timeString = ViewUtils.getString(R.string.birthday_msg);
        } else {
            // Otherwise the string is parsed as Unix seconds, e.g. "788889600" becomes 788889600
            // for both the row text and the picker; a non-numeric string makes Long.parseLong
            // throw NumberFormatException.
            timeString = TimeUtils.formatDate(birthdayMillis = Long.parseLong(birthday));
        }
        setBirthdayText(timeString);
    }

    /**
     * 设置生日的时间
     *
     * @param time 时间字符串
     */
    private void setBirthdayText(String time) {
        birthdayView.setText(time);
    }

    private void bindLevel(int level) {
        //等级
        setupItem(R.id.user_info_level, R.string.mine_level, ITEM_TYPE_TEXT);
        final View levelItem = findViewById(R.id.user_info_level);
        levelView = levelItem.findViewById(R.id.user_item_name);
        setLevelText(level);
    }

    /**
     * 设置等级
     *
     * @param level 等级数字
     */
    private void setLevelText(int level) {
        // Inserts the number into the user_level format string, e.g. level 3 fills its placeholder
        // with 3.
        levelView.setText(ViewUtils.getFormatString(R.string.user_level, level));
    }

    /**
     * 更新性别的信息
     *
     * @param sex 性别："2" 男，"1" 女，"0" 保密
     */
    private void updateSex(String sex) {
        // Both views are made visible first, so an icon hidden by an earlier "0" shows again for
        // "1" or "2".
        ViewUtils.setVisible(sexView, true);//性别view
        ViewUtils.setVisible(sexIconView, true);
        // Also writes the sex field, so the dialog and later uploads see the latest choice; any
        // other value leaves the text, the icon and the field unchanged.
        switch (sex) {
            case "2":
                sexView.setText(getString(R.string.sex_boy));
                this.sex = "2";
                sexIconView.setImageResource(R.drawable.icon_home_boy);
                break;
            case "1":
                sexView.setText(getString(R.string.sex_girl));
                this.sex = "1";
                sexIconView.setImageResource(R.drawable.icon_home_girl);
                break;
            case "0":
                sexView.setText(getString(R.string.unknow));
                ViewUtils.setVisible(sexIconView, false);
                this.sex = "0";
                break;
            default:
                break;
        }
    }

    private void bindPhone(String phone, String areaCode) {
        //绑定手机号
        setupItem(R.id.user_info_bind_phone, R.string.user_bind_phone, ITEM_TYPE_TEXT);
        final View phoneItem = findViewById(R.id.user_info_bind_phone);
        // The phone row hides the generic value text and shows the phone text view instead, with
        // its layout pinned to the right edge at a 30 dp margin.
        phoneItem.findViewById(R.id.user_item_name).setVisibility(View.GONE);
        final View phoneEditLayout = phoneItem.findViewById(R.id.user_name_phone_pwd_layout);
        final RelativeLayout.LayoutParams layoutPrams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        layoutPrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutPrams.rightMargin = ViewUtils.dp2px(30);
        phoneEditLayout.setLayoutParams(layoutPrams);
        phoneView = phoneItem.findViewById(R.id.user_item_phone_num_pwd);
        phoneView.setVisibility(View.VISIBLE);
        setPhoneText(phone, areaCode);
    }

    /**
     * 设置绑定的手机号
     *
     * @param phone 手机号码
     * @param code  国家码
     */
    public void setPhoneText(String phone, String code) {
        // An empty number shows the bind prompt in red; otherwise the area code and number are
        // shown in light gray.
        if (StringUtils.isEmptyText((CharSequence) phone)) {
            //no bind phone num
            phoneView.setTextColor(ViewUtils.getColor(R.color.standard_theme_red));
            phoneView.setText(ViewUtils.getString(R.string.bind_phone_msg));
        } else {
            phoneView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            // With an empty area code the text is blank even when a number exists; otherwise it is
            // the formatted area code, a space and the number.
            phoneView.setText(TextUtils.isEmpty(code) ? ""
                    : ViewUtils.getFormatString(R.string.area_code, code).concat(" ").concat(phone));
        }
    }

    private void bindIcon(String iconUrl) {
        // 头像
        findClickableView(R.id.edit_user_icon_layout);
        iconView = (ImageView) findView(R.id.edit_user_icon);
        ImgLoader.display(iconUrl, iconView, R.drawable.default_img_user_icon);
    }

    private void setupItem(int resId, int textId, int type) {
        View item = findViewById(resId);
        // Every row sends its clicks to this activity's onClick, which switches on the row id.
        item.setOnClickListener(this);
        ((TextView) item.findViewById(R.id.user_item_title)).setText(textId);
        final View userNamePhonePwdLayout = item.findViewById(R.id.user_name_phone_pwd_layout);
        final View userSexLayout = item.findViewById(R.id.user_sex_layout);
        // Text rows show the name/phone/password layout and hide the sex layout, sex rows do the
        // reverse, and any other type leaves both as they are.
        switch (type) {
            case ITEM_TYPE_TEXT:
                userNamePhonePwdLayout.setVisibility(View.VISIBLE);
                userSexLayout.setVisibility(View.GONE);
                break;
            case ITEM_TYPE_SEX:
                userNamePhonePwdLayout.setVisibility(View.GONE);
                userSexLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(TAG, "isNeedRefresh : " + needRefresh);
        // The reload uses the cached request path, and the flag is cleared so that each time it is
        // set causes only one reload.
        if (needRefresh) {
            reloadUserInfo();
            needRefresh = false;
        }
    }

    /**
     * 请求数据
     */
    private void requestUserInfo(boolean useCache) {
        // The result arrives in onTaskSucceed or onTaskFailed, because this activity is the
        // listener.
        Api.build().User_getInfo().start(this, useCache);
    }

    /**
     * 重新请求数据
     */
    private void reloadUserInfo() {
        // Passes true as the use-cache flag, unlike the first load from loadUserInfo.
        requestUserInfo(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edit_user_icon_layout:
                //----------------------头像---------------------------
                checkStoragePermission();
                break;
            case R.id.user_info_name:
                //---------------------用户名------------------------
                String name = nameView.getText().toString().trim();
                presenter.showEditUsername(name);
                presenter.setUsernameListener(nameEditListener);
                break;
            case R.id.user_info_sign:
                //---------------------签名------------------------
                String sign = signView.getText().toString().trim();
                presenter.showEditSign(sign);
                presenter.setSignListener(signEditListener);
                break;
            case R.id.user_info_sex:
                //---------------------性别------------------------
                presenter.showEditSex(sex);
                presenter.setSexListener(sexEditListener);
                break;
            case R.id.user_info_birthday:
                //---------------------生日------------------------
                showBirthdayPicker();
                break;
            case R.id.user_info_level:
                //---------------------等级------------------------
                if (userInfo != null) {
                    ActivityNavigator.openLevel(this);
                }
                break;
            case R.id.user_info_bind_phone:
                //----------------------手机-------------------------
                onBindPhoneClick();
                break;
            case R.id.user_info_identity: //----身份----
                showAwardPages();
                break;
            default:
                break;
        }
    }

    private void showAwardPages() {
        Intent intent = new Intent(this, EditUserIdentityActivity.class);
        // Passes the loaded profile, which is null if the request has not returned yet.
        intent.putExtra("userBean", userInfo);
        intent.putExtra("check_award", true);
        startActivity(intent);
    }

    private EditUserDialog.UsernameListener nameEditListener = new EditUserDialog.UsernameListener() {
        @Override
        public void onUsernameChanged(final String finalName) {
            // Sends only the new name to UserInfoEditor, with every other field null.
            UserInfoEditor.getInstance().editUserInfo(EditUserInfoActivity.this, null, finalName,
                    null, null, null, null);
        }
    };

    private EditUserDialog.SignListener signEditListener = new EditUserDialog.SignListener() {
        @Override
        public void onSignChanged(String finalSign) {
            UserInfoEditor.getInstance().editUserInfo(EditUserInfoActivity.this, null, null,
                    finalSign, null, null, null);
        }
    };

    private EditUserDialog.SexListener sexEditListener = new EditUserDialog.SexListener() {
        @Override
        public void onSexChanged(String sex) {
            // The row is updated right away, before the request is sent.
            updateSex(sex);
            final String finalSex = sex;
            UserInfoEditor.getInstance().editUserInfo(EditUserInfoActivity.this, null, null,
                    null, finalSex, null, null);
        }
    };

    private void showBirthdayPicker() {
        LogUtils.log(TAG, birthdayMillis + "mUninxStamp");
        // Converts the stored seconds to milliseconds for the picker, e.g. 788889600 becomes
        // 788889600000.
        timePickerDialog.setDefaultDate(birthdayMillis * 1000);
        timePickerDialog.build().show(getSupportFragmentManager(), "year_month_date");
    }


    private void onBindPhoneClick() {
        // Only an account with no phone opens the bind flow; when a phone is set, the click does
        // nothing.
        if (!StringUtils.isEmptyText((CharSequence) phone)) {
            return;
        }
        UmengStatistics.getInstance().bound();
        UmengStatistics.getInstance().toBindPage("个人中心绑定", 1);
        Intent intent = new Intent(EditUserInfoActivity.this, SignUpActivity.class);
        intent.putExtra("type", 1);
        // Request code 1 is the one handleBindPhoneResult matches.
        ActivityNavigator.startActivityForResult(this, intent, 1);
    }


    /**
     * The annotation lets EasyPermissions call this method again once request code 123 is granted.
     */
    @AfterPermissionGranted(123)
    private void checkStoragePermission() {
        final boolean hasPermission = EasyPermissions.hasPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (hasPermission) {
            UmengStatistics.getInstance().modifyHead_portrait();//modify the mine user's portrait
            // The dialog reports back through onSelfie, onAlbum or onTake.
            UserInfoEditor.showUserInfoDialog(this, this);
        } else {
            requestStoragePermission();
        }
    }

    private void uploadIcon() {
        // Nothing is uploaded without a cropped or selected path; the upload result goes to
        // onUploadFinish.
        if (StringUtils.isEmpty(clipPhotoPath)) {
            return;
        }
        UploadTask uploadTask = new UploadTask(clipPhotoPath);
        uploadTask.setUploadCallback(this);
        uploadTask.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Cropped image: its path comes back in the "cilpPhoto" extra and falls through to preview
        // and upload.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CLIP_PHOTO) {
            //返回 头像裁剪图片路径
            clipPhotoPath = data.getStringExtra("cilpPhoto");
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            // Camera result: the file at photoPath is sent to cropping instead of being uploaded,
            // and the method returns, so the later crop result does the upload.
            if (new File(photoPath).exists()) {
                startClipImage(photoPath);
            } else {
                ToastUtils.show(ViewUtils.getString(R.string.take_photo_failed));
            }
            return;
        } else {
            // Every other result, including the bind-phone result, is given to
            // BitmapUtils.getSelectedPhotoPath. A non-empty path is then previewed and uploaded.
            clipPhotoPath = com.ralrodex.framework.utils.BitmapUtils.getSelectedPhotoPath(this, requestCode, resultCode, data);
        }

        // Any non-empty path from the crop or selection branches is decoded into the avatar view
        // at once, before the upload finishes.
        if (!StringUtils.isEmpty(clipPhotoPath)) {

            iconView.setImageBitmap(BitmapUtils.decodeFile(clipPhotoPath));
            //上传图片
            uploadIcon();
        }
        // Runs for every result except the camera one, but acts only on request code 1 with
        // RESULT_OK.
        handleBindPhoneResult(requestCode, resultCode, data);
    }

    private void handleBindPhoneResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //绑定手机号成功
            ToastUtils.showRes(R.string.succeed_bind_phone);
            // Stores the new number in the field, so onBindPhoneClick no longer opens the bind
            // flow.
            phone = data.getStringExtra(EXTRA_BIND_PHONE);
            areaCode = data.getStringExtra(EXTRA_BIND_AREA_CODE);
            setPhoneText(phone, areaCode);
        }
    }

    @Override
    public void onUploadFinish(UploadTask uploadTask) {
        // The uploaded URL replaces userIcon; an empty URL stops here without a profile update.
        userIcon = uploadTask.getUrl();
        if (StringUtils.isEmpty(userIcon)) {
            return;
        }
        LogUtils.log(TAG, userIcon + "user url");
        // Sends the current sex value together with the new icon URL.
        UserInfoEditor.getInstance().editUserInfo(this, sex, null, null,
                null, userIcon, null);
    }

    public void exitPage() {
        finish();
    }

    @Override
    public void onDateSet(MtTimePickerDialog dialog, long time) {
        // The picker gives milliseconds and the profile stores seconds, e.g. 788889600000 ms
        // becomes 788889600, sent as the string "788889600".
        long unix = time / 1000;
        final String timeStr = TimeUtils.formatDate(unix);
        LogUtils.log(TAG, time + "onDateSet millseconds");
        LogUtils.log(TAG, unix + "identity_new millseconds");
        setBirthdayText(timeStr);
        birthdayMillis = unix;
        UserInfoEditor.getInstance().editUserInfo(this, null, null,
                null, null, null, "" + unix);
    }

    /**
     * Runs with EventBus priority 1; event.progress is compared with each identity id.
     */
    @Subscribe(priority = 1)
    public void handleProgress(ProgressEvent event){
        UserIdentityBean dirtyBean = null;
        // Marks each matching entry as selected and clears all the others, so findCurrentIdentity
        // later picks the match.
        for (UserIdentityBean identityBean : identityList.list){
            if (identityBean.identityId == event.progress){
                identityBean.state = true;
                dirtyBean = identityBean;
            } else {
                identityBean.state = false;
            }
        }
        // The profile's identity id becomes 0 when no entry matched.
        userInfo.identityId = dirtyBean != null ? dirtyBean.identityId : 0;
        if (dirtyBean == null){
            setIdentityText(ViewUtils.getString(R.string.none));
            return;
        }
        setIdentityText(dirtyBean.name);
    }

    @Override
    public void onSelfie() {
        ActivityNavigator.openFusionCamera(this, (ComicSceneBean) null, 1, ViewUtils.getString(R.string.edit_user_face));
    }

    @Override
    public void onAlbum() {
        // The selection result is read by getSelectedPhotoPath in the last branch of
        // onActivityResult.
        com.ralrodex.framework.utils.BitmapUtils.startSelectPhoto(this, true);
    }

    @Override
    public void onTake() {
        checkCameraPermission();
    }

    private void checkCameraPermission() {
        // Before Android M, permissions are granted at install time, so the photo is taken
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            takePhoto();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
            return;
        }
        // The answer arrives in onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty or denied result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    public void takePhoto() {
        // Keeps the returned capture path so the REQUEST_TAKE_PHOTO result can check that the file
        // exists; the file name is the current time in milliseconds plus ".jpg".
        photoPath = ActivityNavigator.captureImage(this, System.currentTimeMillis() + ".jpg", REQUEST_TAKE_PHOTO);
    }

    @Override
    public String getPageName() {
        return "我的二级-编辑个人信息";
    }
}
