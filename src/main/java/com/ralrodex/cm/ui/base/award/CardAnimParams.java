/*
 * Bundles the M星 count earned and the broken-down card's picture for the reward dialog.
 */
package com.ralrodex.cm.ui.base.award;

/**
 * 分解卡片后的奖励弹窗参数: 获得的 M星 数量和被分解卡片的图片
 */
public class CardAnimParams {
    public final int mstar;
    public final String imgUrl;

    public CardAnimParams(int mstar, String imgUrl) {
        this.mstar = mstar;
        this.imgUrl = imgUrl;
    }
}
