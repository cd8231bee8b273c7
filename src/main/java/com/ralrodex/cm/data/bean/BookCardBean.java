package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * 卡片
 */
public class BookCardBean extends BaseBean {

    /**
     * 卡片id
     */
    public int id;

    /**
     * 卡片标签
     */
    public String name;

    /**
     * 如果已领取,代表卡片的图片地址,否则代表灰色的卡片
     */
    public String img;

    /**
     * 用户是否拥有该卡片
     * 0:无该卡
     * 1:初始图片
     * 2:专属图片
     */
    public int state;

    /**
     * 卡片说明
     */
    public String resume;

    /**
     * 卡片分数
     * 皓月币
     */
    public String score;

    /**
     * 缩略图
     */
    public String imgThumb;

    public String bookName;


    /**
     * States 1 and 2 (initial or exclusive image) count as got; 0 does not.
     */
    public boolean hasGetCard() {
        return state != 0;
    }

}
