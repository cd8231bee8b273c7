/*
 * Holds a picture rectangle in pixels with getters only: top and left place its corner, width and
 * height give its size.
 */
package com.megvii.facepp.api.bean;

/**
 * A rectangle of a picture in pixels.
 */
public class CommonRect {

    private int top;
    private int left;
    private int width;
    private int height;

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
