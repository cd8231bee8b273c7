/*
 * View contract for LocalPhotoPresenter: showPhotoGroups receives photos keyed by yyyy.MM.dd day,
 * newest day first.
 */
package com.ralrodex.cm.business.page.selfie;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.selfie.PhotoBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的照片
 */
public interface PhotoListView extends PageView {

    void showPhotoGroups(Map<String, ArrayList<PhotoBean>> photoList);

}
