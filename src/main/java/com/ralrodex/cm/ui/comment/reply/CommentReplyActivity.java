/*
 * Shows a comment together with its replies and lets the user praise it or reply to it. The
 * "commentType" extra on the launching intent picks which presenter backs the page, and that
 * presenter then drives the view through showReplies, updatePraise and showPraiseDone.
 * createPresenter must run its steps in the written order: the presenter exists before initViews
 * because the send bar is built around it, and commentType is read before the send bar is told its
 * type. Tapping the text of any row in the list asks the presenter to start a reply aimed at that
 * row's commentId and userName.
 */
package com.ralrodex.cm.ui.comment.reply;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.comment.ArticleCommentReplyPresenter;
import com.ralrodex.cm.business.page.comment3.BaseCommentReplyPresenter;
import com.ralrodex.cm.business.page.comment3.CommentReplyPresenter;
import com.ralrodex.cm.business.page.comment3.CommentReplyView;
import com.ralrodex.cm.business.page.comment3.TopComment;
import com.ralrodex.cm.ui.comment.CommentSendView;
import com.ralrodex.cm.ui.details.comment.PraiseAnimHelper;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.activity.ImmersiveHelper;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;

import java.util.ArrayList;

/**
 * 赞评论和回复页面
 */
public class CommentReplyActivity extends AbsPageActivity implements CommentReplyView {

    /**
     * Filled from the intent in createReplyPresenter. It is read again by initViews through
     * getCommentType.
     */
    private String commentType = "";
    private ListView replyList;
    private ListAdapter2 replyAdapter;
    private TextView praiseText;
    private CommentSendView sendLayout;
    private BaseCommentReplyPresenter presenter;
    private View titleLayout;
    private PraiseAnimHelper praiseAnim;

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        setContentView(R.layout.book_comment_reply_activity);
        presenter = createReplyPresenter();
        initViews();
        adjustTitleHeight();
        initAdapter();
        return presenter;
    }

    /**
     * Values "1", "2" and "4" each build a different presenter from their own intent extras. Any
     * other value falls through to null.
     */
    private BaseCommentReplyPresenter createReplyPresenter() {
        Intent intent = getIntent();
        commentType = intent.getStringExtra("commentType");
        String commentId = getIntent().getStringExtra("commentId");
        switch (commentType) {
            case "1":
                String chapterId = getIntent().getStringExtra("chapterId");
                return new CommentReplyPresenter(this, chapterId, commentId);
            case "2":
                String bookId = intent.getStringExtra("bookId");
                String bookName = intent.getStringExtra("bookName");
                // Only the book path records a statistics event, keyed by the book name.
                UmengStatistics.getInstance().bookCommentReplyPage(bookName);
                return new com.ralrodex.cm.business.page.comment.CommentReplyPresenter(this, bookId, commentId, bookName);
            case "4":
                return new ArticleCommentReplyPresenter(this, intent.getStringExtra("articleId"), commentId);
        }
        return null;
    }

    /**
     * From KitKat on, the page draws under the status bar, so the title grows to the status bar
     * height plus a fifth of it. With integer division, 75 px gives 75 + 15 = 90 and 24 px gives
     * 24 + 4 = 28.
     */
    private void adjustTitleHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
            ImmersiveHelper.applyImmersive(this);
            int actualTitleHeight = statusBarHeight + statusBarHeight / 5;
            ViewUtils.setHeight(titleLayout, actualTitleHeight);
        }
    }

    private void initViews() {
        replyList = findView(R.id.comment_reply_listview);
        titleLayout = findView(R.id.layout_title);
        // Registered as clickable so that taps reach onClick below, which routes them to
        // presenter.praise.
        praiseText = findClickableView(R.id.text_title_praise);
        praiseAnim = new PraiseAnimHelper(praiseText, findView(R.id.praise_anim_view));
        // Needs the presenter already assigned, which createPresenter guarantees by creating it
        // first.
        sendLayout = new CommentSendView(findView(R.id.comment_send_layout), presenter);
        sendLayout.setCommentType(getCommentType());
        sendLayout.setShowPraiseBtn(true);
        addCheckable(sendLayout);
    }

    private void initAdapter() {
        // Both renderers share one adapter, so a single list can hold the top comment and its
        // replies. The factory gives each renderer its own controller.
        replyAdapter = new AdapterBuilder()
                .addRenderer(ReplyItemHolder.class)
                .addRenderer(ParentReplyHolder.class)
                .setHolderFactory(renderer -> createItemHolder(renderer))
                .build(this);
        replyList.setAdapter(replyAdapter);
    }

    /**
     * The two branches differ only in their data type. Each click sends a reply to the clicked
     * comment's author. Renderers of any other type get null.
     */
    private ListDataController createItemHolder(ItemRenderer renderer) {
        if (renderer.matchesType(TopComment.class)) {
            return new ListDataController<TopComment>(renderer) {
                @Override
                public void onItemClick() {
                    presenter.sendReply(getData().commentId, getData().userName);
                }
            }.setNeedsUpdate(true);
        } else  if (renderer.matchesType(CommentReplyItemBean.class)) {
            return new ListDataController<CommentReplyItemBean>(renderer) {
                @Override
                public void onItemClick() {
                    presenter.sendReply(getData().commentId, getData().userName);
                }
            }.setNeedsUpdate(true);
        }
        return null;
    }

    // ************************************************************************************
    // 接口实现
    // ************************************************************************************
    @Override
    public void showReplies(ArrayList data) {
        replyAdapter.setData(data);
    }

    @Override
    public EditSubmitContact.EditSubmitContactIView getPresenter() {
        return sendLayout;
    }

    @Override
    public void updatePraise(boolean isPraised, int count) {
        praiseText.setActivated(isPraised);
        praiseText.setText(CountFormatter.formatCount(count));
        praiseAnim.setPraised(isPraised);
    }

    /**
     * Concatenating with "" always gives a String; a null field would come out as the text "null".
     */
    public String getCommentType() {
        return commentType + "";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.text_title_praise) {
            presenter.praise();
        }
    }

    @Override
    public void showPraiseDone() {
        praiseAnim.showPraiseAnim();
    }
}
