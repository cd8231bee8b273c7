/*
 * Contract for a message list page that receives one merged item list plus separate new counts for
 * system and private messages.
 */
package com.ralrodex.cm.business.page.message;

import com.teltaza.base.presenter.view.PageView;

import java.util.ArrayList;

public interface MsgListView extends PageView {

    void showList(ArrayList<? extends Object> list, int sysNewCount, int priNewCount);
}
