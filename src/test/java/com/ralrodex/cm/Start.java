package com.ralrodex.cm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltaza.base.data.loader.DomainConfig;
import com.teltaza.base.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app as its manifest declares it, the application and then the launcher
 * activity, against the stand-in server, follows the screens it opens, and shows what the last one holds: its
 * visible texts on the console and a picture of it in target/screen.png. With -Dscreen=NAME [-Dargs=a,b,...],
 * it then opens that screen through ActivityNavigator.NAME(activity, args...).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The application as the manifest names it, given first what a device gives it: the server's domain (the
     * setting DeveloperActivity edits), the device's Android id and screen brightness, and the ARouter route tables, which ARouter lists from the APK's dex files
     * on a device and, here, from the class path, into the cache it reads them from.
     */
    public static class Host extends CMApp {
        static StandInServer server;

        @Override
        public void onCreate() {
            try {
                server = StandInServer.start();
                String url = server.getBaseUrl();
                ViewUtils.init(this);
                DomainConfig.saveDomains(url, url, url, url);
                System.setProperty("facepp.api.host", url); // Face++'s cloud: its stand-in is on the same server
                // as on a device, the runtime names its HTTP agent; the recommended apps' reports (WanKaApi, to an
                // outside https host) go to a closed local port instead, so nothing leaves the machine
                System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
                System.setProperty("https.proxyHost", "127.0.0.1");
                System.setProperty("https.proxyPort", "9");
                Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c1ab2d3e4f607");
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                Set<String> routes = new HashSet<>();
                File dir = new File(getClass().getResource("/com/alibaba/android/arouter/routes").toURI());
                for (String name : dir.list()) {
                    routes.add("com.alibaba.android.arouter.routes." + name.replace(".class", ""));
                }
                // and ARouter's own (its interceptor service), in arouter-api's classes
                java.net.URL api = getClass().getResource("/com/alibaba/android/arouter/routes/ARouter$$Root$$arouterapi.class");
                for (java.util.jar.JarEntry entry : java.util.Collections.list(((java.net.JarURLConnection) api.openConnection()).getJarFile().entries())) {
                    if (entry.getName().startsWith("com/alibaba/android/arouter/routes/ARouter$$")) {
                        routes.add(entry.getName().replace('/', '.').replace(".class", ""));
                    }
                }
                getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                        .putStringSet("ROUTER_MAP", routes)
                        .putString("LAST_VERSION_NAME", info.versionName)
                        .putInt("LAST_VERSION_CODE", info.versionCode).commit();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** Opens the launcher activity, as a device's home screen does, and follows it. */
    static Activity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ralrodex.cm");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        return follow(launch.setClassName(RuntimeEnvironment.getApplication(), launcher.activityInfo.name));
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            String[] args = System.getProperty("args", "").isEmpty() ? new String[0] : System.getProperty("args").split(",", -1);
            for (Method m : ActivityNavigator.class.getMethods()) {
                if (m.getName().equals(screen) && m.getParameterTypes().length == args.length + 1) {
                    Object[] values = new Object[args.length + 1];
                    values[0] = activity;
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = m.getParameterTypes()[i + 1];
                        values[i + 1] = type == int.class ? (Object) Integer.parseInt(args[i])
                                : type == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : args[i];
                    }
                    m.invoke(null, values);
                    break;
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull("ActivityNavigator." + screen + " opened nothing", next);
            activity = follow(next);
        }
        show(activity);
    }

    /** The colour the stand-in draws the pictures of an id in (a chapter's pages, a barrage's face: Images). */
    static int color(String id) {
        int seed = id.hashCode();
        return Color.rgb(96 + (seed & 0x7f), 96 + ((seed >> 7) & 0x7f), 96 + ((seed >> 14) & 0x7f));
    }

    /** Starts the activity of the intent and each one it goes on to, and returns the one that stays. */
    static Activity follow(Intent intent) {
        Activity activity = null;
        List<Activity> started = new ArrayList<>();
        Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
        while (intent != null) {
            System.out.println("> " + intent);
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                // the user grants what the app asks for, to the activity that asked: started intents come back
                // last first, so a request can come after the activity its asker opened
                Activity asking = null;
                ShadowActivity.PermissionsRequest request = null;
                for (int i = started.size() - 1; i >= 0 && asking == null; i--) {
                    request = shadowOf(started.get(i)).getLastRequestedPermission();
                    asking = request != null && answered.add(request) ? started.get(i) : null;
                }
                shadowOf(asking.getApplication()).grantPermissions(request.requestedPermissions);
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                settle();
                intent = shadowOf(activity).getNextStartedActivity();
                continue;
            }
            activity = Robolectric.buildActivity(load(intent), intent).setup().windowFocusChanged(true).get();
            started.add(activity);
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main thread run what the server's answers post to it, for up to 10 s of the app's time. */
    static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("../../target/screen.png")) /* run in build/app */) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts the activity's window shows. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the view that shows the text, under the root (or the first of its parents that takes taps). */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The visible-or-not text view that shows the text, under the view. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the view at (100, y) drags it by dy (down when positive) in ten moves, and stays there. */
    static void drag(View view, float y, float dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, y + i * dy / 10, 0));
        }
    }

    /** The finger that dragged the view lets go at (100, y). */
    static void letGo(View view, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** A second of the app's time, as the user waits before a tap (past the navigator's fast-click guard). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the user's action on the screen and follows the screen it opens. */
    static Activity open(Activity from, Runnable action) {
        idle();
        action.run();
        return follow(shadowOf(from).getNextStartedActivity());
    }

    /**
     * After each test of a class (one JVM runs the whole class): the app's event handler leaves the bus, the
     * navigator forgets its last click, the mine manager a rating tap, and the in-memory API cache is emptied, so
     * that the next test starts the app as a new process would.
     */
    public static void newProcess() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(
                com.teltaza.base.data.cache.CacheManager.getInstance(), "entries")).clear();
        com.teltaza.base.event.EventBusUtils.unregister(com.ralrodex.cm.ui.base.event.UiEventHandler.INSTANCE);
        org.robolectric.util.ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
        com.ralrodex.cm.ui.mine.MineManager.isClickScore = false;
        com.bratavik.ebk.read.ui.read.PayPage.Companion.setSMDouBean(null);
    }
}
