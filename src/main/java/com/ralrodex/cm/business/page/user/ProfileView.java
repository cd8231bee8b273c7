/*
 * Contract shared by the own-profile and other-user-profile pages; list contents and order depend
 * on which presenter sends them.
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.view.PageView;

import java.util.ArrayList;

public interface ProfileView extends PageView {
    void showProfile(ArrayList<Object> list);
}
