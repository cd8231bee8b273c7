/*
 * Shows the user's cards split by level, one pager page per level, with an image tab strip above
 * when more than one level remains. CardLevelPresenter reports levels through showCardLevels,
 * which drops levels without cards, builds titles and tab images, then creates or updates the
 * LevelCardsAdapter. The page listener records the chosen level in currentLevel, so a later
 * refresh reopens that level's page instead of the first. When no level has cards, showEmpty hides
 * the pager and restyles the prompt.
 */
package com.ralrodex.cm.ui.mcard.all.level;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.card2.CardLevelPresenter;
import com.ralrodex.cm.business.page.card2.CardLevelView;
import com.ralrodex.cm.ui.base.tab.MagicIndicator;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.cm.ui.base.tab.indicators.IndicatorDrawableSource;
import com.ralrodex.cm.ui.base.tab.indicators.LinePagerIndicator;
import com.ralrodex.cm.ui.base.tab.title.PagerTitleView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CardLevelBean;

import java.util.ArrayList;

public class LevelCardsFragment extends AbsPageFragment implements CardLevelView {


    private MagicIndicator magicIndicator;
    private TabHelper tabHelper;
    private ViewPager viewPager;

    private LevelCardsAdapter pagerAdapter;

    /**
     * Built once in initViews and reused on every tab setup.
     */
    private IndicatorDrawableSource indicator;

    /**
     * Level number of the last selected page; it starts at 0, and when no shown level has this
     * number the first page is selected.
     */
    private int currentLevel;
    /**
     * The adapter receives this same list, so clearing and refilling it here also changes what the
     * adapter reads.
     */
    private ArrayList<CardLevelBean> levels = new ArrayList<>();

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up views inside it.
        inflateView(R.layout.fragment_level_card);
        initViews();

        UmengStatistics.getInstance().showMyCardPage();
        return new CardLevelPresenter(this);
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findView(R.id.mt_tab_layout);
        viewPager = (ViewPager) findView(R.id.mt_view_pager);
        // Eight radii of 6dp round all four corners of the pager background.
        RoundRectDrawable background = new RoundRectDrawable();
        float radius = ViewUtils.dp2px(6);
        background.setRadii(new float[]{radius, radius, radius, radius, radius, radius, radius,
                radius});
        background.setColor(ViewUtils.getColor(R.color.level_card_indicator_color));
        viewPager.setBackground(background);
        // 屏蔽掉layout的背景
        findView(R.id.prompt_root_layout).setBackgroundColor(Color.TRANSPARENT);

        tabHelper = new TabHelper();
        tabHelper.init(this);
        tabHelper.setOnTabPageListener(pageListener);

