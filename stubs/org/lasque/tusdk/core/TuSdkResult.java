package org.lasque.tusdk.core;

import android.graphics.Bitmap;

/**
 * Stand-in for TuSDK's TuSdkResult (not served by any registry): the result of a capture, the
 * photo taken (null when none was).
 */
public class TuSdkResult {

    public Bitmap image;
}
