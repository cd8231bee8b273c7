/*
 * Gathers view and resource helpers built on one stored application context: resource lookups,
 * screen metrics and pixel conversion, sizing in proportion to design dimensions, layout param and
 * padding edits, scroll checks, status bar styling and WebView settings. init stores the context,
 * and every resource and metric method reads it, so init must run before any of them. The other
 * methods act only on the views passed in. Many public methods are aliases that forward to one
 * implementation, so a change in behaviour belongs in the target method.
 */
package com.teltaza.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 视图与资源工具：应用上下文、资源、尺寸换算、布局加载和常用的 View 设置。
 * The application calls init(Context) once in onCreate; every other method needs it.
 */
public class ViewUtils {

    /**
     * Set by init to the application context rather than the context passed in, so an Activity
     * given to init is not held by this static field.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Resources getResources() {
        // Before init has run, appContext is null and this call throws NullPointerException.
        return appContext.getResources();
    }

    // ---------------------------------------------------------------- resources

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        // args fill the format placeholders of the string resource, as String.format does.
        return appContext.getString(resId, args);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static CharSequence getText(int resId) {
        return appContext.getText(resId);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static int getColor(int resId) {
        // ContextCompat chooses the colour lookup that fits the running API level.
        return ContextCompat.getColor(appContext, resId);
    }

    public static int color(int resId) {
        return getColor(resId);
    }

    /**
     * Parses a colour such as "#ff3355"; an empty or malformed value gives defaultColor.
     */
    public static int parseColor(String color, int defaultColor) {
        // Empty text returns the default here, before Color.parseColor sees it.
        if (color == null || color.isEmpty()) {
            return defaultColor;
        }
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few colour names, and throws
            // IllegalArgumentException for anything else, which the catch turns into defaultColor.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(appContext, resId);
    }

    /** Dimension resource in whole pixels. */
    public static int getDimen(int resId) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size.
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getDimenPx(int resId) {
        return getDimen(resId);
    }

    public static int dimenPx(int resId) {
        return getDimen(resId);
    }

    public static int getDimenPixel(int resId) {
        return getDimen(resId);
    }

    // ---------------------------------------------------------------- screen and sizes

