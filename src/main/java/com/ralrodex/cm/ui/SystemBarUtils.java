package com.ralrodex.cm.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status and navigation bars of a page: their colours and the style of their icons, as far as
 * the system lets an app set them.
 */
public class SystemBarUtils {
    /**
     * What this system lets an app do with its bars: 0 nothing, 1 translucent bars (4.4), 2 bar colours
     * (5.0), 3 dark status bar icons too (6.0), 4 dark navigation bar buttons too (8.0).
     */
    public static final int supportLevel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 4
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 2
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0;

    /**
     * Colours the status bar and the navigation bar (a transparent colour shows the page under them).
     */
    public static void setBarColors(Activity activity, int statusBarColor, int navigationBarColor) {
        if (supportLevel < 2) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
    }

    /**
     * Lays the page out under the bars and gives their icons the style's colours, where the system
     * supports it.
     */
    public static void applyBarStyle(Activity activity, BarStyle style) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (supportLevel >= 3 && style.darkStatusIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (supportLevel >= 4 && style.darkNavigationIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
