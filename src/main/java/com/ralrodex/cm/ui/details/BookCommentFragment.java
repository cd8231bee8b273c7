/*
 * Runs the comment tab of the book details screen: a list that mixes the book header with comment
 * items, plus a comment input panel. createPresenter builds the presenter from the host
 * BookDetailsActivity's details stream, then inflates the layout and wires the list and panel.
 * That order matters, because the adapter's listener and the panel's business supplier both read
 * the presenter field. The presenter calls back showComments, showEmpty and openComment, and
 * getCommentSource hands it the input panel. The comment button and send panel are looked up in
 * the activity's layout, not in this fragment's own view.
 */
package com.ralrodex.cm.ui.details;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.comment.CommentListPresenter;
import com.ralrodex.cm.business.page.comment.CommentListView;
import com.ralrodex.cm.ui.base.EmptyClickListener;
import com.ralrodex.cm.ui.comment.CommentSendView;
import com.ralrodex.cm.ui.details.comment.BookCommentItemHolder;
import com.ralrodex.cm.ui.details.comment.BookInfoHolder;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;

import java.util.List;

/**
 * 漫画详情页-评论
 */
public class BookCommentFragment extends AbsPageFragment implements CommentListView, ListViewSupplier {
    /**
     * Set first in createPresenter; createAdapter and initCommentPanel depend on it being
     * non-null.
     */
    private CommentListPresenter presenter;
    private PullableListView listView;

    private CommentSendView commentPanel;
    private View commentButton;

    private ListAdapter2 adapter;

    @Override
    protected AbsPagePresenter createPresenter(Bundle extras) {
        presenter = newPresenter();
        inflateView(R.layout.book_comment_fragment);
        initListView();
        initCommentPanel();
        return presenter;
    }

    public CommentListPresenter newPresenter() {
        // The cast throws unless the fragment is attached to a BookDetailsActivity or one of its
        // subclasses. It shares that activity's details Observable instead of loading the book
        // again.
        return new CommentListPresenter(this, ((BookDetailsActivity) getActivity()).loadBookDetails());
    }

    private void initCommentPanel() {
        // This button lives in the activity layout. The activity shows or hides it as tabs change,
        // while this fragment only makes it open the input.
        commentButton = getActivity().findViewById(R.id.book_comment_btn);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPanel.showInput();
            }
        });
        View sendView = getActivity().findViewById(R.id.book_comment_send_layout);
        // Giving the edit area its own click listener makes it consume taps, so a tap inside the
        // input does not reach sendView's listener below, which dismisses the panel.
        sendView.findViewById(R.id.b_comment_edit_layout).setOnClickListener(new EmptyClickListener());
        commentPanel = new CommentSendView(sendView);
        commentPanel.setCompactMode(true);
        commentPanel.setBusinessSupplier(presenter);
        // Input is capped at 1024 characters.
        commentPanel.setMaxLength(1024);
        commentPanel.setPageName(getTitle());
        // The panel is registered with the base activity only when one is available; otherwise it
        // still works but is not added as a checkable.
        if (getBaseActivity() != null) {
            getBaseActivity().addCheckable(commentPanel);
        }

        // A tap on the dimmed area outside the edit box closes the panel.
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPanel.dismiss();
            }
        });
    }


    @Override
    protected void setRefreshLayout(PullToRefreshLayout srl) {
        super.setRefreshLayout(srl);
        // Only the pull-down gesture is turned off, so this list never refreshes by pulling. The
        // prompt helper is disabled as well.
        srl.setCanPullDown(false);
        getPromptLayoutHelper().setEnabled(false);
    }

    /**
     * Only logs scroll-direction changes; it does not move or hide any view.
     */
    private AbsListView.OnScrollListener scrollListener = new ScrollDirectionListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }

        @Override
        protected void onDirectionChanged(boolean isScrollUp) {
            LogUtils.log(logTag, "onScrollDirectionChanged isScrollUp:" + isScrollUp);
        }
    };

    private void initListView() {
        adapter = createAdapter();
        View footerView = ViewUtils.inflate(getActivity(), R.layout.item_comment_list_footer);
        listView = (PullableListView) findView(R.id.comment_list);
        listView.setAdapter(adapter);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);

    }

    private ListAdapter2 createAdapter() {
        // Picks a holder by the item's class, so the List<Object> given to showComments can hold
        // one BookDetailsBean header and many BookCommentItemBean rows.
        return new AdapterBuilder()
                .putHolder(BookDetailsBean.class, BookInfoHolder.class)
                .putHolder(BookCommentItemBean.class, BookCommentItemHolder.class)
                .setListener(presenter.stopLoading()).build(getActivity());
    }


    //跳转到评论详情页面
    @Override
    public void openComment(BookCommentItemBean bean, BookDetailsBean bookDetailsBean) {
        // viewName is stored in the shared event parameters before navigating, so the next
        // screen's events carry this page's title.
        CustomEventManager.getInstance().putParam("viewName", getTitle());
        ActivityNavigator.openCommentReplyForBook(getActivity(), bookDetailsBean.bookId, bean.commentId, bookDetailsBean.bookName);
        UmengStatistics.getInstance().bookCommentTransformClick(bookDetailsBean.bookName);
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
    }

    @Override
    protected void onSetupOptions(BaseFragment.FragmentOptions fragmentOptions) {
        super.onSetupOptions(fragmentOptions);
        // With autoLoad off, the base fragment does not start loading on its own.
        fragmentOptions.autoLoad = false;
    }

    @Override
    public void showComments(List<Object> result) {
        // Replaces the whole adapter content with the presenter's latest list rather than
        // appending to it.
        adapter.setData(result);
    }

    @Override
    public EditSubmitContact.EditSubmitContactIView getCommentSource() {
        // The presenter reads the typed text and submit state through this panel.
        return commentPanel;
    }

    @Override
    public void showEmpty() {
        getPromptLayoutHelper().showPrompt(33);
    }

    public static BookCommentFragment newInstance(Bundle extras) {
        BookCommentFragment fragment = new BookCommentFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * BookDetailsActivity calls this to ask whether the inner list can still scroll before it
     * scrolls the outer page.
     */
    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public String getTitle() {
        // Also passed to the comment panel as its page name and sent as viewName when opening a
        // comment.
        return "作品详情页-评论";
    }

}
