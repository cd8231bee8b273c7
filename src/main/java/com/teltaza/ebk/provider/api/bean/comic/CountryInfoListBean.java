/*
 * Types a BaseListBean page whose items are CountryInfoBean entries.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class CountryInfoListBean extends BaseListBean<CountryInfoBean> {
}
