/*
 * Shows a paged grid of card books, three per row, and opens a book's cards when one is tapped.
 * createPresenter inflates the layout, builds the views and then hands itself to a
 * CardBookListPresenter as the view. That presenter reports back through showData with a loaded
 * list or showEmpty when there is nothing to show. Each book cell gets a click controller from
 * onSetupOptions through the adapter's controller factory; on tap, the controller stores the
 * book's version under a host-prefixed key and then navigates. The adapter and pull layout fields
 * are assigned in initViews, so both view callbacks depend on createPresenter having run first.
 */
package com.ralrodex.cm.ui.mcard.all.book;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.card2.CardBookListPresenter;
import com.ralrodex.cm.business.page.paging.PagingView;
import android.support.v7.widget.DefaultItemAnimator;
import com.ralrodex.cm.ui.mcard.CardBookViewHolder;
import com.teltaza.base.app.Injector;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.CardBookBean;
import com.teltaza.ebk.provider.api.bean.comic.CardBookListBean;

import java.util.ArrayList;

/**
 * 卡集页面
 */
public class BookCardFragment extends AbsPageFragment implements PagingView<CardBookListBean> {

    /**
     * Duration in milliseconds shared by the add, change and remove item animations of the grid.
     */
    public static final int ANIMATION_DURATION = 400;

    protected PullableRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private PullToRefreshLayout pullLayout;
    private CardBookListPresenter presenter;

    /**
     * Maps CardBookBean items to CardBookViewHolder cells and passes each created renderer to
     * onSetupOptions to obtain its controller.
     */
    protected MultiTypeAdapter createAdapter() {
        return new AdapterBuilder().addHolder(CardBookBean.class, CardBookViewHolder.class)
                .setControllerFactory(this::onSetupOptions)
                .buildRecyclerAdapter(BookCardFragment.this.getActivity());
    }

    /**
     * Only CardBookViewHolder renderers get a click controller; any other renderer gets null from
     * this factory.
     */
    private ListDataController onSetupOptions(ItemRenderer itemRenderer) {
        if (itemRenderer instanceof CardBookViewHolder) {
            return new ListDataController<CardBookBean>(itemRenderer) {
                @Override
                public void onItemClick() {
                    CardBookBean item = getData();
                    // A cell with no bound item ignores the tap, so neither the stored version nor
                    // the navigation happens.
                    if (item == null) {
                        return;
                    }
                    // The key joins the host's key prefix with the book id, so each book keeps its
                    // own stored version, written before the new screen opens.
                    SpUtils.save(Injector.getHost().getKeyPrefix() + item.bookId, item.version);
                    // Passes this page's title along with the book's name and id, so the opened
                    // screen receives the label of the page it came from.
                    ActivityNavigator.openBookCards(BookCardFragment.this.getActivity(), item.bookName, item.bookId,
                            BookCardFragment.this.getTitle());
                }
            }.setNeedsUpdate(true);
        }
        return null;
    }

    @Override
    public String getTitle() {
        return ViewUtils.getString(R.string.all_card);
    }

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up views inside it.
        inflateView(R.layout.fragment_recyclerview_list);
        // initViews assigns adapter and pullLayout, which showData and showEmpty dereference, so
        // it runs before the presenter is built.
        initViews();

        presenter = new CardBookListPresenter(this);
        return presenter;
    }

    private void initViews() {

        recyclerView = (PullableRecyclerView) findView(R.id.fragment_list_recyclerview);

        // One duration for all three animation kinds keeps the grid's inserts, changes and
        // removals equally paced.
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(ANIMATION_DURATION);
        animator.setChangeDuration(ANIMATION_DURATION);
        animator.setRemoveDuration(ANIMATION_DURATION);
        recyclerView.setItemAnimator(animator);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        recyclerView.addItemDecoration(itemDecoration);

        // The prompt background of the pull-to-refresh container is made transparent so the page
        // background shows through it.
        pullLayout = (PullToRefreshLayout) findView(cn.jzvd.R.id.pull_layout);
        pullLayout.setPromtBgColor(Color.TRANSPARENT);
    }

    /**
     * Gives every cell 20dp of space above and 5dp below; the base call leaves left and right at
     * zero.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView
            .ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = ViewUtils.dp2px(20);
            outRect.bottom = ViewUtils.dp2px(5);
        }
    };

    /**
     * After the base empty state, clears the grid and restyles the prompt as an icon plus a grey
     * text label 15dp below it. If the prompt helper or its content view is null, only the
     * clearing and background colours apply.
     */
    @Override
    public void showEmpty() {
        super.showEmpty();

        // Clearing the adapter keeps previously loaded books from showing under the empty prompt.
        adapter.setData(new ArrayList());
        adapter.notifyDataSetChanged();
        pullLayout.setRefreshViewBgColor(Color.TRANSPARENT);
        pullLayout.setLoadMoreViewBgColor(Color.TRANSPARENT);

        PromptLayout helper = getPromptLayoutHelper();
        if (helper == null) { return; }
        ViewGroup contentView = helper.getContentView();
        if (contentView == null) { return; }

        contentView.setVisibility(View.VISIBLE);

        ImageView iconView = contentView.findViewById(R.id.prompt_icon);
        iconView.setImageResource(R.drawable.pic_invitation_no_content);

        TextView btnView = contentView.findViewById(R.id.prompt_btn);
        btnView.setVisibility(View.VISIBLE);
        btnView.setBackgroundColor(Color.TRANSPARENT);
        btnView.setTextColor(Color.rgb(0xa5, 0xa5, 0xa5));
        btnView.setText(ViewUtils.getString(R.string.no_m_card));

        // The cast requires the label's parent to be a LinearLayout; any other parent type throws
        // a ClassCastException here.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) btnView.getLayoutParams();
        layoutParams.setMargins(0, ViewUtils.dp2px(15), 0, 0);
        btnView.setLayoutParams(layoutParams);
    }

    /**
     * Replaces the whole list with data.gList() and rebinds every cell at once instead of updating
     * single positions.
     */
    @Override
    public void showData(CardBookListBean data) {
        adapter.setData(data.gList());
        adapter.notifyDataSetChanged();
    }
}
