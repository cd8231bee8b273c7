package com.megvii.facepp.api.bean;

import java.util.List;

/**
 * Reply of the detect call: the faces found in the picture.
 */
public class DetectResponse {

    private List<Face> faces;

    public List<Face> getFaces() {
        return faces;
    }
}
