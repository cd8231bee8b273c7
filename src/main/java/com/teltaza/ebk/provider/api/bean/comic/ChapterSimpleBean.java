package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 章节简要价格信息
 *
 */
public class ChapterSimpleBean {

    /**
     * 章节页数
     */
    public int size;

    /**
     * 话(ID)
     */
    public String chapterId = "";

    /**
     * 价格(魔筹)
     */
    public float price;

    /**
     * 本地变量,用于记录本地已购买信息,后续此章节有可能不再歌词Bean中,但是可作为一个ChapterBean的集合用于某些判断
     */
    public boolean hasBuy;

    /**
     * 本地变量,用于记录漫画章节号
     */
    public int seqNum;



}
