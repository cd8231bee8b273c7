/*
 * Share presenter: share() logs click analytics by the content's share type, reports comic or book
 * share events for types 5 and 6, then maps the chosen index to a platform id and starts
 * ShareManager. The index is kept in a field so the success callback can log the same channel
 * code. A call is ignored when no content is set or the ClickFilter(1000) throttle flags a fast
 * click. onShareFinished runs only after a successful share.
 */
package com.ralrodex.cm.business.share;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrodex.cm.data.R;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.cm.analytics.EventReporter;
import com.ralrodex.cm.text.UiTexts;
import com.ralrodex.share.ShareCallback;
import com.ralrodex.share.ShareManager;
import com.ralrodex.share.model.ShareContent;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.DeviceUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;

/**
 * 分享
 */
public class ShareBusiness implements ShareContract.Presenter {
    private static final String TAG = "ShareBusiness";

    private ShareContent shareInfo;
    /**
     * Written by share() and read later by the success callback; a new share() before that
     * callback changes which channel gets logged.
     */
    private int selectedIndex;

    private ClickFilter clickThrottle = new ClickFilter(1000);

    @Override
    public void setShareInfo(ShareContent shareInfo) {
        this.shareInfo = shareInfo;
    }

    private ShareCallback shareListener = new ShareCallback() {
        /**
         * 分享成功
         */
        @Override
        public void onShareSuccess(int platformType) {
            LogUtils.debug(TAG, "mShareListener  onSuccess" + platformType);
            ToastUtils.show(R.string.share_succeed);

            // The index must be within the bounds of both UiTexts.ShareChannelCodes.values and platformIds, or
            // this throws.
            String channel = UiTexts.ShareChannelCodes.values[selectedIndex];

            // Success analytics follow the click cases, but type 3 here checks only the extra
            // title and text, not mSource, and type 4 records shareCollect where the click path
            // logs nothing.
            switch (shareInfo.mShareType) {
                case 1:
                    UmengStatistics.getInstance().redeemShareSuccess(channel);
                    break;
                case 2:
                    UmengStatistics.getInstance().subjectShareSucceed(channel, shareInfo.mBookName);
                    break;
                case 3:
                    if (TextUtils.isEmpty(shareInfo.mExtraTitle) || TextUtils.isEmpty(shareInfo.mExtraText)) {
                        UmengStatistics.getInstance().periodicalShareSucceed(channel, shareInfo.mBookName);
                    } else {
                        UmengStatistics.getInstance().periodicalShareSucceed(channel, shareInfo.mExtraTitle, shareInfo.mExtraText);
                    }
                    break;
                case 4:
                    //分享成功 计数
                    UmengStatistics.getInstance().shareCollect(shareInfo.mViewName, channel);
                    break;
                default:
                    UmengStatistics.getInstance().clickshare_success(shareInfo.mBookName, shareInfo.mViewName, channel);
                    break;
            }
            // Failure and cancel only log, so this hook runs on success alone.
            onShareFinished();
        }

        /**
         * 分享失败
         */
        @Override
        public void onShareFail(int platformType) {
            LogUtils.debug(TAG, "mShareListener  onError" + platformType);
        }

        /**
         * 分享取消
         */
        @Override
        public void onShareCancel(int platformType) {
            LogUtils.debug(TAG, "mShareListener  onCancel" + platformType);
        }
    };

    @Override
    public void share(Activity activity, int selectedIndex) {
        // The || short-circuits, so with null content the throttle is not consulted and does not
        // count the click.
        if (shareInfo == null || clickThrottle.isFastClick()) {
            return;
        }

        // 活动统计量
        if (!StringUtils.isEmpty(shareInfo.mCardId)) {
            // Card analytics use PayTextFormatter.shareChannelName for the index, not the
            // ShareChannelCodes value used below, and fire before the index is checked against
            // those arrays.
            UmengStatistics.getInstance().cardShareClick(shareInfo.mCardId, shareInfo.mViewName, shareInfo.mCardAction,
                    PayTextFormatter.shareChannelName(selectedIndex));
        }

        this.selectedIndex = selectedIndex;
        // An index outside ShareChannelCodes.values throws ArrayIndexOutOfBoundsException here,
        // after the card analytics above but before anything is shared.
        String channel = UiTexts.ShareChannelCodes.values[selectedIndex];
        switch (shareInfo.mShareType) {
            case 1:
                UmengStatistics.getInstance().redeemShareClick(channel);
                break;
            case 2:
                UmengStatistics.getInstance().subjectShareClick(channel, shareInfo.mBookName);
                break;
            case 3:
                if (TextUtils.isEmpty(shareInfo.mSource)) {
                    UmengStatistics.getInstance().periodicalShareClick(channel, shareInfo.mBookName);
                } else {
                    if (TextUtils.isEmpty(shareInfo.mExtraTitle) || TextUtils.isEmpty(shareInfo.mExtraText)) {
                        UmengStatistics.getInstance().periodicalShareClick(channel, shareInfo.mBookName, shareInfo.mSource);
                    } else {
                        UmengStatistics.getInstance().periodicalShareClick(channel, shareInfo.mExtraTitle, shareInfo.mExtraText, shareInfo.mSource);
                    }
                }
                break;
            case 4:
                break;
            default:
                UmengStatistics.getInstance().clickshare(shareInfo.mBookName, shareInfo.mViewName, channel);
                break;
        }

        // 埋点
        switch (shareInfo.mShareType) {
            case 5:
                EventReporter.reportShareComic(shareInfo.mTargetId, shareInfo.mChapterId, shareInfo.mChapterSeq);
                break;
            case 6:
                EventReporter.reportShareBook(shareInfo.mTargetId);
                break;
            default:
                break;
        }

        // platformIds maps indexes 0 to 4 onto platforms 1 to 5; e.g. index 2 shares to platform
        // 3.
        int platformType = platformIds[selectedIndex];
        if (!isPlatformAvailable(platformType)) {
            return;
        }

        ShareManager.getInstance().share(activity, platformType, shareInfo, shareListener);
    }

    /**
     * 分享platform顺序
     */
    private int[] platformIds = {1, 2, 3, 4, 5};

    private boolean isPlatformAvailable(int platformType) {
        return true;
    }

    private boolean isWeChatInstalled() {
        return DeviceUtils.isAppInstalled(BaseApplication.context, "com.tencent.mm");
    }

    private boolean isQQInstalled() {
        return DeviceUtils.isAppInstalled(BaseApplication.context, "com.tencent.mobileqq");
    }

    /**
     * Empty hook that subclasses can override; it runs after the success analytics.
     */
    protected void onShareFinished() {
    }
}
