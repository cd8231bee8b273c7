/*
 * Shows one category's scenes as a horizontal list inside FusionResultActivity and tells that
 * activity which scene starts selected. The presenter calls back showScenes or showEmpty.
 * showScenes copies the data, re-applies item spacing, plays the fall-down animation once, marks a
 * scene selected from the fragment arguments and reports it through updateScene. The activity also
 * decides spacing through isSingleCategory and is asked to scrollToScene after every result.
 * getViewAt and refreshItem let it reach single items.
 */
package com.ralrodex.cm.ui.selfie;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.selfie.SceneListPresenter;
import com.ralrodex.cm.business.page.selfie.SceneListView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;

import java.util.ArrayList;

public class SceneFusionFragment extends AbsPageFragment implements SceneListView {

    public static final String CATEGORY_KEY = "category_key";
    public static final String SCENE_KEY = "scene_key";
    public static final String INDEX_KEY = "index";
    private PullableRecyclerView recyclerView;
    private SceneCategoryBean category;
    private ArrayList<ComicSceneBean> sceneList = new ArrayList<>();
    private SceneListPresenter presenter;
    private boolean animationPlayed;
    private RecyclerView.ItemDecoration decoration;
    private FusionResultActivity activity;
    private MultiTypeAdapter adapter;
    private TextView emptyView;

    /**
     * The index, category and optional preselected scene travel in the arguments bundle, which
     * createPresenter and refreshItems read later. scene may be null.
     */
    public static SceneFusionFragment newInstance(SceneCategoryBean category, int index,
                                                  ComicSceneBean scene) {
        SceneFusionFragment f = new SceneFusionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX_KEY, index);
        bundle.putParcelable(CATEGORY_KEY, category);
        bundle.putParcelable(SCENE_KEY, scene);
        f.setArguments(bundle);
        return f;
    }

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle bundle) {
        // The views are built here, before the presenter exists, so showScenes and showEmpty
        // always find them ready.
        inflateView(R.layout.scene_fusion_layout);
        onRefreshEnd();
        // Kept in a field because refreshItems compares the preselected scene's categoryId with
        // this category's id.
        category = getArguments().getParcelable(CATEGORY_KEY);
        presenter = new SceneListPresenter(this, category);
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to FusionResultActivity; any other host throws
        // ClassCastException on attach.
        activity = (FusionResultActivity) context;
    }

    /**
     * Runs once from createPresenter and wires the empty label, the horizontal list, its layout
     * animation and its adapter.
     */
    private void onRefreshEnd() {
        emptyView = (TextView) findView(2131296785);
        recyclerView = (PullableRecyclerView) findView(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    private MultiTypeAdapter createAdapter() {
        return new AdapterBuilder()
                .addHolder(ComicSceneBean.class, FusionSceneHolder.class)
                .buildRecyclerAdapter(getActivity());
    }

    @Override
    public void showScenes(ArrayList<ComicSceneBean> list) {
        updateList(list);
        refreshItems();
    }

    private void updateList(ArrayList<ComicSceneBean> list) {
        sceneList.clear();
        sceneList.addAll(list);
    }

    private void refreshItems() {
        // The old decoration is removed before a new one is added. RecyclerView adds up the
        // offsets of every attached decoration, so without this each showScenes call would widen
        // the gaps again.
        recyclerView.removeItemDecoration(decoration);
        decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 21 dp on the left, plus a top gap of 41 dp when the activity
                // shows a single category, otherwise 12 dp.
                outRect.left = ViewUtils.dpToPx(21.0F);
                float top = activity.isSingleCategory() ? 41f : 12f;
                outRect.top = ViewUtils.dpToPx(top);
            }
        };
        recyclerView.addItemDecoration(decoration);
        emptyView.setVisibility(View.INVISIBLE);
        adapter.setData(sceneList);
        adapter.notifyDataSetChanged();
        // The layout animation plays only for the first result, so later refreshes rebind without
        // replaying it.
        if (!animationPlayed) {
            recyclerView.scheduleLayoutAnimation();
            animationPlayed = true;
        }
        // With no preselected scene, only the fragment at index 0 selects its first item and
        // reports it with true. With a preselected scene, only the fragment whose category matches
        // selects it and reports false. Example: a scene from category B passed to the pages for A
        // and B is selected only on B's page.
        ComicSceneBean selectedScene = getArguments().getParcelable(SCENE_KEY);
        int index = getArguments().getInt(INDEX_KEY);
        int position = 0;
        if (selectedScene == null) {
            if (index == 0) {
                ComicSceneBean scene = sceneList.get(position);
                scene.isSelected = true;
                activity.updateScene(true, position, scene);
            }
        } else {
            if (selectedScene.categoryId.equals(category.id)) {
                // If the scene's id is not in the list, findPosition returns 0 and the first item
                // is selected instead.
                position = findPosition(selectedScene);
                ComicSceneBean scene = sceneList.get(position);
                scene.isSelected = true;
                activity.updateScene(false, position, scene);
            }
        }
        // Runs for every result, even when this page selected nothing. The list then scrolls to
        // the chosen position or to 0.
        activity.scrollToScene();
        recyclerView.scrollToPosition(position);
    }

    /**
     * Linear search by id that returns the first match, or 0 when nothing matches or the list is
     * empty.
     */
    private int findPosition(ComicSceneBean selectedScene) {
        int count = sceneList == null ? 0 : sceneList.size();
        for (int i = 0; i < count; i++) {
            if (selectedScene.id.equals(sceneList.get(i).id)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void showEmpty() {
        // Empty results still call scrollToScene, so the activity's scroll step runs as it does
        // for a filled list.
        emptyView.setVisibility(View.VISIBLE);
        activity.scrollToScene();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        emptyView.setVisibility(View.INVISIBLE);
    }

    public View getViewAt(int index) {
        // Returns null when the item at index is not currently laid out, for example when it is
        // scrolled off screen.
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(index);
    }

    public void refreshItem(int index) {
        // Rebinds only the item at index, so a change to its data, such as isSelected, shows
        // without reloading the list.
        recyclerView.getAdapter().notifyItemChanged(index);
    }

    @Override
    public String getTitle() {
        return "";
    }
}
