/*
 * Renders one row about a reply to my comment: the replier's face and time, my original comment,
 * the reply, and a line naming where the comment was posted, chosen by ReplyDetailBean.type. My
 * comment is shown either as text or as a sticker whose name is looked up asynchronously. The
 * reply is shown either as text with a measured line limit or as a sticker key. bind depends on
 * createView, since bindViews fills every view field it uses. onClick dispatches taps by view id
 * to helpers that open the source thread, the comment target, the sticker image or the sticker's
 * book. Measured line limits and resolved sticker beans are stored back on the beans, so later
 * binds reuse them.
 */
package com.ralrodex.cm.ui.msg;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.api.StickerDataMgr;
import com.ralrodex.cm.ui.base.GifDialogHelper;
import com.ralrodex.cm.ui.comment.CommentOptionPopup;
import com.ralrodex.cm.ui.comment.sticker.StickerShowView;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.cm.ui.upgrade.UpgradeManager;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.tools.function.MtConsumer;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.ReplyCommentBean;
import com.teltaza.ebk.provider.api.bean.comic.ReplyDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.ReplySrcCommentBean;
import com.teltaza.ebk.provider.api.bean.comic.StickerBean;

public class ReplyCommentHolder extends ItemRenderer<ListDataController, ReplyDetailBean> {
    /**
     * A text reply measured at more than DEFAULT_MAX_LINES lines is cut to COLLAPSED_MAX_LINES; a
     * shorter one keeps 7.
     */
    public static final int DEFAULT_MAX_LINES = 7;
    public static final int COLLAPSED_MAX_LINES = 5;
    private static final String SEPARATOR = " ";

    private Activity mActivity;

    private View mRootView;
    private UserFaceViewHolder mCommentInfoHolder;

    // 回复时间
    private TextView mReplyTimeView;

    // 我的评论
    private ReplySrcCommentBean mSrcComment;
    private RelativeLayout mStickerCommentLayout;
    private TextView mSrcStickerNameView;
    private TextView mSrcStickerBookNameView;

    private TextView mMyCommentView;

    // 回复的评论
    private ReplyCommentBean mReplyComment;
    private StickerShowView mStickerShowView;
    private TextView mReplyContentView;

    // 评论源
    private ReplyDetailBean mDetail;
    private ImageView mProductImage;
    private TextView mProductMsgView;

