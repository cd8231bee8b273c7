/*
 * Static helpers that build Intents for the app's screens and start them from an Activity, a
 * Fragment or an application Context. Many launchers go through startActivity or
 * startActivityGuarded, which drop the call when the activity is null or finishing, or when
 * another guarded launch happened less than 700 ms earlier, and then apply a slide transition.
 * Others call Activity.startActivity directly and skip that guard. The only shared state is the
 * static lastClickTime, which isFastClick reads and writes, so every debounced launch in the
 * process shares one window. handleBannerLink and openTopicsLink turn server-provided link data
 * into calls to the specific openers, and several openers record analytics events before
 * launching.
 */
package com.ralrodex.cm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.ralrodex.cm.business.page.selfie.auth.ShareImageHelper;
import com.ralrodex.cm.business.page.share.info.IShareInfo;
import com.ralrodex.cm.business.page.share.info.ShareH5Info;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.cm.ui.aid.rank.AidRankActivity;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.cm.ui.bookrack.OfflineChapterActivity;
import com.ralrodex.cm.ui.comment.CommentActivity;
import com.ralrodex.cm.ui.comment.reply.CommentReplyActivity;
import com.ralrodex.cm.ui.details.BookDetailsActivity;
import com.ralrodex.cm.ui.details.ChapterSelectActivity;
import com.ralrodex.cm.ui.free.FreeOnsaleActivity;
import com.ralrodex.cm.ui.invite.ExchangeCodeActivity;
import com.ralrodex.cm.ui.invite.InvitedFriendsActivity;
import com.ralrodex.cm.ui.level.LevelActivity;
import com.ralrodex.cm.ui.login.GuildDialogManager;
import com.ralrodex.cm.ui.login.LoginActivity;
import com.ralrodex.cm.ui.login.PresentMBeanActivity;
import com.ralrodex.cm.ui.login.SignUpActivity;
import com.ralrodex.cm.ui.mcard.BookCardsActivity;
import com.ralrodex.cm.ui.mcard.all.AllMCardActivity;
import com.ralrodex.cm.ui.mcard.collect.CardCollectionActivity;
import com.ralrodex.cm.ui.mcard.details.MCardDetailActivity;
import com.ralrodex.cm.ui.mcard.mine.MineCardActivity;
import com.ralrodex.cm.ui.mine.EditUserInfoActivity;
import com.ralrodex.cm.ui.mine.MineManager;
import com.ralrodex.cm.ui.mine.QuestionActivity;
import com.ralrodex.cm.ui.mine.QuestionFeedBackActivity;
import com.ralrodex.cm.ui.mine.SettingActivity;
import com.ralrodex.cm.ui.mine.usercenter.SelfUserCenterActivity;
import com.ralrodex.cm.ui.mine.usercenter.UserCenterActivity;
import com.ralrodex.cm.ui.monthcard.MonthCardActivity;
import com.ralrodex.cm.ui.monthcard.buy.MonthCardBuyActivity;
import com.ralrodex.cm.ui.msg.MyMessageActivity;
import com.ralrodex.cm.ui.pay.RechargeActivity;
import com.ralrodex.cm.ui.pay.RechargeRecordActivity;
import com.ralrodex.cm.ui.pay.coupon.MyWalletActivity;
import com.ralrodex.cm.ui.pay.wallet.CouponListActivity;
import com.ralrodex.cm.ui.pay.wallet.RewardListActivity;
import com.ralrodex.cm.ui.rank.RankActivity;
import com.ralrodex.cm.ui.read.ReadActivity;
import com.ralrodex.cm.ui.recdetail.RecDetailActivity;
import com.ralrodex.cm.ui.recommend.sec.RecSecListActivity;
import com.ralrodex.cm.ui.selfie.FusionCameraActivity;
import com.ralrodex.cm.ui.selfie.FusionShareActivity;
import com.ralrodex.cm.ui.selfie.SceneFusionSelfieActivity;
import com.ralrodex.cm.ui.share.ShareActivity;
import com.ralrodex.cm.ui.signin.SignInSucceedActivity;
import com.ralrodex.cm.ui.sort.BookUpdateActivity;
import com.ralrodex.cm.ui.sort.CategoryActivity;
import com.ralrodex.cm.ui.sort.detail.ArticleDetailActivity;
import com.ralrodex.cm.ui.task.TaskActivity;
import com.ralrodex.cm.ui.topics.TopicsDetailsActivity;
import com.ralrodex.cm.ui.upgrade.UpgradeManager;
import com.ralrodex.framework.utils.LoginUtils;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.AppConfig;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.BitmapManager;
import com.teltaza.base.utils.DeviceUtils;
import com.teltaza.base.utils.FileUtil;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.book.common.BookNavigator;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.JPushBean;
import com.teltaza.ebk.provider.api.bean.comic.RedPacketBean;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;
import com.teltaza.ebk.provider.router.BaseData;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 跳转路由类
 */
public class ActivityNavigator {
    /**
     * Elapsed-realtime milliseconds of the last launch that passed the debounce; shared by every
     * guarded opener, startActivityForResult and startFragmentForResult, and starts at 0.
     */
    private static long lastClickTime;

