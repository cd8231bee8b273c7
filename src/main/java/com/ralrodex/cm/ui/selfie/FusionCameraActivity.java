/*
 * Runs a selfie capture screen with three modes: live preview, a captured photo waiting for
 * confirmation, and an album photo. A captured photo is saved to a temp JPEG and cropped using the
 * face guide's window position and drawable size. An album photo is decoded and passed to
 * FaceDetector; its callbacks either crop the single detected face and open FusionResultActivity,
 * or show the whole image in a square crop view. mode, clipType and the three paths are shared
 * state, kept across recreation through the saved-instance bundle, and onStart rebuilds the screen
 * by switching on mode. goToResult goes ahead only when both srcPath and cropPath name existing
 * files.
 */
package com.ralrodex.cm.ui.selfie;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.selfie.auth.ShareImageHelper;
import com.ralrodex.cm.facedetector.clip.CropImageView;
import com.ralrodex.cm.facedetector.detect.FaceDetectListener;
import com.ralrodex.cm.facedetector.detect.FaceDetector;
import com.ralrodex.cm.facedetector.detect.FaceInfo;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.activity.ImmersiveHelper;
import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;

import java.io.File;
import java.util.ArrayList;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;

/**
 * @brief 融合拍照页面
 */
public class FusionCameraActivity extends BaseActivity implements FaceDetectListener {

    /**
     * Extra holding the ComicSceneBean; it is read in initIntentData and passed on unchanged to
     * the result page.
     */
    public static final String KEY_SCENE = "key_scene";

    /**
     * Values of mode. onStart switches on them, and goToResult maps MODE_ALBUM to the album label
     * and any other value to the camera label.
     */
    public static final int MODE_PREVIEW = 0;
    public static final int MODE_CAPTURED = 1;
    public static final int MODE_ALBUM = 2;

    public static final String KEY_MODE = "key_mode";

    /**
     * Bundle key and values for previewType; the same numbers are the stateCode values that
     * showPreviewState switches on.
     */
    private static final String KEY_PREVIEW_TYPE = "key_preview_type";
    private static final int PREVIEW_NORMAL = 0;
    private static final int PREVIEW_ERROR = 1;
    private static final int PREVIEW_NO_PERMISSION = 2;

    /**
     * KEY_SRC_PATH and KEY_CROP_PATH are used both as saved-state keys and as extras passed to
     * FusionResultActivity.
     */
    public static final String KEY_SRC_PATH = "key_src_path";
    private static final String KEY_TEMP_PATH = "key_temp_path";
    public static final String KEY_CROP_PATH = "key_crop_path";
    public static final String KEY_LAUNCHER_TYPE = "key_launcher_type";
    /**
     * clipType values. In showPhotoPreview, CLIP_FACE shows the bitmap in photoDisplay and any
     * other value shows it in the crop view with decide and retake buttons.
     */
    private static final String KEY_CLIP_TYPE = "key_clip_type";
    private static final int CLIP_FACE = 0;
    private static final int CLIP_FULL = 1;
    private static final int CLIP_NONE = 2;

    private static final int CAMERA_FACING_FRONT = 0;
    private static final int CAMERA_FACING_BACK = 1;
    private ImageView decideButton;
    private ImageView retakeButton;
    private ImageView takePhotoButton;
    private TextView changeCameraText;
    private TextView selectPhotoText;
    /**
     * Face guide overlay; its window position is the crop anchor for camera shots in
     * processCapturedPhoto.
     */
    private ImageView faceArea;
    private View errorLayout;
    private CropImageView cropImageView;
    //cropImage区域的提示信息
    private TextView detectMsg;
    private TextView errorMsg;
    private ImageView errorIcon;

    private ImageView explainView;
    private ImageView flashButton;
    private CameraFragment cameraFragment;

    /**
     * Its intrinsic width and height set the crop size for camera shots.
     */
    private Drawable faceDrawable;

    /**
     * Set to CLIP_FACE when an album photo is picked and to CLIP_FULL when detection does not give
     * exactly one face.
     */
    private int clipType;
    /**
     * Full image of the current photo, from the camera callback, an album decode, or a reload from
     * tempPath or srcPath in onStart.
     */
    private Bitmap sourceBitmap;
    //剪切后保存路径
    private String cropPath;

