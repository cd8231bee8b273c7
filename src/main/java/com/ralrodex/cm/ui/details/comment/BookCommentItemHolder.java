/*
 * Renders one book comment row. createView inflates the layout, wires clicks, finds views and adds
 * a long-press options menu. bind copies a BookCommentItemBean into them, choosing text or
 * sticker, showing up to four thumbnails and setting the praise state. Clicks reach the
 * CommentHolder callback, user-centre navigation or an ImageWatcher taken from the activity. The
 * bound bean is kept in comment for click handlers and the posted line check, which writes its
 * chosen line limit back into the bean.
 */
package com.ralrodex.cm.ui.details.comment;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.comment.CommentAdapter;
import com.ralrodex.cm.business.page.comment.CommentHolder;
import com.ralrodex.cm.ui.base.imgwatcher.ImageWatcher;
import com.ralrodex.cm.ui.comment.CommentOptionPopup;
import com.ralrodex.cm.ui.comment.sticker.StickerShowView;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookCommentItemHolder extends CommentAdapter {
    /**
     * A measured comment longer than MAX_LINES_FULL lines is limited to MAX_LINES_SHORT; any other
     * comment gets MAX_LINES_FULL.
     */
    private static final int MAX_LINES_SHORT = 5;
    private static final int MAX_LINES_FULL = 7;

    private TextView titleLabel;
    private View titleLine;
    private View fanPaiIcon;
    private UserFaceViewHolder userHolder;

    private TextView praiseText;
    private TextView contentText;
    private TextView timeText;
    private TextView replyCountText;
    private PraiseAnimHelper praiseAnimator;

    private StickerShowView stickerView;
    private View devLine;

    private View imgLayout;
    private ImageView[] commentImages;
    /**
     * Index order matches commentImages and the thumbnail and image arrays; onClick maps a view id
     * back to its index through this array.
     */
    private int[] imageIds = {
            R.id.book_comment_img_1,
            R.id.book_comment_img_2,
            R.id.book_comment_img_3,
            R.id.book_comment_img_4
    };

    /**
     * Set by bind and read by the click and long-press handlers; it is null until the first bind.
     */
    private BookCommentItemBean comment;
    private BaseActivity activity;

    private CommentHolder callback;
    private ImageWatcher imageWatcher;

    @Override
    public View createView(Activity context, ViewGroup root, CommentHolder callback) {
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) context;
        this.callback = callback;
        // The watcher is looked up in the activity, not in this row, so every row shares one
        // viewer.
        imageWatcher = context.findViewById(R.id.comment_images_show);
        activity.addCheckable(imageWatcher);
        View view = ViewUtils.inflate(context, R.layout.book_comment_item);
        bindClickListener(view, R.id.comment_item_layout);
        bindClickListener(view, R.id.mine_usercenter_img_icon);

        titleLabel = (TextView) findView(view, R.id.title_label_text);
        titleLine = findView(view, R.id.title_label_line);
        // { 头像与昵称
        userHolder = new UserFaceViewHolder(view);

        // { 点赞
        praiseText = (TextView) bindClickListener(view, R.id.text_comment_praise);
        // } 点赞

        // { 评论内容及附属内容
        contentText = (TextView) bindClickListener(view, R.id.comment_content_tv);
        fanPaiIcon = findView(view, R.id.img_fan_pai);
        timeText = (TextView) findView(view, R.id.text_time);
        replyCountText = (TextView) findView(view, R.id.comment_reply_count);
        // } 评论内容及附属内容

        // { 表情
        stickerView = (StickerShowView) findView(view, R.id.sticker_show_view);
        devLine = findView(view, R.id.comment_dev_line);
        // } 表情

        // { 点赞动画
        praiseAnimator = new PraiseAnimHelper(praiseText, (PraiseAnimHelper.AnimView) findView(view, R.id.praise_anim_view));
        // } 点赞动画

        imgLayout = findView(view, R.id.book_comment_img_layout);
        // Slot i is always paired with imageIds[i], and each slot gets its own click listener.
        commentImages = new ImageView[imageIds.length];
        for (int i = 0; i < imageIds.length; i++) {
            commentImages[i] = (ImageView) bindClickListener(imgLayout, imageIds[i]);
        }

        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Options open only for a bound, non-official comment; otherwise false is returned
                // and the long press is not consumed.
                if (comment != null && !comment.isOfficial()) {
                    CommentOptionPopup.showOptionsPopup(activity, contentText, comment.commentId, comment.content, "2");
                    return true;
                } else {
                    return false;
                }
            }
        });

        return view;
    }

    @Override
    public void bind(BookCommentItemBean comment) {
        this.comment = comment;
        bindTitleLabel();
        ViewUtils.setViewVisible(fanPaiIcon, this.comment.isFanPai());
        userHolder.bindUserFace(this.comment);
        praiseText.setText(CountFormatter.formatCount(this.comment.praiseCount));
        praiseText.setActivated(this.comment.isPraised);
        timeText.setText(CountFormatter.formatPostTime((long) this.comment.commentTime));
        bindContent();
        bindReplyCount();
        bindImages();
        // The animator is synced with the bound praise state; only onPraised plays the animation.
        praiseAnimator.setPraised(comment.isPraised);
        ViewUtils.setViewVisible(devLine, comment.mIsShowDevLine);
    }

    private void bindContent() {
        // Text is shown only when there are no sticker keys; otherwise the text is hidden and only
        // the first key is shown.
        if (CollectionUtils.isEmpty(comment.stickerKey)) {
            contentText.setVisibility(View.VISIBLE);
            // 重绑定必须清空表情
            stickerView.setMStickerKey("");
            // The limit comes from the bean, so a rebound row reuses the limit measured earlier.
            contentText.setMaxLines(comment.mMaxLine);
            if (comment.isOfficial()) {
                contentText.setTextColor(ViewUtils.getColor(R.color.official_comment_text));
                contentText.setText(Html.fromHtml(comment.content));
            } else {
                contentText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_black));
                contentText.setText(comment.content);
            }
            // A limit above MAX_LINES_FULL means not yet measured, so the count is taken after
            // layout. For example, a 9-line comment stores 5 and a 6-line one stores 7. After that
            // the stored value is at most 7 and this check is skipped.
            if (comment.mMaxLine > MAX_LINES_FULL) {
                contentText.post(new Runnable() {
                    @Override
                    public void run() {
                        int maxLines = contentText.getLineCount();
                        if (maxLines > MAX_LINES_FULL) {
                            comment.mMaxLine = MAX_LINES_SHORT;
                        } else {
                            comment.mMaxLine = MAX_LINES_FULL;
                        }
                        contentText.setMaxLines(comment.mMaxLine);
                    }
                });
            }

        } else {// 绑定表情
            contentText.setVisibility(View.GONE);
            stickerView.setMStickerKey(comment.stickerKey.get(0));
        }
    }

    private void bindImages() {
        String[] thumbs = comment.imgsThumb;
        // A null or empty thumbnail array hides the whole image strip.
        if (CollectionUtils.isEmpty(thumbs)) {
            imgLayout.setVisibility(View.GONE);
        } else {
            int thumbCount = thumbs.length;
            imgLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < commentImages.length; i++) {
                ImageView view = commentImages[i];
                // Slots past thumbCount are cleared and made INVISIBLE so they keep their space: 2
                // thumbnails show slots 0 and 1 and hide 2 and 3. Thumbnails past the fourth are
                // ignored.
                if (i < thumbCount) {
                    view.setVisibility(View.VISIBLE);
                    ImgLoader.display(thumbs[i], view, R.drawable.default_img_cover_1);
                } else {
                    view.setImageBitmap(null);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void bindReplyCount() {
        replyCountText.setText(CountFormatter.formatCount(comment.replyCount));
    }

    private void bindTitleLabel() {
        // A negative id means no label; any other value is used as a string resource.
        if (comment.mTitleLabelResId < 0) {
            titleLabel.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        } else {
            titleLabel.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            titleLabel.setText(comment.mTitleLabelResId);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.comment_content_tv:
            case R.id.comment_item_layout:
                callback.onClick();
                break;
            case R.id.mine_usercenter_img_icon:
                ActivityNavigator.openUserCenter(activity, comment);

                break;
            case R.id.book_comment_img_1:
            case R.id.book_comment_img_2:
            case R.id.book_comment_img_3:
            case R.id.book_comment_img_4:
                // The clicked id maps back to slot 0..3 through imageIds.
                int clickedPosition = CollectionUtils.indexOf(imageIds, view.getId());
                openImageViewer(clickedPosition);
                break;
            case R.id.text_comment_praise:
                callback.praise();
                break;
        }
    }

    private void openImageViewer(int clickedPosition) {
        // Bounds come from the full-size image list: with 3 images, a tap on slot 3 returns
        // without opening the viewer.
        int imageCount = comment.imgs.length;
        if (clickedPosition < 0 || clickedPosition >= imageCount) {
            return;
        }
        List<String> realUrls = new ArrayList<>(Arrays.asList(comment.imgs));
        List<ImageView> thumbViews = new ArrayList<>(imageCount);
        // Each thumbnail view pairs with realUrls by index; subList throws
        // IndexOutOfBoundsException when there are more than four images.
        thumbViews.addAll(Arrays.asList(commentImages).subList(0, imageCount));
        imageWatcher.show(commentImages[clickedPosition], thumbViews, realUrls);
    }

    @Override
    public void onPraised() {
        praiseAnimator.showPraiseAnim();
    }

}
