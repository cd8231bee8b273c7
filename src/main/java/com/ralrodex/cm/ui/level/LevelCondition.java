/*
 * Row controller that exposes the current level and month-card state to PrivilegeViewHolder. The
 * defaults return level 0 and no card, and LevelActivity overrides both.
 */
package com.ralrodex.cm.ui.level;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;

public class LevelCondition extends ListDataController<LevelBean.PrivilegeBean> {
    public LevelCondition(ItemRenderer renderer) {
        super(renderer);
    }

    public int getCurrentLevel(){
        return 0;
    }
    public boolean hasMonthCard() {
        return false;
    }
}
