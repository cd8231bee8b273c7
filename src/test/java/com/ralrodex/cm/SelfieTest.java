package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.business.page.share.info.ShareImgInfo;
import com.ralrodex.cm.ui.selfie.CameraExplainActivity;
import com.ralrodex.cm.ui.selfie.FusionCameraActivity;
import com.ralrodex.cm.ui.selfie.FusionResultActivity;
import com.ralrodex.cm.ui.selfie.FusionShareActivity;
import com.ralrodex.cm.ui.selfie.MyFusionAlbumActivity;
import com.ralrodex.cm.ui.share.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.TuSdk;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The selfie pages from the mine tab's entry, against the stand-in server and its Face++ stand-in: the
 * scenes, the camera (a stand-in handing on the picture before its lens) and its explain page, fusing the
 * photo's face into a scene, saving and sharing it, and the album of fusions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class SelfieTest {

    @Before
    public void userGrantedStorageAndCamera() {
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void newProcess() {
        Start.newProcess();
    }

    /** The mine tab's entry opens the scene page: the server's categories as tabs, each with its scenes. */
    private static Activity scenes() {
        Activity home = MineTest.mineTab();
        Activity scenes = Start.open(home, () -> home.findViewById(R.id.mine_show_selfie).performClick());
        List<String> texts = Start.texts(scenes);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("自拍之旅", "校园", "风景", "教室", "操场")));
        return scenes;
    }

    /** Tapping the scene, taking the photo and keeping it: the result page, fusing. */
    private static FusionResultActivity fuse(Activity scenes, String scene, int photoColor) {
        Bitmap photo = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        photo.eraseColor(photoColor);
        TuSdk.putBeforeLens(photo);
        Activity camera = Start.open(scenes, () -> ((View) Start.find(scenes.getWindow().getDecorView(), scene).getParent()).performClick());
        assertTrue(camera instanceof FusionCameraActivity);
        camera.findViewById(R.id.iv_take_photo).performClick();
        Start.settle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_decide).getVisibility());
        return (FusionResultActivity) Start.open(camera, () -> camera.findViewById(R.id.iv_decide).performClick());
    }

    @Test
    public void aPhotoIsFusedIntoTheSceneSavedSharedAndKeptInTheAlbum() {
        Activity scenes = scenes();
        FusionResultActivity result = fuse(scenes, "教室", Color.rgb(200, 40, 160));
        // the Face++ stand-in found the classroom's face (left 110, top 80, 60x80 of 300x400) and drew the photo in it
        Bitmap fused = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.fusion_show)).getDrawable()).getBitmap();
        assertEquals(300, fused.getWidth());
        assertClose(Color.rgb(200, 40, 160), fused.getPixel(140, 120));
        assertClose(0x3F6FB5, fused.getPixel(20, 20));
        // the same scene again: the face rectangle found once is kept, so only the merge is asked again
        Start.idle();
        ((View) Start.find(result.getWindow().getDecorView(), "教室").getParent()).performClick();
        Start.settle();
        List<String> requests = Start.Host.server.getRequests();
        assertEquals(1, Collections.frequency(requests, "/facepp/v3/detect"));
        assertEquals(2, Collections.frequency(requests, "/imagepp/v1/mergeface"));

        // saving opens the app's share panel with the saved fusion
        Start.idle();
        result.findViewById(R.id.save_layout).performClick();
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String saved = ((ShareImgInfo) share.getParcelableExtra("share_info")).imagePath;
        assertTrue(saved, new File(saved).isFile() && saved.contains("教室"));

        // the album (the scene page's toolbar button) shows it; a tap opens it, whose share button shares it
        Activity album = Start.open(scenes, () -> scenes.findViewById(R.id.toolbar_right_img).performClick());
        assertTrue(album instanceof MyFusionAlbumActivity);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount()); // one photo, and two blanks to the row's end
        Activity pages = Start.open(album, () -> grid.getChildAt(0).performClick());
        assertTrue(pages instanceof FusionShareActivity);
        assertTrue(Start.texts(pages).contains("1/1"));
        pages.findViewById(R.id.fusion_share_btn).performClick();
        Intent shareAgain = shadowOf(pages).getNextStartedActivity();
        assertEquals(saved, ((ShareImgInfo) shareAgain.getParcelableExtra("share_info")).imagePath);
    }

    @Test
    public void theCameraExplainsItselfAndRetakes() {
        Activity scenes = scenes();
        TuSdk.putBeforeLens(null);
        Activity camera = Start.open(scenes, () -> ((View) Start.find(scenes.getWindow().getDecorView(), "操场").getParent()).performClick());
        // the back camera shows the explain button, which opens the explain page
        camera.findViewById(R.id.tv_change_camera).performClick();
        Start.settle();
        Activity explain = Start.open(camera, () -> camera.findViewById(R.id.camera_explain_iv).performClick());
        assertTrue(explain instanceof CameraExplainActivity);
        assertEquals(6, ((RecyclerView) explain.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // a photo taken can be taken again
        camera.findViewById(R.id.iv_take_photo).performClick();
        Start.settle();
        camera.findViewById(R.id.iv_retake).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_take_photo).getVisibility());
        assertTrue(camera.findViewById(R.id.iv_decide).getVisibility() != View.VISIBLE);
    }

    /** A scene whose template has no face: Face++ finds none, the page says the fusion failed and can't save; the album stays empty. */
    @Test
    public void aSceneWithoutAFaceFailsToFuseAndCannotBeSaved() {
        Activity scenes = scenes();
        Start.find(scenes.getWindow().getDecorView(), "风景").performClick();
        Start.settle();
        FusionResultActivity result = fuse(scenes, "星空", Color.RED);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(Start.texts(result).toString(), ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(Start.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "合成失败"));
        assertTrue(Start.Host.server.getRequests().contains("/facepp/v3/detect"));
        assertTrue(!Start.Host.server.getRequests().contains("/imagepp/v1/mergeface"));
        result.findViewById(R.id.save_layout).performClick();
        assertEquals("无法保存", ShadowToast.getTextOfLatestToast());
        // nothing saved: the album is empty (the photo taken, kept beside the fusions, is none) and offers the camera
        Activity album = Start.open(scenes, () -> scenes.findViewById(R.id.toolbar_right_img).performClick());
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.iv_take_photo).getVisibility());
    }

    private static void assertClose(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
