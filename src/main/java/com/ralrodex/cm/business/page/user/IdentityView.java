/*
 * Contract for the identity page: the merged identity data, award-rank result and identity-change
 * outcome (-1 on failure).
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.view.PageView;

import java.util.ArrayList;

public interface IdentityView extends PageView {
    void showAwardRank(boolean hasAward);
    void showIdentities(ArrayList<Object> data);
    void onIdentityChanged(int identityId);
}