        indicator = createIndicator();
    }

    private IndicatorDrawableSource createIndicator() {
        LinePagerIndicator indicator = new LinePagerIndicator(getActivity());
        indicator.setLineHeightMatchRemainSize(true);
        indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);

        RoundRectDrawable indicatorDrawable = new RoundRectDrawable();
        float radius = ViewUtils.dp2px(6);
        // Radii come in x,y pairs clockwise from the top-left corner, so the first four values
        // round the top-left and top-right corners and the bottom two corners stay square.
        indicatorDrawable.setRadii(new float[]{radius, radius, radius, radius, .0f, .0f, .0f, .0f});
        indicatorDrawable.setColor(ViewUtils.getColor(R.color.level_card_indicator_color));
        indicator.setDrawable(indicatorDrawable);
        return indicator;
    }

    private TabHelper.OnTabPageListener pageListener = new TabHelper.OnTabPageListener() {
        @Override
        public void onPageSelected(int position) {
            // Looked up in levels, whose order matches the pager pages.
            currentLevel = levels.get(position).level;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public String getTitle() {
        return ViewUtils.getString(R.string.my_card);
    }


    @Override
    public void showCardLevels(ArrayList<CardLevelBean> cardLevels) {
        viewPager.setVisibility(View.VISIBLE);

        // Walks backward so a removal does not shift indices still to be checked; for example
        // counts [3,0,0] remove index 2, then index 1. The passed list itself is changed.
        for (int i = cardLevels.size() - 1; i > -1; i--) {
            if (cardLevels.get(i).count <= 0) {
                cardLevels.remove(i);
            }
        }
        // For example counts [5,0,2] become [5,2] after filtering and then [5].
        if (cardLevels.size() == 2) { // 只有两个等级时，只展示第一个等级
            cardLevels.remove(cardLevels.size() - 1);
        }
        if (cardLevels.size() == 0) { // 如果没有任何M卡直接显示“暂无M卡”
            showEmpty();
            return;
        }

        this.levels.clear();
        this.levels.addAll(cardLevels);

        int size = levels.size();
        Class[] allLevelCardClasses = new Class[size];
        String[] titles = new String[size];
        ArrayList<PagerTitleView> tabViews = new ArrayList<>();

        int current = 0;
        for (int i = 0; i < size; i++) {
            allLevelCardClasses[i] = SingleLevelCardListFragment.class;
            CardLevelBean item = levels.get(i);
            // Counts above 9999 are shown as a fixed string resource instead of the number.
            String count = item.count + "";
            if (item.count > 9999) {
                count = ViewUtils.getString(R.string.more_than_999);
            }
            String title = ViewUtils.formatString(R.string.level_m_card_title, new Object[]{item.name, count});
            titles[i] = title;

            // The tab image is picked from the level number, not from the list position.
            tabViews.add(createTitleView(item.level));
            // If the previously selected level is gone, current stays 0.
            if (item.level == currentLevel) {
                current = i;
            }
        }

        // A limit equal to the page count keeps every level page alive, so switching tabs does not
        // recreate the fragments.
        viewPager.setOffscreenPageLimit(titles.length);
        // The first call creates the adapter; later calls update the same instance in place.
        if (pagerAdapter == null) {
            pagerAdapter = new LevelCardsAdapter(getChildFragmentManager(), levels,
                    allLevelCardClasses,
                    titles);
        } else {
            pagerAdapter.update(levels, allLevelCardClasses, titles);
        }
        // With several levels, TabHelper gets the tab images, the listener and the adapter in
        // setup; with one level the adapter goes straight onto the pager and the tab strip is
        // hidden.
        if (levels.size() > 1) {
            magicIndicator.setVisibility(View.VISIBLE);
            tabHelper.setTitleViews(tabViews, indicator);
            tabHelper.setOnTabPageListener(pageListener);
            tabHelper.setup(getActivity(), pagerAdapter, titles, 1026);
        } else {
            viewPager.setAdapter(pagerAdapter);
            magicIndicator.setVisibility(View.GONE);
        }
        // Both the tab strip and the pager are moved to the same page, including when only one
        // page exists.
        magicIndicator.onPageSelected(current);
        viewPager.setCurrentItem(current);
    }

    private PagerTitleView createTitleView(int level) {
        ImageTitleView title = new ImageTitleView(getActivity());
        title.setScaleType(ImageView.ScaleType.CENTER);
        title.setImageResource(getNavigationDrawable(level));
        return title;
    }

    /**
     * The pager is made INVISIBLE, which keeps its layout space, while the prompt is restyled as
     * an icon plus a grey label 15dp below it. A null prompt helper or content view stops the
     * restyling early.
     */
    @Override
    public void showEmpty() {
        super.showEmpty();

        viewPager.setVisibility(View.INVISIBLE);

        PromptLayout promptLayoutHelper = getPromptLayoutHelper();
        if (promptLayoutHelper == null) { return; }
        ViewGroup contentView = promptLayoutHelper.getContentView();
        if (contentView == null) { return; }

        contentView.setVisibility(View.VISIBLE);

        ImageView iconView = contentView.findViewById(R.id.prompt_icon);
        iconView.setImageResource(R.drawable.pic_invitation_no_content);

        TextView btnView = contentView.findViewById(R.id.prompt_btn);
        btnView.setVisibility(View.VISIBLE);
        btnView.setBackgroundColor(Color.TRANSPARENT);
        btnView.setTextColor(Color.rgb(0xa5, 0xa5, 0xa5));
        btnView.setText(ViewUtils.getString(R.string.no_m_card));

        // The cast requires the label's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) btnView.getLayoutParams();
        layoutParams.setMargins(0, ViewUtils.dp2px(15), 0, 0);
        btnView.setLayoutParams(layoutParams);
    }

    /**
     * Levels 1 to 4 each have their own tab image; any other level number falls back to the
     * default image.
     */
    private int getNavigationDrawable(int level) {
        int navigationDrawable;
        switch (level) {
            case 1:
                navigationDrawable = R.drawable.n_navigationbar;
                break;
            case 2:
                navigationDrawable = R.drawable.r_navigationbar;
                break;
            case 3:
                navigationDrawable = R.drawable.sr_navigationbar;
                break;
            case 4:
                navigationDrawable = R.drawable.ssr_navigationbar;
                break;
            default:
                navigationDrawable = R.drawable.all_navigationbar;
        }
        return navigationDrawable;
    }
}
