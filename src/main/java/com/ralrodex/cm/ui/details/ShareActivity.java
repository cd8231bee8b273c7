/*
 * Shows a bottom sheet of share targets and sends a link, a chapter or a local image through the
 * Umeng social SDK, chosen by the share_type extra. parseIntent reads the extras for that type.
 * For chapters it starts a Chapter_getShare request whose ShareBean arrives in onTaskSucceed; a
 * platform tapped before then waits in pendingPlatform. onClick debounces taps, records the chosen
 * channel and calls shareTo, which dispatches by type, and the Umeng listener reports success and
 * reloads the task list. Closing runs a slide-out animation before the real finish, and
 * finishActivity is the path that reaches Activity.finish.
 */
package com.ralrodex.cm.ui.details;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.ShareBean;
import com.ralrodex.cm.ui.task.TaskManager;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.fk2.ui.AbsLoadActivity;
import com.ralrodex.framework.utils.LogUtil;
import com.ralrodex.framework.utils.StatUtils;
import com.ralrodex.framework.utils.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享Activity
 */
public class ShareActivity extends AbsLoadActivity {
    /**
     * Values of the share_type extra; a missing, zero or negative value makes parseIntent call
     * finish.
     */
    public static final int TYPE_LINK = 0x01;
    public static final int TYPE_CHAPTER = 0x02;
    public static final int TYPE_IMAGE = 0x03;

    private View shareLayout;
    private ShareBean shareBean;
    private int shareType;
    /**
     * Platform picked while the chapter ShareBean was still loading; onTaskSucceed shares to it
     * once the bean arrives.
     */
    private SHARE_MEDIA pendingPlatform;

    private String imgUrl;
    private String title;
    private String msg;
    private String shareUrl;
    private String chapterId;
    private int seqNum;
    private String imgPath;

