/*
 * Ranking module: keeps RecoGridHolder's click path, drawing books with RecommendBookItemBinder.
 */
package com.ralrodex.cm.ui.recommend;

import com.ralrodex.cm.ui.base.viewholder.ItemBinder;

/**
 * 推荐页 榜单模块：带名次标记的书籍列表，点击打开书籍详情
 */
public class RecoRankHolder extends RecoGridHolder {

    @Override
    protected ItemBinder createDelegate() {
        return new RecommendBookItemBinder();
    }
}
