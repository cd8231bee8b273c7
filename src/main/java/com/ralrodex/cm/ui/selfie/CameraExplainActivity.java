/*
 * Shows a two-column grid of explanation images, with section titles drawn by an item decoration.
 * onCreate inflates the layout, makes the window background transparent, builds the grid and
 * adapter in initViews, then fills the data in loadData. That order matters, because loadData uses
 * the adapter and recycler view that initViews creates. Clicking the back view closes the screen
 * with a slide-out animation.
 */
package com.ralrodex.cm.ui.selfie;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;

import java.util.ArrayList;

public class CameraExplainActivity extends BaseActivity {

    private PullableRecyclerView recyclerView;

    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Integer> imageIds = new ArrayList<>();
    private MultiTypeAdapter adapter;

    @Override
    public String getPageName() {
        // Returns an empty page name.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_explain);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        initViews();
        loadData();
    }

    private void loadData() {
        // Images are added in pairs, each pair followed by one title: six images and three titles,
        // one title for each row of two in the grid.
        imageIds.add(R.drawable.pic_magic_camera_explain_01);
        imageIds.add(R.drawable.pic_magic_camera_explain_02);
        titles.add(ViewUtils.getString(R.string.camera_explain_1));
        imageIds.add(R.drawable.pic_magic_camera_explain_03);
        imageIds.add(R.drawable.pic_magic_camera_explain_04);
        titles.add(ViewUtils.getString(R.string.camera_explain_2));
        imageIds.add(R.drawable.pic_magic_camera_explain_05);
        imageIds.add(R.drawable.pic_magic_camera_explain_06);
        titles.add(ViewUtils.getString(R.string.camera_explain_3));
        // The adapter receives the image list only after all six ids are in it, and
        // notifyDataSetChanged runs after the decoration is attached.
        adapter.setData(imageIds);
        recyclerView.addItemDecoration(new CategoryTitleDecoration(titles));//最后添加title
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        recyclerView = findView(R.id.recycler_view);
        // Span count 2 gives two images per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    private MultiTypeAdapter createAdapter() {
        // Binds each Integer item, a drawable id, through CameraExplainHolder.
        return new AdapterBuilder()
                .addHolder(Integer.class, CameraExplainHolder.class)
                .buildRecyclerAdapter(getActivity());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every finish, including the back click, so every exit uses
        // the bottom-slide animations.
        overridePendingTransition(R.anim.slide_in_bottom_400, R.anim.slide_out_bottom_400);
    }
}
