/*
 * A card album with collection progress and exchange state. Albums sort by their version string
 * read as an integer, and the getters clamp negative counts and replace empty names with "".
 */
package com.teltaza.ebk.provider.api.bean.comic;

import android.support.annotation.NonNull;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

public class CardTomeBean extends BaseBean implements Serializable, Comparable<CardTomeBean> {

    public String achievementName;  // 卡册名
    public String mRealCover; //无卡牌数据时，用于扫描二维码关注
    public String name;     //名字
    public String seriesId;
    public String version; // 用于排序
    public String cover; // 卡册封面
    public String resume; // 卡册描述
    public int count; // 用户已有的数量
    public int total; // 卡册总数
    public int rank; // 卡册收集排名
    public String qrcodeUrl;//二维码
    public int remainTime;
    public int state; // 0 未兑换 , 1 已兑换
    public int mCardTomeType;   // 卡册类型 枚举

    public int getCount() {
        // A negative count reads as 0, as does a negative total in getTotal.
        return this.count < 0 ? 0 : this.count;
    }

    public int getTotal() {
        return this.total < 0 ? 0 : this.total;
    }

    public String getName() {
        return StringUtils.isEmpty(name) ? "" : name;
    }

    public String getAchievementName() {
        return StringUtils.isEmpty(achievementName) ? "" : achievementName;
    }

    /**
     * 判断集卡是否满了
     *
     */
    public boolean isCardCollectFull() {
        // Compares the raw fields, not the clamped getters, so 0 of 0 reads as full, and so does
        // -1 of -1.
        return count == total;
    }

    /**
     * 是否满足兑换
     *
     */
    public boolean isMeetExchange() {
        // The album can be exchanged only when it is full and state is still 0.
        return isCardCollectFull() && !hasExchanged();
    }

    /**
     * 是否已兑换过了
     *
     */
    public boolean hasExchanged() {
        // Any non-zero state counts as exchanged, not just 1.
        return state != 0;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int compareTo(@NonNull CardTomeBean o) {
        // Both versions are parsed on every comparison, so a null or non-numeric version throws
        // NumberFormatException. Because values are compared, not text, "10" sorts after "9".
        if (Integer.parseInt(this.version) > Integer.parseInt(o.version)) {
            return 1;
        } else if (Integer.parseInt(this.version) == Integer.parseInt(o.version)) {
            return 0;
        }
        return -1;
    }

    public boolean isRalrodexCardTome() {
        // Always false for this type.
        return false;
    }
}
