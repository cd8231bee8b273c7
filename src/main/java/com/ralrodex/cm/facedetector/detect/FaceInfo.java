package com.ralrodex.cm.facedetector.detect;

import android.graphics.Rect;

/**
 * A face found in a picture: its box in the picture's pixels.
 */
public class FaceInfo {
    public final Rect rect;

    public FaceInfo(Rect rect) {
        this.rect = rect;
    }
}
