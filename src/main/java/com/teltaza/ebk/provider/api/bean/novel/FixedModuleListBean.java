package com.teltaza.ebk.provider.api.bean.novel;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 书城的固定模块列表
 */
public class FixedModuleListBean extends BaseListBean<FixedModuleBean> {
}
