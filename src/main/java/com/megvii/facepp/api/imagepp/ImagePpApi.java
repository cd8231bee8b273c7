/*
 * Declares the image calls of the API as overloads, so callers can send only form params or add
 * picture bytes, either as a single byte[] or as maps keyed by name. Each call hands its parsed
 * reply to a ResultCallback typed by that call's response bean. Overloads of one call share a
 * callback type, so a caller can switch between them without changing how it reads the answer.
 */
package com.megvii.facepp.api.imagepp;

import com.megvii.facepp.api.ResultCallback;
import com.megvii.facepp.api.bean.LicensePlatResponse;
import com.megvii.facepp.api.bean.MergeFaceResponse;
import com.megvii.facepp.api.bean.RecognizeTextRespons;
import com.megvii.facepp.api.bean.SceneDetectResponse;

import java.util.Map;

/**
 * The Image++ calls of Face++ (ImagePpClient makes them).
 */
public interface ImagePpApi {

    void detectSceneAndObject(Map<String, String> params, ResultCallback<SceneDetectResponse> callback);

    void detectSceneAndObject(Map<String, String> params, byte[] file, ResultCallback<SceneDetectResponse> callback);

    void recognizeText(Map<String, String> params, ResultCallback<RecognizeTextRespons> callback);

    void recognizeText(Map<String, String> params, byte[] file, ResultCallback<RecognizeTextRespons> callback);

    void mergeFace(Map<String, String> params, ResultCallback<MergeFaceResponse> callback);

    void mergeFace(Map<String, String> params, Map<String, byte[]> fileMap, ResultCallback<MergeFaceResponse> callback);

    void mergeFace(Map<String, String> params, byte[] template_file, byte[] merge_file,
                   ResultCallback<MergeFaceResponse> callback);

    void mergeFace(Map<String, String> params, Map<String, byte[]> templateFile, Map<String, byte[]> mergeMap,
                   ResultCallback<MergeFaceResponse> callback);

    void detectLicensePlate(Map<String, String> params, ResultCallback<LicensePlatResponse> callback);

    void detectLicensePlate(Map<String, String> params, byte[] imgByte, ResultCallback<LicensePlatResponse> callback);
}
