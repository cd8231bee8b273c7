/*
 * Shows a recommendation detail page followed by its comments, using the id passed in the
 * launching Intent to build a CommentListPresenter. When the presenter calls showDetail, the
 * detail children plus one trailing TextData row go to a multi-type adapter, which maps each bean
 * type to a renderer and asks createViewBinder for a controller per comment holder. The
 * presenter's getDetailCount is the boundary between detail rows and comment rows. The item
 * decoration and the comment send bar's visibility both depend on that boundary. The shared
 * ListVideoHelper starts playback from the top on each new detail, is told the source type on
 * resume, and pauses with the activity; volume keys go to the current video player when there is
 * one.
 */
package com.ralrodex.cm.ui.recdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.ListVideoHelper;
import cn.jzvd.VideoVolume;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.comment2.CommentReplyViewHolder;
import com.ralrodex.cm.business.page.comment2.CommentViewHolder;
import com.ralrodex.cm.business.page.periodical.ReplyListPresenter;
import com.ralrodex.cm.business.page.periodical.CommentListPresenter;
import com.ralrodex.cm.business.page.periodical.CommentView;
import com.ralrodex.cm.business.page.periodical.ReplyDetailPresenter;
import com.ralrodex.cm.business.page.topics.TextData;
import com.ralrodex.cm.ui.comment.CommentItemHolder;
import com.ralrodex.cm.ui.comment.CommentMoreReplyHolder;
import com.ralrodex.cm.ui.comment.CommentReplyHolder;
import com.ralrodex.cm.ui.comment.CommentSendView;
import com.ralrodex.cm.ui.topics.TextItemView;
import com.ralrodex.fk3.adapter.LayoutRootHolder;
import com.teltaza.base.data.base.SectionList;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.activity.ImmersiveHelper;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDeTitleBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailPicBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailProductBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailTextBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailVideoBean;

import java.util.ArrayList;

public class RecDetailActivity extends AbsPageActivity implements CommentView {
    public static final String REC_DETAIL_ID_KEY = "rec_detail_id_key";
    private String recId;
    /**
     * Reused across loads: showDetail clears and refills this same list each time.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private PullableRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private ListVideoHelper videoHelper;

    private LinearLayoutManager layoutManager;
    private CommentSendView commentSendView;
    private RelativeLayout backContainer;
    private ImageView backButton;
    private CommentListPresenter presenter;
    /**
     * Pads rows 1 to getDetailCount() - 1 by 18dp on top and 20dp on each side; for example, with
     * a count of 5, rows 1 to 4 are padded while row 0 and rows from 5 on stay flush. An
     * unresolved position of -1 also gets zero offsets.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            if (position > 0 && position < presenter.getDetailCount()) {
                outRect.top = ViewUtils.dpToPx(18);
                outRect.left = ViewUtils.dpToPx(20);
                outRect.right = ViewUtils.dpToPx(20);
            } else {
                outRect.top = ViewUtils.dpToPx(0);
                outRect.left = ViewUtils.dpToPx(0);
                outRect.right = ViewUtils.dpToPx(0);
            }
        }
    };
    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout has to be set before any findView call, and the presenter has to be assigned
        // before initRefreshLayout, because the decoration and the comment bar read it.
        setContentView(R.layout.rec_detail_layout);
        recId = getRecIdFromIntent();
        presenter = new CommentListPresenter(this, recId);
        initRefreshLayout();
        return presenter;
    }

    private void initRefreshLayout() {
        recyclerView = findView(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(createScrollListener());
        videoHelper = new ListVideoHelper();
        // Watches rows for the player view with this id, which is the id RecDetailVideoHolder
        // looks up in its own layout.
        videoHelper.attach(recyclerView, R.id.videoplayer);

        backContainer = findView(R.id.circle_back_container);
        backButton = findClickableView(R.id.btn_circle_back);
        // Needs backContainer found just above.
        adjustBackContainerHeight();

        PullToRefreshLayout pullToRefreshLayout = findView(cn.jzvd.R.id.pull_layout);
        pullToRefreshLayout.setLoadMoreViewBgColor(Color.WHITE);
        pullToRefreshLayout.setRefreshViewBgColor(Color.WHITE);
        // Runs last, so commentSendView exists before showDetail or a scroll calls
        // updateCommentLayout.
        initCommentLayout();
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            int scrollCount = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Rechecks the comment bar every time scrolling starts, settles or flings.
                updateCommentLayout();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        };
    }
    /**
     * Once the last visible row reaches the comment area, the send bar is hidden and the praise
     * button is turned on; otherwise the bar shows without it. For example, with getDetailCount()
     * of 6, a last visible position of 6 hides the bar, while 5, or -1 before any layout, keeps it
     * shown.
     */
    private void updateCommentLayout() {
        if (layoutManager.findLastVisibleItemPosition() >= presenter.getDetailCount()) {
            commentSendView.setVisible(false);
            commentSendView.setShowPraiseBtn(true);
        } else {
            commentSendView.setVisible(true);
            commentSendView.setShowPraiseBtn(false);
        }
    }

