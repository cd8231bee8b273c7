/*
 * Builds the top-level category screen: a search toolbar, an optional banner, a pager of category
 * fragments with a scrolling tab strip, and a multi-row tab grid that mirrors the pager's
 * selection. SortPresenterImpl drives it: onInitView creates the views and calls refresh, and
 * results come back through the SortView callbacks showBanner, showTabs, selectTab, showLoading
 * and showError. Taps on the grid or on the expandable overlay go to TabHelper.selectTab, and the
 * grid highlight is moved by selectTab. With more than MAX_COLLAPSED_TABS names the strip and its
 * expand button are shown instead of the grid. The overlay is inflated from a ViewStub on first
 * use.
 */
package com.ralrodex.cm.ui.sort;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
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
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

import java.util.ArrayList;
import java.util.List;

public class SortFragment extends BaseFragment implements SortContract.SortView {

    public static final String TAG = "SortFragment";

    /**
     * Tab count above which the strip replaces the grid: 15 names show the strip, while 14 show
     * the grid.
     */
    private static final int MAX_COLLAPSED_TABS = 14;

    private View rootLayout;

    private View toolbarLayout;

    private PromptLayout stateView;

    private ImageView bannerView;

    /**
     * Cached from the banner view on the first showBanner and reused after that.
     */
    private ViewGroup.LayoutParams bannerLayoutParams;

    private View viewPager;

    private ViewGroup.LayoutParams viewPagerLayoutParams;

    private TabHelper tabController;

    private View expandImage;

    private View expandView;

    private FlowLayout expandFlowLayout;

    private View tabLayout;

    private MultiLineFlowLayout flowTabLayout;

    private String[] sortNames;

    private View tabBottomLine;

    /**
     * Bean from the latest showBanner, whose fields the banner click handler uses for statistics
     * and navigation.
     */
    private BookBean banner;

    private CutNestScrollView scrollView;

    private List<PagerTitleView> titleViews;

