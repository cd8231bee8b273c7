/*
 * Callbacks for the aid page: error and empty states, the user's aid record, and the book level
 * map, which may be null.
 */
package com.ralrodex.cm.business.page.aid;

import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.aid.UserSelfAidBean;

public interface AidView {
    void showError();

    void showEmpty();

    void showUserAid(UserSelfAidBean userAid);

    void showPage(ParamMap levelMap);
}
