package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The face a barrage's keyword calls up (Config/getFaceImgs). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class BarrageStickerTest {

    @After
    public void newProcess() {
        // Clears the state that would outlive this test's application, so the next test starts as
        // in a new process.
        Start.newProcess();
    }

    @Test
    public void aBarrageHoldingAKeywordShowsItsFace() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900005555"));
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1005", "长安月下", "test"));
        Start.idle();
        details.findViewById(R.id.text_start_read).performClick();
        // Builds the reader from the intent the start-read button launched.
        Activity reader = Start.follow(shadowOf(details).getNextStartedActivity());
        ReaderTest.dropBarrage(ReaderTest.typeBarrage(reader, "哈哈哈太好笑了"));
        // the face of 哈哈 over the reader: the stand-in's picture of face f1
        ImageView face = ShadowDialog.getLatestDialog().findViewById(R.id.gif_view);
        Bitmap bitmap = ((BitmapDrawable) face.getDrawable()).getBitmap();
        // OR-ing with 0xff000000 forces full alpha, so a centre pixel such as 0x80rrggbb compares
        // as 0xffrrggbb against the opaque colour.
        assertEquals(Start.color("f1"), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xff000000);
    }
}
