/*
 * A page of RechargeRecordBean entries that adds nothing.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

public class RechargeBean extends BaseListBean<RechargeRecordBean> {
}
