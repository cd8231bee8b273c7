package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * 卡页置位图
 */

public class CardPlaceHolderBean extends BaseBean{
}
