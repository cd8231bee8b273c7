/*
 * View contract for limited-time book pages: an end time, plus a list that mixes books and
 * next-batch entries.
 */
package com.ralrodex.cm.business.page.limit;

import com.teltaza.base.presenter.view.PageView;

import java.util.ArrayList;

public interface LimitFreeView extends PageView {

    void showEndTime(long endTime);

    void showList(ArrayList<? extends Object> list);

}