    private SortPresenterImpl presenter;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        inflateView(R.layout.fragment_sort);
        presenter = new SortPresenterImpl(this);
        tabController = new TabHelper();
        titleViews = new ArrayList<>();
        initToolbar();
        initViews();
        initStateView();
        presenter.refresh();
    }

    private void initStateView() {
        View rootLayout = findView(R.id.prompt_root_layout);
        stateView = new PromptLayout(rootLayout);
    }

    private void initToolbar() {
        rootLayout = findView(R.id.root_layout);
        // From KitKat on, top padding equal to the status bar height keeps the content below a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
            rootLayout.setPadding(0, ScreenUtils.getStatusBarHeight((Context) getActivity()), 0, 0);
        } else {
            rootLayout.setPadding(0, 0, 0, 0);
        }
        toolbarLayout = findView(R.id.toolbar_layout);
        View backView = findView(R.id.toolbar_back);
        backView.setVisibility(View.GONE);
        View titleView = findView(R.id.toolbar_title);
        titleView.setVisibility(View.GONE);
        TextView leftTv = (TextView) findView(R.id.toolbar_left_tv);
        ViewStub viewStub = (ViewStub) findView(R.id.toolbar_viewstub);
        // A ViewStub can be inflated only once, so this method must run only once per view
        // hierarchy.
        View inflateView = viewStub.inflate();
        View editContainer = inflateView.findViewById(R.id.toolbar_edit_container);
        Drawable background = ViewUtils.getDrawable(R.drawable.toolbar_edit_shape_gray);
        editContainer.setBackground(background);
        EditText editText = inflateView.findViewById(R.id.toolbar_edit);
        editText.setGravity(Gravity.CENTER);
        View searchView = inflateView.findViewById(R.id.toobar_edit_search);
        editText.setOnClickListener(this);
        searchView.setOnClickListener(this);
        // Not focusable, so a tap reaches onClick and opens the search screen instead of the
        // keyboard.
        editText.setFocusable(false);
        editContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Down, move and cancel on the transparent backdrop close the overlay, and returning true
     * consumes every event so the views underneath get none.
     */
    private View.OnTouchListener transparentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    setExpanded(false);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private void initViews() {
        tabController.init(this);
        tabController.setAdjustMode(false);
        tabController.setOnTabPageListener(presenter);
        bannerView = (ImageView) findClickableView(R.id.sort_banner);
        expandImage = findClickableView(R.id.expand_img);
        scrollView = (CutNestScrollView) findView(R.id.sort_scroll_view);
        tabLayout = findView(R.id.mt_tab_layout);
        viewPager = findView(R.id.mt_view_pager);
        viewPagerLayoutParams = viewPager.getLayoutParams();
        flowTabLayout = (MultiLineFlowLayout) findView(R.id.tab_flow2_layout);
        flowTabLayout.setSelectListener(tabSelectListener);
        tabBottomLine = findView(R.id.tab_bottom_line);
    }

    /**
     * Grid taps forward the tapped index to TabHelper, which switches the pager.
     */
    private MultiLineFlowLayout.OnSelectListener tabSelectListener = new MultiLineFlowLayout.OnSelectListener() {

        @Override
        public void onSelect(int position) {
            tabController.selectTab(position);
        }
    };

    @Override
    public void showBanner(BookBean bookBean) {
        scrollView.setNeedCut(true);
        banner = bookBean;
        ViewUtils.setVisible(bannerView, true);
        ImgLoader.display(bookBean.imgUrl, bannerView, R.drawable.default_img_cover_1);
        if (bannerLayoutParams == null) {
            bannerLayoutParams = bannerView.getLayoutParams();
        }
        // The banner height comes from the image's own width and height ratio.
        bannerLayoutParams.height = ViewUtils.calcHeightByRatio(bookBean.width, bookBean.height);
        bannerView.setLayoutParams(bannerLayoutParams);
    }

    @Override
    public void hideBanner() {
        scrollView.setNeedCut(false);
        ViewUtils.setVisible(bannerView, false);
    }

    @Override
    public void showTabs(Class<? extends BaseFragment>[] fragments, String[] tab, List<Bundle> argList) {
        if (getActivity() == null) {
            return;
        }
        // sortNames is stored before the finishing check, so the names are kept even when the tab
        // views are not built.
        sortNames = tab;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        titleViews.clear();
        // One new title view per tab name; the list is cleared first, so a repeated call does not
        // keep old titles.
        for (int i = 0; i < tab.length; i++) {
            PagerTitleView titleView = createTitleView();
            titleViews.add(titleView);
        }
        tabController.setIndicatorSize(ViewUtils.dp2px(30.0F), 2.0F);
        tabController.setTitleViews(titleViews, createIndicator());
        tabController.setup(getActivity(), getChildFragmentManager(), fragments, tab, argList, 1026);
        // Reads tabController.getCurrentIndex() for the initial highlight, so this runs after
        // setup.
        initFlowTabs();
        // Posted to the view's message queue, so the choice between strip and grid is applied
        // after this call returns.
        flowTabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (sortNames.length > MAX_COLLAPSED_TABS) {
                    tabLayout.setVisibility(View.VISIBLE);
                    expandImage.setVisibility(View.VISIBLE);
                    flowTabLayout.setVisibility(View.GONE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                    expandImage.setVisibility(View.GONE);
                    flowTabLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rebuilds the grid with one inflated simple_text_layout per name, tagged with its index and
     * sized 12 or 13 dip by density to match the unselected size set by
     * MultiLineFlowLayout.setSelected. When the names are empty the grid is hidden instead.
     */
    private void initFlowTabs() {
        if (CollectionUtils.isEmpty(sortNames)) {
            flowTabLayout.setVisibility(View.GONE);
            return;
        }
        flowTabLayout.removeAllViews();
        int count = sortNames.length;
        for (int i = 0; i < count; i++) {
            String categoryName = sortNames[i];
            // Inflated without a parent, so the item's root layout attributes are dropped and
            // addView gives it default wrap-content params.
            View item = getActivity().getLayoutInflater().inflate(R.layout.simple_text_layout, null);
            item.setTag(Integer.valueOf(i));
            TextView title = (TextView) findViewIn(item, R.id.tv_content);
            if (ViewUtils.getDensity() <= 1.5) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            title.setText(categoryName);
            flowTabLayout.addView(item);
        }
        flowTabLayout.setSelected(tabController.getCurrentIndex());
    }

    /**
     * Positions past the grid's children are ignored, for example before the grid has been filled.
     */
    @Override
    public void selectTab(int position) {
        if (position >= flowTabLayout.getChildCount()) {
            return;
        }
        flowTabLayout.setSelected(position);
    }

    private void getListView() {
    }

    /**
     * Overlay tags are built only once: the method returns when the overlay already has children
     * or the names are null or empty. Each tag selects its tab, restyles the tags and closes the
     * overlay.
     */
    private void addExpandTabs(String[] names) {
        if (expandFlowLayout.getChildCount() != 0) {
            return;
        }
        if (names == null) {
            return;
        }
        if (names.length == 0) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            TextView tagItem = BookTagHelper.createTag(getActivity(), names[i]);
            expandFlowLayout.addView(tagItem);
            // The final copy lets the anonymous listener capture the loop index.
            final int index = i;
            tagItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabController.selectTab(index);
                    refreshTabStates();
                    setExpanded(false);
                }
            });
        }
    }

    /**
     * Strip titles are 13 dip, light gray normally and theme red when selected, with a minimum
     * scale of 0.9.
     */
    private PagerTitleView createTitleView() {
        ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(getActivity());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.setNormalColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        titleView.setSelectedColor(ViewUtils.getColor(R.color.standard_theme_red));
        titleView.setMinScale(0.9f);
        return titleView;
    }

    private IndicatorDrawableSource createIndicator() {
        LinePagerIndicator indicator = new LinePagerIndicator(getActivity());
        indicator.setLineHeight(ViewUtils.dp2px(2.0F));
        indicator.setColors(ViewUtils.getColor(R.color.standard_theme_red));
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return indicator;
    }

    @Override
    public void showLoading(boolean hasData) {
        if (stateView == null) {
            return;
        }
        // A true argument shows the loading state and false hides it.
        if (hasData) {
            stateView.showLoading();
        } else {
            stateView.hideLoading();
        }
    }

    @Override
    public void showError(int stateCode) {
        if (stateView == null) {
            return;
        }
        stateView.showPrompt(stateCode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error prompt calls presenter.loadMore.
                presenter.loadMore();
            }
        });
    }

    private boolean isExpanded() {
        // ensureExpandView inflates the overlay, so even querying its state builds it on first
        // call.
        ensureExpandView();
        return expandView.getVisibility() == View.VISIBLE;
    }

    /**
     * Every call logs an expand or shrink event, including each close from the backdrop's down,
     * move and cancel touches; only opening restyles the tags.
     */
    private void setExpanded(boolean visible) {
        ensureExpandView();
        ViewUtils.setVisible(expandView, visible);
        UmengStatistics.getInstance().categoryExpandButtonClick(visible ? ViewUtils.getString(R.string.expand) : ViewUtils.getString(R.string.shrink));
        if (!visible) {
            return;
        }
        refreshTabStates();
    }

    /**
     * The first call inflates the overlay and wires the backdrop and the pack_img close button;
     * every call then runs addExpandTabs, which does nothing once tags exist.
     */
    private void ensureExpandView() {
        if (expandView == null) {
            ViewStub viewStub = (ViewStub) findView(R.id.sort_expand_viewstub);
            expandView = viewStub.inflate();
            expandFlowLayout = expandView.findViewById(R.id.tab_flow_layout);
            View transparentView = expandView.findViewById(R.id.transparent_view);
            transparentView.setOnTouchListener(transparentTouchListener);
            expandView.findViewById(R.id.pack_img).setOnClickListener(this);
        }
        addExpandTabs(sortNames);
    }

    /**
     * The selected tag turns theme red at scale 1.1, and all others go light gray at scale 1.0.
     */
    private void refreshTabStates() {
        if (expandFlowLayout.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < expandFlowLayout.getChildCount(); i++) {
            TextView textView = (TextView) expandFlowLayout.getChildAt(i);
            textView.setTextColor(ViewUtils.getColor(i == getSelectedIndex()
                    ? R.color.standard_theme_red : R.color.standard_text_color_light_gray));
            ViewCompat.setScaleX(textView, i == getSelectedIndex() ? 1.1f : 1.0f);
            ViewCompat.setScaleY(textView, i == getSelectedIndex() ? 1.1f : 1.0f);
        }
    }

    /**
     * Clamps the pager index to the last overlay tag, so index 20 with 15 tags gives 14; an empty
     * overlay gives -1, which matches no tag.
     */
    private int getSelectedIndex() {
        int selectedIndex = tabController.getCurrentIndex();
        int maxIndex = expandFlowLayout.getChildCount() - 1;
        return selectedIndex > maxIndex ? maxIndex : selectedIndex;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.toobar_edit_search:
            case R.id.toolbar_edit:
                openSearch();
                break;
            case R.id.expand_img:
                setExpanded(true);
                break;
            case R.id.sort_banner:
                // While the overlay is open a banner tap only closes it and does not navigate.
                if (isExpanded()) {
                    setExpanded(false);
                    return;
                }
                CustomEventManager.getInstance().putParam("viewName", getTitle());
                UmengStatistics.getInstance().classifyBanner(banner.subject, banner.link);
                ActivityNavigator.handleBannerLink(getActivity(), banner, getTitle());
                break;
            case R.id.pack_img:
                setExpanded(false);
                break;
            default:
                break;
        }
    }

    private void openSearch() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
        // Zero animation resources make the switch to the search screen immediate.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void onSetupOptions(FragmentOptions options) {
        options.autoStatistics = false;
    }

    @Override
    public String getTitle() {
        // Fixed title, also sent as viewName with banner click statistics.
        return "\u5206\u7c7b";
    }

}
