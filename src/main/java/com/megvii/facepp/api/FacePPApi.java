package com.megvii.facepp.api;

import com.megvii.facepp.api.bean.DetectResponse;
import com.megvii.facepp.api.bean.MergeFaceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Face++ calls made with one app's key and secret, which go with every request.
 */
public class FacePPApi {

    private static final String DETECT_URL = "https://api-cn.faceplusplus.com/facepp/v3/detect";
    private static final String MERGE_FACE_URL = "https://api-cn.faceplusplus.com/imagepp/v1/mergeface";

    private final String apiKey;
    private final String apiSecret;

    public FacePPApi(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    /**
     * Finds the faces of the picture that params name (image_url, image_base64...).
     */
    public void detect(Map<String, String> params, ResultCallback<DetectResponse> callback) {
        FaceApiRequest.request(DETECT_URL, withKeys(params), new JsonResponseCallback<>(callback, DetectResponse.class));
    }

    /**
     * Puts the face of merge_base64 (or merge_url) into the template_rectangle of the template.
     */
    public void mergeFace(Map<String, String> params, ResultCallback<MergeFaceResponse> callback) {
        FaceApiRequest.request(MERGE_FACE_URL, withKeys(params), new JsonResponseCallback<>(callback, MergeFaceResponse.class));
    }

    private Map<String, String> withKeys(Map<String, String> params) {
        Map<String, String> all = new HashMap<>(params);
        all.put("api_key", apiKey);
        all.put("api_secret", apiSecret);
        return all;
    }
}
