/*
 * Finds faces in a bitmap with one Face++ Facepp instance per detector, on the computation
 * scheduler, and reports to the listener on the main thread. A success delivers the list, which
 * may be empty, then onFaceDetectIdle; an exception thrown in findFaces gives onFaceDetectFailed
 * then onFaceDetectIdle, so the idle call ends each detection either way.
 */
package com.ralrodex.cm.facedetector.detect;

import android.graphics.Bitmap;

import com.megvii.facepp.sdk.Facepp;
import com.teltaza.base.rx.RxSchedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * Finds the faces in a picture with the Face++ SDK, off the main thread, and tells the listener.
 */
public class FaceDetector {
    private final FaceDetectListener listener;
    private final Facepp facepp = new Facepp();

    public FaceDetector(FaceDetectListener listener) {
        this.listener = listener;
    }

    public void detect(final Bitmap bitmap) {
        Single.fromCallable(new Callable<ArrayList<FaceInfo>>() {
            @Override
            public ArrayList<FaceInfo> call() {
                return findFaces(bitmap);
            }
        })
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<FaceInfo>>() {
                    @Override
                    public void accept(ArrayList<FaceInfo> faces) {
                        listener.onFaceDetected(faces);
                        listener.onFaceDetectIdle();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        listener.onFaceDetectFailed();
                        listener.onFaceDetectIdle();
                    }
                });
    }

    private ArrayList<FaceInfo> findFaces(Bitmap bitmap) {
        // The SDK is called in RGBA mode, four bytes a pixel, so a bitmap in another config is
        // first copied to ARGB_8888.
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // A heap buffer of exactly the bitmap's byte count, so array() hands the SDK the copied
        // pixels.
        ByteBuffer pixels = ByteBuffer.allocate(rgba.getByteCount());
        rgba.copyPixelsToBuffer(pixels);
        Facepp.Face[] faces = facepp.detect(pixels.array(), rgba.getWidth(), rgba.getHeight(),
                Facepp.IMAGEMODE_RGBA);
        ArrayList<FaceInfo> result = new ArrayList<>();
        for (Facepp.Face face : faces) {
            result.add(new FaceInfo(face.rect));
        }
        return result;
    }
}
