/*
 * Shows a category screen with a banner, a tab strip of category pages and a flow of category
 * labels, and implements the SortContract.SortView callbacks for loading, error, banner, tabs and
 * tab selection. onCreate builds the toolbar, views and prompt layout, then asks the presenter to
 * refresh. showTabs stores the titles in categoryNames. Both the inline MultiLineFlowLayout and
 * the expand panel build their labels from that array. A selection made from either one goes to
 * the TabHelper, whose current index is the shared selection state. The expand panel is inflated
 * from a ViewStub on first use, and its labels are added only once.
 */
package com.ralrodex.cm.ui.sort;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.cm.ui.base.tab.indicators.IndicatorDrawableSource;
import com.ralrodex.cm.ui.base.tab.indicators.LinePagerIndicator;
import com.ralrodex.cm.ui.base.tab.title.PagerTitleView;
import com.ralrodex.cm.ui.base.tab.title.ScaleTransitionPagerTitleView;
import com.ralrodex.cm.ui.recommend.BookTagHelper;
import com.ralrodex.cm.ui.search.FlowLayout;
import com.ralrodex.cm.ui.search.SearchActivity;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements SortContract.SortView {

    public static final String TAG = "CategoryActivity";

    /**
     * Limit on the number of category titles. Above it, the scrolling tab bar and the expand
     * button are shown; at or below it, the inline flow layout is shown instead. For example, 15
     * titles give the tab bar and 14 give the flow.
     */
    private static final int MAX_VISIBLE_TABS = 14;

    private SortPresenterImpl presenter;

    private ImageView banner;
    private ViewGroup.LayoutParams bannerLayoutParams;

    private BookBean bannerBook;

    private TabHelper indicatorHelper;
    private MultiLineFlowLayout categoryFlowLayout;
    private List<PagerTitleView> titleViews;

    private View toolbarLayout;

    private PromptLayout promptHelper;
    private CutNestScrollView scrollView;

    private View tabLayoutView;
    private View expandImage;
    /**
     * Sends taps on the inline category flow to the tab helper, so the pager switches to the same
     * index.
     */
    private MultiLineFlowLayout.OnSelectListener selectListener = new MultiLineFlowLayout.OnSelectListener() {
        @Override
        public void onSelect(int position) {
            indicatorHelper.selectTab(position);
        }
    };

    private View placeholderView;
    private View viewPagerView;
    private ViewGroup.LayoutParams viewPagerLayoutParams;

    /**
     * Titles from the last showTabs call, null until then. buildTabs and ensureExpandInflated both
     * read this array.
     */
    private String[] categoryNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sort);
        // The presenter must exist before initViews, because initViews registers it as the tab
        // page listener.
        presenter = new SortPresenterImpl(this);
        indicatorHelper = new TabHelper();
        titleViews = new ArrayList<>();
        initToolbar();
        initViews();
        initPromptLayout();
        presenter.refresh();

        UmengStatistics.getInstance().tabCategoryClick();
    }

    private void initPromptLayout() {
        View promptRoot = findView(R.id.prompt_root_layout);
        promptHelper = new PromptLayout(promptRoot);
    }

    private void initToolbar() {
        toolbarLayout = findView(R.id.toolbar_layout);
        findClickableView(R.id.toolbar_back);

        TextView title = findView(R.id.toolbar_title);
        title.setText("分类");

        ImageView rightImg = findClickableView(R.id.toolbar_right_img);
        rightImg.setImageResource(R.drawable.icon_search_search);
    }


    private void initViews() {
        indicatorHelper.init(this);
        indicatorHelper.setAdjustMode(false);
        indicatorHelper.setOnTabPageListener(presenter);
        banner = findClickableView(R.id.sort_banner);
        expandImage = findClickableView(R.id.expand_img);
        scrollView = findView(R.id.sort_scroll_view);
        tabLayoutView = findView(R.id.mt_tab_layout);
        viewPagerView = findView(R.id.mt_view_pager);
        viewPagerLayoutParams = viewPagerView.getLayoutParams();
        categoryFlowLayout = findView(R.id.tab_flow2_layout);
        categoryFlowLayout.setSelectListener(selectListener);
    }

    @Override
    public void showLoading(boolean loading) {
        // Ignored until initPromptLayout has created the helper.
        if (promptHelper == null) {
            return;
        }

        if (loading) {
            promptHelper.showLoading();
        } else {
            promptHelper.hideLoading();
        }
    }

    @Override
    public void showError(int errorType) {
        if (promptHelper == null) {
            return;
        }

        // The retry action on the error view calls presenter.loadMore.
        promptHelper.showError(errorType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadMore();
            }
        });
    }


    /**
     * Calling this inflates the expand panel as a side effect, so the banner click path creates
     * the stub view even when it only checks visibility.
     */
    private boolean isExpandVisible() {
        ensureExpandInflated();
        return expandLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the expand panel and logs the expand or shrink event with the matching
     * string. Only when showing does it recolour the labels to highlight the current tab.
     */
    private void setExpandVisible(boolean visible) {
        ensureExpandInflated();
        ViewUtils.setVisible(expandLayout, visible);
        UmengStatistics.getInstance().categoryExpandButtonClick(ViewUtils.getString(visible ? R.string.expand : R.string.shrink));

        if (!visible) {
            return;
        }
        updateTabColors();
    }

    private View expandLayout;

    private FlowLayout tabFlowLayout;

    /**
     * Inflates the ViewStub only once and reuses expandLayout after that. fillFlowTabs runs on
     * every call but adds labels only while the panel is empty.
     */
    private void ensureExpandInflated() {
        if (expandLayout == null) {
            ViewStub stub = findView(R.id.sort_expand_viewstub);
            expandLayout = stub.inflate();
            tabFlowLayout = expandLayout.findViewById(R.id.tab_flow_layout);

            // Any down, move or cancel on the transparent area closes the panel. Returning true
            // consumes these events.
            expandLayout.findViewById(R.id.transparent_view).setOnTouchListener(transparentTouchListener);
            View packImg = expandLayout.findViewById(R.id.pack_img);
            packImg.setOnClickListener(this);
        }

        fillFlowTabs(categoryNames);
    }

    private View.OnTouchListener transparentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL) {
                setExpandVisible(false);
            }
            return true;
        }
    };


    /**
     * Colours the label at getCurrentTabIndex theme red at 1.1x scale and the other labels gray at
     * 1x. Returns at once when there are no labels.
     */
    private void updateTabColors() {
        if (tabFlowLayout.getChildCount() == 0) {
            return;
        }

        for (int i = 0; i < tabFlowLayout.getChildCount(); i++) {
            TextView tv = (TextView) tabFlowLayout.getChildAt(i);
            tv.setTextColor(ViewUtils.getColor(i == getCurrentTabIndex() ? R.color.standard_theme_red : R.color.standard_text_color_light_gray));
            ViewCompat.setScaleX(tv, i == getCurrentTabIndex() ? 1.1f : 1f);
            ViewCompat.setScaleY(tv, i == getCurrentTabIndex() ? 1.1f : 1f);
        }
    }

    /**
     * Clamps the helper's index to the last label. For example, index 7 with 5 labels gives 4.
     */
    private int getCurrentTabIndex() {
        int selectIndex = indicatorHelper.getCurrentIndex();
        int max = tabFlowLayout.getChildCount() - 1;
        if (selectIndex > max) {
            selectIndex = max;
        }
        return selectIndex;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_right_img:
                openSearch();
                break;
            case R.id.sort_banner:
                // While the panel is open, a banner tap only closes the panel.
                if (isExpandVisible()) {
                    setExpandVisible(false);
                    return;
                }
                CustomEventManager.getInstance().putParam("viewName", getPageName());
                // bannerBook is set by showBanner, and this path reads its subject and link.
                UmengStatistics.getInstance().classifyBanner(bannerBook.subject, bannerBook.link);
                ActivityNavigator.handleBannerLink(getActivity(), bannerBook, getPageName());
                break;

            case R.id.expand_img:
                setExpandVisible(true);
                break;
            case R.id.pack_img:
                setExpandVisible(false);
                break;
        }
    }

    private void openSearch() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
        // Passing 0 for both resources turns off the activity transition animation.
        getActivity().overridePendingTransition(0, 0);
    }


    @Override
    public void showBanner(BookBean bookBean) {
        // Cutting is on while a banner is shown and is turned off in hideBanner.
        scrollView.setNeedCut(true);
        this.bannerBook = bookBean;
        ViewUtils.setVisible(banner, true);
        ImgLoader.display(bookBean.imgUrl, banner, R.drawable.default_img_cover_1);
        // The layout params are cached on the first call. The height comes from
        // ViewUtils.calcHeight on the book's width and height.
        if (bannerLayoutParams == null) {
            bannerLayoutParams = banner.getLayoutParams();
        }
        bannerLayoutParams.height = ViewUtils.calcHeight(bookBean.width, bookBean.height);
        banner.setLayoutParams(bannerLayoutParams);

    }

    @Override
    public void hideBanner() {
        scrollView.setNeedCut(false);
        ViewUtils.setVisible(banner, false);
    }


    private PagerTitleView createTitleView() {
        ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(getActivity());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.setNormalColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        titleView.setSelectedColor(ViewUtils.getColor(R.color.standard_theme_red));
        titleView.setMinScale(0.9f);

        return titleView;
    }

    private IndicatorDrawableSource createIndicator() {
        LinePagerIndicator indicatorDrawable = new LinePagerIndicator(getActivity());
        indicatorDrawable.setLineHeight(ViewUtils.dpToPx(2.0f));
        indicatorDrawable.setColors(ViewUtils.getColor(R.color.standard_theme_red));
        indicatorDrawable.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicatorDrawable.setStartInterpolator(new AccelerateInterpolator());
        indicatorDrawable.setEndInterpolator(new DecelerateInterpolator(2.0f));

        return indicatorDrawable;
    }

    @Override
    public void showTabs(Class<? extends BaseFragment>[] fragments, String[] titles, List<Bundle> fragmentExtras) {
        // The titles are stored even if the activity is finishing; only the tab setup is skipped
        // in that case.
        categoryNames = titles;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        titleViews.clear();
        // One title view per title, in title order, so tab index i matches flow label i.
        for (int i = 0; i < titles.length; i++) {
            titleViews.add(createTitleView());
        }

        indicatorHelper.setIndicatorSize(ViewUtils.dpToPx(30.0f), 2.0f);
        indicatorHelper.setTitleViews(titleViews, createIndicator());
        indicatorHelper.setup(this, getSupportFragmentManager(), fragments, titles, fragmentExtras, 1026);
        buildTabs();
        // Many categories use the scrolling tab bar with an expand button, few use the flow layout
        categoryFlowLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs in a posted Runnable, so the visibility switch happens after the current
                // message, once the flow labels have been added.
                if (categoryNames.length > MAX_VISIBLE_TABS) {
                    tabLayoutView.setVisibility(View.VISIBLE);
                    expandImage.setVisibility(View.VISIBLE);
                    categoryFlowLayout.setVisibility(View.GONE);
                } else {
                    tabLayoutView.setVisibility(View.GONE);
                    expandImage.setVisibility(View.GONE);
                    categoryFlowLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rebuilds the inline flow with one simple_text_layout per title, tagged with its index. The
     * text is 12dip when screen density is at most 1.5 and 13dip above it; for example, 1.5 gives
     * 12 and 2.0 gives 13. The helper's current index is then marked selected. A null or empty
     * title array hides the flow.
     */
    private void buildTabs() {
        if (CollectionUtils.isEmpty(categoryNames)) {
            categoryFlowLayout.setVisibility(View.GONE);
            return;
        }

        categoryFlowLayout.removeAllViews();
        String[] tabs = categoryNames;
        int len = tabs.length;
        for (int i = 0; i < len; i++) {
            String tabTitle = tabs[i];
            View view = getActivity().getLayoutInflater().inflate(R.layout.simple_text_layout, null);
            view.setTag(i);
            TextView tv = view.findViewById(R.id.tv_content);

            if (ViewUtils.getScreenDensity() <= 1.5) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }

            tv.setText(tabTitle);
            categoryFlowLayout.addView(view);
        }

        categoryFlowLayout.setSelected(indicatorHelper.getCurrentIndex());
    }

    @Override
    public void selectTab(int tabIndex) {
        // Indices beyond the inline labels are ignored, for example before buildTabs has added
        // them.
        if (tabIndex >= categoryFlowLayout.getChildCount()) {
            return;
        }

        categoryFlowLayout.setSelected(tabIndex);
    }


    /**
     * Adds one tag per category to the expand panel. A tap on a tag selects its tab, recolours the
     * labels and closes the panel. Does nothing if the panel already has labels or if categories
     * is null or empty.
     */
    private void fillFlowTabs(String[] categories) {
        if (tabFlowLayout.getChildCount() != 0) {
            return;
        }

        if (categories == null) {
            return;
        }

        if (categories.length == 0) {
            return;
        }


        for (int i = 0; i < categories.length; i++) {
            TextView textView = BookTagHelper.createTag(getActivity(), categories[i]);
            tabFlowLayout.addView(textView);
            // A final copy of the loop index, so the click listener can capture it.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    indicatorHelper.selectTab(index);
                    updateTabColors();
                    setExpandVisible(false);
                }
            });
        }
    }

    public boolean needsStatistics() {
        return false;
    }

    @Override
    public String getPageName() {
        return "分类";
    }
}
