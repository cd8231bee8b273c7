/*
 * Crop screen: it loads the photo whose path arrives in the "photo" extra into a ClipImageLayout.
 * On save it crops the photo and writes it to a new file in the external cache directory on a
 * worker thread, then returns that file's path in the "cilpPhoto" extra with RESULT_OK. A loading
 * overlay with a rotating image is shown while the save runs; cancel and back finish without
 * setting a result.
 */
package com.ralrodex.framework.ui.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.FkApplication;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.BitmapManager;
import com.teltaza.base.utils.FileUtil;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ThreadUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;

import java.io.File;

/**
 * 图片裁切页
 */
public class ClipImgActivity extends BaseActivity {

    private ClipImageLayout clipLayout;
    private View loadingLayout;
    private ImageView loadingImage;
    private String photoPath;
    private View toolbarBackView;
    private TextView toolbarTitleView;
    private View cancelView;
    private View saveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_img);
        // Read before initViews, which loads this path into the crop layout.
        photoPath = getIntent().getStringExtra("photo");
        initViews();
    }

    private void initViews() {
        toolbarBackView = findClickableView(cn.jzvd.R.id.toolbar_back);
        toolbarTitleView = (TextView) findView(cn.jzvd.R.id.toolbar_title);
        toolbarTitleView.setText(getString(R.string.clip_image));
        clipLayout = findViewById(R.id.clip_view);
        clipLayout.loadImage(photoPath);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);
        loadingImage = findViewById(R.id.loading_img);
        cancelView = findClickableView(R.id.clip_cancel);
        saveView = findClickableView(R.id.clip_save);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clip_cancel:
                finish();
                break;
            case R.id.clip_save:
                saveClip();
                break;
            case cn.jzvd.R.id.toolbar_back:
                finish();
                break;
        }
    }

    private void saveClip() {
        File file = BitmapManager.initExternalCacheDir();
        // When no cache directory is returned, a toast is shown and nothing is saved.
        if (file == null) {
            ToastUtils.show(R.string.sdcard_error);
            return;
        }
        // The same LoginUtils.isPngFormat() flag picks the extension here and the encoding in
        // saveBitmapFile, so the file name matches the data written.
        String suffix = LoginUtils.isPngFormat() ? ".png" : ".jpg";
        file = new File(file, System.currentTimeMillis() + suffix);
        // Any file already at the timestamp name is removed before the new one is written.
        if (file.exists()) {
            FileUtil.delete(file);
        }
        startSave(file);
    }

    private void startSave(final File file) {
        // The overlay is shown on the calling thread before the worker starts, and is hidden again
        // only in returnResult.
        showLoading();
        ThreadUtils.runOnWorker(new Runnable() {
            @Override
            public void run() {
                saveBitmapFile(file);
            }
        });
    }

    private void saveBitmapFile(File file) {
        // Runs on the worker thread, so both the crop and the encoding happen off the thread that
        // started the save.
        Bitmap bitmap = clipLayout.getClipBitmap();
        BitmapManager.saveBitmap(bitmap, file, LoginUtils.isPngFormat(), ViewUtils.getString(R.string.sdcard_error));
        returnResult(file.getPath());
    }

    private void returnResult(final String path) {
        // Hiding the overlay, setting the result and finishing run in the Runnable given to
        // FkApplication.post rather than on the worker thread.
        FkApplication.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Intent intent = new Intent();
                LogUtils.info("devtag", "item: " + path);
                // The caller must read the path under this exact key, spelled as here.
                intent.putExtra("cilpPhoto", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        // 使用ImageView显示动画
        animation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(animation);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        // Cancels the animation started in showLoading so it does not keep running while hidden.
        if (loadingImage.getAnimation() != null) {
            loadingImage.getAnimation().cancel();
        }
    }

    @Override
    public String getPageName() {
        return "裁剪图片页";
    }
}