    private static DisplayMetrics metrics() {
        return getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static float getScreenDensity() {
        return getDensity();
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics dm = metrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int[] screenSize() {
        return getScreenSize();
    }

    /** Screen height divided by screen width. */
    public static float getScreenRatio() {
        int[] size = getScreenSize();
        // The cast to float comes before the division, so 1920 and 1080 give 1.777... instead of
        // 1.
        return (float) size[1] / size[0];
    }

    public static int dp2px(float dp) {
        // applyDimension multiplies dp by the density, and the cast truncates: 1.5dp at density
        // 2.75 is 4.125px, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    /** size, given on a design base width, scaled to the screen width. */
    public static int scaleSize(int base, int size) {
        // Multiplies before dividing so integer division loses as little as possible: on a 1080px
        // screen, 100 on a 750 base gives 108000 / 750 = 144.
        return getScreenSize()[0] * size / base;
    }

    public static int getScaledSize(int base, int size) {
        return scaleSize(base, size);
    }

    public static int scaleDimen(int base, int size) {
        return scaleSize(base, size);
    }

    public static int scaleWidth(int base, int size) {
        return scaleSize(base, size);
    }

    /** size, given on a design base height, scaled to the screen height. */
    public static int scaleHeight(int base, int size) {
        // Same integer arithmetic as scaleSize, against the height: on a 1920px screen, 88 on a
        // 1334 base gives 126.
        return getScreenSize()[1] * size / base;
    }

    /** Height for the given width at the ratio ratioWidth : ratioHeight. */
    public static int scaleHeight(int width, int ratioWidth, int ratioHeight) {
        // e.g. width 1080 at 16:9 gives 1080 * 9 / 16 = 607, the fraction dropped.
        return width * ratioHeight / ratioWidth;
    }

    /** The part of value that part makes of whole. */
    public static float scaleRatio(float value, float whole, float part) {
        // e.g. value 200 with part 3 of whole 4 gives 150.
        return value * part / whole;
    }

    /** Height of a view as wide as the screen at the ratio width : height. */
    public static int getRatioHeight(int width, int height) {
        // e.g. on a 1080px screen a 4:3 ratio gives 1080 * 3 / 4 = 810.
        return getScreenSize()[0] * height / width;
    }

    public static int calcHeight(int width, int height) {
        return getRatioHeight(width, height);
    }

    public static int calcHeightByRatio(int width, int height) {
        return getRatioHeight(width, height);
    }

    /** Width of w parts of h of the screen width. */
    public static int calcWidth(int w, int h) {
        // e.g. 1 of 3 on a 1080px screen gives 360.
        return getScreenSize()[0] * w / h;
    }

    /** Height for width at the ratio width / height. */
    public static int calcHeaderHeight(int width, float ratio) {
        // The cast truncates: width 1080 at ratio 1.8 gives 600, and at 1.7 gives 635 from 635.29.
        return (int) (width / ratio);
    }

    public static int getHeightByRatio(int width, float ratio) {
        return calcHeaderHeight(width, ratio);
    }

    public static int computeHeight(int width, float ratio) {
        return calcHeaderHeight(width, ratio);
    }

    public static int divide(int value, float divisor) {
        // Float division, then truncation toward zero: 10 and 3f give 3, and -10 and 3f give -3.
        return (int) (value / divisor);
    }

    /**
     * The control point of a quadratic Bézier curve from start to end that passes through
     * the given point at its middle (t = 0.5).
     */
    public static PointF getBezierControlPoint(PointF start, PointF through, PointF end) {
        // A quadratic Bézier at t = 0.5 is (start + 2·control + end) / 4, and solving for control
        // gives 2·through − (start + end) / 2; start (0,0), end (100,0) and through (50,50) give
        // control (50,100).
        return new PointF(2 * through.x - (start.x + end.x) / 2, 2 * through.y - (start.y + end.y) / 2);
    }

    // ---------------------------------------------------------------- inflating

    public static View inflate(Context context, int layoutId) {
        // With no parent the root's layout_width and layout_height are not turned into params, so
        // the view gets default params when it is added.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** Inflates with the parent's layout params, without attaching to it. */
    public static View inflate(Context context, int layoutId, ViewGroup parent) {
        // The parent turns the root's XML layout attributes into params of its own type, and
        // attaching is left to the caller, e.g. an adapter returning the view.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public static View inflateView(Context context, int layoutId, ViewGroup parent) {
        return inflate(context, layoutId, parent);
    }

    // ---------------------------------------------------------------- visibility and state

    /** VISIBLE or GONE. */
    public static void setVisible(View view, boolean visible) {
        // GONE also frees the view's space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setViewVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void showView(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        setVisible(view, visible);
    }

    /** VISIBLE or INVISIBLE. */
    public static void setVisibleOrInvisible(View view, boolean visible) {
        // INVISIBLE hides the view but keeps its place in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setViewsVisible(boolean visible, View... views) {
        // Every view gets the same state, and a null entry throws.
        for (View view : views) {
            setVisible(view, visible);
        }
    }

    public static void setVisibility(boolean visible, View... views) {
        setViewsVisible(visible, views);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /** The view turns to pressAlpha while pressed and back to opaque when released. */
    public static void setPressAlpha(View view, final float pressAlpha) {
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(pressAlpha);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A release or cancel returns the view to full opacity, not to the alpha
                        // it had before the press.
                        v.setAlpha(1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so clicks and long clicks still
                // fire.
                return false;
            }
        });
    }

    // ---------------------------------------------------------------- layout

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // a view made in code, not yet in a parent
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        // setLayoutParams is what requests a new layout, even though the same params object was
        // changed in place.
        view.setLayoutParams(params);
    }

    public static void setViewSize(View view, int width, int height) {
        setSize(view, width, height);
    }

    public static void setLayoutSize(View view, int width, int height) {
        setSize(view, width, height);
    }

    public static void setImageSize(View view, int width, int height) {
        setSize(view, width, height);
    }

    /** A square of the given side. */
    public static void applyScaledSize(View view, int size) {
        setSize(view, size, size);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Unlike setSize, this assumes the view already has layout params; without them it throws
        // NullPointerException.
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setViewWidth(View view, int width) {
        setWidth(view, width);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        setHeight(view, height);
    }

    public static void setLayoutHeight(View view, int height) {
        setHeight(view, height);
    }

    /** Full width, with the height scaled from a design base height. */
    public static ViewGroup.LayoutParams createLayoutParams(int base, int height) {
        // Plain LayoutParams; a parent that needs its own type converts them when the view is
        // added.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleHeight(base, height));
    }

    /** Takes width and height from params, keeping the view's own params type. */
    public static void setLayoutParams(View view, ViewGroup.LayoutParams params) {
        // Only width and height are copied, so margins or gravity in params are dropped.
        setSize(view, params.width, params.height);
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        // The view's params must extend MarginLayoutParams, as those of LinearLayout or
        // FrameLayout children do, or the cast throws ClassCastException.
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    public static void setMarginTop(View view, int margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    public static void setMarginBottom(View view, int margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.bottomMargin = margin;
        view.setLayoutParams(params);
    }

    public static void setMarginLeft(View view, int margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.leftMargin = margin;
        view.setLayoutParams(params);
    }

    public static void setMarginRight(View view, int margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.rightMargin = margin;
        view.setLayoutParams(params);
    }

    public static void setPaddingTop(View view, int top) {
        // The other three paddings are read back so only the top changes.
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setTopPadding(View view, int top) {
        setPaddingTop(view, top);
    }

    public static void setViewPaddingTop(View view, int top) {
        setPaddingTop(view, top);
    }

    /** Keeps the view clear of a status bar of the given height. */
    public static void setStatusBarPadding(View view, int statusBarHeight) {
        // Replaces the top padding rather than adding to it, so calling it twice does not double
        // the gap.
        setPaddingTop(view, statusBarHeight);
    }

    public static void setPaddingBottom(View view, int bottom) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
    }

    /** Text size in pixels. */
    public static void setTextSize(TextView view, int px) {
        // COMPLEX_UNIT_PX keeps px as given, where setTextSize(float) would read it as sp and
        // scale it.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** Stars of the given height: the bar is laid out as five squares of that side. */
    public static void setRatingBarSize(RatingBar ratingBar, int starSize) {
        ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
        params.height = starSize;
        // The width is one side per star: 5 stars of 40px give a bar of 200 by 40.
        params.width = starSize * ratingBar.getNumStars();
        ratingBar.setLayoutParams(params);
    }

    /** The first compound drawable that is set (left, top, right, bottom), or null. */
    public static Drawable getCompoundDrawable(TextView view) {
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                return drawable;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- geometry

    /** The view's bounds in its parent. */
    public static RectF getViewRect(View view) {
        // Built from layout positions, so any translation set on the view is not included.
        return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    public static RectF getRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // getLocationOnScreen gives the top-left corner as x then y, and adding the view's size
        // gives the opposite corner.
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static Rect toRect(RectF rect) {
        Rect result = new Rect();
        // round moves each edge to the nearest whole number.
        rect.round(result);
        return result;
    }

    // ---------------------------------------------------------------- scrolling

    public static boolean isAtTop(View view) {
        // A negative direction asks whether the view can still scroll up; false means the content
        // is at its top.
        return !view.canScrollVertically(-1);
    }

    public static boolean isAtBottom(View view) {
        return !view.canScrollVertically(1);
    }

    public static boolean isInScrollViewTop(View view) {
        return isAtTop(view);
    }

    public static boolean isInScrollViewBottom(View view) {
        return isAtBottom(view);
    }

    /**
     * How far a list has scrolled vertically, in pixels, taking the rows above the first visible
     * one as high as it is.
     */
    public static int getListScrollY(AbsListView view) {
        View first = view.getChildAt(0);
        // An empty list has no child views and counts as unscrolled.
        if (first == null) {
            return 0;
        }
        // Exact only when every row is as high as the first visible one: first visible row 3, rows
        // 100px high and top at -20 give 3 * 100 + 20 = 320.
        return view.getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    public static int getScrollY(AbsListView view) {
        return getListScrollY(view);
    }

    public static boolean isReverseLayout(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        // Only LinearLayoutManager and its subclasses carry a reverse flag; any other manager, or
        // none, counts as not reversed.
        return manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getReverseLayout();
    }

    public static boolean isHorizontal(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        // With no layout manager the list counts as vertical.
        return manager != null && manager.canScrollHorizontally();
    }

    // ---------------------------------------------------------------- window and web

    /** Content drawn under a transparent status bar, with light status bar icons. */
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, and the bar colour
        // is drawn only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content reach under the status bar and LAYOUT_STABLE keeps the
        // insets steady; views at the top need padding, e.g. from setStatusBarPadding, to stay
        // clear of the bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Content drawn under a white status bar, with dark status bar icons. */
    public static void setStatusBarNormal(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The dark-icon flag exists only from API 23, so below that it is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarDefault(Activity activity) {
        setStatusBarNormal(activity);
    }

    /** JavaScript and DOM storage on or off, pages fitted to the view's width. */
    public static void initWebView(WebView webView, boolean javaScriptEnabled) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(javaScriptEnabled);
        // DOM storage follows the JavaScript switch, since only page scripts use it.
        settings.setDomStorageEnabled(javaScriptEnabled);
        // The wide viewport honours the page's viewport meta tag, and overview mode zooms out so
        // the page width fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Used only for pages that declare no encoding of their own.
        settings.setDefaultTextEncodingName("UTF-8");
    }

    public static void setupWebView(WebView webView, boolean javaScriptEnabled) {
        initWebView(webView, javaScriptEnabled);
    }
}
