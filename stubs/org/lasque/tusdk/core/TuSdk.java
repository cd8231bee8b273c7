package org.lasque.tusdk.core;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;

/**
 * Stand-in for TuSDK's TuSdk (not served by any registry). The camera and filter engine is not
 * here: the camera it makes cannot capture. Starting it fails with an IllegalStateException (the
 * selfie screen shows that the camera could not be opened), and a photo asked for anyway comes
 * back empty.
 */
public class TuSdk {

    private static final String TAG = "TuSdk";

    public static void init(Context context, String appKey) {
        Log.i(TAG, "init: the camera and filter engine is not available");
    }

    public static TuSdkStillCameraInterface camera(Context context, CameraConfigs.CameraFacing facing,
                                                   RelativeLayout holderView) {
        return new UnavailableCamera(facing);
    }

    /** A camera that cannot capture. */
    private static class UnavailableCamera implements TuSdkStillCameraInterface {

        private TuSdkStillCameraListener listener;
        private CameraConfigs.CameraFacing facing;

        UnavailableCamera(CameraConfigs.CameraFacing facing) {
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
            throw new IllegalStateException("the TuSDK camera engine is not available");
        }

        @Override
        public void stopCameraCapture() {
            // never started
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
            listener.onStillCameraTakedPicture(this, new TuSdkResult());
        }
    }
}
