/*
 * Shows the user's level page: a header with avatar, level range, experience bar and
 * remaining-experience text, followed by a list of level privileges. onCreate builds the views,
 * reads the month-card flag and starts LevelPresenter, which fetches data and calls back into the
 * LevelView methods here. currentLevel and hasMonthCard live on the activity and are read live by
 * the LevelCondition each privilege row receives, so they must be set before the list is bound.
 * onResume reloads when LevelCache reports a changed level or a pending refresh request.
 */
package com.ralrodex.cm.ui.level;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.ui.mine.EditUserInfoActivity;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.ebk.provider.api.bean.comic.EmptyBean;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class LevelActivity extends BaseActivity implements LevelContract.LevelView {
    private TextView toolbarRightTv;
    private PromptLayout promptLayout;
    private TextView currentLevelText;
    private TextView startLevelText;
    private TextView endLevelText;
    private ImageView userFaceView;
    private RecyclerView privilegeRecycler;
    private ProgressBar levelProgressBar;
    private MultiTypeAdapter privilegeAdapter;
    private LevelPresenter presenter;
    /**
     * Activity-owned copy of the rows handed to the adapter. showPrivileges copies into it, so the
     * presenter can clear its own list on the next load.
     */
    private List<Object> privileges = new ArrayList<>();
    /**
     * Set by showLevel and read by each privilege row through LevelCondition.
     */
    private int currentLevel;
    private boolean hasMonthCard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        initViews();
        initPromptLayout();
        trackPageEnter();
        // Read before the presenter starts, so rows bound from the first response already see the
        // month-card state.
        hasMonthCard = SpUtils.getBoolean("has_month_card", false);
        presenter = new LevelPresenter(this);
        presenter.start();
    }

    private void trackPageEnter() {
        // The entry is counted only when the shared event manager holds a non-empty "viewName"
        // parameter.
        if(StringUtils.isEmpty(CustomEventManager.getInstance().getParam("viewName"))){
            return;
        }
        UmengStatistics.getInstance().levelPageEnterCount();
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.my_level));
        toolbarRightTv = (TextView) findClickableView(R.id.toolbar_right_tv);
        Drawable drawable = ViewUtils.getDrawable(R.drawable.mdou_question);
        // setCompoundDrawables draws with the drawable's own bounds, which default to zero size,
        // so they are set here to 14 by 20 dp.
        drawable.setBounds(0,0, ViewUtils.dp2px(14.0F),ViewUtils.dp2px(20.0F));
        toolbarRightTv.setCompoundDrawables(null, null,drawable,null);
        toolbarRightTv.setText("");
        toolbarRightTv.setVisibility(View.VISIBLE);
        userFaceView = (ImageView) findView(R.id.img_user_face);
        levelProgressBar = (ProgressBar) findView(R.id.level_progress_bar);
        currentLevelText = (TextView) findView(R.id.user_current_level);
        startLevelText = (TextView) findView(R.id.start_level);
        endLevelText = (TextView) findView(R.id.end_level);
        // The returned view is not kept; the button is handled only through onClick, which matches
        // its id.
        findClickableView(R.id.btn_do_task);
        privilegeRecycler = (RecyclerView) findView(R.id.level_privilege_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false);
        privilegeRecycler.setLayoutManager(layoutManager);
        privilegeAdapter = createAdapter();
        privilegeRecycler.setAdapter(privilegeAdapter);
    }

    private MultiTypeAdapter createAdapter() {
        // Maps each row bean class to its renderer: PrivilegeBean rows go to PrivilegeViewHolder
        // and the trailing EmptyBean goes to EmptyPrivilegeHolder.
        return new AdapterBuilder()
                .putItemClass(LevelBean.PrivilegeBean.class, PrivilegeViewHolder.class)
                .putItemClass(EmptyBean.class, EmptyPrivilegeHolder.class)
                .setControllerCreator(itemRenderer -> createHolder(itemRenderer))
                .buildRecyclerAdapter(getActivity());
    }

    private ListDataController createHolder(ItemRenderer itemRenderer) {
        // Only privilege rows get a controller; other renderers receive null, which
        // EmptyPrivilegeHolder never reads. The anonymous LevelCondition reads the activity fields
        // on each call instead of copying them, so later showLevel updates reach rows bound
        // afterwards.
        if(itemRenderer instanceof PrivilegeViewHolder) {
            return new LevelCondition(itemRenderer) {
                @Override
                public int getCurrentLevel() {
                    return LevelActivity.this.currentLevel;
                }

                @Override
                public boolean hasMonthCard() {
                    return LevelActivity.this.hasMonthCard;
                }
            };
        }
        return null;
    }

    private void initPromptLayout() {
        View rootView = findView(R.id.prompt_root_layout);
        promptLayout = new PromptLayout(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes to EditUserInfoActivity whether the cached local and remote levels differ,
        // then reloads if they do.
        EditUserInfoActivity.needRefresh = LevelCache.isLevelChanged();
        if(LevelCache.isLevelChanged()) {
            presenter.refresh();
        }
        // needRefresh is a one-shot request. It is cleared before reloading and triggers its own
        // refresh even when the level check above already ran one.
        if(LevelCache.needRefresh){
            LevelCache.needRefresh = false;
            presenter.refresh();
        }
    }

    @Override
    public void showUserIcon(String icon) {
        ImgLoader.display(icon,userFaceView,R.drawable.default_img_user_icon);
    }

    @Override
    public void showExperience(int diff, boolean isMax) {
        if(isMax) {
            currentLevelText.setText(getString(R.string.max_level));
        }else {
            // The red span runs from index 5 up to the first '经' in the formatted string, so the
            // resource text must place the number there. If that character were absent, indexOf
            // would return -1 and setSpan would throw.
            String text = ViewUtils.getString(R.string.require_exp, new Object[]{diff});
            Spannable sp = new SpannableStringBuilder(text);
            int start = 5;
            int end = text.indexOf("经");
            sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_theme_red)),
                    start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentLevelText.setText(sp);
        }
    }

    @Override
    public void showLevel(LevelBean levelBean) {
        if(levelBean == null){
            return;
        }
        // Stored first so rows bound by the following showPrivileges call compare against this
        // level.
        currentLevel = levelBean.level;
        startLevelText.setText(ViewUtils.getString(R.string.user_level, new Object[]{currentLevel}));
        // At max level the bar is forced full with showProgress(1, 1). The presenter calls
        // bindLevel before showLevel, so this replaces the experience values just set.
        if(levelBean.isLevelMax()) {
            endLevelText.setText(ViewUtils.getString(R.string.level_building));
            showProgress(1, 1);
            endLevelText.setTypeface(null);
        }else {
            // Otherwise the right label shows the next level; for example, level 4 shows 5.
            endLevelText.setText(ViewUtils.getString(R.string.user_level, new Object[]{currentLevel+1}));
        }

    }

    @Override
    public void showProgress(int top, int bottom) {
        // Max is set before progress because ProgressBar clamps progress to the current max. For
        // example, moving from max 100 to max 500 with progress 320 would otherwise clamp the
        // progress to 100.
        levelProgressBar.setMax(bottom);
        levelProgressBar.setProgress(top);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (promptLayout != null) {
            if(isLoading){
                promptLayout.showLoading();
            }else {
                promptLayout.hideLoading();
            }
        }
    }

    @Override
    public void showPrivileges(List<Object> beans) {
        // Rows are ignored until initViews has created the adapter.
        if(privilegeAdapter == null) {
            return;
        }
        // Copies the given list instead of keeping it, because the presenter clears and refills
        // its own list on each successful load.
        privileges.clear();
        privileges.addAll(beans);
        refreshPrivileges();
    }

    @Override
    public int getCurrentLevel() {
        return currentLevel;
    }

    private void refreshPrivileges() {
        if(privilegeAdapter != null && privilegeRecycler != null) {
            privilegeAdapter.setData(privileges);
        }
    }

    @Override
    public void showError(int code) {
        // Retrying from the error view runs a forced refresh.
        promptLayout.showError(code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_do_task:
                // Both actions store this page's name as "viewName" before navigating; this is the
                // same parameter trackPageEnter checks.
                CustomEventManager.getInstance().putParam("viewName", getPageName());
                ActivityNavigator.openTask(this, getPageName());
                break;
            case R.id.toolbar_right_tv:
                UmengStatistics.getInstance().levelExplainPageEnterCount();
                CustomEventManager.getInstance().putParam("viewName", getPageName());
                ActivityNavigator.openWebSubject(this, WebUrls.getLevelMessageUrl(), "", getPageName());
                break;
        }
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public String getPageName() {
        // Fixed name used both for navigation and as the "viewName" event parameter.
        return "等级界面";
    }
}
