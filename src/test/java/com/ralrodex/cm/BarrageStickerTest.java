package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
        Start.newProcess();
    }

    @Test
    public void aBarrageHoldingAKeywordShowsItsFace() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900005555"));
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1005", "长安月下", "test"));
        Start.idle();
        details.findViewById(R.id.text_start_read).performClick();
        Activity reader = Start.follow(shadowOf(details).getNextStartedActivity());
        reader.findViewById(R.id.text_barrage_publish).performClick();
        Start.settle();
        View commit = reader.findViewById(R.id.layout_barrage_commit);
        ((EditText) commit.findViewById(R.id.edit_text_send)).setText("哈哈哈太好笑了");
        commit.findViewById(R.id.img_send_btn).performClick();
        Start.settle();
        // dragged onto the first page, then sent
        long now = SystemClock.uptimeMillis();
        commit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 30, 0));
        for (int i = 1; i <= 10; i++) {
            commit.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 60, 30 + 20 * i, 0));
        }
        commit.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 60, 230, 0));
        Start.settle();
        commit.findViewById(R.id.commit_barrage).performClick();
        Start.settle();
        // the face of 哈哈 over the reader: the stand-in's picture of face f1
        ImageView face = ShadowDialog.getLatestDialog().findViewById(R.id.gif_view);
        Bitmap bitmap = ((BitmapDrawable) face.getDrawable()).getBitmap();
        int seed = "f1".hashCode();
        assertEquals(Color.rgb(96 + (seed & 0x7f), 96 + ((seed >> 7) & 0x7f), 96 + ((seed >> 14) & 0x7f)),
                bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xff000000);
    }
}
