/*
 * Shows locally stored selfie photos in a three-column grid grouped by date. LocalPhotoPresenter
 * delivers the groups through the PhotoListView callbacks. buildPhotoList flattens them, pads each
 * group with empty PhotoBean placeholders so the next group starts on a new row, and records where
 * each group starts so DateHeaderDecoration can draw its date. Storage permission is requested on
 * every resume, and a granted result with request code 102 triggers loadPageData(true). An empty
 * result shows a prompt and, unless the intent turns it off, a camera button that opens the fusion
 * camera.
 */
package com.ralrodex.cm.ui.selfie;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.selfie.LocalPhotoPresenter;
import com.ralrodex.cm.business.page.selfie.PhotoListView;
import com.ralrodex.cm.business.page.selfie.auth.ShareImageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.selfie.PhotoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * @brief 融合相册
 */
public class MyFusionAlbumActivity extends AbsPageActivity implements PhotoListView {

    /**
     * Sets both the grid column count and the row-padding arithmetic in buildPhotoList.
     */
    public static final int SPAN_COUNT = 3;
    /**
     * Defaults to true when the extra is absent.
     */
    public static final String KEY_SHOW_CAMERA_BTN = "key_show_camera_btn";

    private PullableRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;
    private PullToRefreshLayout refreshLayout;
    private View promptLayout;
    private LocalPhotoPresenter photoPresenter;
    private ImageView cameraButton;
    private boolean showCameraButton;

    /**
     * Maps the adapter position of each group's first photo to its date string; it is cleared and
     * refilled on every showPhotoGroups.
     */
    private CloneableArrayMap<Integer, String> sectionTitles = new CloneableArrayMap<>();

    /**
     * Inflates the layout and builds the list before creating the presenter, which receives this
     * activity as its PhotoListView.
     */
    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_fusion_album);
        showCameraButton = getIntent().getBooleanExtra(KEY_SHOW_CAMERA_BTN, true);
        initRefreshLayout();

        photoPresenter = new LocalPhotoPresenter(this);
        return photoPresenter;
    }

    /**
     * Permission is requested on every resume. The prompt and the camera button stay hidden until
     * showEmpty runs.
     */
    @Override
    protected void onResume() {
        ShareImageHelper.requestStoragePermissions(this);
        promptLayout.setVisibility(View.INVISIBLE);
        cameraButton.setVisibility(View.INVISIBLE);
        super.onResume();
    }

    private void initRefreshLayout() {
        refreshLayout = (PullToRefreshLayout) findView(cn.jzvd.R.id.pull_layout);
        recyclerView = (PullableRecyclerView) findView(R.id.recycler_view);
        // The span count is fixed, so every row holds SPAN_COUNT cells, placeholders included.
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        promptLayout = findView(R.id.prompt_layout);
        cameraButton = (ImageView) findClickableView(R.id.iv_take_photo);

        // UIL's PauseOnScrollListener serves AbsListView only: image loading pauses here while
        // the list scrolls or flings, and resumes when it stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }
        });
    }

    /**
     * PhotoHolder renders every PhotoBean, including the empty placeholders.
     */
    private MultiTypeAdapter createAdapter() {
        return new AdapterBuilder().addHolder(PhotoBean.class, PhotoHolder.class).buildRecyclerAdapter(getActivity());
    }

    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);
        setToolbarTitle(ViewUtils.getString(R.string.selfie_album), -1, Gravity.CENTER);
        view.setBackground(ViewUtils.getDrawable(R.drawable.fusion_album_title_bg));
        ((ImageView) findView(R.id.toolbar_back)).setImageResource(R.drawable.toolbar_back);
        findView(R.id.toolbar_bottom_line).setVisibility(View.INVISIBLE);
    }

    @Override
    public String getPageName() {
        return ViewUtils.getString(R.string.my_album);
    }

    /**
     * The old decoration is removed before the new one is added, so headers never stack across
     * refreshes.
     */
    @Override
    public void showPhotoGroups(Map<String, ArrayList<PhotoBean>> groupedList) {
        refreshLayout.setRefreshViewBgColor(Color.TRANSPARENT);
        refreshLayout.setLoadMoreViewBgColor(Color.WHITE);

        sectionTitles.clear();

        ArrayList<PhotoBean> list = buildPhotoList(groupedList);
        recyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = new DateHeaderDecoration(sectionTitles);
        recyclerView.addItemDecoration(itemDecoration);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: a group of 7 gives 7 % 3 = 1 and adds 2 placeholders (9 cells). A group of 6 gives
     * 0, which becomes 3, and adds none. Groups follow the map's keySet order, and each list is
     * sorted in place. An empty group adds nothing, and the next group's put replaces its title at
     * the same position.
     */
    private ArrayList<PhotoBean> buildPhotoList(Map<String, ArrayList<PhotoBean>> groupedList) {
        ArrayList<PhotoBean> list = new ArrayList<>();
        for (String dateStr : groupedList.keySet()) {
            ArrayList<PhotoBean> itemList = groupedList.get(dateStr);
            Collections.sort(itemList);
            int count = itemList.size() % SPAN_COUNT;
            if (count == 0) {
                count = SPAN_COUNT;
            }
            int addCount = SPAN_COUNT - count;
            // insert date string
            sectionTitles.put(list.size(), dateStr);
            // add all photos
            list.addAll(itemList);
            // add placeholder item
            for (int i = 0; i < addCount; i++) {
                list.add(new PhotoBean());
            }
        }

        return list;
    }

    /**
     * CAMERA results are only logged. Any other denied permission shows a toast and finishes the
     * activity; empty arrays count as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 存储权限请求码
        if (requestCode != 102) {
            return;
        }
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (Manifest.permission.CAMERA.equals(permission)) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    UmengStatistics.getInstance().cameraPermission("拒绝", "相册");
                } else {
                    UmengStatistics.getInstance().cameraPermission("允许", "相册");
                }
                continue;
            }
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (!granted) {
            ToastUtils.showToast(R.string.no_sdcard_permission);
            finish();
            return;
        }
        photoPresenter.loadPageData(true);
    }

    /**
     * Opens the fusion camera with no scene, a launcher type of 0, and the album title as its
     * source label.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_take_photo) {
            ActivityNavigator.openFusionCamera(this, null, 0,
                    ViewUtils.getString(R.string.selfie_album));
        }
    }

    /**
     * The camera button follows the intent flag; onResume hides both views again.
     */
    @Override
    public void showEmpty() {
        promptLayout.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(showCameraButton ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Hides the prompt before the base class hides its loading view.
     */
    @Override
    public void hideLoading() {
        promptLayout.setVisibility(View.INVISIBLE);
        super.hideLoading();
    }
}
