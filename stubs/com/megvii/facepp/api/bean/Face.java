package com.megvii.facepp.api.bean;

/**
 * Stand-in for the Face++ cloud API's bean (see FacePPApi): one face that detect found.
 */
public class Face {

    private final CommonRect face_rectangle;

    public Face(CommonRect face_rectangle) {
        this.face_rectangle = face_rectangle;
    }

    public CommonRect getFace_rectangle() {
        return face_rectangle;
    }
}
