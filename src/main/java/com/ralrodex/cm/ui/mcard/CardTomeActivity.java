/*
 * Hosts a two-tab card catalogue, cartoon cards and achievement cards, whose pages are fragment
 * classes created by FragmentClassPagerAdapter, with a custom tab strip driven by the ViewPager.
 * tabTitles and fragmentClasses are parallel arrays indexed by the TAB_ constants. On every resume
 * it shows a first-entry guide once, then fetches the achievement-card version from the server and
 * compares it with the last version stored for the current user to set the achievement tab's title
 * view. The tab position read from the intent is kept only for getCardTomePos.
 */
package com.ralrodex.cm.ui.mcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrodex.cm.Navigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.api.ApiFactory;
import com.ralrodex.cm.data.api.ApiUrls;
import com.ralrodex.cm.data.ActionResultBean;
import com.ralrodex.cm.statistics.umeng.PushStatistics;
import com.ralrodex.cm.statistics.umeng.UmengEventTracker;
import com.teltaza.base.ui.activity.BaseActivity;
import com.ralrodex.cm.ui.base.guide.FirstEntryGuide;
import com.ralrodex.cm.ui.base.tab.CommonNavigator;
import com.ralrodex.cm.ui.base.tab.MagicIndicator;
import com.ralrodex.cm.ui.base.tab.adapter.FragmentClassPagerAdapter;
import com.ralrodex.cm.ui.base.tab.adapter.TabNavigatorAdapter;
import com.ralrodex.cm.ui.base.tab.indicators.TabIndicator;
import com.ralrodex.cm.ui.base.tab.indicators.TriangularPagerIndicator;
import com.ralrodex.cm.ui.base.tab.title.BadgeAnchor;
import com.ralrodex.cm.ui.base.tab.title.BadgePagerTitleView;
import com.ralrodex.cm.ui.base.tab.title.BadgePositionRule;
import com.ralrodex.cm.ui.base.tab.title.SimplePagerTitleView;
import com.ralrodex.cm.ui.base.tab.title.TabTitleView;
import com.ralrodex.cm.ui.mcard.achievement.AchievementCardsFragment;
import com.ralrodex.cm.ui.mcard.cartoon.CartoonCardsFragment;
import com.ralrodex.cm.ui.recommend.banner.BannerPageTransformer;
import com.ralrodex.fk3.core.LoadCallback;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.user.UserManager;
import com.ralrodex.utils.Environment;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

/**
 * 卡牌图鉴页
 */
public class CardTomeActivity extends BaseActivity {

    // Intent 中指定 tab 位置的 key
    public static final String EXTRA_CARD_TOME_POS = "card_tome_pos";

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigator navigator;
    private View tabBgView;

    /**
     * These are indexes into tabTitles and fragmentClasses, so both arrays must keep the same
     * order and length; the tab count comes from tabTitles alone.
     */
    private static final int TAB_CARTOON = 0;
    private static final int TAB_ACHIEVEMENT = 1;
    // tab title list
    private int[] tabTitles = {R.string.card_cartoon_tab, R.string.card_achievement_tab};
    // fragment list
    private Class[] fragmentClasses = {CartoonCardsFragment.class, AchievementCardsFragment.class};

