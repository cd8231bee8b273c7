package com.teltaza.base.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Puts a page under the status bar: transparent (immersive) or translucent.
 */
public class ImmersiveHelper {

    /**
     * Lays the page out under a fully transparent status bar.
     */
    public static void applyImmersive(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Makes the status bar translucent, with the page drawn under it.
     */
    public static void applyTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void apply(Activity activity) {
        applyImmersive(activity);
    }

    public static void setImmersive(Activity activity) {
        applyImmersive(activity);
    }

    public static void setTranslucent(Activity activity) {
        applyTranslucentStatus(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        applyTranslucentStatus(activity);
    }
}
