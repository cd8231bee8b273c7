/*
 * List of FusionSelfieBean items that also carries its own top-level img string.
 */
package com.teltaza.ebk.provider.api.bean.comic.selfie;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class FusionSelfieListBean extends BaseListBean<FusionSelfieBean> {
    public  String img;
}
