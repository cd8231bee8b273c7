package com.ralrodex.cm.ui.recommend;

/**
 * 推荐页 限时免费模块：书籍按列表排布，点击打开书籍详情，更多打开限免页
 */
public class RecoFreeHolder extends RecoGridHolder {
}
