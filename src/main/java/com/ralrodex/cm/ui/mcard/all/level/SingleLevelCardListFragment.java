/*
 * Shows the cards of one level in a three-column grid. The level comes from the arguments written
 * by newInstance or from setLevel, which LevelCardsAdapter calls each time it instantiates the
 * page; createPresenter reads the argument only if setLevel has not already supplied a level.
 * MyCardListPresenter receives that level and calls back showCardList or showEmpty. A fall-down
 * layout animation plays only for the first list shown by this fragment instance.
 */
package com.ralrodex.cm.ui.mcard.all.level;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.card2.CardListView;
import com.ralrodex.cm.business.page.card2.MyCardListPresenter;
import com.ralrodex.cm.ui.mcard.CardItemViewHolder;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CardLevelBean;

import java.util.ArrayList;

public class SingleLevelCardListFragment extends AbsPageFragment implements CardListView {

    /**
     * Bundle keys written by newInstance.
     */
    public static final String ARG_CATEGORY_KEY = "category_key";
    public static final String ARG_INDEX = "index";

    private PullableRecyclerView recyclerView;
    private PullToRefreshLayout pullLayout;

    /**
     * The adapter is handed this same list, so showCardList refills it in place.
     */
    private ArrayList<CardDetailBean> cards = new ArrayList<>();

    private MultiTypeAdapter adapter;

    private CardLevelBean level;

    /**
     * Set once the layout animation has been scheduled, so later refreshes skip it.
     */
    private boolean animationPlayed;
    private MyCardListPresenter presenter;

    public static SingleLevelCardListFragment newInstance(CardLevelBean item, int index) {
        SingleLevelCardListFragment fragment = new SingleLevelCardListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, index);
        bundle.putParcelable(ARG_CATEGORY_KEY, item);
        fragment.setArguments(bundle);

        return fragment;
    }


    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        inflateView(R.layout.general_pull_recyclerview);
        initViews();
        // A level pushed through setLevel before the view is built takes precedence over the one
        // in the arguments.
        if (level == null) {
            level = getArguments().getParcelable(ARG_CATEGORY_KEY);
        }
        presenter = new MyCardListPresenter(this, level);
        return presenter;
    }

    public void setLevel(CardLevelBean item) {
        // item must not be null. An equal level is ignored, so re-instantiating the same page
        // leaves the presenter alone; a level set before createPresenter is only stored and is
        // picked up there.
        if (!item.equals(this.level)) {
            this.level = item;
            if (presenter != null) {
                presenter.setCardLevel(level);
            }
        }
    }

    private void initViews() {
        initPullLayout();
        recyclerView = (PullableRecyclerView) findView(R.id.recycler_view);
        // Together with the 7.5dp side offsets from the decoration, this gives 2 + 7.5 = 9.5dp at
        // the grid edges and 7.5 + 7.5 = 15dp between neighbouring cards.
        int padding = ViewUtils.dp2px(2.0f);
        recyclerView.setPadding(padding, 0, padding, 0);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(itemDecoration);

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(
                getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animationController);
        // Lets the user pull to refresh even when the grid has no cards.
        recyclerView.setCanPullDownWhenEmpty(true);
    }

    private void initPullLayout() {
        pullLayout = (PullToRefreshLayout) findView(cn.jzvd.R.id.pull_layout);
        pullLayout.setPromtBgColor(Color.TRANSPARENT);

        pullLayout.setRefreshViewBgColor(Color.TRANSPARENT);
    }

    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = ViewUtils.dp2px(15);
            // Half of 15dp on each side, so two neighbours add up to a 15dp gap.
            outRect.right = outRect.left = ViewUtils.dp2px(15 / 2.0f);
        }
    };


    private MultiTypeAdapter createAdapter() {
        // Maps CardDetailBean items to CardItemViewHolder cells, with no click controller factory.
        return new AdapterBuilder().addHolder(CardDetailBean.class, CardItemViewHolder.class).buildRecyclerAdapter
                (getActivity());
    }

    @Override
    public void showCardList(CardListBean data) {
        pullLayout.setRefreshViewBgColor(Color.TRANSPARENT);
        pullLayout.setLoadMoreViewBgColor(Color.TRANSPARENT);
        cards.clear();
        cards.addAll(data.list);
        adapter.setData(cards);
        // Scheduled before notifyDataSetChanged, so the first layout of the new items runs the
        // animation.
        if (!animationPlayed) {
            recyclerView.scheduleLayoutAnimation();
            animationPlayed = true;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        super.showEmpty();

        // Clearing the adapter keeps the previous level's cards from showing under the empty
        // prompt.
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

        // The cast requires the label's parent to be a LinearLayout; the label gets a 15dp top
        // margin below the icon.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) btnView.getLayoutParams();
        layoutParams.setMargins(0, ViewUtils.dp2px(15), 0, 0);
        btnView.setLayoutParams(layoutParams);
    }


    @Override
    public String getTitle() {
        // Empty until a level is known from arguments or setLevel.
        return level == null ? "" : level.name;
    }
}
