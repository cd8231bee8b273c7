package org.lasque.tusdk.core.utils.hardware;

/**
 * Stand-in for TuSDK's CameraConfigs (not served by any registry): the camera's settings.
 */
public class CameraConfigs {

    public enum CameraFlash {
        Off,
        Auto,
        On
    }

    public enum CameraFacing {
        Front,
        Back
    }
}
