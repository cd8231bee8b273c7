/*
 * Shows one article with its praise and comment rows in a RecyclerView, plus a bottom bar for
 * praising and commenting. createPresenter reads the article id, key, title and counts from the
 * launching intent, creates the ArticleDetailPresenter, records the open and builds the views. The
 * presenter then calls back through showArticle, showItems, onPraised and syncCommentText. Counts
 * come from the intent first and fall back to the loaded article when the intent gave none.
 * Scrolling down slides the bar off screen, while scrolling up or stopping at the bottom slides it
 * back.
 */
package com.ralrodex.cm.ui.sort.detail;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.comment.contract.CommentContract;
import com.ralrodex.cm.business.page.news.article.ArticleDetailPresenter;
import com.ralrodex.cm.business.page.news.article.ArticleDetailView;
import com.ralrodex.cm.business.page.news.article.CommentItemController;
import com.teltaza.ebk.provider.api.bean.comic.ArticleDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.EmptyBean;
import com.teltaza.ebk.provider.api.bean.comic.PraiseCommentBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.ralrodex.cm.statistics.article.ArticleStatistics;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.ralrodex.cm.ui.base.loadview.AbsPageActivity;
import com.ralrodex.cm.ui.comment.CommentInputPanel;
import com.ralrodex.fk3.page.adapter.ItemController;
import com.ralrodex.fk3.page.adapter.ItemView;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.framework.utils.FormatUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.ArrayList;

public class ArticleDetailActivity extends AbsPageActivity implements ArticleDetailView {

    private PullableRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MultiTypeAdapter adapter;
    private CommentInputPanel commentPanel;
    private RelativeLayout editLayout;
    private TextView praiseView;
    private EditText commentEdit;
    private RelativeLayout commentSendLayout;
    private TextView commentSendTitle;

