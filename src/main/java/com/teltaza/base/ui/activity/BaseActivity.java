package com.teltaza.base.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.teltaza.base.event.EventBusUtils;

/**
 * Base of the app's activities: typed view lookup, a click handler for the views found through
 * {@link #findClickableView(int)}, a page name for statistics, and a few options a subclass sets in
 * {@link #initActivityConfig(ActivityConfig)} (EventBus registration, immersive status bar).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    private final ActivityConfig activityConfig = new ActivityConfig();
    private boolean pageBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityConfig(activityConfig);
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
    }
}
