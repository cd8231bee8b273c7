package org.lasque.tusdk.core.utils.hardware;

/**
 * Stand-in for TuSDK's TuSdkStillCameraAdapter (not served by any registry): only the camera's
 * states are used.
 */
public class TuSdkStillCameraAdapter {

    public enum CameraState {
        /** The camera shows its preview. */
        StateStarted
    }
}