    /**
     * 进入图鉴转页的位置
     */
    private int cardTomePos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_tome_activity);
        readIntent();
        // bindViews must come before setupTabs, which uses magicIndicator, and setupViewPager
        // comes last so the indicator already has its navigator when it is linked to the pager.
        bindViews();
        setupTabs();
        setupViewPager();
    }

    private void readIntent() {
        // Stays -1 when the intent carries no position.
        cardTomePos = getIntent().getIntExtra(EXTRA_CARD_TOME_POS, -1);
    }

    private void bindViews() {
        // Registering the click sends taps on the question image to onClick below.
        setClickListener(R.id.card_question_img);
        magicIndicator = (MagicIndicator) findView(R.id.mt_tab_layout);
        viewPager = (ViewPager) findView(R.id.mt_view_pager);
    }

    private void setupTabs() {
        tabBgView = findView(R.id.tab_bg_view);
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new TabNavigatorAdapter() {
            @Override
            public int getCount() {
                // Adding a tab means adding a title here and a fragment class at the same index in
                // fragmentClasses.
                return tabTitles.length;
            }

            @Override
            public TabTitleView getTitleView(Context context, int index) {
                // Each tab title is a plain text view wrapped in a badge view whose badge is a
                // red-dot image.
                BadgePagerTitleView pagerTitleView = new BadgePagerTitleView(context);

                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setChangeSizes(15, 13);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setIsNeedSelectedBold(true);
                simplePagerTitleView.setNormalColor(ViewUtils.getColor(R.color.tab_normal_text));

                pagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                ImageView badgeView = new ImageView(context);
                badgeView.setBackgroundResource(R.drawable.simple_red_dot);
                pagerTitleView.setBadgeView(badgeView);
                // The badge is placed by negative dp offsets from the content's right edge and top
                // edge.
                pagerTitleView.setXBadgeRule(new BadgePositionRule(BadgeAnchor.CONTENT_RIGHT, -ViewUtils.dpToPx(8f)));
                pagerTitleView.setYBadgeRule(new BadgePositionRule(BadgeAnchor.CONTENT_TOP, -ViewUtils.dpToPx(3f)));
                return pagerTitleView;
            }

            @Override
            public TabIndicator getIndicator(Context context) {
                TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
                indicator.setLineColor(ViewUtils.getColor(R.color.card_tab_bg));
                indicator.setReverse(true);
                indicator.setTriangleHeight(ViewUtils.dpToPx(6f));
                return indicator;
            }
        });

        magicIndicator.setNavigator(navigator);

        // Posted so it runs after the pending layout pass, when getWidth returns the measured
        // width rather than 0.
        magicIndicator.post(new Runnable() {
            @Override
            public void run() {
                int addWidth = ViewUtils.scaleSize(375, 22);
                // The background is wider than the indicator by addWidth.
                int width = magicIndicator.getWidth() + addWidth;
                ViewGroup.LayoutParams layoutParams = tabBgView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = ViewUtils.dpToPx(30f);
                // The 6dp shift matches the indicator's 6dp triangle height set in getIndicator.
                ViewCompat.setTranslationY(tabBgView, ViewUtils.dpToPx(6f));
                tabBgView.setLayoutParams(layoutParams);
            }
        });

        magicIndicator.setOnTabClickListener(new MagicIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int curPos) {
                // curPos indexes tabTitles, so the statistic records the tapped tab's title text.
                PushStatistics.getInstance().cardTabClick(ViewUtils.getString(tabTitles[curPos]));

                // 切换到成就殿堂，打开后消除红点
                if (TAB_ACHIEVEMENT == curPos) {
                    BadgePagerTitleView pagerTitleView = (BadgePagerTitleView) navigator.c(TAB_ACHIEVEMENT);
                    pagerTitleView.a(false);
                }
            }
        });
    }

    private void setupViewPager() {
        // The true argument makes the pager draw pages in reverse order while the transformer
        // runs.
        viewPager.setPageTransformer(true, new BannerPageTransformer());
        FragmentClassPagerAdapter pagerAdapter = new FragmentClassPagerAdapter(getSupportFragmentManager(), fragmentClasses);
        viewPager.setAdapter(pagerAdapter);
        magicIndicator.a(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to true, so the guide appears on the first resume and is cleared right
        // after; later resumes skip it.
        if (Environment.getBoolean("is_first_in_card", true)) {
            FirstEntryGuide.show(this);
            Environment.putBoolean("is_first_in_card", false);
        }

        // 判断是否有新成就卡显示出来
        ApiFactory.getAchieveCardApi().getACardVersion()
                .load()
                .subscribe(new LoadCallback<ActionResultBean>() {

                    @Override
                    public void onSuccess(@NonNull ActionResultBean data) {
                        // A missing version becomes an empty string, trimmed like the stored one
                        // so whitespace does not count as a change.
                        String version = StringUtils.nullToEmpty(data.getValue("version")).trim();

                        // The key is the user id plus a fixed suffix, so each user keeps their own
                        // last seen version; user id 42 gives "42card_tome_achieve_version".
                        String redkey = UserManager.getInstance().getUserId() + "card_tome_achieve_version";
                        String lastVer = Environment.getString(redkey).trim();
                        // The flag passed to the achievement title view is true only when a
                        // version was stored before and differs from the new one: stored 3 and
                        // server 4 gives true, stored 4 and server 4 gives false, and nothing
                        // stored gives false.
                        LogUtils.log(TAG, "redkey : " + StringUtils.nullToEmpty(redkey)
                                + " lastVersion: " + StringUtils.nullToEmpty(lastVer)
                                + " version: " + StringUtils.nullToEmpty(version));
                        ((BadgePagerTitleView) (navigator.c(TAB_ACHIEVEMENT))).a(
                                !StringUtils.isEmpty(lastVer)
                                        && !TextUtils.equals(version, lastVer));
                        // The new version is saved on every success, so a change is seen on the
                        // first resume after it only; the next resume finds equal values and
                        // passes false.
                        Environment.putString(redkey, version);
                    }

                    @Override
                    public void onError(@NonNull LoadException e) {
                        e.intercept();
                        // On a failed request the achievement title view is given false, as when
                        // nothing has changed.
                        BadgePagerTitleView titleView = (BadgePagerTitleView) (navigator.c(TAB_ACHIEVEMENT));
                        titleView.a(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.card_question_img:
                // The page name is set as a tracking parameter before the explain handler runs.
                UmengEventTracker.getInstance().putParam("viewName", getPageName());
                onExplainClick();
                break;
            default:
                break;
        }
    }

    /**
     * 成就/漫画卡 规则
     */
    public void onExplainClick() {
        // getCurPos indexes tabTitles, so the statistic records which tab was showing when the
        // rules were opened.
        PushStatistics.getInstance().cardTomeExplainClick(getString(tabTitles[magicIndicator.getCurPos()]));
        // The rules page opens with an empty title.
        Navigator.openWeb(this, ApiUrls.getCardRuleUrl(), "", getPageName());
    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * Returns the intent's tab position, or -1 when none was given; nothing in this class reads
     * it.
     */
    public int getCardTomePos() {
        return cardTomePos;
    }
}