    //原始图像地址
    private String srcPath;
    //拍照临时图片路径
    private String tempPath;

    /**
     * When true, showPreviewState calls showExplain(false), so the explain icon and flash button
     * are hidden for the front camera.
     */
    private boolean frontCamera;
    /**
     * Starts at 0, which is MODE_PREVIEW.
     */
    private int mode;
    /**
     * Last preview state; it is saved with instance state together with mode.
     */
    private int previewType;

    /**
     * Resolved once, when the class loads. TEMP_DIR holds the temp capture and the crop files, and
     * clearTempFiles deletes them there.
     */
    private static final String SELFIE_PATH = ViewUtils.getString(R.string.selfie_path);
    private static final String TEMP_DIR = ViewUtils.getString(R.string.selfie_path).concat("/temp/");
    /**
     * White flash overlay for capture; onPhotoTaken hides it before checking the result.
     */
    private View captureFlashView;//截图闪烁
    private ImageView photoDisplay;

    private FaceDetector faceDetector;
    private ComicSceneBean scene;
    private LottieAnimationView loadingAnimation;
    private View loadingBg;

    /**
     * Intent value passed through to the result page under two extra keys.
     */
    private int launcherType;

    /**
     * The beauty camera SDK is initialised before the camera fragment is added. The face detector
     * is created in initIntentData, so it exists before any album result reaches onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fusion_camera);
        BeautyCameraSdkManager.init(this);
        showCameraView();
        initViews();
        initIntentData();
    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * The "from" extra is used only for statistics; scene and launcherType are kept for
     * goToResult.
     */
    private void initIntentData() {
        scene = getIntent().getParcelableExtra(KEY_SCENE);
        launcherType = getIntent().getIntExtra(KEY_LAUNCHER_TYPE, 0);
        faceDetector = new FaceDetector(this);
        String from = getIntent().getStringExtra("from");
        UmengStatistics.getInstance().showCamera(from);
    }

    /**
     * Removes any fragment already registered under this class-name tag, such as one the
     * FragmentManager restored after recreation, before adding a new one, so the container holds a
     * single camera fragment.
     */
    private void showCameraView() {
        cameraFragment = new CameraFragment();
        FragmentManager fm = getSupportFragmentManager();
        Fragment cameraFragment_ = fm.findFragmentByTag(cameraFragment.getClass().getName());
        FragmentTransaction ft = fm.beginTransaction();
        if (cameraFragment_ != null) {
            ft.remove(cameraFragment_);
        }
        ft.add(R.id.camera_fragment_layout, cameraFragment, cameraFragment.getClass().getName());
        ft.commit();
    }


    /**
     * The crop view is fixed to a 1:1 square with a 0.15 padding ratio, so an album crop is always
     * square.
     */
    private void initViews() {
        initToolbar();

        changeCameraText = (TextView) findClickableView(R.id.tv_change_camera);

        selectPhotoText = (TextView) findClickableView(R.id.tv_select_photo);

        captureFlashView = findView(R.id.capture_flash_view);

        errorLayout = findView(R.id.error_layout);
        errorMsg = (TextView) findView(R.id.error_msg);

        photoDisplay = (ImageView) findView(R.id.photo_display);

        takePhotoButton = (ImageView) findClickableView(R.id.iv_take_photo);
        retakeButton = (ImageView) findClickableView(R.id.iv_retake);
        decideButton = (ImageView) findClickableView(R.id.iv_decide);

        errorIcon = (ImageView) findView(R.id.error_iv);
        detectMsg = (TextView) findView(R.id.detect_msg);
        faceArea = (ImageView) findView(R.id.face_area);
        faceDrawable = ViewUtils.getDrawable(R.drawable.pic_magic_camera_face);
        faceArea.setImageDrawable(faceDrawable);
        cropImageView = (CropImageView) findView(R.id.crop_iv);
        cropImageView.setFixedAspectRatio(true);// 绑定固定宽高比开关
        cropImageView.setAspectRatio(1, 1);// 设置默认比例
        cropImageView.setPaddingRatio(0.15f);

        loadingAnimation = (LottieAnimationView) findView(R.id.animation_view);
        loadingBg = findView(R.id.loading_bg);
    }

