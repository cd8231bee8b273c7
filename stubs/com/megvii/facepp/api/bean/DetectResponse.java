package com.megvii.facepp.api.bean;

import java.util.List;

/**
 * Stand-in for the Face++ cloud API's bean (see FacePPApi): the answer of detect, the faces found.
 */
public class DetectResponse {

    private final List<Face> faces;

    public DetectResponse(List<Face> faces) {
        this.faces = faces;
    }

    public List<Face> getFaces() {
        return faces;
    }
}
