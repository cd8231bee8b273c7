/*
 * List of SceneCategoryBean items that also carries a separate list of ComicFrameBean frames in
 * the same response.
 */
package com.teltaza.ebk.provider.api.bean.comic.selfie;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.ArrayList;

public class SceneCategoryListBean extends BaseListBean<SceneCategoryBean> {
    public ArrayList<ComicFrameBean> frames;
}
