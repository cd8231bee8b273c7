package com.megvii.facepp.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.util.Base64;

import com.megvii.facepp.api.bean.CommonRect;
import com.megvii.facepp.api.bean.DetectResponse;
import com.megvii.facepp.api.bean.Face;
import com.megvii.facepp.api.bean.MergeFaceResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Megvii's Face++ cloud API client (detect and merge-face), which no registry serves and
 * whose server can't be reached here. The work is done on the device: faces are found with Android's own
 * android.media.FaceDetector, and merge-face draws the merge picture's face into the template. Answers
 * come on a background thread, as the cloud's replies did.
 */
public class FacePPApi {

    private static final int MAX_FACES = 5;
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    /** The key and secret only served the cloud; nothing here needs them. */
    public FacePPApi(String apiKey, String apiSecret) {
    }

    /** Finds the faces of image_base64, or of image_url (a URL or a file path); none found answers no faces. */
    public void detect(final Map<String, String> params, ResultCallback<DetectResponse> callback) {
        answer(callback, () -> {
            List<Face> faces = new ArrayList<>();
            for (Rect rect : findFaces(readPicture(params, "image"))) {
                faces.add(new Face(new CommonRect(rect.top, rect.left, rect.width(), rect.height())));
            }
            return new DetectResponse(faces);
        });
    }

    /**
     * Draws the face of merge_base64 (or merge_url) scaled into the template_rectangle ("top,left,width,height")
     * of template_url (or template_base64); answers the result as Base64 JPEG.
     */
    public void mergeFace(final Map<String, String> params, ResultCallback<MergeFaceResponse> callback) {
        answer(callback, () -> {
            Bitmap result = readPicture(params, "template").copy(Bitmap.Config.ARGB_8888, true);
            Bitmap merge = readPicture(params, "merge");
            String[] v = String.valueOf(params.get("template_rectangle")).split(",");
            if (v.length != 4) {
                throw new IllegalArgumentException("bad template_rectangle");
            }
            int top = Integer.parseInt(v[0].trim());
            int left = Integer.parseInt(v[1].trim());
            Rect target = new Rect(left, top, left + Integer.parseInt(v[2].trim()),
                    top + Integer.parseInt(v[3].trim()));
            List<Rect> faces = findFaces(merge);
            if (faces.isEmpty()) {
                throw new IllegalArgumentException("no face in merge picture");
            }
            Canvas canvas = new Canvas(result);
            // An oval of the face, so that the template around it stays.
            Path oval = new Path();
            oval.addOval(new RectF(target), Path.Direction.CW);
            canvas.clipPath(oval);
            canvas.drawBitmap(merge, faces.get(0), target, new Paint(Paint.FILTER_BITMAP_FLAG));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return new MergeFaceResponse(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        });
    }

    /** Does the work on the worker thread and answers there: its result, or its error's message. */
    private static <T> void answer(final ResultCallback<T> callback, final Callable<T> work) {
        WORKER.execute(() -> {
            T response;
            try {
                response = work.call();
            } catch (Exception e) {
                callback.onFailed(String.valueOf(e.getMessage()));
                return;
            }
            callback.onSuccess(response);
        });
    }

    /** The picture of params' name_base64, or of name_url: a URL, or a file path without a scheme. */
    private static Bitmap readPicture(Map<String, String> params, String name) throws IOException {
        String base64 = params.get(name + "_base64");
        String url = params.get(name + "_url");
        Bitmap picture = null;
        if (base64 != null) {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else if (url != null) {
            try (InputStream in = url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)) {
                picture = BitmapFactory.decodeStream(in);
            }
        }
        if (picture == null) {
            throw new IllegalArgumentException(name + " picture can't be decoded");
        }
        return picture;
    }

    /** The faces of the picture, boxed as the offline SDK's stand-in (sdk.Facepp) boxes them. */
    private static List<Rect> findFaces(Bitmap picture) {
        // android.media.FaceDetector needs an RGB_565 bitmap of even width.
        int width = Math.max(2, picture.getWidth() & ~1);
        int height = picture.getHeight();
        Bitmap rgb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(rgb).drawBitmap(picture, 0, 0, null);
        FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(width, height, MAX_FACES).findFaces(rgb, found);
        rgb.recycle();
        List<Rect> faces = new ArrayList<>();
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            found[i].getMidPoint(mid);
            // The eyes' middle and distance: a face is about two eye distances wide, a little more tall.
            float eyes = found[i].eyesDistance();
            faces.add(new Rect(Math.max(0, (int) (mid.x - eyes)), Math.max(0, (int) (mid.y - eyes)),
                    Math.min(width, (int) (mid.x + eyes)), Math.min(height, (int) (mid.y + eyes * 1.5f))));
        }
        return faces;
    }
}
