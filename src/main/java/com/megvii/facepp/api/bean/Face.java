package com.megvii.facepp.api.bean;

/**
 * One face that detect found.
 */
public class Face {

    private CommonRect face_rectangle;

    public CommonRect getFace_rectangle() {
        return face_rectangle;
    }
}
