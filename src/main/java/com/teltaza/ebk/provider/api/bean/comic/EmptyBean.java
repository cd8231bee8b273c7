package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 需要传输数据但不需要根节点下有任何内容
 */
public class EmptyBean extends BaseBean {
}
