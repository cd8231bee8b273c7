/*
 * Response item that holds a single image string in img, on top of BaseBean.
 */
package com.teltaza.ebk.provider.api.bean.comic.selfie;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class FusionSelfieBean extends BaseBean {
    public String img;
}
