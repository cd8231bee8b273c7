/*
 * Page view that also receives the loaded country list.
 */
package com.ralrodex.cm.ui.login;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;

import java.util.List;

public interface CountryListView extends PageView {
    void onCountriesLoaded(List<CountryInfoBean> content);
}
