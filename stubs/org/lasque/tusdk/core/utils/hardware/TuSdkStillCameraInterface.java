package org.lasque.tusdk.core.utils.hardware;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;

/**
 * Stand-in for TuSDK's TuSdkStillCameraInterface (not served by any registry): a camera that
 * shows a preview and takes photos through filters; made by TuSdk.camera.
 */
public interface TuSdkStillCameraInterface {

    void setCameraListener(TuSdkStillCameraListener listener);

    void setEnableFaceDetection(boolean enable);

    /** Opens the camera and starts the preview. */
    void startCameraCapture();

    void stopCameraCapture();

    /** Switches to the filter of that code. */
    void switchFilter(String code);

    boolean canSupportFlash();

    void setFlashMode(CameraConfigs.CameraFlash flash);

    /** True when the camera in use is the front one. */
    boolean isFrontFacingCameraPresent();

    /** Switches between the front and the back camera. */
    void rotateCamera();

    /** Takes a photo; the result goes to the listener. */
    void captureImage();

    /** Told the camera's state, the photos it takes and its filter changes. */
    interface TuSdkStillCameraListener {

        void onStillCameraStateChanged(TuSdkStillCameraInterface camera, TuSdkStillCameraAdapter.CameraState state);

        void onStillCameraTakedPicture(TuSdkStillCameraInterface camera, TuSdkResult result);

        void onFilterChanged(SelesOutInput filter);
    }
}