    /**
     * When the toolbar is disabled, this returns before flashButton and explainView are looked up.
     * On KitKat and newer, the toolbar is padded down by the status bar height. The explain icon
     * starts 30 dp to the right, the same offset that showExplain treats as hidden.
     */
    private void initToolbar() {
        if (!SelfieUiConfig.toolbarEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = ScreenUtils.getStatusBarHeight(getActivity());
            if (SelfieUiConfig.immersiveEnabled) {
                ImmersiveHelper.apply(this);
            }
            ViewUtils.setPaddingTop(findView(cn.jzvd.R.id.toolbar_layout), statusHeight);
        }
        flashButton = (ImageView) findClickableView(R.id.toolbar_right_img);
        flashButton.setVisibility(View.INVISIBLE);
        flashButton.setImageResource(R.drawable.icon_magic_camera_auto);
        explainView = (ImageView) findClickableView(R.id.camera_explain_iv);
        explainView.setTranslationX(ViewUtils.dpToPx(30));
    }

    /**
     * The bitmap is not saved, so after recreation onStart reloads it from tempPath (camera) or
     * srcPath (album).
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_MODE, mode);
        outState.putInt(KEY_PREVIEW_TYPE, previewType);
        outState.putInt(KEY_CLIP_TYPE, clipType);
        outState.putString(KEY_TEMP_PATH, tempPath);
        outState.putString(KEY_SRC_PATH, srcPath);
        outState.putString(KEY_CROP_PATH, cropPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * getString returns null for a path that was never set before saving.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mode = savedInstanceState.getInt(KEY_MODE);
        previewType = savedInstanceState.getInt(KEY_PREVIEW_TYPE);
        clipType = savedInstanceState.getInt(KEY_CLIP_TYPE);
        tempPath = savedInstanceState.getString(KEY_TEMP_PATH);
        srcPath = savedInstanceState.getString(KEY_SRC_PATH);
        cropPath = savedInstanceState.getString(KEY_CROP_PATH);
    }

    /**
     * On retake, reportTakePhotoCancel has to run before resetToCamera, because it reads mode to
     * pick the label and resetToCamera sets mode to preview. On decide, confirmPhoto fills srcPath
     * or cropPath before goToResult checks that both files exist.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.tv_change_camera:
                cameraFragment.startCamera();
                break;
            case R.id.iv_take_photo:
                UmengStatistics.getInstance().takePhotoClick();
                cameraFragment.releaseCamera();
                break;
            case R.id.iv_retake:
                //重新拍摄
                clearTempFiles();
                reportTakePhotoCancel();
                resetToCamera();
                break;
            case R.id.iv_decide:
                //确认照片
                confirmPhoto();
                //跳转到结果页面
                goToResult();
                break;
            case R.id.tv_select_photo:
                com.ralrodex.framework.utils.BitmapUtils.startSelectPhoto(this, false);
                break;
            case R.id.camera_explain_iv:
                openExplain();
                break;
            case R.id.toolbar_right_img:
                cameraFragment.pauseCamera();
                break;
        }
    }

    /**
     * Changes the flash icon and logs the chosen setting; any enum value other than Auto, On or
     * Off changes nothing.
     */
    public void setFlashMode(CameraConfigs.CameraFlash mode) {
        switch (mode) {
            case Auto:
                UmengStatistics.getInstance().swichFlashlight("自动");
                flashButton.setImageResource(R.drawable.icon_magic_camera_auto);
                break;
            case On:
                UmengStatistics.getInstance().swichFlashlight("开启");
                flashButton.setImageResource(R.drawable.icon_magic_camera_glint_open);
                break;
            case Off:
                UmengStatistics.getInstance().swichFlashlight("关闭");
                flashButton.setImageResource(R.drawable.icon_magic_camera_glint_close);
                break;
        }
    }