    private void initCommentLayout() {
        // Overrides getSourceType so the bar reports the same presenter-derived source type as
        // this activity.
        commentSendView = new CommentSendView(findView(R.id.comment_send_layout), presenter){
            @Override
            public String getSourceType() {
                return RecDetailActivity.this.getSourceType();
            }
        };
        commentSendView.setVisible(true);
        addCheckable(commentSendView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed only while a video player is current; otherwise they fall
        // through to super and change the system volume as usual.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    VideoVolume.adjustVolume(true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    VideoVolume.adjustVolume(false);
                    return true;
                }
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sizes the top back-button area to one fifth of the screen width, for example 216 px on a
     * 1080 px screen. On KitKat and later the status bar is made translucent, so the status bar
     * height is added and the buttons sit below it.
     */
    private void adjustBackContainerHeight() {
        int width = ScreenUtils.getScreenWidth((Context) getActivity());
        int height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImmersiveHelper.applyTranslucentStatus(this);
            height = ScreenUtils.getStatusBarHeight((Context) this) + width / 5;
        } else {
            height = width / 5;
        }
        ViewUtils.setHeight(backContainer, height);
    }

    private MultiTypeAdapter createAdapter() {
        // Detail beans are paired with their holders. The comment holders and LayoutRootHolder are
        // registered by holder class alone. Every renderer the adapter creates is passed to
        // createViewBinder for its controller.
        return new AdapterBuilder().withSection(new SectionList())
                .register(RecDeTitleBean.class, RecDetailTitleHolder.class)
                .register(RecDetailTextBean.class, RecDetailTextHolder.class)
                .register(RecDetailVideoBean.class, RecDetailVideoHolder.class)
                .register(RecDetailProductBean.class, RecDetailProductHolder.class)
                .register(RecDetailPicBean.class, RecDetailPicHolder.class)
                .register(TextData.class, TextItemView.class)
                .register(CommentItemHolder.class)
                .register(CommentReplyHolder.class)
                .register(CommentMoreReplyHolder.class)
                .register(LayoutRootHolder.class)
                .withBinder(renderer -> createViewBinder(renderer))
                .buildRecyclerAdapter(getActivity());
    }

    /**
     * Picks a controller by renderer type: replies for a comment item, reply details for a reply
     * row, and paged reply loading for a "more replies" row. Any other renderer gets null.
     */
    private ListDataController createViewBinder(ItemRenderer renderer) {
        if (renderer instanceof CommentItemHolder) {
            return
            new ReplyListPresenter((CommentViewHolder) renderer, presenter, presenter).loadReplies(recId);
        } else if (renderer instanceof CommentReplyHolder) {
            return new ReplyDetailPresenter((CommentReplyViewHolder) renderer, presenter);
        } else if (renderer instanceof CommentMoreReplyHolder) {
            // Fetches further replies through the periodical comment API, keyed by recId and the
            // parent comment id.
            return new com.ralrodex.cm.business.page.comment2.ReplyListPresenter(renderer, presenter){
                @Override
                protected DataSourceBuilder<CommentReplyListBean> fetchReplyList(String parentId) {
                    return ApiServices.getPeriodicalCommentApi().replyList(recId, parentId);
                }
            }.withComicId(recId);
        }
        return null;
    }

    @Override
    public void showDetail(String id, ArrayList<?> children) {
        // Clearing first means a refresh replaces the old rows instead of appending to them.
        items.clear();
        items.addAll(children);
        // Trailing row after the detail children, rendered by TextItemView.
        items.add(new TextData());
        adapter.setItems(items);
        videoHelper.playFromTop();
        // Delayed 5 ms so the check runs after the new rows are laid out;
        // findLastVisibleItemPosition reflects only laid-out rows.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCommentLayout();
            }
        },5);
    }

    @Override
    public int getCount() {
        return R.layout.comment_empty_item;
    }

    @Override
    public void showEmpty() {
        // Rebinds only the rows on screen; for example, with first 3 and last 7 visible, it
        // notifies positions 3 to 7, five calls in all.
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            adapter.notifyItemChanged(i);
        }
    }

    @Override
    public EditSubmitContact.EditSubmitContactIView getLoadStrategy() {
        // The comment send bar also serves as the edit-and-submit view for the presenter.
        return commentSendView;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered through findClickableView here, so any other id is
        // ignored.
        if (v.getId() == R.id.btn_circle_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sent on every resume, from the same cache-key value the comment bar reports.
        videoHelper.setUserAction(getSourceType());
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoHelper.onPause();
    }

    public String getSourceType() {
        // String concatenation turns the presenter's cache key into text whatever its type.
        return "" + presenter.getCacheKey();
    }

    private String getRecIdFromIntent() {
        Intent i = getIntent();
        // getStringExtra yields null when the extra is absent, and that null reaches the presenter
        // unchanged.
        return i.getStringExtra(REC_DETAIL_ID_KEY);
    }
}
