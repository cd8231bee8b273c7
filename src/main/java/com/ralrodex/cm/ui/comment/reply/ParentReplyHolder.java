/*
 * Draws the parent comment at the top of the reply list from a TopComment. createView inflates the
 * row once and keeps its views in fields, and bind fills them for each item. The click and
 * long-press handlers read the comment field that bind sets, so they always act on the most
 * recently bound comment. Up to four thumbnails appear in fixed slots, and tapping one opens the
 * full-size images in an ImageWatcher owned by the activity.
 */
package com.ralrodex.cm.ui.comment.reply;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.comment3.TopComment;
import com.ralrodex.cm.ui.base.imgwatcher.ImageWatcher;
import com.ralrodex.cm.ui.comment.CommentOptionPopup;
import com.ralrodex.cm.ui.comment.sticker.StickerShowView;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParentReplyHolder extends ItemRenderer<ListDataController, TopComment> {

    private TextView timeText;   //时间

    private TextView contentText; //正文

    private TopComment comment;
    private BaseActivity baseActivity;
    private View imgEmptyView;
    /**
     * Fixed slot ids. A slot's index here is also the image position used by openImageWatcher.
     */
    private int[] imageIds = {
            R.id.book_comment_img_1,
            R.id.book_comment_img_2,
            R.id.book_comment_img_3,
            R.id.book_comment_img_4
    };
    private View imgLayout;
    private ImageWatcher imageWatcher;
    private ImageView[] imageViews;
    private TextView replyCountText;
    private StickerShowView stickerView;
    private View fanPaiView;
    private UserFaceViewHolder userInfoView;

    /**
     * Kept so that bind can ask how many items the list holds.
     */
    private ListDataController parentAdapter;

    @Override
    public View createView(Activity activity, ViewGroup parent, final ListDataController dataController) {
        baseActivity = (BaseActivity) activity;
        // Looked up on the activity rather than the row, so all rows share one watcher. It is
        // registered with the activity as a checkable.
        imageWatcher = activity.findViewById(R.id.comment_images_show);
        parentAdapter = dataController;
        baseActivity.addCheckable(imageWatcher);

        View itemView = ViewUtils.inflate(activity, R.layout.comment_reply_father_item);
         //回复分割线先隐藏
        findView(itemView,R.id.comment_reply_line).setVisibility(View.GONE);


        timeText = findView(itemView,R.id.text_time);   //时间
        contentText = findView(itemView,R.id.comment_content_tv);  //内容

        // Delegates to the controller, which in the reply page starts a reply to this comment.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataController.onItemClick();
            }
        });

        bindClickListener(itemView,R.id.text_content_empty);

       userInfoView = new UserFaceViewHolder(itemView);

        replyCountText = findView(itemView,R.id.comment_reply_total);      //...条回复
        imgEmptyView = findView(itemView, R.id.img_content_empty);
        imgLayout = findView(itemView, R.id.book_comment_img_layout);

        stickerView = findView(itemView, R.id.sticker_show_view);

        fanPaiView = findView(itemView, R.id.img_fan_pai);

        // One clickable ImageView per slot id, in the same order as imageIds.
        imageViews = new ImageView[imageIds.length];
        for (int i = 0; i < imageIds.length; i++) {
            imageViews[i] = bindClickListener(imgLayout, imageIds[i]);
        }

        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when nothing is bound or the
                // comment is official, so official comments get no options popup.
                if (comment == null || comment.isOfficial()) {
                    return false;
                }
                CommentOptionPopup.showOptionsPopup(activity, contentText, comment.commentId,
                        comment.content, comment.source);
                return true;
            }
        });

        return itemView;
    }

    @Override
    public void bind(TopComment data) {
        comment = data;

        //粉派标签显示
        ViewUtils.setVisible(fanPaiView,comment.isFanPai);

        timeText.setText(CountFormatter.formatPostTime(comment.commentTime));

        userInfoView.bindUserFace(comment);

        // A count of exactly one means the list holds only this parent comment and no replies.
        ViewUtils.setVisible(imgEmptyView, parentAdapter.getItemCount() == 1); //如果没有跟帖，图片显示占位图

        bindImages();

        String replyCount = ViewUtils.getString(R.string.book_comment_reply_count, comment.replyCount);
        replyCountText.setText(replyCount );     //...条回复

        // Only the first sticker key is used. When it is empty, text is shown instead: official
        // content is parsed as HTML and given its own colour, and other content is shown as plain
        // text.
        String stickerKey = CollectionUtils.getItem(comment.stickerKeys,0);
        if (StringUtils.isEmpty(stickerKey)) {
            contentText.setVisibility(View.VISIBLE);
            if (comment.isOfficial()) {
                contentText.setTextColor(ViewUtils.getColor(R.color.official_comment_text));
                contentText.setText(Html.fromHtml(comment.content));  //内容
            } else {
                contentText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_black));  //内容
                contentText.setText(comment.content);  //内容
            }

        } else {
            contentText.setVisibility(View.GONE);
        }
        stickerView.setMStickerKey(stickerKey);

    }

    /**
     * Slots past the thumbnail count are cleared and made INVISIBLE, so they keep their space in
     * the layout. For two thumbnails, slots 0 and 1 load images while slots 2 and 3 stay blank.
     * Because the loop stops at the slot count, at most four thumbnails are shown.
     */
    private void bindImages() {
        String[] thumbs = comment.imgsThumb;
        if (CollectionUtils.isEmpty(thumbs)) {
            imgLayout.setVisibility(View.GONE);
        } else {
            int count = thumbs.length;
            imgLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageViews.length; i++) {
                ImageView iv = imageViews[i];
                if (i < count) {
                    iv.setVisibility(View.VISIBLE);
                    ImgLoader.display(thumbs[i],iv, R.drawable.default_img_cover_1);
                } else {
                    iv.setImageBitmap(null);
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_content_empty:
                ActivityNavigator.openUserCenter(baseActivity, comment);
                break;
            case R.id.book_comment_img_1:        //评论明细图片
            case R.id.book_comment_img_2:
            case R.id.book_comment_img_3:
            case R.id.book_comment_img_4:
                // The clicked id's index in imageIds gives the position; for example, img_3 gives
                // 2.
                openImageWatcher(CollectionUtils.indexOf(imageIds, v.getId()));
                break;
        }
    }

    /**
     * Uses the full image URLs in comment.imgs rather than the thumbnails. A position outside that
     * array does nothing. With three images, tapping slot 2 passes views 0 to 2 and three URLs,
     * and the watcher opens from the third view.
     */
    private void openImageWatcher(int pos) {
        int size = comment.imgs.length;
        if (pos < 0 || pos >= size) {
            return;
        }
        List<String> urls = new ArrayList<String>(Arrays.asList(comment.imgs));
        List<ImageView> viewList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            viewList.add(imageViews[i]);
        }
        if (imageWatcher != null) {
            imageWatcher.show(imageViews[pos], viewList, urls);
        }
    }
}