    /**
     * Opens the explanation page with a slide-from-bottom transition.
     */
    private void openExplain() {
        UmengStatistics.getInstance().takePhotoExplainClick();
        startActivity(new Intent(this, CameraExplainActivity.class));
        overridePendingTransition(R.anim.slide_in_bottom_400, R.anim.slide_out_bottom_400);
    }

    /**
     * Animates explainView's translationX between the 30 dp hidden offset and 0, and at the same
     * time fades flashButton's alpha between 0 and 1, over 500 ms. Example: show=true while
     * translationX is 30 dp animates 30→0 and alpha 0→1; if translationX is already 0, it returns
     * without animating. Hiding leaves flashButton VISIBLE but at alpha 0.
     */
    public void showExplain(boolean show) {
        explainView.setVisibility(View.VISIBLE);
        if (show) {
            flashButton.setVisibility(View.VISIBLE);
        }

        int hideExplainTransX = ViewUtils.dpToPx(30);
        float translationX;
        float translationX_;
        float alpha;
        float alpha_;
        if (show) {
            translationX = hideExplainTransX;
            translationX_ = 0;
            alpha = 0F;
            alpha_ = 1F;

            if (explainView.getTranslationX() == translationX_) {
                return;
            }
        } else {
            translationX = 0;
            translationX_ = hideExplainTransX;
            alpha = 1F;
            alpha_ = 0F;

            if (explainView.getTranslationX() == translationX_) {
                return;
            }
        }

        ObjectAnimator animatorExplain = ObjectAnimator.ofFloat(explainView, "translationX",
                translationX, translationX_);
        ObjectAnimator animatorFlashLight = ObjectAnimator.ofFloat(flashButton, "alpha",
                alpha, alpha_);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(animatorExplain, animatorFlashLight);
        set.start();
    }

    /**
     * Records the facing for showPreviewState and logs it.
     */
    public void onCameraFacingChanged(boolean front) {
        frontCamera = front;
        String cameraName = (front ? "前置摄像头" : "后置摄像头");
        UmengStatistics.getInstance().flipCamera(cameraName);
    }

    /**
     * Handles the album pick result for any request code. A non-OK result, an empty "photo" path
     * or a file that cannot be decoded logs a failure and leaves mode and the screen unchanged.
     * The image is sampled to the crop view's size, and the flow then continues in the
     * FaceDetector callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            UmengStatistics.getInstance().photographSelect("选择失败");
            return;
        }
        String photoUrl = data.getStringExtra("photo");
        if (TextUtils.isEmpty(photoUrl)) {
            UmengStatistics.getInstance().photographSelect("选择失败");
            return;
        }
        srcPath = photoUrl;
        sourceBitmap = BitmapUtils.decodeSampledRotated(photoUrl, cropImageView.getWidth(), cropImageView.getHeight());
        if (sourceBitmap == null) {
            ToastUtils.showToast(R.string.select_failed);
            UmengStatistics.getInstance().photographSelect("选择失败");
            return;
        }
        UmengStatistics.getInstance().photographSelect("选择成功");
        mode = MODE_ALBUM;
        clipType = CLIP_FACE;

        faceDetector.detect(sourceBitmap);
    }

    /**
     * Hides the loading overlay and stops its Lottie animation; showLoading below does the
     * reverse.
     */
    public void hideLoading() {
        loadingAnimation.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
        loadingAnimation.cancelAnimation();
    }

    public void showLoading() {
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingBg.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
    }

    @Override
    public void onFaceDetectIdle() {
        // empty
    }

    /**
     * 相册选择:
     * 识别到一张人脸: 裁切人脸部分进入结果页
     * 否则: 显示全图进入确认页
     */
    @Override
    public void onFaceDetected(ArrayList<FaceInfo> infoArr) {
        // Exactly one face crops that face and goes straight to the result page. Zero faces or two
        // or more show the full image for manual cropping.
        if (isSingleFace(infoArr.size())) {
            //选择人脸
            cropFaceRegion(infoArr);
            goToResult();
        } else {
            // use full image unless exactly one face.
            useCapturedPhotoMode();
        }
    }

