package org.lasque.tusdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;

/**
 * Stand-in for TuSDK's TuSdk (not served by any registry). The filter engine is not here: the
 * camera it makes has no filters and no flash. It starts at once, and a photo it takes is the
 * picture before its lens ({@link #putBeforeLens}, a plain grey one when none was put there).
 */
public class TuSdk {

    private static final String TAG = "TuSdk";

    public static void init(Context context, String appKey) {
        Log.i(TAG, "init: the filter engine is not available");
    }

    private static Bitmap beforeLens;

    /** What the camera sees and hands on when it takes a photo (a device's lens; tests put one). */
    public static void putBeforeLens(Bitmap picture) {
        beforeLens = picture;
    }

    public static TuSdkStillCameraInterface camera(Context context, CameraConfigs.CameraFacing facing,
                                                   RelativeLayout holderView) {
        return new StandInCamera(facing);
    }

    /** A camera without filters that photographs what is before its lens. */
    private static class StandInCamera implements TuSdkStillCameraInterface {

        private TuSdkStillCameraListener listener;
        private CameraConfigs.CameraFacing facing;

        StandInCamera(CameraConfigs.CameraFacing facing) {
            this.facing = facing;
        }

        @Override
        public void setCameraListener(TuSdkStillCameraListener listener) {
            this.listener = listener;
        }

        @Override
        public void setEnableFaceDetection(boolean enable) {
            // no face detection without the engine
        }

        @Override
        public void startCameraCapture() {
            listener.onStillCameraStateChanged(this, TuSdkStillCameraAdapter.CameraState.StateStarted);
        }

        @Override
        public void stopCameraCapture() {
            // nothing to release
        }

        @Override
        public void switchFilter(String code) {
            Log.i(TAG, "no filter " + code + ": the filter engine is not available");
        }

        @Override
        public boolean canSupportFlash() {
            return false;
        }

        @Override
        public void setFlashMode(CameraConfigs.CameraFlash flash) {
            Log.i(TAG, "no flash: " + flash);
        }

        @Override
        public boolean isFrontFacingCameraPresent() {
            return facing == CameraConfigs.CameraFacing.Front;
        }

        @Override
        public void rotateCamera() {
            facing = facing == CameraConfigs.CameraFacing.Front
                    ? CameraConfigs.CameraFacing.Back : CameraConfigs.CameraFacing.Front;
        }

        @Override
        public void captureImage() {
            TuSdkResult result = new TuSdkResult();
            result.image = beforeLens;
            if (result.image == null) {
                result.image = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
                result.image.eraseColor(Color.GRAY);
            }
            listener.onStillCameraTakedPicture(this, result);
        }
    }
}
