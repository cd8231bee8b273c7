/*
 * Hosts the today hotspot list: a vertical recycler view whose adapter maps each bean class to its
 * holder, filled when the HotspotPresenter calls showHotspots. createPresenter inflates the layout
 * and builds the list and adapter before constructing the presenter. A list video helper attached
 * to the recycler view drives the video_player views in product rows. The fragment relays resume,
 * pause and visibility changes to that helper.
 */
package com.ralrodex.cm.ui.today;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.ListVideoHelper;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.hotspot.HotspotPresenter;
import com.ralrodex.cm.business.page.hotspot.HotspotView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.ArticleHotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.ChapterHotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.DateHotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.HotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.ProductHotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.SubjectHotspotBean;

import java.util.ArrayList;

/**
 * 今日
 */
public class TodayFragment extends AbsPageFragment implements HotspotView {

    public static final String TAG = TodayFragment.class.getSimpleName();

    private LinearLayoutManager layoutManager;
    private PullableRecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    /**
     * Fragment-owned list; showHotspots refills this same instance and passes it to setItems.
     */
    private ArrayList<Object> hotspots = new ArrayList<>();

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        inflateView(R.layout.fragment_today);
        initViews();
        return new HotspotPresenter(this);
    }

    private void initViews() {
        recyclerView = (PullableRecyclerView) findView(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // itemDecoration is a field initializer, so it already exists when initViews runs from
        // createPresenter.
        recyclerView.addItemDecoration(itemDecoration);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        initAutoPlayer();
    }

    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adds 15dp above every item, the first included; the other sides keep what the base
            // call set.
            outRect.top = ViewUtils.dp2px(15);
        }
    };

    private MultiTypeAdapter createAdapter() {
        // Each bean class is bound to one holder; a bean of a class not listed here has no holder
        // registered.
        return new AdapterBuilder()
                .addHolder(DateHotspotBean.class, DateHotspotHolder.class)
                .addHolder(ChapterHotspotBean.class, ChapterHotspotHolder.class)
                .addHolder(ProductHotspotBean.class, ProductHotspotHolder.class)
                .addHolder(ArticleHotspotBean.class, ArticleHotspotHolder.class)
                .addHolder(SubjectHotspotBean.class, SubjectHotspotHolder.class)
                .buildRecyclerAdapter(getActivity());
    }

    ///////////////////////////////////////video////////////////////////////
    private ListVideoHelper videoHelper;

    private void initAutoPlayer() {
        videoHelper = new ListVideoHelper();
        // The helper is given the view id of players inside list items, the same id
        // ProductHotspotHolder's player uses.
        videoHelper.attach(recyclerView, R.id.video_player);
    }

    @Override
    public void showHotspots(ArrayList<HotspotBean> hotspots) {
        // Clears before copying, so repeated calls replace the contents rather than append.
        this.hotspots.clear();
        this.hotspots.addAll(hotspots);
        adapter.setItems(this.hotspots);
        // Playback starts from the top only when the fragment is visible to the user; otherwise
        // the data is shown without autoplay.
        if (!isVisibleToUser()) {
            return;
        }
        videoHelper.playFromTop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes getTitle(), which here is always an empty string.
        videoHelper.setUserAction(getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        videoHelper.onPause();
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        // Forwards visibility changes so the helper sees when the page is shown or hidden,
        // alongside the onResume and onPause calls.
        videoHelper.onVisibleChanged(isVisibleToUser);
    }

    @Override
    public String getTitle() {
        return "";
    }
}
