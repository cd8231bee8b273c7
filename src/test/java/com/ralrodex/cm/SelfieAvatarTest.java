/*
 * Follows a new profile picture from the logged-in mine tab through the user centre, the profile
 * editor and its photo sheet to the selfie camera. The camera is fed a solid rgb(200, 40, 160)
 * bitmap through TuSdk.putBeforeLens, and the photo is taken, kept and saved from the fusion
 * result page. The profile editor is singleTask, so the test finishes the pages above it and calls
 * onNewIntent itself. The clip page then saves, and the test checks the upload requests and the
 * editor's pixels. Finally it walks back to home and checks that the header's picture address was
 * requested from the server.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.ui.mine.EditUserInfoActivity;
import com.ralrodex.cm.ui.selfie.FusionCameraActivity;
import com.ralrodex.cm.ui.selfie.FusionResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.TuSdk;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The profile's face from a selfie: the photo sheet offers 自拍 (the stand-in's selfie service is open),
 * its camera's photo is fused into a scene and comes back to the profile, which clips and uploads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class SelfieAvatarTest {

    @Before
    public void userGrantedStorageAndCamera() {
        // lastClickTime is a static field of ActivityNavigator; setting it to 0 before each test
        // gives every test the same starting value for it.
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
        // Granting camera and storage up front means permission checks on the selfie and save
        // paths find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Code that reads the external storage state sees MEDIA_MOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void newProcess() {
        Start.newProcess();
    }

    @Test
    public void aSelfieFromTheProfileBecomesTheFace() throws Exception {
        Activity home = MineTest.mineTab();
        MineTest.logIn(home, "13900000031");
        // click returns the intent its click started. It is kept so that MineTest.back can later
        // return to home with it, as toEdit is used for the centre.
        Intent toCentre = MineTest.click(home, R.id.zoom_view_login);
        Activity centre = Start.follow(toCentre);
        Intent toEdit = MineTest.click(centre, R.id.image_head);
        Activity edit = Start.follow(toEdit);
        edit.findViewById(R.id.edit_user_icon_layout).performClick();
        // The photo sheet is the newest dialog; its decor view is searched both for the 自拍 label
        // and for selfie_layout.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Start.find(sheet, "自拍").isShown());

        // Every pixel of the queued photo is rgb(200, 40, 160), so finding that colour in the
        // editor's picture later shows that the photo went through the fusion.
        Bitmap photo = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 160));
        TuSdk.putBeforeLens(photo);
        Activity camera = Start.open(edit, () -> sheet.findViewById(R.id.selfie_layout).performClick());
        assertTrue(camera instanceof FusionCameraActivity);
        camera.findViewById(R.id.iv_take_photo).performClick();
        Start.settle();
        FusionResultActivity result = (FusionResultActivity) Start.open(camera, () -> camera.findViewById(R.id.iv_decide).performClick());
        assertTrue(Start.texts(result).contains("下一步"));
        Start.idle();
        result.findViewById(R.id.save_layout).performClick();

        // the profile page is the task's one (singleTask): the fusion comes to it and the pages above it close
        Intent back = shadowOf(result).getNextStartedActivity();
        // Robolectric only records started intents. The target's manifest entry is therefore read
        // to prove that it is the editor with LAUNCH_SINGLE_TASK, and the next lines do what that
        // mode would: close the two pages above and deliver the intent to the editor.
        ActivityInfo info = edit.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(EditUserInfoActivity.class.getName(), info.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        result.finish();
        camera.finish();
        // onNewIntent is not called through a public API here, so reflection passes the intent
        // typed as Intent.
        ReflectionHelpers.callInstanceMethod(edit, "onNewIntent", from(Intent.class, back));
        Intent clipIntent = shadowOf(edit).getNextStartedActivity();
        Activity clip = Start.follow(clipIntent);
        clip.findViewById(R.id.clip_save).performClick();
        Start.settle();
        // back takes the caller, the intent that opened the screen and the screen itself; the same
        // pattern later walks from the editor to the centre and on to home.
        MineTest.back(edit, clipIntent, clip);

        // Both the picture upload and the profile edit must appear in the server's request log.
        assertTrue(Start.Host.server.getRequests().contains("/Api/Upload/userIcon"));
        assertTrue(Start.Host.server.getRequests().contains("/Api/User/editInfo"));
        assertFused((ImageView) edit.findViewById(R.id.edit_user_icon));

        // back on the mine tab, its header shows the new face
        edit.finish();
        MineTest.back(centre, toEdit, edit);
        centre.finish();
        MineTest.back(home, toCentre, centre);
        // (its picture is scaled to the view by the image loader, which Robolectric's bitmaps draw blank: its address is read)
        String face = (String) home.findViewById(R.id.user_face_iv).getTag();
        // The address must sit under the server's /img/icon/ path, and the part after the base URL
        // must be among the requests. This shows that the header fetched the new picture.
        assertTrue(face, face.startsWith(Start.Host.server.getBaseUrl() + "/img/icon/"));
        assertTrue(Start.Host.server.getRequests().contains(face.substring(Start.Host.server.getBaseUrl().length())));
    }

    /** The face shows the fusion: the photo's colour and the classroom scene's backdrop. */
    private static void assertFused(ImageView face) {
        Bitmap shown = ((BitmapDrawable) face.getDrawable()).getBitmap();
        boolean photo = false;
        boolean backdrop = false;
        // Reads every fourth pixel in each direction. For a 300x400 bitmap that is 75 × 100 = 7500
        // samples, enough to hit both the photo region and the backdrop.
        for (int x = 0; x < shown.getWidth(); x += 4) {
            for (int y = 0; y < shown.getHeight(); y += 4) {
                photo |= close(Color.rgb(200, 40, 160), shown.getPixel(x, y));
                backdrop |= close(0x3F6FB5, shown.getPixel(x, y));
            }
        }
        // Both colours must occur; a picture that is all photo or all backdrop fails.
        assertTrue(photo && backdrop);
    }

    private static boolean close(int expected, int actual) {
        // Each channel must differ by at most 23, and alpha is not read. For example, rgb(210, 30,
        // 175) against (200, 40, 160) differs by 10, 10 and 15 and is close; 230 in red differs by
        // 30 and is not.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }
}