    /**
     * Only the first bind waits for a layout pass before measuring lines; later binds measure at
     * once.
     */
    private boolean mFirstBind = true;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController callback) {
        mActivity = activity;
        mRootView = ViewUtils.inflate(activity, R.layout.reply_comment_layout, parent);
        mCommentInfoHolder = new UserFaceViewHolder(mRootView);

        bindViews();

        return mRootView;
    }

    private void bindViews() {
        mReplyTimeView = findView(mRootView, R.id.reply_time);
        mReplyContentView = findView(mRootView, R.id.tv_reply);
        mMyCommentView = findView(mRootView, R.id.my_comment);
        mProductImage = findView(mRootView, R.id.product_img);
        mProductMsgView = findView(mRootView, R.id.product_msg);
        mStickerShowView = findView(mRootView, R.id.sticker_show_view);

        mStickerCommentLayout = findView(mRootView, R.id.rl_sticker_comment);
        // The views registered here through bindClickListener carry the ids that onClick switches
        // on.
        mSrcStickerNameView = bindClickListener(mRootView, R.id.tv_src_sticker_name);
        mSrcStickerBookNameView = bindClickListener(mRootView, R.id.tv_src_sticker_book_name);

        bindClickListener(mRootView, R.id.item_layout);
        bindClickListener(mRootView, R.id.tv_reply);
        bindClickListener(mRootView, R.id.my_comment_cotainer);
    }

    @Override
    public void bind(ReplyDetailBean data) {
        // data, its replyComment and its srcComment are dereferenced without checks, so none of
        // them may be null.
        mDetail = data;

        // userInfo
        mReplyComment = mDetail.replyComment; // reply
        mSrcComment = mDetail.srcComment;
        mCommentInfoHolder.bindUserFace(mReplyComment);
        mReplyTimeView.setText(CountFormatter.formatPostTime(mReplyComment.commentTime));

        // 我的评论
        if (CollectionUtils.isEmpty(mSrcComment.stickerKey)
            || StringUtils.isEmpty(mSrcComment.stickerKey.get(0))) {
            // 文字
            mStickerCommentLayout.setVisibility(View.GONE);
            // My comment is shown as text when it has no sticker key or the first key is empty;
            // only the first key of the list is ever used.
            mMyCommentView.setVisibility(View.VISIBLE);

            mMyCommentView.setText(ViewUtils.getString(R.string.my_reply, mSrcComment.content));
        } else {
            // 表情评论
            mStickerCommentLayout.setVisibility(View.VISIBLE);
            // With a sticker key, the sticker layout replaces the text, and its labels come from a
            // cached StickerBean or from a query.
            mMyCommentView.setVisibility(View.GONE);

            // The answer is cached on mSrcComment, so only the first bind of a given comment
            // triggers a query.
            if (mSrcComment.mStickerBean == null) {
                StickerDataMgr.INSTANCE.querySticker(mSrcComment.stickerKey.get(0), new MtConsumer<StickerBean>() {
                    @Override
                    public void accept(@NonNull StickerBean stickerBean) {
                        // 此时需要判断, 是否是之前请求的stickerKey
                        if (CollectionUtils.isEmpty(mSrcComment.stickerKey)) {
                            // The callback reads the mSrcComment field when it arrives, not the
                            // comment that started the query, so an item bound since then without
                            // a key ends it here.
                            return;
                        }

                        // A key mismatch means the row now shows a different sticker comment, so
                        // the late result is dropped instead of overwriting its labels.
                        if (!TextUtils.equals(stickerBean.getStickerKey(), mSrcComment.stickerKey.get(0))) {
                            return;
                        }

                        mSrcComment.mStickerBean = stickerBean;
                        mSrcStickerNameView.setText(stickerBean.getName());

                        // The book label is hidden when the name is empty, so it cannot keep text
                        // from an earlier bind of this reused view.
                        String bookName = stickerBean.getBookName();
                        if (!StringUtils.isEmpty(bookName)) {
                            mSrcStickerBookNameView.setVisibility(View.VISIBLE);
                            mSrcStickerBookNameView.setText(
                                ViewUtils.getString(R.string.sticker_from_book, bookName));
                        } else {
                            mSrcStickerBookNameView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                mSrcStickerNameView.setText(mSrcComment.mStickerBean.getName());
                String bookName = mSrcComment.mStickerBean.getBookName();
                if (!StringUtils.isEmpty(bookName)) {
                    mSrcStickerBookNameView.setVisibility(View.VISIBLE);
                    mSrcStickerBookNameView.setText(
                        ViewUtils.getString(R.string.sticker_from_book, bookName));
                } else {
                    mSrcStickerBookNameView.setVisibility(View.GONE);
                }
            }
        }


        // 回复
        if (CollectionUtils.isEmpty(mReplyComment.stickerKey)
            || StringUtils.isEmpty(mReplyComment.stickerKey.get(0))) {
            // A text reply hides the sticker view and clears its key, so a sticker from an earlier
            // bind does not stay attached.
            mStickerShowView.setVisibility(View.GONE);
            mStickerShowView.setMStickerKey("");
            mReplyContentView.setVisibility(View.VISIBLE);

            // 文字
            mReplyContentView.setMaxLines(mDetail.mMaxLine);
            mReplyContentView.setText(mReplyComment.content);
            // Measurement happens only while mMaxLine exceeds 7. updateMaxLines then stores 5 or 7
            // on the bean, so each bean is measured once and later binds just reapply the stored
            // limit. For example, with mMaxLine 10, text of 9 lines ends at 5 and text of 6 lines
            // ends at 7.
            if (mDetail.mMaxLine > DEFAULT_MAX_LINES) {
                if (mFirstBind) {
                    mFirstBind = false;
                    // TextView.getLineCount returns 0 before the text is laid out, so on the first
                    // bind the measurement is posted to run later, after layout.
                    mReplyContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateMaxLines();
                        }
                    });
                } else {
                    updateMaxLines();
                }
            }
        } else {
            // 表情
            mStickerShowView.setVisibility(View.GONE);
            // A sticker reply passes only the first key to the sticker view and hides the text
            // view.
            mStickerShowView.setMStickerKey(mReplyComment.stickerKey.get(0));

            mReplyContentView.setVisibility(View.GONE);
        }

        // 评论源
        if (mDetail.type == 0) {
            String bookName = mSrcComment.bookName;
            String chapterTitle = CountFormatter.formatChapterTitle(mSrcComment.chapterIndex, mSrcComment.title);
            mProductMsgView.setText(Html.fromHtml(bookName + SEPARATOR + chapterTitle));
            mProductImage.setImageResource(R.drawable.icon_my_new_chapter_review);
        } else if (mDetail.type == 1) {
            mProductMsgView.setText(Html.fromHtml(mSrcComment.bookName));
            mProductImage.setImageResource(R.drawable.icon_my_new_book_review);
        } else if (mDetail.type == 3) {
            if (!StringUtils.isEmpty(mSrcComment.title)) {
                mProductMsgView.setText(Html.fromHtml(mSrcComment.title));
            }

            mProductImage.setImageResource(R.drawable.icon_my_new_newspaper_review);
        } else if (mDetail.type == 4) {
            if (!StringUtils.isEmpty(mSrcComment.title)) {
                mProductMsgView.setText(Html.fromHtml(mSrcComment.title));
            }

            mProductImage.setImageResource(R.drawable.icon_my_msg_zhuan_ti_icon);
        }

        // 长按
        if (mReplyComment != null && !mReplyComment.isOfficial()) { // 非官方评论
            mReplyContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 非官方评论
                    if (mReplyComment != null && !mReplyComment.isOfficial()) {
                        // For an unmapped type, typeToCode has already shown the upgrade dialog
                        // and returns "". The press is still consumed, but no popup opens.
                        String code = typeToCode(mDetail.type);
                        if (StringUtils.isEmpty(code)) {
                            return true;
                        }

                        CommentOptionPopup.showOptionsPopup(mActivity, mReplyContentView,
                                    mReplyComment.commentId, mReplyComment.content, code);

                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Reads the laid-out line count and stores the resulting limit on the bean: 8 or more lines
     * gives 5, 7 or fewer gives 7, and a count of 0 taken before layout also gives 7.
     */
    private void updateMaxLines() {
        int linesCount = mReplyContentView.getLineCount();
        mDetail.mMaxLine = (linesCount > DEFAULT_MAX_LINES) ? COLLAPSED_MAX_LINES : DEFAULT_MAX_LINES;

        mReplyContentView.setMaxLines(mDetail.mMaxLine);
    }

    /**
     * Maps the source type to the code handed to CommentOptionPopup: 0 to "1", 1 to "2", 3 to "3"
     * and 4 to "5". Any other type shows the upgrade dialog as a side effect and returns "", never
     * null.
     */
    @NonNull
    private String typeToCode(int type) {
        String code;
        switch (type) {
            case 0:
                code = "1";
                break;
            case 1:
                code = "2";
                break;
            case 3:
                code = "3";
                break;
            case 4:
                code = "5";
                break;
            default:
                UpgradeManager.getInstance().showUpdateDialog(mActivity,
                        ViewUtils.getResString(R.string.need_update_for_dialog));
                code = "";
                break;
        }

        return code;
    }

    @Override
    public void onClick(View v) {

        // item_layout and tv_reply share one branch, so tapping the reply text acts like tapping
        // the row.
        switch (v.getId()) {
            case R.id.item_layout:
            case R.id.tv_reply:
                // 回复
                openSrcContent();
                break;
            case R.id.my_comment_cotainer:
                openSrcCommentTarget();
                break;
            case R.id.tv_src_sticker_name:
                // 展开图片
                openStickerImage();
                break;
            case R.id.tv_src_sticker_book_name:
                // 进入书籍
                openSrcStickerBook();
                break;

        }
    }

    /**
     * Each guard returns silently. mStickerBean exists only after bind has resolved or cached it,
     * so a tap before the query answers does nothing.
     */
    private void openSrcStickerBook() {
        if (mSrcComment == null) {
            return;
        }

        if (mSrcComment.stickerKey == null) {
            return;
        }

        if (mSrcComment.stickerKey.get(0) == null) {
            return;
        }

        if (mSrcComment.mStickerBean == null) {
            return;
        }

        String bookId = mSrcComment.mStickerBean.getBookId();
        if (StringUtils.isEmpty(bookId)) {
            return;
        }

        openStickerBook(bookId);
    }

    private void openReplyStickerBook() {
        if (mReplyComment == null) {
            return;
        }

        if (mReplyComment.stickerKey == null) {
            return;
        }

        if (mReplyComment.stickerKey.get(0) == null) {
            return;
        }

        if (mReplyComment.mStickerBean == null) {
            return;
        }

        String bookId = mReplyComment.mStickerBean.getBookId();
        if (StringUtils.isEmpty(bookId)) {
            return;
        }

        openStickerBook(bookId);
    }

    /**
     * Opens my comment's thread by type: the book reply page for 1, the chapter reply page for 0,
     * the url in a web page for 3 and the periodical detail for 4; other types open nothing. Event
     * parameters are stored before navigating.
     */
    private void openSrcContent() {
        if (mSrcComment == null || mReplyComment == null) {

            return;
        }

        // 回复评论
        String chapterId = mSrcComment.chapterId;
        String id;
        // A rootId of "0" sends the comment's own id; any other rootId is sent instead, so rootId
        // "42" opens with id "42".
        if (TextUtils.equals("0", mSrcComment.rootId)) {
            id = mSrcComment.commentId;
        } else {
            id = mSrcComment.rootId;
        }

        CustomEventManager.getInstance().putParam("bookName", mSrcComment.bookName);
        CustomEventManager.getInstance().putParam("viewName", "");
        if (mDetail.type == 1) {
            ActivityNavigator.openCommentReplyForBook(mActivity, mSrcComment.bookId, id, mSrcComment.bookName);
        } else if (mDetail.type == 0) {
            ActivityNavigator.openCommentReply(mActivity, chapterId, id, 5,
                mSrcComment.bookName);

        } else if (mDetail.type == 3) {
            // 网页
            ActivityNavigator.openLinkWeb(mActivity, mSrcComment.url, "");
        } else if (mDetail.type == 4) {
            ActivityNavigator.openRecDetail(mActivity, mSrcComment.periodicalId, false, "");
        }
    }

    /**
     * Opens where my comment was posted rather than its reply page: book details for 1, the
     * chapter's comment list for 0, and the same web and periodical targets as openSrcContent for
     * 3 and 4.
     */
    private void openSrcCommentTarget() {

        if (mSrcComment == null || mReplyComment == null) {
            return;
        }

        if (mDetail.type == 1) {
            openStickerBook(mSrcComment.bookId);
        } else if (mDetail.type == 0) {
            CustomEventManager.getInstance().putParam("bookName", mSrcComment.bookName);
            ActivityNavigator.openComments(mActivity, mSrcComment.chapterId);

        } else if (mDetail.type == 3) {
            ActivityNavigator.openLinkWeb(mActivity, mSrcComment.url, "");
        } else if (mDetail.type == 4) {
            ActivityNavigator.openRecDetail(mActivity, mSrcComment.periodicalId, false, "");
        }
    }

    /**
     * Always passes the source comment's bookName as the title argument, whatever bookId is given.
     */
    private void openStickerBook(String bookId) {
        CustomEventManager.getInstance().putParam("viewName", "");
        ActivityNavigator.openBookDetails(mActivity, bookId, mSrcComment.bookName, "");
    }

    /**
     * Shows my comment's sticker in a GIF dialog; it does nothing until the sticker bean is
     * resolved and has a non-empty image.
     */
    private void openStickerImage() {
        if (mSrcComment == null) {
            return;
        }

        if (mSrcComment.stickerKey == null) {
            return;
        }

        if (mSrcComment.stickerKey.get(0) == null) {
            return;
        }

        if (mSrcComment.mStickerBean == null) {
            return;
        }

        String img = mSrcComment.mStickerBean.getImg();
        if (StringUtils.isEmpty(img)) {
            return;
        }

        GifDialogHelper.showUrgeDialog(mActivity, img);
    }
}
