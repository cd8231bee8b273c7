package com.megvii.facepp.api.bean;

/**
 * Reply of the merge-face call: the merged picture as Base64 JPEG.
 */
public class MergeFaceResponse {

    private String result;

    public String getResult() {
        return result;
    }
}
