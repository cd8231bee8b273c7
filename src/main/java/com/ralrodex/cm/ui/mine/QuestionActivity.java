/*
 * Two-tab screen for help and feedback, built by TabHelper from QuestionHelpFragment and
 * QuestionFragment. The start tab comes from the "question_tab_num" extra, but a data URI with an
 * "id" query parameter forces the feedback tab and stores the id, which getQuestionId exposes. The
 * toolbar is set up in onCreate and the tabs in onPostCreate. The feedback tab is visible only
 * when MineManager.scoreLimitCount is above 0.
 */
package com.ralrodex.cm.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;

/**
 * 意见反馈界面
 */
public class QuestionActivity extends BaseActivity implements TabHelper.OnTabPageListener {
    public static final int TAB_HELP = 0;
    public static final int TAB_FEEDBACK = 1;

    private TabHelper tabLayoutHelper;

    private int initialTab;

    private String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        initialTab = getIntent().getIntExtra("question_tab_num", 0);

        // Runs after the extra is read, so a URI id overrides the requested tab.
        parseIntent();

        tabLayoutHelper = new TabHelper();
        initToolbar();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String id = uri.getQueryParameter("id");
        if (id == null) {
            return;
        }
        // 1 is TAB_FEEDBACK.
        initialTab = 1;
        questionId = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    private void initToolbar() {
        findView(R.id.toolbar_layout).setBackgroundColor(Color.WHITE);

        findClickableView(R.id.toolbar_right_img).setVisibility(View.GONE);

        ImageView toolbarBack = findClickableView(R.id.toolbar_back);
        toolbarBack.setImageResource(R.drawable.icon_back_black);

        View tabLayout = findView(R.id.mt_tab_layout);
        tabLayout.setBackgroundColor(Color.WHITE);
        // The tab strip is fixed at 175dp wide.
        ViewUtils.setWidth(tabLayout, ViewUtils.dp2px(175));

        tabLayoutHelper.init(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        initTabs();
    }

    private void initTabs() {
        tabLayoutHelper.setup(this, getSupportFragmentManager(), tabFragments, tabTitles, 0);
        // The tab is selected before the feedback tab's visibility is applied.
        tabLayoutHelper.selectTab(initialTab);

        boolean isScoreMustFeedBack = MineManager.scoreLimitCount > 0;
        tabLayoutHelper.setTabVisible(TAB_FEEDBACK, isScoreMustFeedBack);

        tabLayoutHelper.setOnTabPageListener(this);
    }

    public void hideTab(int index) {
        tabLayoutHelper.setTabVisible(index, false);
    }

    public void showTab(int index) {
        tabLayoutHelper.setTabVisible(index, true);
    }

    /**
     * 标题列表
     */
    private String[] tabTitles = {ViewUtils.getString(R.string.mine_question_help), ViewUtils.getString(R.string.mine_question_feedback)};
    private Class[] tabFragments = {QuestionHelpFragment.class, QuestionFragment.class};

    @Override
    public void onPageSelected(int index) {

    }

    @Override
    public void onTabSelected(int index) {
        // The selected tab's title is used as the statistics label.
        UmengStatistics.getInstance().feedbackTabVisible(tabTitles[index]);
    }

    @Override
    public String getPageName() {
        return "问题反馈";
    }
}
