/*
 * Photo record whose natural ordering sorts by time, largest first.
 */
package com.teltaza.ebk.provider.api.bean.comic.selfie;

import android.support.annotation.NonNull;

public class PhotoBean implements Comparable<PhotoBean>{
    public long time;
    public String sceneName;
    public String frameName ="";
    public String path;

    /**
     * Compares the other object's time with this one. With this.time 100 and the other's 200 the
     * result is 1, so 100 sorts after 200; equal times give 0.
     */
    @Override
    public int compareTo(@NonNull PhotoBean photoBean) {
        return photoBean.time > time ? 1 : (photoBean.time < time ? -1 : 0);
    }
}
