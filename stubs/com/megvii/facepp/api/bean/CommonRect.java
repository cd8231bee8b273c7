package com.megvii.facepp.api.bean;

/**
 * Stand-in for the Face++ cloud API's bean (see FacePPApi): a rectangle of a picture in pixels.
 */
public class CommonRect {

    private final int top;
    private final int left;
    private final int width;
    private final int height;

    public CommonRect(int top, int left, int width, int height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
