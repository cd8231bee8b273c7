/*
 * Implements the image processing calls: scene and object detection, text recognition, face
 * merging and licence plate detection. Each is sent through FaceApiRequest.request to a fixed
 * endpoint, with a JsonResponseCallback that wraps the caller's callback and the response class.
 * The single-image operations have a parameter-only overload that forwards a null image to the
 * byte overload. Face merging has four overloads that reach three different FaceApiRequest.request
 * forms: parameters only, one file map, or separate template and merge file maps.
 */
package com.megvii.facepp.api.imagepp;

import com.megvii.facepp.api.FaceApiRequest;
import com.megvii.facepp.api.JsonResponseCallback;
import com.megvii.facepp.api.ResultCallback;
import com.megvii.facepp.api.bean.LicensePlatResponse;
import com.megvii.facepp.api.bean.MergeFaceResponse;
import com.megvii.facepp.api.bean.RecognizeTextRespons;
import com.megvii.facepp.api.bean.SceneDetectResponse;

import java.util.HashMap;
import java.util.Map;

public class ImagePpClient implements ImagePpApi {

    @Override
    public void detectSceneAndObject(Map<String, String> params, ResultCallback<SceneDetectResponse> callback) {
        detectSceneAndObject(params, null, callback);
    }

    @Override
    public void detectSceneAndObject(Map<String, String> params, byte[] file,
                                     ResultCallback<SceneDetectResponse> callback) {
        // The scene detection endpoint sits under a beta path, while the other endpoints here use
        // v1.
        FaceApiRequest.request("https://api-cn.faceplusplus.com/imagepp/beta/detectsceneandobject", params, file,
                new JsonResponseCallback<>(callback, SceneDetectResponse.class));
    }

    @Override
    public void recognizeText(Map<String, String> params, ResultCallback<RecognizeTextRespons> callback) {
        recognizeText(params, null, callback);
    }

    @Override
    public void recognizeText(Map<String, String> params, byte[] file,
                              ResultCallback<RecognizeTextRespons> callback) {
        FaceApiRequest.request("https://api-cn.faceplusplus.com/imagepp/v1/recognizetext", params, file,
                new JsonResponseCallback<>(callback, RecognizeTextRespons.class));
    }

    @Override
    public void mergeFace(Map<String, String> params, ResultCallback<MergeFaceResponse> callback) {
        // Unlike the other parameter-only overloads, this one does not forward to a byte overload;
        // it calls the params-only request form directly.
        FaceApiRequest.request("https://api-cn.faceplusplus.com/imagepp/v1/mergeface", params,
                new JsonResponseCallback<>(callback, MergeFaceResponse.class));
    }

    @Override
    public void mergeFace(Map<String, String> params, Map<String, byte[]> fileMap,
                          ResultCallback<MergeFaceResponse> callback) {
        // All entries of fileMap travel in a single map, and the caller chooses the keys.
        FaceApiRequest.request("https://api-cn.faceplusplus.com/imagepp/v1/mergeface", params, fileMap,
                new JsonResponseCallback<>(callback, MergeFaceResponse.class));
    }

    @Override
    public void mergeFace(Map<String, String> params, byte[] template_file, byte[] merge_file,
                          ResultCallback<MergeFaceResponse> callback) {
        // Each image goes into its own single-entry map keyed template_file or merge_file, so this
        // call ends in the same two-map request form as the map overload below.
        Map<String, byte[]> templateMap = new HashMap<>();
        templateMap.put("template_file", template_file);
        Map<String, byte[]> mergeMap = new HashMap<>();
        mergeMap.put("merge_file", merge_file);
        FaceApiRequest.request("https://api-cn.faceplusplus.com/imagepp/v1/mergeface", params, templateMap, mergeMap,
                new JsonResponseCallback<>(callback, MergeFaceResponse.class));
    }

    @Override
    public void mergeFace(Map<String, String> params, Map<String, byte[]> templateMap, Map<String, byte[]> mergeMap,
                          ResultCallback<MergeFaceResponse> callback) {
        FaceApiRequest.request("https://api-cn.faceplusplus.com/imagepp/v1/mergeface", params, templateMap, mergeMap,
                new JsonResponseCallback<>(callback, MergeFaceResponse.class));
    }

    @Override
    public void detectLicensePlate(Map<String, String> params, ResultCallback<LicensePlatResponse> callback) {
        detectLicensePlate(params, null, callback);
    }

    @Override
    public void detectLicensePlate(Map<String, String> params, byte[] imgByte,
                                   ResultCallback<LicensePlatResponse> callback) {
        FaceApiRequest.request("https://api-cn.faceplusplus.com/imagepp/v1/licenseplate", params, imgByte, new JsonResponseCallback<>(
                callback, LicensePlatResponse.class));
    }
}
