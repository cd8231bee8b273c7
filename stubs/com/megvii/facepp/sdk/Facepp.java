package com.megvii.facepp.sdk;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

/**
 * Stand-in for Megvii's offline face detection SDK (Face++ "Facepp"), which no registry serves.
 * It finds faces with Android's own android.media.FaceDetector; where that finds none (or the
 * platform can't detect), it answers no faces.
 */
public class Facepp {
    public static final int IMAGEMODE_RGBA = 3;

    private static final int MAX_FACES = 5;

    /**
     * A face found in the image: its box in image pixels.
     */
    public static class Face {
        public Rect rect;
    }

    /**
     * @param imgData pixels in the given mode (only IMAGEMODE_RGBA: 4 bytes a pixel)
     * @return the faces found, none when there are none
     */
    public Face[] detect(byte[] imgData, int width, int height, int imageMode) {
        if (imageMode != IMAGEMODE_RGBA || width < 2 || height < 1
                || imgData.length < width * height * 4) {
            return new Face[0];
        }
        // android.media.FaceDetector needs an RGB_565 bitmap of even width.
        int evenWidth = width & ~1;
        int[] colors = new int[evenWidth * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < evenWidth; x++) {
                int i = (y * width + x) * 4;
                colors[y * evenWidth + x] = 0xff000000 | (imgData[i] & 0xff) << 16
                        | (imgData[i + 1] & 0xff) << 8 | (imgData[i + 2] & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, evenWidth, height, Bitmap.Config.RGB_565);
        FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(evenWidth, height, MAX_FACES).findFaces(bitmap, found);
        bitmap.recycle();
        Face[] faces = new Face[count];
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            found[i].getMidPoint(mid);
            // The detector gives the eyes' middle and distance; a face is about two eye
            // distances wide, and a little more tall.
            float eyes = found[i].eyesDistance();
            Face face = new Face();
            face.rect = new Rect(Math.max(0, (int) (mid.x - eyes)), Math.max(0, (int) (mid.y - eyes)),
                    Math.min(evenWidth, (int) (mid.x + eyes)), Math.min(height, (int) (mid.y + eyes * 1.5f)));
            faces[i] = face;
        }
        return faces;
    }
}