    /**
     * Set by the first finish call, so repeated closes start only one exit animation.
     */
    private boolean finishing;
    /**
     * Elapsed-realtime time of the last accepted click; onClick uses it to drop taps less than one
     * second apart.
     */
    private long lastClickTime;
    /**
     * Channel label of the last tapped platform, sent with the click event and read again by
     * reportShareSuccess.
     */
    private String shareChannel;
    //友盟的分享监听
    private UMShareListener shareListener = new UMShareListener() {

        // Only onResult reports anything; errors and cancels are just logged, so neither triggers
        // a success event or a task reload.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.log(TAG, "UMShareListener  onResult" + platform);
            reportShareSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.log(TAG, "UMShareListener  onError" + platform);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.log(TAG, "UMShareListener  onCancel" + platform);
        }
    };

    /**
     * After logging the success event with the book name and channel, the task list is loaded
     * again.
     */
    private void reportShareSuccess() {
        ParamMap<String, String> params = new ParamMap<String, String>();
        params.put("bookName", getIntent().getStringExtra("bookName"));
        params.put("shareType", shareChannel);
        StatUtils.onEvent("clickshare_success", params);
        TaskManager.getInstance().loadTaskList();
    }

    @Override
    public String getPageName() {
        return "分享弹框页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Cross-fade for the window; the sheet itself slides in separately in playEnterAnimation.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // Looks up shareLayout, which both the enter animation and the overridden finish animate.
        initViews();
        playEnterAnimation();
        parseIntent();
    }

    private void initViews() {
        shareLayout = findView(R.id.layout_share);
    }

    private void playEnterAnimation() {
        Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        // Uses the platform medium animation time, the same duration finish uses for the
        // slide-out.
        enterAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        shareLayout.startAnimation(enterAnim);
    }

    private void parseIntent() {
        // finish here only starts the exit animation, so the switch below still runs; with 0 or a
        // negative value no case matches. A positive value outside 1 to 3 neither finishes nor
        // sets any content.
        shareType = getIntent().getIntExtra("share_type", 0);
        if (shareType <= 0) {
            finish();
        }

        switch (shareType) {
            case TYPE_LINK:
                imgUrl = getIntent().getStringExtra("imgUrl");
                title = getIntent().getStringExtra("title");
                msg = getIntent().getStringExtra("msg");
                // An empty or missing message becomes a single space, so the link share always
                // carries text.
                if (StringUtil.isEmpty(msg)) {
                    msg = " ";
                }
                shareUrl = getIntent().getStringExtra("shareUrl");
                break;
            case TYPE_CHAPTER:
                chapterId = getIntent().getStringExtra("chapterId");
                // The sequence number defaults to 1 and is formatted together with the chapter
                // resume when the share is built.
                seqNum = getIntent().getIntExtra("seqNum", 1);
                // Starts as soon as the sheet opens; the result comes back through onTaskSucceed
                // with this activity as the callback.
                Api.build().Chapter_getShare(chapterId)
                        .start(this);
                break;
            case TYPE_IMAGE:
                imgPath = getIntent().getStringExtra("imgPath");
                // Image shares hide the Qzone target, so it cannot be tapped for this type.
                findView(R.id.text_qq_qzone).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTaskSucceed(ApiType api, Object result, Object tag) {
        super.onTaskSucceed(api, result, tag);
        switch (api) {
            case Chapter_getShare:
                shareBean = (ShareBean) result;
                // If a platform was tapped during loading, the share to it starts now without a
                // second tap.
                if (pendingPlatform != null) {
                    shareChapter(pendingPlatform, shareBean);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every tap, including the ones the debounce below drops.
        super.onClick(v);

        // With taps at 5000 ms and 5600 ms the second is dropped. A tap at 6100 ms passes, because
        // lastClickTime only moves on accepted taps.
        final long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < 1000) {
            return;
        }
        lastClickTime = time;

        switch (v.getId()) {
            // The background and the cancel button both clear the channel, so no click event is
            // sent, then start the exit animation.
            case R.id.layout_root: {
                shareChannel = null;
                finish();
            }
            break;
            case R.id.text_wx_circle: {
                shareChannel = "friends05";
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            break;
            case R.id.text_wx_friend: {
                shareChannel = "wechat03";
                shareTo(SHARE_MEDIA.WEIXIN);
            }
            break;
            case R.id.text_qq_friend: {
                shareChannel = "QQ01";
                shareTo(SHARE_MEDIA.QQ);
            }
            break;
            case R.id.text_qq_qzone: {
                shareChannel = "qzone04";
                shareTo(SHARE_MEDIA.QZONE);
            }
            break;
            case R.id.text_sina: {
                shareChannel = "sina02";
                shareTo(SHARE_MEDIA.SINA);
            }
            break;
            case R.id.text_cancel: {
                shareChannel = null;
                finish();
            }
            break;
            default:
                break;
        }

        // Only a platform tap leaves a channel set here, so dismissals record nothing.
        if (!StringUtil.isEmpty(shareChannel)) {
            StatUtils.onEventWithLabel("clickshare", shareChannel);
        }
    }

    private void shareTo(SHARE_MEDIA platform) {
        // A chapter with no loaded ShareBean remembers the platform instead of sharing. Once the
        // bean is loaded, sharing starts at once and any pending platform is cleared.
        switch (shareType) {
            case TYPE_LINK:
                shareLink(platform);
                break;
            case TYPE_CHAPTER:
                if (shareBean != null) {
                    shareChapter(platform, shareBean);
                    pendingPlatform = null;
                } else {
                    pendingPlatform = platform;
                }
                break;
            case TYPE_IMAGE:
                shareImage(platform);
                break;
        }
    }

    private void shareLink(SHARE_MEDIA share_media) {
        // Uses the fields read in parseIntent; a missing imgUrl falls back to the launcher icon
        // through buildUMImage.
        new ShareAction(this)
                .setPlatform(share_media)
                .withTitle(title)
                .withText(msg)
                .withTargetUrl(shareUrl)
                .withMedia(buildUMImage(imgUrl))
                .setCallback(shareListener)
                .share();
    }

    private void shareChapter(SHARE_MEDIA share_media, ShareBean shareBean) {
        // The body text combines seqNum with the bean's resume through
        // StringUtil.formatChapterText.
        new ShareAction(this)
                .setPlatform(share_media)
                .withTitle(shareBean.title)
                .withText(StringUtil.formatChapterText(seqNum, shareBean.resume))
                .withTargetUrl(shareBean.shareUrl)
                .withMedia(buildUMImage(shareBean.imgUrl))
                .setCallback(shareListener).share();
    }

    private void shareImage(SHARE_MEDIA share_media) {
        // The file at imgPath is decoded to a bitmap. Text is added only for Sina, as a single
        // space.
        ShareAction action = new ShareAction(this)
                .setPlatform(share_media)
                .withMedia(new UMImage(getActivity(), BitmapFactory.decodeFile(imgPath)))
                .setCallback(shareListener);
        if (share_media == SHARE_MEDIA.SINA) {
            action.withText(" ");
        }
        action.share();
    }

    /**
     * A non-empty URL is shared as a remote image; a null or empty URL uses the launcher icon
     * instead, so every link and chapter share carries an image.
     */
    private UMImage buildUMImage(String url) {
        if (!StringUtil.isEmpty(url)) {
            return new UMImage(this, url);
        } else {
            return new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets the SDK deliver its callbacks to shareListener.
        // The activity then closes at once, without the slide-out animation.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        finishActivity();
    }

    @Override
    public void finish() {
        // The guard makes repeated calls harmless. setFillAfter keeps the sheet off screen until
        // the delayed finishActivity, posted after the animation's own duration, closes the
        // activity.
        if (!finishing) {
            finishing = true;
            Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            final int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            exitAnim.setDuration(duration);
            exitAnim.setFillAfter(true);
            shareLayout.startAnimation(exitAnim);
            CMApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivity();
                }
            }, duration);
        }
    }

    private void finishActivity() {
        // Calls Activity.finish directly, bypassing the animated override above, then applies the
        // cross-fade.
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
