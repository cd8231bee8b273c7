package com.megvii.facepp.api.bean;

/**
 * Stand-in for the Face++ cloud API's bean (see FacePPApi): the answer of merge-face, the merged
 * picture as Base64 JPEG.
 */
public class MergeFaceResponse {

    private final String result;

    public MergeFaceResponse(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
