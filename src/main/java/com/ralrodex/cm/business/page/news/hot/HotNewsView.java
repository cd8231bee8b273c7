package com.ralrodex.cm.business.page.news.hot;

import com.ralrodex.fk3.mvp.page.LoadView;
import com.teltaza.ebk.provider.api.bean.comic.MsgFlowBean;

import java.util.ArrayList;

/**
 * The hot news page: the list of message-flow items.
 */
public interface HotNewsView extends LoadView {

    void showList(ArrayList<MsgFlowBean> list);
}
