package com.teltaza.base.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.teltaza.base.R;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: typed view lookup, a click handler for the views found through
 * {@link #findClickableView(int)}, a page name for statistics, a title bar (the layout's
 * R.id.toolbar_layout, or one added on top when the config asks for it) and a few options a
 * subclass sets in {@link #initActivityConfig(ActivityConfig)}.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    /** Drops repeated taps in a subclass's click handling. */
    protected final ClickFilter clickFilter = new ClickFilter();

    private final ActivityConfig activityConfig = new ActivityConfig();
    private boolean pageBusy;
    private boolean inForeground;
    private final List<Checkable2> checkables = new ArrayList<>();
    private float swipeStartX = -1;
    private float swipeStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityConfig(activityConfig);
        if (activityConfig.fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (activityConfig.isTransparent) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (activityConfig.adjustForSoftInput) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (activityConfig.immersive) {
            ImmersiveHelper.applyImmersive(this);
        } else if (activityConfig.translucentStatusBar) {
            ImmersiveHelper.applyTranslucentStatus(this);
        }
        if (activityConfig.registerEventBus) {
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityConfig.registerEventBus) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * Subclasses set their options here; it runs in onCreate before anything else of this class.
     */
    protected void initActivityConfig(ActivityConfig activityConfig) {
    }

    @Override
    public void setContentView(int layoutResID) {
        if (activityConfig.hasToolbar) {
            setContentView(getLayoutInflater().inflate(layoutResID, null));
            return;
        }
        super.setContentView(layoutResID);
        bindToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(activityConfig.hasToolbar ? addToolbar(view) : view);
        bindToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(activityConfig.hasToolbar ? addToolbar(view) : view, params);
        bindToolbar();
    }

    /**
     * The content below a title bar of R.layout.base_toolbar.
     */
    private View addToolbar(View content) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getLayoutInflater().inflate(R.layout.base_toolbar, root, false));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void bindToolbar() {
        View toolbar = findViewById(R.id.toolbar_layout);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    /**
     * Binds the title bar once the content is set: its back button calls
     * {@link #onTitleBack(View)}, and its title shows {@link #getPageTitle()} when there is one.
     */
    protected void setupToolbar(View toolbar) {
        View back = toolbar.findViewById(R.id.toolbar_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleBack(v);
                }
            });
        }
        String title = getPageTitle();
        if (title != null && title.length() > 0) {
            setToolbarTitle(title);
        }
    }

    /**
     * The title bar's back button was tapped: leaves the page as the back key does.
     */
    public void onTitleBack(View view) {
        onBackPressed();
    }

    /**
     * Asks the checkable first when back is pressed: one that answers true (e.g. a comment input
     * that closed its panel) has handled the press and the page stays. One added again is kept
     * once.
     */
    public void addCheckable(Checkable2 checkable) {
        if (!checkables.contains(checkable)) {
            checkables.add(checkable);
        }
    }

    @Override
    public void onBackPressed() {
        for (Checkable2 checkable : checkables) {
            if (checkable.isChecked()) {
                return;
            }
        }
        // A page opened with web_is_back_to_home (the launching picture's) leaves its task to home.
        if (getIntent().getBooleanExtra("web_is_back_to_home", false) && isTaskRoot()) {
            ActivityNavigator.openHome(this);
        }
        super.onBackPressed();
    }

    public void setToolbarTitle(String title) {
        TextView titleView = findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setToolbarTitle(int titleId) {
        setToolbarTitle(getString(titleId));
    }

    /**
     * @param color   text colour, or -1 to keep it
     * @param gravity gravity of the title text
     */
    public void setToolbarTitle(String title, int color, int gravity) {
        TextView titleView = findViewById(R.id.toolbar_title);
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        if (color != -1) {
            titleView.setTextColor(color);
        }
        titleView.setGravity(gravity);
    }

    /**
     * The title shown in the title bar: the activity's label unless a subclass names it.
     */
    public String getPageTitle() {
        CharSequence title = getTitle();
        return title == null ? "" : title.toString();
    }

    /**
     * This activity, for code shared with fragments.
     */
    public BaseActivity getActivity() {
        return this;
    }

    /** Same as {@link #getActivity()}. */
    public BaseActivity getPageContext() {
        return this;
    }

    /** Same as {@link #getActivity()}. */
    public BaseActivity getActivityContext() {
        return this;
    }

    /** Same as {@link #getActivity()}. */
    public BaseActivity getHostActivity() {
        return this;
    }

    /** Same as {@link #getActivity()}. */
    public BaseActivity getApplicationContextActivity() {
        return this;
    }

    /**
     * @return the page's name for statistics and for the pages it opens
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public <V extends View> V findView(int resId) {
        return (V) findViewById(resId);
    }

    public <V extends View> V findClickableView(int resId) {
        View view = findViewById(resId);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (V) view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        BaseApplication.getContext().setTopActivity(this);
        BaseApplication.getContext().setOnForeground(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // the app leaves the foreground when the activity on top stops without another taking its place
        if (BaseApplication.getContext().getTopActivity() == this) {
            BaseApplication.getContext().setOnForeground(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * True while the page is finishing, or while a subclass has marked it busy.
     */
    public boolean isPageBusy() {
        return pageBusy || isFinishing();
    }

    public void setBusy(boolean busy) {
        pageBusy = busy;
    }

    /**
     * @param brightness 0 (darkest) to 1 (brightest); a negative value follows the system
     */
    public void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (activityConfig.swipeBack && handleSwipeBack(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A touch that starts within 20dp of the left edge and is lifted more than a third of the
     * window's width to the right (further than it moved up or down) goes back.
     */
    private boolean handleSwipeBack(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swipeStartX = ev.getX() <= ViewUtils.dp2px(20) ? ev.getX() : -1;
                swipeStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (swipeStartX >= 0) {
                    float dx = ev.getX() - swipeStartX;
                    float dy = Math.abs(ev.getY() - swipeStartY);
                    swipeStartX = -1;
                    if (dx > getWindow().getDecorView().getWidth() / 3f && dx > dy) {
                        onBackPressed();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Options of an activity, set in {@link #initActivityConfig(ActivityConfig)}.
     */
    public static class ActivityConfig extends ActivityFlags {
        /** Registers the activity with the EventBus from onCreate to onDestroy. */
        public boolean registerEventBus;
        /** Draws the page under a transparent status bar. */
        public boolean immersive;
        /** Makes the status bar translucent over the page. */
        public boolean translucentStatusBar;
        /** Hides the status bar. */
        public boolean fullScreen;
        /** Shows the window behind the page through it. */
        public boolean isTransparent;
        /** Resizes the page when the soft keyboard shows. */
        public boolean adjustForSoftInput;
        /** Adds a title bar (R.layout.base_toolbar) above the content. */
        public boolean hasToolbar;
        /** A swipe from the left edge to the right goes back, as the back key does. */
        public boolean swipeBack;
    }
}
