/*
 * Share dialog activity. It reads the share info from the intent, picks a layout by its type, and
 * for the two card types adds a card view whose bitmap becomes the share image. It then creates
 * the presenter, binds the channel buttons and slides the content in. finish plays a slide-out and
 * closes only after the animation's duration; share results and onShareFinished close at once
 * without it.
 */
package com.ralrodex.cm.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.share.SharePresenter;
import com.ralrodex.cm.business.page.share.ShareView;
import com.ralrodex.cm.business.page.share.info.IShareInfo;
import com.ralrodex.cm.business.page.share.info.ShareACardInfo;
import com.ralrodex.cm.business.page.share.info.ShareCardInfo;
import com.ralrodex.cm.business.page.share.info.ShareImgInfo;
import com.ralrodex.cm.ui.task.TaskManager;
import com.ralrodex.share.ShareManager;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.tools.functional.Supplier;
import com.teltaza.base.ui.activity.AbsPageActivity;

/**
 * 分享
 */
public class ShareActivity extends AbsPageActivity implements ShareView {

    /**
     * Set by the first finish call so later calls do not restart the slide-out.
     */
    private boolean finishing;
    private View rootView;
    private SharePresenter presenter;
    /**
     * Only the two card branches set this, so getShareBitmap returns null for image and plain
     * share info.
     */
    private Supplier<Bitmap> bitmapProvider;

    @Override
    @NonNull
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // A missing extra gives null, which fails every instanceof check and falls through to the
        // plain share layout.
        IShareInfo info = getIntent().getParcelableExtra("share_info");
        if (info instanceof ShareCardInfo) {
            // The layout must be set before addCardView, which looks up share_content_layout
            // inside it.
            setContentView(R.layout.share_card_activity);
            addCardView((ShareCardInfo) info);
        } else if (info instanceof ShareACardInfo) {
            setContentView(R.layout.share_card_activity);
            addACardView((ShareACardInfo) info);
        } else if (info instanceof ShareImgInfo) {
            setContentView(R.layout.fusion_share_layout);
        } else {
            setContentView(R.layout.share_activity);
        }
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // The presenter must exist before initViews, which passes its channel presenter to
        // the panel.
        presenter = new SharePresenter(this, info);
        initViews();
        startEnterAnimation();
        return presenter;
    }

    private void addACardView(ShareACardInfo info) {
        ViewGroup parent = (ViewGroup) findView(R.id.share_content_layout);
        ShareACardView view = new ShareACardView(info);
        parent.addView(view.createView(this));
        bitmapProvider = view;
    }

    private void addCardView(ShareCardInfo info) {
        ViewGroup parent = (ViewGroup) findView(R.id.share_content_layout);
        ShareCardView view = new ShareCardView(info);
        parent.addView(view.createView(this));
        bitmapProvider = view;
    }

    private void initViews() {
        rootView = findView(R.id.layout_root);
        // The panel's click handling forwards the chosen channel to the presenter's share
        // presenter.
        new ShareChannelPanel(this, findViewById(R.id.layout_root), presenter.getSharePresenter());
    }

    private void startEnterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        // Uses the platform's medium animation time, the same duration finish uses for the
        // slide-out.
        animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        rootView.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int resId = v.getId();
        // Tapping the root area outside the content, or the cancel text, closes the dialog with
        // the slide-out.
        if (resId == R.id.layout_root || resId == R.id.text_cancel) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to ShareManager so the channel's callback can complete, then closes
        // without the exit animation.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        finishImmediately();
    }

    @Override
    public void finish() {
        // A second call, for example a repeated tap during the slide-out, is ignored.
        if (finishing) {
            return;
        }

        finishing = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        long duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        animation.setDuration(duration);
        // Fill-after keeps the view at its end position so it does not reappear before the delayed
        // close.
        animation.setFillAfter(true);
        rootView.startAnimation(animation);
        // Delaying the real close by the animation's duration lets the slide-out finish first.
        CMApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishImmediately();
            }
        }, duration);
    }

    private void finishImmediately() {
        // Calls the framework finish directly, skipping the animated override above.
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onShareFinished() {
        // Reports the completed share to the task manager before closing.
        TaskManager.getInstance().reportShare();
        finishImmediately();
    }

    @Override
    public Supplier<Bitmap> getShareBitmap() {
        return bitmapProvider;
    }

    @Override
    public String getPageName() {
        return "分享弹框页";
    }

}
