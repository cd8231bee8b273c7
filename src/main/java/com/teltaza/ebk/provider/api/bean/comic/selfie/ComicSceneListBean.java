/*
 * Typed list wrapper that binds BaseListBean to ComicSceneBean items, with no added members.
 */
package com.teltaza.ebk.provider.api.bean.comic.selfie;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class ComicSceneListBean extends BaseListBean<ComicSceneBean> {

}
