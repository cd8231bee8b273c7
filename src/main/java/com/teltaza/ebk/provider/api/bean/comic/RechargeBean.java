/*
 * A list of RechargeRecordBean entries, adding no fields of its own.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class RechargeBean extends BaseListBean<RechargeRecordBean> {

}