    /**
     * Returns true when this call comes less than 700 ms after the last accepted one. The
     * timestamp is updated only when the call is accepted, so a burst of taps does not keep
     * extending the window. Example: accepted at 10,000; a call at 10,500 gives 500 < 700, so it
     * returns true and the timestamp stays 10,000; a call at 10,800 gives 800, so it returns false
     * and the timestamp becomes 10,800.
     */
    private static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        boolean flag = Math.abs(time - lastClickTime) < 700;
        if(!flag) {
            lastClickTime = time;
        }
        return flag;
    }

    /**
     * Shorthand that always applies the fast-click guard; most openers with extras go through
     * here.
     */
    public static void startActivity(Activity activity, Intent intent) {
        startActivityGuarded(activity, intent, true);
    }

    /**
     * 跳转页面
     *
     * @param activity 当前调用的activity
     * @param intent   跳转的intent
     */
    public static void startActivityGuarded(Activity activity, Intent intent, boolean isInterceptFastClick) {
        // Because && binds tighter than ||, isFastClick runs only when the activity is non-null
        // and not finishing, and only if interception is requested. A call rejected for a dead
        // activity therefore does not consume the 700 ms window.
        if (null == activity || activity.isFinishing() || isInterceptFastClick && isFastClick()) {
            return;
        }
        activity.startActivity(intent);
        // Applied right after the launch so the new screen slides in from the right while the
        // current one slides out to the left.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 跳转页面
     *
     * @param activity    当前调用的activity
     * @param intent      跳转的intent
     * @param requestCode 带回调
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        // Debounced like the guarded path, but there is no isFinishing check and no transition
        // override; the result arrives in the activity's onActivityResult under requestCode.
        if (null == activity || isFastClick()) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }



    /**
     * 跳转页面
     *
     * @param fragment    当前调用的fragment
     * @param intent      跳转的intent
     * @param requestCode 带回调
     */
    public static void startFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
        // The result goes to the fragment's own onActivityResult rather than the host activity's.
        if (null == fragment || isFastClick()) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a camera intent that writes the photo to imgName inside the external cache directory,
     * and returns that file's path so the caller can read it when the result arrives. It returns
     * null only when the cache directory is unavailable. In every other branch, including when no
     * camera app is found or the launch is debounced, the path is returned, so the caller must
     * check that the file exists before using it.
     */
    public static String captureImage(final Activity activity, final String imgName, int requestCode) {
        final File oldFile = BitmapManager.initExternalCacheDir();
        if (null == oldFile) {
            ToastUtils.show(R.string.sdcard_error);
            return null;
        }
        final File file = new File(oldFile, imgName);
        // An older file with the same name is removed first, so a stale image cannot be read as
        // the new capture.
        if (file.exists()) {
            FileUtil.deleteFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        Uri imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            // A missing camera app surfaces here as an exception, which is caught to show a toast;
            // a debounced call returns silently without launching.
            startActivityForResult(activity, intent, requestCode);
        } catch (Exception e) {
            ToastUtils.show(R.string.found_no_camera);
            return file.getPath();
        }
        return file.getPath();
    }

    /*** 多图融合 **/
    public static void openSceneFusionSelfie(Activity activity) {
        startActivityGuarded(activity, new Intent(activity, SceneFusionSelfieActivity.class), true);
    }

    /**
     * Same screen as openSceneFusionSelfie, plus web_is_back_to_home=true, the extra that the
     * other back-to-home and web openers set too.
     */
    public static void openSceneFusionSelfieFromWeb(Activity activity) {
        Intent intent = new Intent(activity, SceneFusionSelfieActivity.class);
        intent.putExtra("web_is_back_to_home", true);
        startActivity(activity, intent);
    }

    /**
     * 书籍首页
     *
     * @param context 上下文
     * @param bookId  书名id
     */
    public static void openBookDetails(Activity context, String bookId, String bookName, String viewName) {
        // An empty id returns before the analytics event, so no production event is recorded for a
        // link that cannot open.
        if (StringUtils.isEmpty(bookId)) {
            return;
        }
        // Records the book name against the source view before the page opens.
        UmengStatistics.getInstance().production(bookName, viewName);
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("view_name", viewName);
        startActivityGuarded(context, intent, true);
    }

    /**
     * 书籍首页
     *
     * @param context 上下文
     * @param bookId  书名id
     */
    public static void openBookDetailsChapterTab(Activity context, String bookId, String bookName, String viewName) {
        if (StringUtils.isEmpty(bookId)) {
            return;
        }
        UmengStatistics.getInstance().production(bookName, viewName);
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("view_name", viewName);
        // The only difference from openBookDetails: chapter_tab_index 1 is passed to the details
        // page.
        intent.putExtra("chapter_tab_index", 1);

        startActivityGuarded(context, intent, true);
    }

    /**
     * 书籍首页
     *
     * @param context 上下文
     * @param bookId  书名id
     */
    public static void openBookDetailsBackHome(Activity context, String bookId, String bookName, String viewName) {
        // Logs the event and goes through the debounced startActivity, marking
        // web_is_back_to_home=true.
        UmengStatistics.getInstance().production(bookName, viewName);
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("view_name", viewName);
        intent.putExtra("web_is_back_to_home", true);
        startActivity(context, intent);
    }

    public static void openOfflineChapters(Activity activity, OfflineBookInfo info) {
        Intent intent = new Intent(activity, OfflineChapterActivity.class);
        intent.putExtra("bookOfflineInfo", info);
        // Launched directly on the activity, so there is no null or finishing check, no debounce
        // and no slide transition.
        activity.startActivity(intent);
    }

    /**
     * 章节选择
     *
     * @param activity 上下文
     */
    public static void openChapterSelect(Activity activity, OfflineBookInfo info, boolean isBack, String bookName) {
        Intent intent = new Intent(activity, ChapterSelectActivity.class);
        intent.putExtra("bookOfflineInfo", info);
        // isBuy=false separates this browsing mode from openChapterSelectForBuy, which sends true
        // together with a seqNum.
        intent.putExtra("isBuy", false);
        intent.putExtra("view_name", bookName);
        intent.putExtra("isBack", isBack);
        // Derived from the caller's type: true only when the caller itself is an
        // OfflineChapterActivity.
        intent.putExtra("is_from_offline_chapter", activity instanceof OfflineChapterActivity);
        activity.startActivity(intent);
    }

    public static void openChapterSelectForBuy(Activity activity, OfflineBookInfo info, int seqNum, String bookName) {
        Intent intent = new Intent(activity, ChapterSelectActivity.class);
        intent.putExtra("bookOfflineInfo", info);
        intent.putExtra("isBuy", true);
        intent.putExtra("view_name", bookName);
        intent.putExtra("seqNum", seqNum);
        // Unlike openChapterSelect, the buy variant goes through the debounced startActivity.
        startActivity(activity, intent);
    }

    /**
     * 阅读页
     *
     * @param activity 上下文
     * @param bookId   bookId
     * @param seqNum   seqNum
     */
    public static void openRead(Activity activity, String bookId, int seqNum, String viewName) {
        // An empty bookId ends the call before any intent is built.
        if (StringUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("seqNum", seqNum);
        intent.putExtra("view_name", viewName);
        // The flag is added only for callers that are a BookDetailsActivity; from anywhere else
        // the extra is absent and the reader sees its default.
        if (activity instanceof BookDetailsActivity) {
            intent.putExtra("is_from_details", true);
        }
        startActivityGuarded(activity, intent, true);
    }

    /**
     * 章节评论页
     *
     * @param context   上下文
     * @param chapterId 章节id
     */
    public static void openComments(Activity context, String chapterId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("chapterId", chapterId);
        // Started directly on the activity, without debounce or transition.
        context.startActivity(intent);
    }

    public static void openCommentsWithKeyboard(Activity context, String chapterId,
                                                boolean isShowKeyboard) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("chapterId", chapterId);
        // Same as openComments, plus isShowKeyboard.
        intent.putExtra("isShowKeyboard", isShowKeyboard);
        context.startActivity(intent);
    }

    /**
     * 打开回复页
     *
     * @param context   上下文
     * @param chapterId 章节 Id
     * @param commentId 评论Id
     */
    public static void openCommentReply(Activity context, String chapterId, String commentId,
                                        int requestCode, String bookName) {
        Intent intent = new Intent(context, CommentReplyActivity.class);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("commentId", commentId);
        // commentType "1" goes with a chapterId, while openCommentReplyForBook sends "2" with a
        // bookId.
        intent.putExtra("commentType", "1");
        intent.putExtra("bookName", bookName);
        // Not debounced; the reply page's result returns to the caller under requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Accepts any Context and starts the page directly through it, with commentType "2" and a
     * bookId in place of a chapterId.
     */
    public static void openCommentReplyForBook(Context context, String bookId, String commentId, String bookName) {
        Intent intent = new Intent(context, CommentReplyActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("commentType", "2");
        context.startActivity(intent);
    }

    /**
     * 打开登录页
     *
     * @param context 上下文
     */
    public static void openLogin(Activity context) {
        // No null check or debounce; compare openLoginForResult, which guards against a null
        // activity.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void openLoginForResult(Activity context, int requestCode) {
        if (null == context) {
            return;
        }
        // The login result comes back to the caller under requestCode.
        context.startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
    }

    /**
     * 从fragment打开登录页
     *
     * @param fragment    当前调用的fragment
     * @param requestCode 带回调
     */
    public static void openLoginFromFragment(BaseFragment fragment, int requestCode, String viewName) {
        // Records a login-exposure event for viewName before launching; the result goes to the
        // fragment.
        UmengStatistics.getInstance().exposlogin(viewName);
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
    }

    /**
     * 主题专页
     *
     * @param activity 上下文
     * @param url      url
     */
    public static void openWebSubject(Activity activity, String url, String viewName, String bookName) {
        // An empty URL opens nothing and records no event.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The subject-page event fires only for URLs containing "subject"; other URLs open without
        // it.
        if (url.contains("subject")) {
            UmengStatistics.getInstance().subjectPage(bookName);
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("banner_url", url);
        // Here viewName becomes the page title, while bookName feeds only the analytics event.
        intent.putExtra("banner_title", viewName);
        startActivityGuarded(activity, intent, true);
    }

    /**
     * 网页
     *
     * @param activity 上下文
     * @param url      url
     */
    public static void openWeb(Activity activity, String url, String title) {
        // Unlike openWebSubject, there is no empty-URL check or event, and the page is marked
        // web_is_back_to_home=true.
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("banner_url", url);
        intent.putExtra("banner_title", title);
        intent.putExtra("web_is_back_to_home", true);
        startActivity(activity, intent);
    }

    /**
     * Not debounced; the web page's result returns to the fragment under requestCode.
     */
    public static void openWebForResult(BaseFragment fragment, String url, String title, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
        intent.putExtra("banner_url", url);
        intent.putExtra("banner_title", title);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 主页面
     *
     * @param context 上下文
     */
    public static void openHome(Activity context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
        // HomeActivity in the task and bring it forward, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(context, intent);
    }

    /**
     * 常见问题
     *
     * @param context 上下文
     */
    public static void openQuestions(Context context, int tabNum) {
        // tabNum is forwarded as question_tab_num for the question page.
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra("question_tab_num", tabNum);
        context.startActivity(intent);
    }

    /**
     * 问题反馈
     *
     * @param context 上下文
     */
    public static void openQuestionFeedback(Context context) {
        context.startActivity(new Intent(context, QuestionFeedBackActivity.class));
    }

    /**
     * 推荐类表
     *
     * @param activity 上下文
     */
    public static void openRecommendList(Activity activity) {
        Intent intent = new Intent(activity, RecSecListActivity.class);
        // Same list screen as the other RecSecList openers; only the "reco" value differs, here
        // "1".
        intent.putExtra("reco", "1");
        startActivity(activity, intent);
    }

    /**
     * The caller supplies both the reco value and a style id.
     */
    public static void openRecommendListStyle(Activity activity, String style, int styleId) {
        Intent intent = new Intent(activity, RecSecListActivity.class);
        intent.putExtra("reco", style);
        intent.putExtra("reco_sec_style_id", styleId);
        startActivity(activity, intent);
    }

    /**
     * 书籍分类
     *
     * @param activity 上下文
     * @param name     名称
     * @param id       id
     */
    public static void openCategoryList(Activity activity, String id, String name) {
        // Both id and name are required; if either is empty nothing opens.
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(name)) {
            return;
        }
        Intent intent = new Intent(activity, RecSecListActivity.class);
        // Category lists use reco "251" plus the category id and name extras.
        intent.putExtra("reco", "251");
        intent.putExtra("sort_sec_categoryid", id);
        intent.putExtra("sort_sec_category_name", name);
        startActivity(activity, intent);
    }

    /**
     * 所有
     *
     * @param activity 上下文
     */
    public static void openRecommendSecondList(Activity activity) {
        Intent intent = new Intent(activity, RecSecListActivity.class);
        // Reco "252" with no further extras.
        intent.putExtra("reco", "252");
        startActivity(activity, intent);
    }

    /**
     * 分享url
     *
     * @param activity 上下文
     * @param url      url
     * @param position 位置
     */
    public static void openShareH5(Activity activity, String url, String imgUrl, String bookName,
                                   String remark, int position) {
        // The bookName given to the constructor is always overwritten below.
        ShareH5Info shareH5Info = new ShareH5Info(url, bookName, remark, imgUrl, position);
        // The caller must be a BaseActivity; any other Activity makes this cast throw
        // ClassCastException.
        BaseActivity base = (BaseActivity) activity;
        // If the toolbar title view is found, its current text becomes the shared bookName;
        // otherwise the page name is used. viewName is always the page name.
        TextView textView = (TextView) base.findView(cn.jzvd.R.id.toolbar_title);
        if (null != textView) {
            shareH5Info.bookName = textView.getText().toString();
        } else {
            shareH5Info.bookName = base.getPageName();
        }
        shareH5Info.viewName = base.getPageName();
        openShare(activity, shareH5Info);
    }

    /**
     * 分享图片的的分享
     *
     * @param activity 上下文
     * @param info     分享对象
     */
    public static void openShare(Activity activity, IShareInfo info) {
        // Logs the names that will travel with the share info, which helps trace what the share
        // page received.
        LogUtils.info("share", ActivityNavigator.class.getSimpleName() + ":info.mBookName = " + info.bookName
                + ",info.mViewName = " + info.viewName);
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("share_info", info);
        // Not debounced, and it fades in and out instead of sliding.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * 公用的的处理banner 链接的方法
     *
     * @param activity  上下文
     * @param bean      书籍
     * @param viewName  统计类型
     */
    public static void handleBannerLink(final Activity activity, BookBean bean, final String viewName) {
        // A null bean is ignored. Link types are compared with TextUtils.equals, so a null
        // linkType matches no branch and ends in the update prompt, like any unrecognised value.
        if (null == bean) {
            return;
        }
        String linkType = bean.linkType;

        // Types "1" and "7" both treat link as a URL: jumpType 2 hands it to an external browser
        // chooser, and any other jumpType opens it in-app through openLinkWeb.
        if (TextUtils.equals("1", linkType) || TextUtils.equals("7", linkType)) {
            String url = bean.link;
            if (2 == bean.jumpType) {
                openBrowser(activity,url);
            } else {
                openLinkWeb(activity,url, viewName);
            }
        } else if (TextUtils.equals("2", linkType)) {
            // For "2", link is a book id: bookType 2 goes to BookNavigator, and other types open
            // the details page with subject as the book name for analytics.
            if (bean.bookType == 2) {
                BookNavigator.INSTANCE.openBook(activity, bean.link, new BaseData(viewName));
            } else {
                openBookDetails(activity, bean.link, bean.subject, viewName);
            }
        } else if (TextUtils.equals("3", linkType)) {
            // For "3", link is a book id and seqNum picks the chapter; bookType 2 again goes to
            // BookNavigator.
            String nextBookId = bean.link;
            if (bean.bookType == 2) {
                BookNavigator.INSTANCE.openBookChapter(activity, nextBookId, bean.seqNum, new BaseData(viewName));
            } else {
                // The view name is stored in CustomEventManager before the reader opens.
                CustomEventManager.getInstance().putParam("viewName", viewName);
                openRead(activity, nextBookId, bean.seqNum, viewName);
            }
        } else if (TextUtils.equals("4", linkType)) {
            // Type "4" opens the month card page with viewName as its page name.
            openMonthCard(activity, viewName);
        } else if (TextUtils.equals("5", linkType)) {
            // For "5", link is sent to openRedPacket with 2. A successful load shows the red
            // packet dialog and records a banner event.
            String wuid = bean.link;
            ApiServices.getActivityApi().openRedPacket(wuid, 2).toSingle().subscribe(new LoadSingleObserver<RedPacketBean>() {
                @Override
                public void onLoadSuccess(RedPacketBean data) {
                    RewardDialogs.showRedPacket(activity, data);
                    UmengStatistics.getInstance().getRedPacketByBanner(viewName);
                }

                @Override
                public void onLoadFailed(LoadException e) {
                    // Only error code 50007 with an empty message gets the local toast and
                    // intercept(); any other failure is left to LoadSingleObserver's own handling.
                    if (e.getErrorCode() == 50007 && StringUtils.isEmpty(e.getErrorMsg())) {
                        ToastUtils.show(ViewUtils.getString(R.string.red_packet_geted));
                        e.intercept();
                    }
                }
            });
        } else if (TextUtils.equals("6", linkType)) {
            // Type "6" returns to HomeActivity with to_mine 3.
            openHomeMine(activity);
        } else if (TextUtils.equals("8", linkType)) {
            // Type "8" opens the recommendation detail with isBackToHome false.
            openRecDetail(activity, bean.link, false, viewName);
        } else if (TextUtils.equals("9", linkType)) {
            /** 多图融合 **/
            ActivityNavigator.openSceneFusionSelfie(activity);
        } else if (TextUtils.equals("10", linkType)) {
            /** 卡牌收藏 **/
            ActivityNavigator.openCardCollection(activity, bean.link);
        } else if (TextUtils.equals("12", linkType)) {
            /** 充值页 **/
            if (LoginUtils.isLoggedIn()) {
                // Type "12" needs a signed-in user. Otherwise the plain login page opens, and the
                // recharge page is not opened after login.
                ActivityNavigator.openRecharge(activity, viewName, "");
            } else {
                ActivityNavigator.openLogin(activity);
            }
        } else {
            /** 未知类型，提示升级 **/
            UpgradeManager.getInstance().showUpdateDialog(activity, ViewUtils.getString(R.string.need_update_for_dialog));
        }
    }

    /**
     * Sends topic URLs to the topic page and any other URL to a web page.
     */
    public static void openTopicsLink(Activity activity, String url, String viewName, boolean isBackToHome) {

        if (StringUtils.isEmpty(url)) {
            return;
        }

        // The URL is trimmed before parsing, so surrounding spaces do not break the query lookup.
        Uri uri = Uri.parse(url.trim());
        String topicsId = uri.getQueryParameter("topicsId");
        int topicType = StringUtils.parseInt(uri.getQueryParameter("topicsType"));

        // The topic page opens only when topicsId is present and topicsType is 1 to 3. Example:
        // "...?topicsId=12&topicsType=2" opens the topic page, while topicsType=4 or a missing
        // topicsId falls through to the web branches.
        if (!StringUtils.isEmpty(topicsId) && topicType > 0 && topicType <= 3) {
            Intent intent = new Intent(activity, TopicsDetailsActivity.class);
            intent.putExtra("view_name", viewName);
            intent.putExtra("topicsId", topicsId);
            // The untrimmed URL is passed on as the share link.
            intent.putExtra("shareUrl", url);
            intent.putExtra("web_is_back_to_home", isBackToHome);
            activity.startActivity(intent);
        } else if (isBackToHome) {
            // With isBackToHome, the URL opens through openWeb with an empty title.
            openWeb(activity, url, "");

        } else {
            // By argument order, the title is empty and the caller's viewName becomes the name for
            // the subject-page event.
            openWebSubject(activity, url, "", viewName);
        }
    }

    public static void openLinkWeb(Activity activity, String url, String viewName) {
        // Banner links always take the non-back-to-home path.
        openTopicsLink(activity, url, viewName, false);
    }

    /**
     * 充值
     *
     * @param context   上下文
     * @param viewName  统计类型
     * @param extraText 书名
     */
    public static void openRecharge(Activity context, String viewName, String extraText) {
        // Not debounced; extraText travels under the "bookName" key.
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("view_name", viewName);
        intent.putExtra("bookName", extraText);
        context.startActivity(intent);
    }

    /**
     * 我的钱包
     *
     * @param activity 上下文
     */
    public static void openMyWallet(Activity activity) {
        // Started directly, with no debounce.
        activity.startActivity(new Intent(activity, MyWalletActivity.class));
    }

    /**
     * 优惠券
     *
     * @param activity 上下文
     */
    public static void openCouponList(Activity activity, int count) {
        // count is forwarded unchanged to the coupon list.
        Intent intent = new Intent(activity, CouponListActivity.class);
        intent.putExtra("count", count);
        activity.startActivity(intent);
    }

    /**
     * 奖励列表
     *
     * @param activity 上下文
     */
    public static void openRewardList(Activity activity) {
        // Started directly, with no debounce.
        activity.startActivity(new Intent(activity, RewardListActivity.class));
    }

    /**
     * 充值记录
     *
     * @param activity 上下文
     */
    public static void openRechargeRecord(Activity activity) {
        // Goes through the guarded path with debounce and the slide transition.
        startActivityGuarded(activity, new Intent(activity, RechargeRecordActivity.class), true);
    }

    /**
     * M币领取页
     *
     * @param activity 上下文
     */
    public static void openPresentMBean(Activity activity, int mbean, int mcoupon, String bindMobilePage,
                                        int succeedType) {
        // When the guide is disabled, only succeedType 2 gets through; every other type returns
        // here.
        if (!GuildDialogManager.guildEnabled && succeedType != 2) {
            return;
        }

        // With nothing to present, the page is skipped. For any type other than 2, the guide
        // dialog is shown instead.
        if (mbean == 0 && mcoupon == 0) {
            if (succeedType != 2) {
                GuildDialogManager.getInstance(activity).showManually();
            }
            return;
        }
        /** 友盟新统计 visit */
        if (succeedType != 2) {
            // Reports mbean when positive, otherwise mcoupon, and neither when both are negative.
            // The second argument is 7 for non-2 types and 8 for type 2. Example: mbean 0, mcoupon
            // 5, type 1 gives reportGiftBox(5, 7).
            if (mbean > 0) {
                UmengStatistics.reportGiftBox(mbean, 7);
            } else if (mcoupon > 0) {
                UmengStatistics.reportGiftBox(mcoupon, 7);
            }
        } else {
            if (mbean > 0) {
                UmengStatistics.reportGiftBox(mbean, 8);
            } else if (mcoupon > 0) {
                UmengStatistics.reportGiftBox(mcoupon, 8);
            }
        }


        /** 友盟新统计 to_bind_page */
        bindMobilePage = StringUtils.isEmpty(bindMobilePage) ? "\u4e2a\u4eba\u4e2d\u5fc3\u7ed1\u5b9a" : bindMobilePage;
        // bindMobilePage has just been replaced by a fixed default label if it was empty, so the
        // event always carries a page name.
        UmengStatistics.getInstance().toBindPage(bindMobilePage, 1);


        /** 友盟新统计 gift_box_receive_result */
        if (succeedType != 2) {
            // The receive-result event is sent only for types other than 2, again preferring mbean
            // over mcoupon.
            if (mbean > 0) {
                UmengStatistics.getInstance().newGiftBoxReceiveResult("\u6210\u529f", mbean);
            } else if (mcoupon > 0) {
                UmengStatistics.getInstance().newGiftBoxReceiveResult("\u6210\u529f", mcoupon);
            }
        }


        Intent intent = new Intent(activity, PresentMBeanActivity.class);
        intent.putExtra("present_mbean", mbean);
        intent.putExtra("present_mcoupon", mcoupon);
        // The page gets both amounts and the type, so it can show whichever is non-zero.
        intent.putExtra("present_succeed_type", succeedType);
        activity.startActivity(intent);

        // Fade transition; this launch has no debounce.
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        if (succeedType != 2) {
            // Marks the award as shown only for types other than 2, the same types that are held
            // back by the guide gate above.
            GuildDialogManager.markAwardShown();
        }
    }

    /**
     * 手机注册领取页
     *
     * @param activity 上下文
     */
    public static void openSignUp(Activity activity, String bindMobilePage) {
        /** 友盟新统计 to_bind_page */
        UmengStatistics.getInstance().toBindPage(bindMobilePage, 1);

        // Opens SignUpActivity with type 1 after the bind-page event.
        Intent intent = new Intent(activity, SignUpActivity.class);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    /**
     * 打开QQ个人资料页
     *
     * @param activity 上下文
     * @param qqNum    QQ号
     */
    public static void openQQProfile(Activity activity, String qqNum) {
        // Requires the QQ package to be installed; otherwise a toast asks the user to install it.
        if (DeviceUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
            Intent intent = new Intent();
            // qqNum is appended after an already URL-encoded query, so it becomes the last
            // parameter of the nested URL.
            String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                    + qqNum;
            intent.setData(Uri.parse(url));
            // An empty qqNum ends the call silently, with no launch and no toast.
            if (StringUtils.isEmpty(qqNum)) {
                return;
            }
            startActivityGuarded(activity, intent, true);
        } else {
            ToastUtils.show(ViewUtils.getString(R.string.install_qq));
        }
    }

    /**
     * 微博个人主页
     *
     * @param activity 上下文
     * @param weiboId  微博号
     */
    public static void openWeiboProfile(Activity activity, String weiboId) {
        // Same pattern as openQQProfile: an installed-app check, a weibo uid URL, and a silent
        // return when the id is empty.
        if (DeviceUtils.isAppInstalled(activity, "com.sina.weibo")) {
            Intent intent = new Intent();
            String url = "sinaweibo://userinfo?uid=" + weiboId;
            intent.setData(Uri.parse(url));
            if (StringUtils.isEmpty(weiboId)) {
                return;
            }
            startActivityGuarded(activity, intent, true);
        } else {
            ToastUtils.show(ViewUtils.getString(R.string.install_weibo));
        }
    }

    /**
     * 微信公共号简介页
     *
     * @param activity 上下文
     * @param weChatId 微信号
     */
    public static void openWeChatProfile(Activity activity, String weChatId) {
        // The WeChat API is created with the app's configured WeChat app id so that sendReq can
        // talk to the installed client.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.INSTANCE.getWxAppId(), false);
        if (api.isWXAppInstalled()) {
            JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            // toUserName carries the public-account id; profileType 0 and an empty extMsg are sent
            // as they are.
            req.toUserName = weChatId;
            req.extMsg = "";
            req.profileType = 0;
            // An empty id skips the request without a toast.
            if (StringUtils.isEmpty(weChatId)) {
                return;
            }
            api.sendReq(req);
        } else {
            ToastUtils.show(R.string.install_weixin);
        }
    }

    public static void sendEmail(Activity activity, String email) {
        // email must be non-null, or trim() throws; surrounding spaces are removed before the
        // mailto URI is built.
        email = email.trim();
        final Uri uri = Uri.parse("mailto:" + email);
        // ACTION_SENDTO with a mailto: URI limits the handlers to apps that send email.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        try {
            // When no email app exists, the start throws and a toast is shown instead.
            startActivityGuarded(activity, intent, true);
        } catch (Exception exception) {
            ToastUtils.show(R.string.install_email);
        }
    }

    public static void openExchangeCodeFromFragment(BaseFragment fragment) {
        // Delegates to the guarded opener using the fragment's host activity.
        openExchangeCode(fragment.getActivity());
    }

    public static void openExchangeCode(Activity activity) {
        startActivityGuarded(activity, new Intent(activity, ExchangeCodeActivity.class), true);
    }

    /**
     * Called with an application context, so FLAG_ACTIVITY_NEW_TASK is needed to start outside an
     * activity. CLEAR_TOP reuses an existing HomeActivity, which receives the push type and data.
     */
    public static void openHomeFromPush(Context appContext, String pushType, JPushBean.DataBean extra ) {
        LogUtils.info("pushType","----------------- pushType" + pushType);
        Intent intent = new Intent(appContext, HomeActivity.class);
        intent.putExtra("splash_to_home_type", pushType);
        intent.putExtra("splash_to_home_data", extra);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        appContext.startActivity(intent);
    }

    public static void openHomeMine(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // to_mine 3 here versus 0 in openHomeDefault; the flags are the same.
        intent.putExtra("to_mine", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void openHomeDefault(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // Same launch as openHomeMine, with to_mine 0.
        intent.putExtra("to_mine", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void openBookUpdate(Activity activity) {
        // Guarded launch of the book update page; openBookUpdateList opens the same screen.
        startActivityGuarded(activity, new Intent(activity, BookUpdateActivity.class), true);
    }

    public static void openLevel(Activity activity) {
        // Guarded launch of the level page.
        startActivityGuarded(activity, new Intent(activity, LevelActivity.class), true);
    }

    public static void openTask(Activity activity, String from) {
        // Guarded launch of the task page with no extras.
        startActivityGuarded(activity, new Intent(activity, TaskActivity.class), true);
    }

    public static void openMarketRate(Activity activity) {
        // The click flag and time are recorded in MineManager before any store is opened, even if
        // the launch later fails.
        MineManager.isClickScore = true;
        MineManager.recordClickTime();
        // Only the "huawei" channel (any case) with that market installed pins the intent to the
        // Huawei market package; every other case lets any market app handle it.
        if (AppConfig2.getInstance().getChannel().equalsIgnoreCase("huawei")) {
            if (DeviceUtils.hasMarketApp(activity, "com.huawei.appmarket")) {
                openMarket(activity, "com.huawei.appmarket");
            } else {
                openMarketFallback(activity);
            }
        } else {
            openMarketFallback(activity);
        }

    }

    private static void openMarketFallback(Activity activity) {
        openMarket(activity, "");
    }

    public static void openMarket(Activity activity, String marketPkg) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + CMApp.getInstance().getPackageName()));
            if(!StringUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK opens the store in its own task rather than on top of this app's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityGuarded(activity, intent, true);
        } catch (Exception e) {
            // A failed launch shows the no-market toast only when no specific package was
            // requested. A failure with a pinned package is only logged, and there is no retry
            // without the package.
            if(StringUtils.isEmpty(marketPkg)) {
                ToastUtils.show(ViewUtils.getString(R.string.user_never_install_market));
            }
            e.printStackTrace();
        }
    }

    public static void openEditUserInfo(Activity activity) {
        startActivityGuarded(activity, new Intent(activity, EditUserInfoActivity.class), true);
    }

    /** 排行榜 **/
    public static void openRank(Activity activity, int rankIndex, String subject) {
        Intent intent = new Intent(activity, RankActivity.class);
        // Passes the rank tab index, and the subject as view_name.
        intent.putExtra("rankIndex", rankIndex);
        intent.putExtra("view_name", subject);
        startActivity(activity, intent);
    }

    public static void openBrowser(Activity activity, String url) {
        //Intent.ACTION_VIEW是一个以字符串形式表达的Action。这个Action的作用是根据一个URI请求显示一个视图，
        // 由传递的URI的具体意义来决定这个视图什么样
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data_url=Uri.parse(url);
        intent.setData(data_url);

        // The chooser opens only if at least one installed app can view the URL; otherwise nothing
        // happens.
        if (intent.resolveActivity(CMApp.getInstance().getPackageManager()) != null) {
            // createChooser makes the user pick a browser on every call, even when a default is
            // set.
            activity.startActivity(Intent.createChooser(intent, ViewUtils.getString(R.string.please_choose_browser)));
        }
    }

    /**
     * The caller-supplied reco id is forwarded with no other extras.
     */
    public static void openRecommendListById(Activity activity, String recId) {
        Intent intent = new Intent(activity, RecSecListActivity.class);
        intent.putExtra("reco", recId);
        startActivity(activity, intent);
    }

    public static void openRecommendListCategory(Activity activity, String recId, String categoryName) {
        Intent intent = new Intent(activity, RecSecListActivity.class);
        intent.putExtra("reco", recId);
        // The category name is added only when non-empty, so the receiver can tell when none was
        // given.
        if (!StringUtils.isEmpty(categoryName)) {
            intent.putExtra("sort_sec_category_name", categoryName);
        }
        startActivity(activity, intent);
    }

    public static void openBookUpdateList(Activity activity) {
        // Guarded launch of the same book update screen as openBookUpdate.
        startActivityGuarded(activity, new Intent(activity, BookUpdateActivity.class), true);
    }

    /**
     * Maps each known push type to a list screen; an unknown pushType opens nothing.
     */
    public static void openPushCategory(Activity activity, String pushType, String subject, String categoryId) {
        if (TextUtils.equals("pushCategory", pushType)) {//跳转到首页的全部分类
            openCategoryList(activity, categoryId, subject);
        } else if (TextUtils.equals("pushCategoryNew", pushType)) {//最新首页分类
            openRecommendListById(activity, "250");
        } else if (TextUtils.equals("pushCategoryFinished", pushType)) {//分类排序首页完结
            openRecommendListById(activity, "260");
        } else if (TextUtils.equals("pushCategoryUpdate", pushType)) {//分类排序首页更新
            openBookUpdateList(activity);
        } else if (TextUtils.equals("pushCategoryFree", pushType)) {//免费首页分类
            openRecommendListById(activity, "253");
        }
    }

    public static void openPushTarget(Activity activity, int targetType, String categoryId, String categoryName) {
        // targetType 2 opens reco "253", 3 opens "260", and 4 opens the category list by id. Any
        // other value, including 0 or 1, opens "250", always with categoryName when it is
        // non-empty.
        switch (targetType) {
            case 2:
                openRecommendListCategory(activity, "253", categoryName);
                break;
            case 3:
                openRecommendListCategory(activity, "260", categoryName);
                break;
            case 4:
                openCategoryList(activity, categoryId, categoryName);
                break;
            default:
                openRecommendListCategory(activity, "250", categoryName);
        }
    }

    /** 每日签到 **/
    public static void openSignInSucceed(Activity context, SignInBean data, SalesBookBean book) {
        // A null activity ends the call before any intent is built.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, SignInSucceedActivity.class);
        // The sign-in result and the awarded sales book travel as extras to the success page.
        intent.putExtra("to_sign_in_succeed_data", data);
        intent.putExtra("award_sales_book", book);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    public static void openAchievement(Activity context, String uuid) {
        // An empty uuid opens nothing and records no event.
        if (StringUtils.isEmpty(uuid)) {
            return;
        }
        UmengStatistics.getInstance().richerAchievementPage();
        Intent intent = new Intent(context, WebActivity.class);
        // The web page loads the invite URL built from the uuid.
        intent.putExtra("banner_url", WebUrls.getInviteUrl(uuid));
        startActivityGuarded(context, intent, true);
    }

    public static void openMessages(Activity activity, int position) {
        Intent intent = new Intent(activity, MyMessageActivity.class);
        // position is forwarded as the message tab position.
        intent.putExtra("to_msg_position", position);
        startActivity(activity, intent);
    }

    public static void openFreeOnsale(Activity activity, int position) {
        Intent intent = new Intent(activity, FreeOnsaleActivity.class);
        // position is forwarded as the free-sale tab position.
        intent.putExtra("to_free_position", position);
        startActivity(activity, intent);
    }

    public static void openInvitedFriends(Activity activity) {
        // Debounced launch of the invited-friends page.
        startActivity(activity, new Intent(activity, InvitedFriendsActivity.class));
    }

    public static void openSettings(Activity activity) {
        // Debounced launch of the settings page.
        startActivity(activity, new Intent(activity, SettingActivity.class));
    }

    public static void openBookCards(Activity activity, String bookName, String bookId, String from) {
        Intent intent = new Intent(activity, BookCardsActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("bookId", bookId);
        // from is passed through unchanged, along with the book name and id.
        intent.putExtra("from", from);
        startActivity(activity, intent);
    }

    public static void openMonthCard(Activity activity, String pageName) {
        Intent intent = new Intent(activity, MonthCardActivity.class);
        // pageName identifies the source page for the month card screen.
        intent.putExtra("pageName", pageName);
        startActivity(activity, intent);
    }

    /**
     * An article's page; comment and praise counts of -1 are not known yet (the page reads them from the article).
     */
    public static void openArticle(Activity activity, String title, String articleId, String articleKey, int commentCount,
                                   int praiseCount) {
        // Counts are forwarded unchanged, so a -1 reaches the article page as it is.
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("article_title", title);
        intent.putExtra("article_id", articleId);
        intent.putExtra("article_key", articleKey);
        intent.putExtra("article_comment", commentCount);
        intent.putExtra("article_praise", praiseCount);
        startActivity(activity, intent);
    }

    /**
     * The thread of a comment on an article: the comment and its replies.
     */
    public static void openCommentDetail(Activity activity, String articleTitle, String commentId, String articleId) {
        // Shares CommentReplyActivity with the chapter and book reply openers and differs only in
        // the id extras and commentType.
        Intent intent = new Intent(activity, CommentReplyActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("commentId", commentId);
        // the comment types "1" chapter, "2" book, "3" topic and "5" periodical are taken (CommentReportView)
        intent.putExtra("commentType", "4");
        startActivity(activity, intent);
    }

    public static void openCategory(Activity activity) {
        startActivity(activity, new Intent(activity, CategoryActivity.class));
    }

    public static void openRecDetail(Activity activity, String id, boolean isBackToHome, String viewName) {
        // The recommendation-detail event is recorded before the launch, even if the launch is
        // then debounced.
        UmengStatistics.getInstance().recommendDetail(viewName);
        Intent intent = new Intent(activity, RecDetailActivity.class);
        intent.putExtra("rec_detail_id_key", id);
        intent.putExtra("web_is_back_to_home", isBackToHome);
        startActivity(activity, intent);
    }

    public static void openFusionCamera(Activity activity, ComicSceneBean scene, int launcherType, String from) {
        // When the storage-permission helper returns false, the camera is not opened, and the
        // caller has to invoke this again later.
        if(!ShareImageHelper.requestStoragePermissions(activity)){
            return;
        }
        Intent intent = new Intent(activity, FusionCameraActivity.class);
        intent.putExtra("key_scene", scene);
        intent.putExtra("key_launcher_type", launcherType);
        intent.putExtra("from", from);
        activity.startActivity(intent);
        // Uses the 300-suffixed slide animations rather than the default ones; there is no
        // debounce.
        activity.overridePendingTransition(R.anim.slide_in_right_300, R.anim.slide_out_left_300);
    }

    public static void openFusionShare(Activity activity, String fusionPhotoStr, int fusionType) {
        Intent intent = new Intent(activity, FusionShareActivity.class);
        intent.putExtra("position", fusionType);
        // fusionType is sent under the "position" key, and the photo data as a JSON string.
        intent.putExtra("photo_data_json_str", fusionPhotoStr);
        activity.startActivity(intent);
    }

    public static void openAllMCards(Activity activity, int index) {
        Intent intent = new Intent(activity, AllMCardActivity.class);
        // index is sent under the "position" key.
        intent.putExtra("position", index);
        activity.startActivity(intent);
    }

    public static void openCardCollection(Activity activity, String id) {
        Intent intent = new Intent(activity, CardCollectionActivity.class);
        // id selects the collection to show.
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    public static void openCardCollectionBackHome(Activity activity, String id) {
        Intent intent = new Intent(activity, CardCollectionActivity.class);
        intent.putExtra("id", id);
        // Same as openCardCollection, plus web_is_back_to_home=true.
        intent.putExtra("web_is_back_to_home", true);
        activity.startActivity(intent);
    }


    public static void openMCardDetail(Activity activity, List<CardDetailBean> dataList, int position,
                                       String bookId, String bookName, String viewName) {
        Intent intent = new Intent(activity, MCardDetailActivity.class);
        // The cast works only if the concrete list class implements Serializable, as ArrayList
        // does; otherwise it throws ClassCastException.
        intent.putExtra("book_card_detail_list", (Serializable) dataList);
        intent.putExtra("book_card_detail_index", position);
        intent.putExtra("bookId", bookId);
        intent.putExtra("title", bookName);
        intent.putExtra("view_name", viewName);
        activity.startActivity(intent);
        // Fade transition; this launch has no debounce.
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    public static void openMonthCardBuy(Activity activity, String from) {
        Intent intent = new Intent(activity, MonthCardBuyActivity.class);
        intent.putExtra("from", from);
        // Debounced launch with the source passed as "from".
        startActivity(activity, intent);
    }

    public static void openMineCard(Activity activity, String from) {
        // A signed-out user is sent to login, and the card page is not opened afterwards; the
        // caller has to retry.
        if (!LoginUtils.isLoggedIn()) {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, MineCardActivity.class);
        intent.putExtra("from", from);
        startActivityGuarded(activity, intent, true);

    }

    public static void openAidRank(Activity activity, String bookId) {
        // In openWebSubject's parameter order, aid_explain becomes the page title and aid_rank the
        // name for the subject event, which fires only if the acclaim URL contains "subject".
        openWebSubject(activity, WebUrls.getAcclaimUrl(bookId), ViewUtils.getString(R.string.aid_explain),
                ViewUtils.getString(R.string.aid_rank));
    }

    public static void openUserCenter(Activity activity, IUserFaceData data) {
        // A null data object or an empty user id leads to no navigation.
        if (data == null) {
            return;
        }
        String userId = data.getUserId();
        if(TextUtils.isEmpty(userId)) {
            Log.i("ggg", "....", new Throwable());
            return;
        }
        Intent intent = new Intent();
        // An id matching the signed-in user opens the self page without extras. If the stored id
        // is null, equals returns false and the other-user page opens with userId.
        if (userId.equals(LoginUtils.getUserId())) {
            intent.setClass(activity, SelfUserCenterActivity.class);
        } else {
            intent.setClass(activity, UserCenterActivity.class);
            intent.putExtra("userId", userId);
        }
        activity.startActivity(intent);
    }

    public static void openAidRankBook(@NotNull Activity activity, @NotNull String bookId, String bookName) {
        // Started directly, with no debounce; the book id and name go to the aid rank screen.
        Intent intent = new Intent(activity, AidRankActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        activity.startActivity(intent);
    }
}
