/*
 * Contract for the reply page: one call for the praise and reply counts and one for the reply list
 * with its new count.
 */
package com.ralrodex.cm.business.page.message;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.ReplyPraiseNumBean;

import java.util.ArrayList;

public interface ReplyView extends PageView {

    void showPraiseNum(ReplyPraiseNumBean data);

    void showReplies(ArrayList<? extends Object> list, int newCount);
}
