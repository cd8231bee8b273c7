package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reader's chapter-end app row (WanKa): the server's recommended apps, and the download of one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class ReadAppRowTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    /** At a chapter's end the row shows the first recommended app; its button downloads the package, then asks to install it. */
    @Test
    public void chapterEndAppRowDownloadsThePackage() {
        Activity home = Start.launch();
        Activity reader = ReaderTest.readToTheEnd(home, "1003", 1);
        View name = Start.find(reader.getWindow().getDecorView(), "拼图");
        assertTrue(Start.texts(reader).toString(), name != null && name.getId() == R.id.banner_name_tv && name.isShown());
        ((View) name.getParent()).findViewById(R.id.banner_download_btn).performClick();
        Start.settle();
        assertTrue(Start.Host.server.getRequests().toString(), Start.Host.server.getRequests().stream()
                .anyMatch(path -> path.startsWith("/apk/")));
        // the app's reports: the row shown, the download started
        assertTrue(Start.Host.server.adReports().toString(),
                Start.Host.server.adReports().containsAll(java.util.Arrays.asList("3 com.example.apps.puzzle", "1 com.example.apps.puzzle")));
        Intent install = shadowOf(reader.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
