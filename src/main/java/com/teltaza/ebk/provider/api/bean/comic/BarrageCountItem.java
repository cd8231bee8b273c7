package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 弹幕场景数量Bean
 *
 */
public class BarrageCountItem {

    public int imgSeq;  // 场景号

    /**
     * count and total are kept apart for the scene given by imgSeq.
     */
    public int count;   // 场景弹幕数量

    public int total; // 场景弹幕总数
}
