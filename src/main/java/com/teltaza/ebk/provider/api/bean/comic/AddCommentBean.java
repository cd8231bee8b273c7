package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 添加评论实体
 *
 */
public class AddCommentBean extends BaseBean {
}
