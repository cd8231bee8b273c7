/*
 * Holds an image URL together with a last-visit time stored as a long.
 */
package com.teltaza.ebk.provider.api.bean.comic.selfie;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class NewSceneBean extends BaseBean {
    public long lastVisitTime;
    public String imgUrl;

}
