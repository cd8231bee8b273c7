/*
 * Hosts OnsaleLimitFragment and FreeLimitFragment as two tabs under a white toolbar with a back
 * button. The intent extra "to_free_position" picks the tab shown first and defaults to
 * TAB_ONSALE. TabHelper builds the tabs from two parallel arrays, and each selected tab's title is
 * sent to UmengStatistics.discountFree.
 */
package com.ralrodex.cm.ui.free;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;

public class FreeOnsaleActivity extends BaseActivity {

    /**
     * Tab indices; they must match the order of tabTitles and tabFragments, so index 0 is
     * OnsaleLimitFragment and index 1 is FreeLimitFragment.
     */
    public static final int TAB_ONSALE = 0;
    public static final int TAB_LIMIT = 1;

    private int initialPosition;
    private TabHelper tabHelper;
    private String[] tabTitles = new String[]{ViewUtils.getString(R.string.free_onsale),
            ViewUtils.getString(R.string.free_limit)};
    private Class[] tabFragments = new Class[]{
            OnsaleLimitFragment.class,
            FreeLimitFragment.class
    };

    @Override
    public String getPageName() {
        // RecommendBookHolder reads getPageName() from its activity as the subscription view name,
        // so rows hosted here pass an empty string.
        return "";
    }

    /**
     * Only selection is reported; unselection does nothing.
     */
    private TabHelper.OnTabPageListener tabListener = new TabHelper.OnTabPageListener() {

        @Override
        public void onTabSelected(int position) {
            FreeOnsaleActivity.this.onTabSelected(position);
        }

        @Override
        public void onTabUnselected(int position) {
        }
    };

    private void onTabSelected(int selectPosition) {
        // Positions beyond the last title and empty titles are skipped, so only a real tab name
        // reaches statistics.
        if (selectPosition > tabTitles.length - 1) {
            return;
        }
        final String tabTitle = tabTitles[selectPosition];
        if (TextUtils.isEmpty(tabTitle)) {
            return;
        }
        UmengStatistics.getInstance().discountFree(tabTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialPosition = getIntent().getIntExtra("to_free_position", TAB_ONSALE);

        setContentView(R.layout.activity_tab);
        findView(cn.jzvd.R.id.toolbar_layout).setBackgroundColor(Color.WHITE);
        ((ImageView) findClickableView(R.id.toolbar_back)).setImageResource(R.drawable.icon_back_black);
        View frameLayout = findView(R.id.mt_tab_layout);
        frameLayout.setBackgroundColor(Color.WHITE);

        // The tab area is fixed at 220dp, which ViewUtils.dp converts to pixels.
        int fragmentHeight = ViewUtils.dp(220);
        ViewUtils.setHeight(frameLayout,fragmentHeight);
        initTabs();
    }

    private void initTabs() {
        tabHelper = new TabHelper();
        tabHelper.init(this);
        tabHelper.setup(this, getSupportFragmentManager(), tabFragments, tabTitles, 0);
        // The listener is registered before selectTab so that the initial selection can reach it.
        tabHelper.setOnTabPageListener(tabListener);
        //设置初次进入选中的tab
        tabHelper.selectTab(initialPosition);
        // The opening tab's title is also reported directly here.
        onTabSelected(initialPosition);
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the activity after the base class has handled the click.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.toolbar_back://返回
                finish();
                break;
        }
    }
}