    private ArticleDetailPresenter presenter;
    private String articleTitle;
    private String articleId;
    private String articleKey;
    /**
     * Both counts start as the intent extras, or -1 if absent. getCommentCount and getPraiseCount
     * replace values of 0 or less with the loaded article's counts.
     */
    private int commentCount;
    private int praiseCount;
    private ArticleDetailBean articleDetail;
    private int scrollOffset;
    private int scrollDelta;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView , int newState) {
            super.onScrollStateChanged(recyclerView , newState);
            // When scrolling stops at the bottom the bar is shown even if the last move was
            // downward, so the input can be reached at the end of the article.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (ArticleDetailActivity.this.recyclerView.isAtBottom()) {
                    setToolbarVisible(true);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView , int dx , int dy) {
            LogUtils.debug("direction" , "------------------- dy = " + dy);
            super.onScrolled(recyclerView , dx , dy);
            // A positive dy means the list moved toward its end, so the bar hides; dy of 0 or less
            // shows it. Example: dy = 12 hides the bar, dy = -3 shows it.
            setToolbarVisible(dy <= 0);
        }
    };

    @Override
    @NonNull
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // readIntent must run before initViews, because initEditViews hands the presenter to the
        // comment panel and the adapter's controllers capture it. The presenter returned here is
        // the one readIntent created.
        setContentView(R.layout.activity_article_detail);
        readIntent();
        ArticleStatistics.onOpen(articleId);
        initViews();
        return presenter;
    }

    private void readIntent() {
        Intent intent = getIntent();
        articleId = intent.getStringExtra("article_id");
        articleKey = intent.getStringExtra("article_key");
        articleTitle = intent.getStringExtra("article_title");
        // Built once the id and key are known.
        presenter = new ArticleDetailPresenter(this, articleId, articleKey);
        commentCount = intent.getIntExtra("article_comment", -1);
        praiseCount = intent.getIntExtra("article_praise", -1);
    }

    private void initViews() {
        setToolbarTitle(ViewUtils.getString(R.string.book_details_info_tab));
        initRecyclerView();
        initEditViews();
    }

    @Override
    public void setHeaderState(int state) {
        super.setHeaderState(state);
    }


    private void initRecyclerView() {
        recyclerView = (PullableRecyclerView) findView(R.id.recycler_list);
        recyclerView.setBackgroundResource(R.color.standard_text_color_white);
        layoutManager = new LinearLayoutManager(getPageContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initEditViews() {
        editLayout = (RelativeLayout) findView(R.id.edit_submit_layout);
        praiseView = (TextView) findClickableView(R.id.article_comment);
        commentEdit = editLayout.findViewById(R.id.comment_edit);
        commentSendLayout = (RelativeLayout) findView(R.id.book_comment_send_layout);
        commentSendTitle = (TextView) findView(R.id.send_comment_title);
        commentSendTitle.setText(ViewUtils.getString(R.string.comment));
        // Tapping the bar's edit field opens the full input panel instead of editing in place. The
        // panel is created a few lines below, before any tap can arrive.
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPanel.show();
            }
        });
        commentSendLayout.findViewById(R.id.b_comment_edit_layout);
        commentPanel = new CommentInputPanel(commentSendLayout);
        commentPanel.setArticleMode(true);
        commentPanel.setPresenter(presenter);
        commentPanel.setMaxLength(1024);
        commentPanel.setViewName(getPageName());
        addCheckable(commentPanel);
        // Clicks on the send layout itself hide the panel.
        commentSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPanel.hide();
            }
        });
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig config) {
        config.hasToolbar = true;
        config.adjustForSoftInput = true;
    }

    private MultiTypeAdapter createAdapter() {
        // Each bean class maps to its own row view. Only comment rows get a controller. On click
        // it opens the comment detail screen with the article's title and id and the comment's id,
        // then calls onItemOpened.
        return new AdapterBuilder()
                .register(ArticleDetailBean.class, ArticleContentItemView.class)
                .register(PraiseCommentBean.class, PraiseItemView.class)
                .register(CommentItemBean.class, CommentItemView.class)
                .register(BaseBean.class, BaseItemView.class)
                .register(EmptyBean.class, EmptyItemView.class)
                .setControllerCreator(new ItemController.Factory() {
                    @Override
                    public ItemController create(ItemView item) {
                        return item instanceof CommentItemView ? new CommentItemController((CommentItemView) item, presenter, ArticleDetailActivity.this.getArticleTitle()) {
                            @Override
                            public void onItemClick() {
                                ActivityNavigator.openCommentDetail(ArticleDetailActivity.this, ArticleDetailActivity.this.getArticleTitle(), getData().commentId, ArticleDetailActivity.this.getArticleId());
                                onItemOpened();
                            }
                        }.setClickEnabled(true) : null;
                    }
                }).buildRecyclerAdapter(this);
    }

    @Override
    public void showItems(ArrayList<Object> dataList) {
        // Here the praise text and state come from the presenter, while showArticle uses this
        // activity's own count. Whichever of the two runs last sets the label.
        adapter.setData(dataList);
        praiseView.setText(FormatUtils.formatCount(presenter.getPraiseCount()));
        praiseView.setActivated(presenter.isPraised());
    }

    @Override
    public void showArticle(ArticleDetailBean data) {
        articleDetail = data;
        LogUtils.debug("isPraised" , "-------------------------- isPraised = " + articleDetail.isPraised);
        // The stored bean becomes the fallback source for getPraiseCount and getCommentCount.
        updatePraiseCount();
    }

    private void updatePraiseCount() {
        praiseView.setText(FormatUtils.formatCount(getPraiseCount()));
    }

    /**
     * 按滚动方向显示或隐藏评论输入栏
     */
    public final void setToolbarVisible(boolean visible) {
        // Does nothing unless the bar is visible. The bar counts as shown when its current y, cut
        // to an int, equals its layout top, and an animation runs only when that differs from the
        // requested state. Showing animates y back to the layout top; hiding animates it to the
        // screen size's second value. Example: top 1700 and y 1700 with visible false animates y
        // from 1700 to that value.
        if (editLayout.getVisibility() == View.VISIBLE) {
            LogUtils.debug(TAG, "top:" + editLayout.getTop() + " y:" + editLayout.getY());
            int top = editLayout.getTop();
            if ((editLayout.getTop() == (int) editLayout.getY()) != visible) {
                float endy = (visible ? top : ViewUtils.getScreenSize()[1]);
                LogUtils.debug(TAG, "endy:" + endy);
                ObjectAnimator.ofFloat(editLayout, "y", editLayout.getY(), endy).start();
            }
        }
    }

    /**
     * The count shown is the one the presenter passes in. The 300 ms animation scales the icon
     * from 1 to 1.4 and back to 1 as a pulse.
     */
    @Override
    public void onPraised(final int praiseCount) {
        UmengStatistics.getInstance().article_praise(getArticleTitle());
        praiseView.setActivated(true);
        praiseView.setText(FormatUtils.formatCount(praiseCount));
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 1.4f, 1);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                praiseView.setScaleX(value);
                praiseView.setScaleY(value);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // This view is looked up with findClickableView in initEditViews. Its clicks ask the
            // presenter to praise, and the presenter answers through onPraised.
            case R.id.article_comment:
                presenter.praise();
                break;
        }
    }

    @Override
    public CommentContract.InputView getCommentInput() {
        return commentPanel;
    }

    @Override
    public void syncCommentText() {
        // Copies the panel's text into the bar's edit field so both show the same draft.
        commentEdit.setText(commentPanel.getText());
    }


    @Override
    public String getArticleTitle() {
        // Any value StringUtils.isEmpty accepts is returned as an empty string; the id and key
        // getters below do the same.
        return StringUtils.isEmpty(articleTitle) ? "" : articleTitle;
    }

    @Override
    public String getArticleId() {
        return StringUtils.isEmpty(articleId) ? "" : articleId;
    }

    @Override
    public String getArticleKey() {
        return StringUtils.isEmpty(articleKey) ? "" : articleKey;
    }

    @Override
    public int getCommentCount() {
        // An intent count of 0 or less is replaced by the loaded article's count once one exists,
        // and that count is cached in the field. A negative result is reported as 0. Example: the
        // intent gave -1 and no article is loaded yet, so it returns 0; after showArticle with
        // commentCount 7 it stores and returns 7.
        if (commentCount <= 0 && articleDetail != null) {
            commentCount = articleDetail.commentCount;
        }
        return commentCount < 0 ? 0 : commentCount;
    }

    @Override
    public int getPraiseCount() {
        // Same fallback as getCommentCount; updatePraiseCount uses this value for the praise
        // label.
        if (praiseCount <= 0 && articleDetail != null) {
            praiseCount = articleDetail.praiseCount;
        }
        return praiseCount < 0 ? 0 : praiseCount;
    }

    @Override
    public String getPageName() {
        return "热门详情";
    }

    public void setPraised(boolean isPraised) {
        praiseView.setActivated(isPraised);
    }
}
