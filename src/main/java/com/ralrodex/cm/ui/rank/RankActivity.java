/*
 * Shows the ranking screen: six rank fragments in pages run by TabHelper, with a multi-line flow
 * of tag views above them using the same titles. tabTitles and fragmentClasses are parallel
 * arrays, so one index means the same tab in both. onCreate builds the helper and the tags, then
 * onPostCreate sets up the fragments and picks the starting tab from the launch Intent. Tapping a
 * tag selects its tab, a page change moves the tag highlight, and each tab selection records
 * statistics.
 */
package com.ralrodex.cm.ui.rank;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.cm.ui.rank.book.ActiveDemandRankFragment;
import com.ralrodex.cm.ui.rank.book.BoyRankFragment;
import com.ralrodex.cm.ui.rank.book.GirlRankFragment;
import com.ralrodex.cm.ui.rank.book.HotRankFragment;
import com.ralrodex.cm.ui.rank.book.NewRankFragment;
import com.ralrodex.cm.ui.rank.user.UserRankFragment;
import com.ralrodex.cm.ui.sort.MultiLineFlowLayout;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.DeviceUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * @desc 排行榜页面，使用ViewPager展示不同分类的排行榜信息。<br>
 * ViewPager顶部会有具体排行榜项目的标签显示，标签布局支持多行展示。<br>
 */
public class RankActivity extends BaseActivity implements TabHelper.OnTabPageListener {

    /**
     * A URI whose last path segment equals this opens the user rank tab at index 5.
     */
    public static final String RICH_RANK_PATH = "richRank";

    private String[] tabTitles = {
            ViewUtils.getString(R.string.rank_tab_active_demand),
            ViewUtils.getString(R.string.rank_tab_week),
            ViewUtils.getString(R.string.rank_tab_new),
            ViewUtils.getString(R.string.rank_tab_boy),
            ViewUtils.getString(R.string.rank_tab_girl),
            ViewUtils.getString(R.string.rank_tab_user),
    };
    /**
     * The order must match tabTitles. loadTabs uses index 1 as the default and index 5 for
     * richRank links, so reordering changes which fragments those open.
     */
    private Class[] fragmentClasses = new Class[]{
            ActiveDemandRankFragment.class,
            HotRankFragment.class,          // 周排行榜
            NewRankFragment.class,          // 新书榜
            BoyRankFragment.class,          // 男生榜单
            GirlRankFragment.class,         // 女生榜单
            UserRankFragment.class          // 土豪榜
    };

    private TabHelper tabController;
    private MultiLineFlowLayout tagLayout;
    private Uri dataUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        trackPageEnter();
        initTabs();
        initTagLayout();
    }

    private void initTabs() {
        tabController = new TabHelper() {
            // Keeps the tag highlight in step with page changes. It reads tagLayout, which
            // initTagLayout assigns after this method runs; the first selectTab call comes later,
            // from loadTabs in onPostCreate.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tagLayout.setSelected(position);
            }
        };
        tabController.init(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadTabs();
    }

    private void loadTabs() {
        // Setup starts on tab 0; the actual starting tab is chosen below.
        tabController.setup(this, getSupportFragmentManager(), fragmentClasses, tabTitles, 0);
        //设置默认选择的排行tab
        int rankIndex = 1;
        dataUri = getIntent().getData();
        // Without a URI, the rankIndex extra chooses the tab, or 1 if the extra is absent. With a
        // URI, only a last segment of richRank changes the index, to 5; any other path keeps 1.
        if (dataUri == null) {
            rankIndex = getIntent().getIntExtra("rankIndex", 1);
        } else {
            //从H5跳转进入，路径为richRank时切到土豪榜
            CustomEventManager.getInstance().putParam("viewName", "H5界面");
            if (TextUtils.equals(RICH_RANK_PATH, dataUri.getLastPathSegment())) {
                rankIndex = 5;
            }
        }
        tabController.setOnTabPageListener(this);
        tabController.selectTab(rankIndex);
        // Index 0 is where setup started, so this case calls onTabSelected itself to record the
        // statistics.
        if (rankIndex == 0) {
            onTabSelected(0);
        }
    }

    private void trackPageEnter() {
        UmengStatistics.getInstance().rankPageEnterCount(getIntent().getStringExtra("view_name"));
    }

    @Override
    public String getPageName() {
        return "排行榜";
    }

    @Override
    public void onTabSelected(int position) {
        // position indexes tabTitles directly, so it must be below its length of six.
        CustomEventManager.getInstance().putParam("viewName", tabTitles[position]);
        UmengStatistics.getInstance().rankTabClick(tabTitles[position]);
    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Back after a URI launch opens home and finishes only when this is also the last activity;
     * otherwise normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        //通过Uri打开时，返回主界面
        if (dataUri != null && DeviceUtils.isLastActivity(this)) {
            ActivityNavigator.openHome(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private MultiLineFlowLayout.OnSelectListener tabSelectListener = new MultiLineFlowLayout.OnSelectListener() {

        @Override
        public void onSelect(int position) {
            // Tag taps drive the pager by index, which relies on the tag order matching tabTitles.
            tabController.selectTab(position);
        }
    };

    private void initTagLayout() {
        tagLayout = (MultiLineFlowLayout) findView(R.id.tab_flow2_layout);
        tagLayout.setSelectListener(tabSelectListener);
        if (CollectionUtils.isEmpty(tabTitles)) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        int itemNum = tabTitles.length;
        for (int i = 0; i < itemNum; i++) {
            String title = tabTitles[i];
            View tagView = getHostActivity().getLayoutInflater().inflate(R.layout.simple_text_layout, null);
            tagView.setTag(i);
            TextView textView = tagView.findViewById(R.id.tv_content);
            // 根据屏幕密度调整标签字体大小
            if (ViewUtils.getDensity() <= 1.5) {
                // 低密度屏幕使用较小字号
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                // A density of 2.0, for example, lands here at 13dp, while exactly 1.5 still takes
                // the 12dp branch.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            textView.setText(title);
            tagLayout.addView(tagView);
        }
        // This marks whatever index the helper reports before setup; loadTabs later picks the
        // actual starting tab.
        tagLayout.setSelected(tabController.getCurrentIndex());
    }
}
