/*
 * A card album summary: names, version, description, collection counts, exchange state, cover and
 * series data. The count getters clamp negative values to 0, but the completeness and exchange
 * checks read the raw fields. Albums sort by version, which is parsed as an integer.
 */
package com.ralrodex.cm.data.bean;

import android.support.annotation.NonNull;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.teltaza.base.utils.StringUtils;

import java.io.Serializable;

public class CardTomeBean extends BaseBean implements Serializable, Comparable<CardTomeBean> {
    /**
     * （卡册的类型,目前只有葫芦卡)名称
     */
    public String achievementName;
    public String name;
    public String version;
    public String resume;
    /**
     * 卡片集合的id，点击后请求卡片集合下，对应的卡片列表使用
     */
    public int rank;
    /**
     * 卡集可兑换状态  0： 未达成兑换标准  1：已达成兑换标准
     */
    public int state;
    /**
     * 卡片集图片
     */
    public String cover;
    public String qrcodeUrl;
    /**
     * 卡集已获得的卡片数
     */
    public int count;
    /**
     * 卡集总卡片数
     */
    public int total;

    public int remainTime;

    public int seriesId;

    public int mCardTomeType;

    public String mRealCover;

    /**
     * 是否是兑换卡册
     */
    public boolean isRalrodexCardTome() {
        // Always returns false.
        return false;
    }

    /**
     * Reads a negative count as 0, and getTotal applies the same clamp.
     */
    public int getCount() {
        return count < 0 ? 0 : count;
    }

    public int getTotal() {
        return total < 0 ? 0 : total;
    }

    public String getName() {
        return StringUtils.isEmpty(name) ? "" : name;
    }

    public String getAchievementName() {
        return StringUtils.isEmpty(achievementName) ? "" : achievementName;
    }

    /**
     * Uses the raw fields rather than getCount and getTotal. For example, 5 of 5 is full and 4 of
     * 5 is not.
     */
    public boolean isCardCollectFull() { return count == total; }

    /**
     * An album can be exchanged only when it is full and state is still 0.
     */
    public boolean isMeetExchange() { return isCardCollectFull() && !hasExchanged(); }

    public boolean hasExchanged() { return state != 0; }

    @Override
    public String toString() { return getName(); }

    @Override
    public int compareTo(@NonNull CardTomeBean another) { return Integer.parseInt(this.version) > Integer.parseInt(another.version) ? 1 : Integer.parseInt(this.version) == Integer.parseInt(another.version) ? 0 : -1; }
}