    /**
     * Switches to CLIP_FULL so showPhotoPreview puts the whole sourceBitmap in the square crop
     * view. onFaceDetectFailed also calls this.
     */
    private void useCapturedPhotoMode() {
        clipType = CLIP_FULL;
        showPhotoPreview(sourceBitmap);
    }

    /**
     * If either file is missing, it clears the temp directory, goes back to preview and shows a
     * toast. Otherwise it opens the result page and then sets mode to preview, so the next onStart
     * takes the camera branch instead of rebuilding the photo screen.
     */
    private void goToResult() {
        if (!checkFilesExist()) {
            clearTempFiles();
            resetToCamera();
            ToastUtils.showToast(R.string.file_err_msg);
            return;
        }

        // 进入结果页
        Intent intent = new Intent(FusionCameraActivity.this, FusionResultActivity.class);
        intent.putExtra(KEY_SCENE, scene);
        // The mode goes out as a display label, not as its int value.
        intent.putExtra(KEY_MODE, mode == MODE_ALBUM ? "相册" : "相机");
        intent.putExtra(FusionCameraActivity.KEY_SRC_PATH, srcPath);
        intent.putExtra(FusionCameraActivity.KEY_CROP_PATH, cropPath);
        intent.putExtra(KEY_LAUNCHER_TYPE, launcherType);
        intent.putExtra("edit_user_face", launcherType);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        mode = MODE_PREVIEW;
    }

    /**
     * Both the crop file and the source file must exist on disk.
     */
    private boolean checkFilesExist() {
        File cropFile = new File(cropPath);
        File srcFile = new File(srcPath);
        return cropFile.exists() && srcFile.exists();
    }

    //判断是否只有一个脸
    private boolean isSingleFace(int count) {
        return count == 1;
    }

