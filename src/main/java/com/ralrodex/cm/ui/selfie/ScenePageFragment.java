/*
 * Displays one category's scenes as a two-column grid inside a pull-to-refresh layout.
 * createPresenter wires the views and passes the category from the arguments to a
 * SceneListPresenter, which calls back showScenes or showEmpty. showScenes replaces the list
 * contents, makes the refresh and load-more backgrounds transparent and plays the fall-down
 * animation only the first time. showEmpty swaps the prompt icon for a transparent-background
 * image.
 */
package com.ralrodex.cm.ui.selfie;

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

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.selfie.SceneListPresenter;
import com.ralrodex.cm.business.page.selfie.SceneListView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;

import java.util.ArrayList;

public class ScenePageFragment extends AbsPageFragment implements SceneListView {

    public static final String CATEGORY_KEY = "category_key";
    public static final String INDEX_KEY = "index";
    public static final int SPAN_COUNT = 2;
    public static final int ITEM_MARGIN = 21;
    private PullToRefreshLayout refreshLayout;
    private PullableRecyclerView recyclerView;
    private ArrayList<ComicSceneBean> sceneList = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private boolean animationPlayed;

    /**
     * The arguments carry the category and the page index; only the category is read back in this
     * class.
     */
    public static ScenePageFragment newInstance(SceneCategoryBean category, int index) {
        ScenePageFragment f = new ScenePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX_KEY, index);
        bundle.putParcelable(CATEGORY_KEY, category);
        f.setArguments(bundle);
        return f;
    }

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle bundle) {
        // Inflation must come before onRefreshEnd, which looks up pull_layout and recycler_view in
        // this layout.
        inflateView(R.layout.general_pull_recyclerview);
        onRefreshEnd();
        SceneCategoryBean category = getArguments().getParcelable(CATEGORY_KEY);
        return new SceneListPresenter(this, category);
    }

    private void onRefreshEnd() {
        initRefreshLayout();
        recyclerView = (PullableRecyclerView) findView(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Every cell gets 21 dp on the left and right. The first row, positions 0 and 1 with two
        // spans, gets 20 dp on top and every later row 15 dp. A view with no adapter position
        // yields -1 and so gets 15 dp.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.right = ViewUtils.dpToPx(ITEM_MARGIN);
                int itemPosition = parent.getChildAdapterPosition(view);
                outRect.top = ViewUtils.dpToPx(itemPosition == 0 || itemPosition == 1 ? 20f : 15f);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        // Lets the user pull down on the list even when it has no items.
        recyclerView.setCanPullDownWhenEmpty(true);
    }

    private void initRefreshLayout() {
        refreshLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
    }

    private MultiTypeAdapter createAdapter() {
        return new AdapterBuilder()
                .addHolder(ComicSceneBean.class, SceneHolder.class)
                .buildRecyclerAdapter(getActivity());
    }

    @Override
    public void showScenes(ArrayList<ComicSceneBean> list) {
        refreshLayout.setRefreshViewBgColor(Color.TRANSPARENT);
        refreshLayout.setLoadMoreViewBgColor(Color.TRANSPARENT);
        // The sceneList field is reused: it is cleared, refilled from the presenter's list and
        // then set on the adapter.
        sceneList.clear();
        sceneList.addAll(list);
        adapter.setData(sceneList);
        recyclerView.getAdapter().notifyDataSetChanged();
        // The animation plays only on the first load; later loads just rebind.
        if (!animationPlayed) {
            recyclerView.scheduleLayoutAnimation();
            animationPlayed = true;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // If the prompt layout or its view is missing, the default empty state from
        // super.showEmpty is left unchanged.
        PromptLayout promptLayout = getPromptLayoutHelper();
        if (promptLayout == null) {
            return;
        }
        ViewGroup viewGroup = promptLayout.getPromptView();
        if (viewGroup == null) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        // Assumes the prompt view contains prompt_icon; otherwise findViewById returns null and
        // setImageResource throws.
        ImageView imageView = viewGroup.findViewById(R.id.prompt_icon);
        imageView.setImageResource(R.drawable.content_empty_transparent);
    }

    @Override
    public String getTitle() {
        return "";
    }
}
