package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.ralrodex.cm.ui.SplashActivity;
import com.ralrodex.cm.ui.details.BookDetailsActivity;
import com.ralrodex.cm.ui.sort.BookUpdateActivity;
import com.ralrodex.cm.ui.upgrade.DownLoadService;
import com.ralrodex.cm.ui.upgrade.DownloadManager2;
import com.teltaza.ebk.provider.ad.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Ads, upgrading and statistics, from the program's start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class AdsUpgradeStatsTest {

    /** The navigator's last navigation long ago: a splash that ends at once (no splash ad) may open home. */
    @Before
    public void newProgram() {
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    /** What outlives a test's application besides Start.newProcess's: the ad switches and the package downloader. */
    @After
    public void newProcess() {
        Start.newProcess();
        AdManager.configMap.clear();
        ReflectionHelpers.setStaticField(DownloadManager2.class, "instance", null);
    }

    /** The showing dialog that holds the text. */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Start.find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The user leaves the app from the activity and comes back to it. */
    private static void leaveAndReturn(Activity activity) {
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        Start.settle();
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        Start.settle();
    }

    @Test
    public void adsShowTheirPlaceholdersAndAMissingSplashAdEndsTheSplash() throws Exception {
        Start.Host.server.listAds(1, 3, 7);
        Activity home = Start.launch();
        // the interstitial (position 7) over home, from the GDT stand-in; its close button closes it
        Dialog interstitial = dialogWith("广告 ad-7");
        assertNotNull(interstitial);
        interstitial.findViewById(com.teltaza.ebk.provider.R.id.ad_interaction_close).performClick();
        assertFalse(interstitial.isShowing());

        // back in the app, the splash ad (position 1) is asked for; the platform has none: the splash ends at once
        leaveAndReturn(home);
        Intent splashIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertTrue(splashIntent.getBooleanExtra("show_interrupt_ad", false));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the splash's own permission request, left unanswered
        }

        // the week's updates: a day's first page holds the feed ad (position 3) among its books
        Activity updates = Start.open(home, () -> ActivityNavigator.openBookUpdate(home));
        assertTrue(updates instanceof BookUpdateActivity);
        if (!Start.texts(updates).contains("广告 ad-3")) {
            Start.find(updates.getWindow().getDecorView(), "昨").performClick();
            Start.settle();
        }
        assertTrue(Start.texts(updates).toString(), Start.texts(updates).contains("广告 ad-3"));
    }

    @Test
    public void aNewerVersionIsOfferedAndItsPackageDownloaded() throws Exception {
        Start.Host.server.releaseVersion(2, "1.1", "新版本：阅读更流畅");
        Start.launch();
        Intent service = clickUpgrade();
        DownLoadService downloads = Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1).get();
        File apk = new File(downloads.getExternalCacheDir(), "upgrade/upgrade_1.1.apk");
        Intent install = null;
        for (int i = 0; i < 50 && install == null; i++) {
            Start.settle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("PK stand-in package of version 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /** Taps "upgrade" in the upgrade dialog that home shows, and returns the download service it starts. */
    private static Intent clickUpgrade() {
        Dialog upgrade = dialogWith("新版本：阅读更流畅");
        assertNotNull(upgrade);
        upgrade.findViewById(R.id.tv_update).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    @Test
    public void aPackageGoneFromTheServerIsNotKeptNorInstalled() throws Exception {
        Start.Host.server.releaseVersion(2, "1.1", "新版本：阅读更流畅");
        Start.launch();
        // 1.2 comes out while the dialog of 1.1 shows: the server no longer has 1.1's package
        Start.Host.server.releaseVersion(3, "1.2", "");
        Intent service = clickUpgrade();
        DownLoadService downloads = Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1).get();
        for (int i = 0; i < 3; i++) {
            Start.settle();
        }
        assertFalse(new File(downloads.getExternalCacheDir(), "upgrade/upgrade_1.1.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Start.Host.server.getRequests().contains("/upgrade/app-1.1.apk"));
    }

    @Test
    public void whatTheAppRecordsIsUploaded() throws Exception {
        Activity home = Start.launch();
        // the visit is sent at the start; a book's details wait until the app leaves the foreground
        assertTrue(Start.Host.server.uploadedEvents().toString(), Start.Host.server.uploadedEvents().get(0).contains("\"event\":\"visit\""));
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "start"));
        assertTrue(details instanceof BookDetailsActivity);
        assertFalse(Start.Host.server.uploadedEvents().toString().contains("bookDetail"));
        leaveAndReturn(details);
        assertTrue(Start.Host.server.uploadedEvents().toString().contains("\"event\":\"bookDetail\",\"value\":0.0"));
        assertTrue(Start.Host.server.uploadedEvents().toString().contains("\"bookId\":\"1001\""));
    }
}
