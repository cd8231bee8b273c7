/*
 * Types a BaseListBean page whose items are UserIdentityBean identities.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class IdentityListBean extends BaseListBean<UserIdentityBean> {
}
