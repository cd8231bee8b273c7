/*
 * Wraps a TuSdk still camera for taking selfies and reports events through Callback. open must run
 * first: it creates a front-facing camera inside the given layout, attaches the listener and
 * starts capture. The listener applies the SkinPink filter and the stored flash mode each time the
 * camera reaches StateStarted, and scales each captured picture to the screen width. pause and
 * resume stop and restart capture. toggleFlash, switchCamera and takePicture act on the open
 * camera.
 */
package com.ralrodex.cm.ui.selfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.ViewUtils;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;

/**
 * 自拍相机控制
 */
public class SelfieCamera {
    private final Callback callback;
    private final int screenWidth;
    private final int screenHeight;
    private TuSdkStillCameraInterface camera;
    /**
     * Starts at Off. It is kept outside the camera so that the mode is re-applied whenever the
     * camera starts again.
     */
    private CameraConfigs.CameraFlash flashMode = CameraConfigs.CameraFlash.Off;
    private CameraConfigs.CameraFacing facing;

    SelfieCamera(Callback callback) {
        this.callback = callback;
        int[] screenSize = ViewUtils.getScreenSize();
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
    }

    private TuSdkStillCameraInterface.TuSdkStillCameraListener cameraListener = new TuSdkStillCameraInterface.TuSdkStillCameraListener() {
        @Override
        public void onStillCameraStateChanged(TuSdkStillCameraInterface camera, TuSdkStillCameraAdapter.CameraState state) {
            switch (state) {
                case StateStarted:
                    // Re-applied on every start, so a resumed camera keeps the skin filter.
                    camera.switchFilter("SkinPink");

                    if (camera.canSupportFlash()) {
                        setFlash(flashMode);
                    }

                    if (callback != null)
                        callback.onFrontFacingChanged(camera.isFrontFacingCameraPresent());

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStillCameraTakedPicture(TuSdkStillCameraInterface camera, TuSdkResult result) {
            if (callback == null)
                return;
            // A missing result or image is passed on as null, so the callback must handle a null
            // bitmap.
            boolean isError = result == null || result.image == null;
            if (isError) {
                callback.onPhotoTaken(null);
            } else {
                Bitmap bitmap = BitmapUtils.scaleToWidth(result.image, screenWidth);
                callback.onPhotoTaken(bitmap);
            }
        }

        @Override
        public void onFilterChanged(SelesOutInput selesOutInput) {
        }

    };

    public void open(RelativeLayout cameraView, Context context) {
        try {
            // The camera always opens front-facing, whatever was chosen before.
            facing = CameraConfigs.CameraFacing.Front;// 第一次打开前置
            camera = TuSdk.camera(context, facing, cameraView);
            camera.setCameraListener(cameraListener);
            camera.setEnableFaceDetection(false);
            camera.startCameraCapture();
        } catch (Exception e) {
            if (callback != null)
                callback.onCameraError();
        }
    }

    public void applySkinFilter() {
        // applySkinFilter, switchCamera and takePicture use camera without a null check, so they
        // require a successful open.
        camera.switchFilter("SkinPink");
    }

    public void resume() {
        try {
            if (camera != null)
                camera.startCameraCapture();
        } catch (Exception e) {
            if (callback != null)
                callback.onCameraError();
        }
    }

    public void pause() {
        if (camera != null)
            camera.stopCameraCapture();
    }

    public void toggleFlash() {
        // Does nothing before open.
        if (camera == null)
            return;
        if (camera.isFrontFacingCameraPresent()) {
            // 前置摄像头不切换闪光
            return;
        }
        // The cycle is On → Auto → Off → On. Starting from Off, two toggles give On, then Auto.
        switch (flashMode) {
            case On:
                setFlash(CameraConfigs.CameraFlash.Auto);
                break;

            case Auto:
                setFlash(CameraConfigs.CameraFlash.Off);
                break;

            case Off:
                setFlash(CameraConfigs.CameraFlash.On);
                break;
        }
    }

    private void setFlash(CameraConfigs.CameraFlash cameraFlash) {
        camera.setFlashMode(cameraFlash);
        // The field is updated only after the camera call returns, so a throwing setFlashMode
        // leaves the stored mode unchanged.
        flashMode = cameraFlash;
        if (callback != null)
            callback.onFlashModeChanged(cameraFlash);
    }

    public void switchCamera() {
        try {
            camera.rotateCamera();
        } catch (Exception e) {
            // A failed rotation returns silently: facing keeps its old value and no callback
            // fires.
            return;
        }
        // Facing is read back from the camera rather than flipped, so it reflects the camera's
        // actual state.
        facing = camera.isFrontFacingCameraPresent() ? CameraConfigs.CameraFacing.Front : CameraConfigs.CameraFacing.Back;
        if (callback != null)
            callback.onCameraFacingSwitched(camera.isFrontFacingCameraPresent());
    }

    public void takePicture() {
        camera.captureImage();
    }

    public interface Callback {
        void onPhotoTaken(Bitmap bitmap);

        void onFlashModeChanged(CameraConfigs.CameraFlash mode);

        void onFrontFacingChanged(boolean facingIsFront);

        void onCameraFacingSwitched(boolean facingIsFront);

        void onCameraError();
    }
}
