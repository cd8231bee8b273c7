package com.ralrodex.cm.facedetector.detect;

import java.util.ArrayList;

/**
 * Hears the outcome of a FaceDetector's detection, on the main thread.
 */
public interface FaceDetectListener {
    /**
     * The detector finished a detection and is ready for the next.
     */
    void onFaceDetectIdle();

    /**
     * The faces found, none or more.
     */
    void onFaceDetected(ArrayList<FaceInfo> infoArr);

    /**
     * The picture could not be searched for faces.
     */
    void onFaceDetectFailed();
}
