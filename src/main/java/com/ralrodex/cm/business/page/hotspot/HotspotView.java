/*
 * Page view that receives the flattened hotspot list, with date header beans placed between the
 * items.
 */
package com.ralrodex.cm.business.page.hotspot;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.HotspotBean;

import java.util.ArrayList;

/**
 * <p>
 * 漫推热点列表UI
 */
public interface HotspotView extends PageView {

    void showHotspots(ArrayList<HotspotBean> list);

}
