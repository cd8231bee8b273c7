/*
 * Binds BaseListBean to BarrageItemBean entries.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

public class BarrageListBean extends BaseListBean<BarrageItemBean> {
}