    // 按检测到的人脸区域裁切图片
    private void cropFaceRegion(ArrayList<FaceInfo> infoArr) {
        // Uses the first face's rect, measured against sourceBitmap's size. A face wider than half
        // the width or taller than half the height uses the source image itself as the crop.
        // Example: on a 1000×800 bitmap, a 600×300 face gives 600 > 500, so cropPath = srcPath. A
        // 400×300 face is cropped with half-sizes 200 and 150.
        Rect rect = infoArr.get(0).rect;
        int l = rect.left;
        int r = rect.right;
        int t = rect.top;
        int b = rect.bottom;
        int w = r - l;
        int h = b - t;
        if (isFaceTooLarge(w, h)) {
            cropPath = srcPath;
            return;
        }
        cropPath = ShareImageHelper.cropAndSave(sourceBitmap, l, t, w / 2, h / 2, w, h,
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), TEMP_DIR);
    }

    /**
     * Always sets mode to MODE_ALBUM and hides the preview controls. The CLIP_FACE branch shows
     * the image in photoDisplay without the decide and retake buttons. The other branch loads the
     * crop view, whose current selection confirmPhoto will save.
     */
    private void showPhotoPreview(Bitmap bitmap) {
        mode = MODE_ALBUM;
        ViewUtils.setViewsVisible(false, faceArea, takePhotoButton, selectPhotoText,
                changeCameraText, flashButton, explainView, errorLayout);
        if (clipType == CLIP_FACE) {
            //choose face-part-photo as result
            cropImageView.setVisibility(View.INVISIBLE);
            photoDisplay.setVisibility(View.VISIBLE);
            photoDisplay.setImageBitmap(bitmap);
        } else {
            //choose full-photo as result
            photoDisplay.setVisibility(View.INVISIBLE);
            ViewUtils.setViewsVisible(true, decideButton, retakeButton, cropImageView);
            cropImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Both helpers work on TEMP_DIR, which removes the temp capture and the crop output together.
     */
    private void clearTempFiles() {
        // 清除截图
        ShareImageHelper.deleteTempFile(TEMP_DIR);
        ShareImageHelper.deleteCropFile(TEMP_DIR);
    }

    /**
     * MODE_CAPTURED and MODE_PREVIEW are both logged as camera.
     */
    private void reportTakePhotoCancel() {
        if (mode == MODE_ALBUM) {
            UmengStatistics.getInstance().takePhotoCancel("相册");
        } else {
            UmengStatistics.getInstance().takePhotoCancel("相机");
        }
    }

    /**
     * Camera: the full bitmap is saved under SELFIE_PATH as srcPath, while cropPath was already
     * written by processCapturedPhoto. Album: srcPath is the picked file, and the crop is taken
     * from the crop view's current selection into TEMP_DIR.
     */
    private void confirmPhoto() {
        if (mode == MODE_CAPTURED) {
            UmengStatistics.getInstance().takePhotoConfirm("相机");
            srcPath = ShareImageHelper.saveCameraImage(sourceBitmap, SELFIE_PATH);
        } else {
            UmengStatistics.getInstance().takePhotoConfirm("相册");
            cropPath = ShareImageHelper.saveCropped(cropImageView.getCroppedImage(), TEMP_DIR);
        }
    }

    /**
     * Without storage permission the activity finishes at once. MODE_CAPTURED reloads the photo
     * from tempPath. MODE_PREVIEW returns early when requestCameraPermission returns false,
     * leaving the rest to onRequestPermissionsResult. MODE_ALBUM decodes srcPath at screen size if
     * the bitmap was lost.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!ShareImageHelper.hasStoragePermission(this)) {
            ToastUtils.showToast(R.string.no_sdcard_permission);
            finish();
            return;
        }

        switch (mode) {
            case MODE_CAPTURED:
                loadSourcePhoto(tempPath);
                break;
            case MODE_PREVIEW:
                if (!ShareImageHelper.requestCameraPermission(this)) {
                    return;
                }
                cameraFragment.stopCamera();
                break;
            case MODE_ALBUM:
                if (sourceBitmap == null) {
                    sourceBitmap = BitmapUtils.decodeSampledRotated(srcPath,
                            getResources().getDisplayMetrics().widthPixels,
                            getResources().getDisplayMetrics().heightPixels);
                }
                showPhotoPreview(sourceBitmap);
                break;
        }
    }

    /**
     * mode is set before the permission request so that onRequestPermissionsResult, which only
     * acts in MODE_PREVIEW, continues the reset.
     */
    private void resetToCamera() {
        mode = MODE_PREVIEW;
        if (!ShareImageHelper.requestCameraPermission(this)) {
            return;
        }
        cameraFragment.stopCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraFragment.resumeCamera();
    }

    // 加载 手机 拍摄上的图片
    private void loadSourcePhoto(String path) {
        sourceBitmap = BitmapFactory.decodeFile(path);
        showConfirmState();
    }

    /**
     * Sets MODE_CAPTURED and hides the preview controls and both image views, leaving only the
     * decide and retake buttons visible.
     */
    private void showConfirmState() {
        cameraFragment.resumeCamera();
        mode = MODE_CAPTURED;
        ViewUtils.setViewsVisible(false, faceArea, takePhotoButton, selectPhotoText,
                changeCameraText, flashButton, explainView, errorLayout, detectMsg,
                cropImageView, photoDisplay);
        ViewUtils.setViewsVisible(true, decideButton, retakeButton);

    }

    /**
     * Entry point for the normal preview: previewType and the state passed to showPreviewState are
     * both PREVIEW_NORMAL (0).
     */
    public void resetPreview(boolean frontCamera) {
        mode = MODE_PREVIEW;
        previewType = PREVIEW_NORMAL;

        this.frontCamera = frontCamera;
        showPreviewState(0);
    }

    /**
     * Does nothing outside MODE_PREVIEW, so camera callbacks cannot overwrite a photo being
     * confirmed. The normal state re-enables the controls and the face guide and clears the error
     * text; both error states go through showErrorMessage.
     */
    private void showPreviewState(int stateCode) {
        if (mode != MODE_PREVIEW) {
            return;
        }
        // hide views
        ViewUtils.setViewsVisible(false, photoDisplay, cropImageView, decideButton,
                retakeButton, detectMsg);
        // show views
        ViewUtils.setViewsVisible(true, errorMsg, takePhotoButton, selectPhotoText,
                changeCameraText);
        photoDisplay.setImageBitmap(null);
        switch (stateCode) {
            case PREVIEW_NORMAL:
                ViewUtils.setViewsEnabled(true, takePhotoButton, changeCameraText, flashButton);
                takePhotoButton.setImageResource(R.drawable.btn_magic_camera_main);
                faceArea.setVisibility(View.VISIBLE);

                errorIcon.setVisibility(View.INVISIBLE);
                errorMsg.setText("");
                showExplain(!frontCamera);
                break;
            case PREVIEW_ERROR:
                showErrorMessage(ViewUtils.getString(R.string.open_camera_failed));
                break;
            case PREVIEW_NO_PERMISSION:
                showErrorMessage(ViewUtils.getString(R.string.no_camera_permission));
                break;
        }

    }

    /**
     * Disables and greys the shutter, hides the flash button and face guide, and moves the explain
     * icon to its hidden offset without animating.
     */
    private void showErrorMessage(String msg) {
        ViewUtils.setViewsEnabled(false, takePhotoButton, changeCameraText, flashButton);
        ViewUtils.setViewsVisible(true, errorLayout, errorIcon);
        ViewUtils.setViewsVisible(false, flashButton, faceArea);
        takePhotoButton.setImageResource(R.drawable.btn_magic_camera_main_gray);
        explainView.setTranslationX(ViewUtils.dpToPx(30));
        errorMsg.setText(msg);
    }

    /**
     * Only request code 101 is handled. Any denied entry counts as a refusal, and an empty results
     * array leaves granted true. previewType is recorded in every mode, but the screen changes
     * only in MODE_PREVIEW.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 相机权限请求码
        if (requestCode != 101) {
            return;
        }

        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        UmengStatistics.getInstance().cameraPermission(granted ? "允许" : "拒绝", "相机");
        previewType = granted ? PREVIEW_NORMAL : PREVIEW_NO_PERMISSION;
        if (mode != MODE_PREVIEW) {
            return;
        }

        if (previewType == PREVIEW_NORMAL) {
            cameraFragment.stopCamera();
        } else {
            showPreviewState(PREVIEW_NO_PERMISSION);
        }
    }

    /**
     * Records the error so it is saved with instance state, then shows it if the screen is still
     * in preview.
     */
    public void showCameraOpenFailed() {
        previewType = PREVIEW_ERROR;
        showPreviewState(PREVIEW_ERROR);
    }

    /**
     * A null bitmap shows a toast and leaves the screen in preview. Otherwise the files are
     * written before the confirm state is shown.
     */
    public void onPhotoTaken(Bitmap bitmap) {
        captureFlashView.setVisibility(View.INVISIBLE);
        if (bitmap == null) {
            ToastUtils.showToast(R.string.take_photo_failed);
            return;
        }
        processCapturedPhoto(bitmap);
        showConfirmState();
    }

    /**
     * tempPath is the file onStart reloads after recreation. The crop anchor is faceArea's
     * top-left corner in window coordinates (getLocationInWindow gives the top-left, not the
     * centre), and the crop size comes from the drawable. Example: a 600×600 drawable passes 200
     * and 200 as the third-sizes, with 600×600 as the size.
     */
    private void processCapturedPhoto(Bitmap bitmap) {
        sourceBitmap = bitmap;
        tempPath = ShareImageHelper.saveTempJpg(bitmap, TEMP_DIR);

        int faceWidth = faceDrawable.getIntrinsicWidth();
        int faceHeight = faceDrawable.getIntrinsicHeight();
        int[] location = new int[2];
        faceArea.getLocationInWindow(location);
        int centerX = location[0];
        int centerY = location[1];
        int viewLen = faceWidth / 3;
        cropPath = ShareImageHelper.cropAndSave(bitmap, centerX, centerY, viewLen, faceHeight / 3, faceWidth,
                faceHeight, sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), TEMP_DIR);
    }

    /**
     * When detection fails, the user crops the full image by hand.
     */
    @Override
    public void onFaceDetectFailed() {
        useCapturedPhotoMode();
    }


    /**
     * The comparison is strict: a face exactly half the width or half the height is still cropped.
     */
    private boolean isFaceTooLarge(int w, int h) {
        return w > 0.5F * sourceBitmap.getWidth() || h > 0.5F * sourceBitmap.getHeight();
    }
}
