/*
 * One collectable card with its level, score, ownership count, online state and images, plus
 * helpers that pick an image and judge whether the card is new or owned. Image choice is a chain:
 * getImgThumb falls back to getImgUrl, which falls back to img. isNew compares the card's time
 * with mOldTime, which stays 0 until it is set.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import android.graphics.Bitmap;

import com.teltaza.base.data.base.Identifiable;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

public class CardDetailBean extends BaseBean implements Identifiable, Serializable {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SOUVENIR = 2;

    /**
     * N
     */
    public static final int LEVEL_N = 1;
    /**
     * R
     */
    public static final int LEVEL_R = 2;
    /**
     * SR
     */
    public static final int LEVEL_SR = 3;
    /**
     * SSR
     */
    public static final int LEVEL_SSR = 4;

    /**
     * 上架
     */
    public static final String BOOK_ONLINE = "1";
    /**
     * 己下架
     */
    public static final String BOOK_OFFLINE = "3";

    public String id;
    public String name;
    public String resume;
    public String bookId;
    public String bookName;

    public String img;

    public int level; // 卡牌等级

    /**
     * 卡片分数（皓月币）, as the cm.data CardTomeDetailBean gives it
     */
    public int score;

    /**
     * 卡片获得时间
     */
    public long time;

    /**
     * 用户持有的同个卡的数量，大于0表示获得
     */
    public int count;

    public String onLine = BOOK_ONLINE;

    public int type = TYPE_NORMAL;

    public int resolveMstar;    // 分解得到的魔星值
    public int exchangeMstar;   // 兑换所需要的魔星值

    public long mOldTime = 0; // 旧版本卡片时间 , 判断是否新获得卡片;
    /**
     * Because the field is transient, Java serialization skips it, so a deserialized copy has a
     * null bitmap.
     */
    public transient Bitmap bitmap;
    public String imgThumb;     // 展示页使用
    public String imgUrl;       // 包装前使用

    public boolean hasGetCard() {
        // The card counts as owned when count is above 0; 0 or a negative count means not
        // obtained.
        return count > 0;
    }

    public String getImgThumb() {
        // When imgThumb is empty this returns getImgUrl, so the last fallback is img.
        if (StringUtils.isEmpty(imgThumb)) {
            return getImgUrl();
        }
        return imgThumb;
    }

    public boolean isSouvenirCard() {
        return this.type == TYPE_SOUVENIR;
    }

    public String getImgUrl() {
        // Prefers imgUrl and falls back to img, which may itself be null.
        if (StringUtils.isEmpty(imgUrl)) {
            return img;
        }
        return imgUrl;
    }

    public boolean isNew() {
        // The card is new only when an old time was recorded and its own time is later. For
        // example, mOldTime 100 with time 150 is new, and mOldTime 0 never is.
        return mOldTime > 0 && mOldTime < time;
    }

    public String getBookId() {
        return StringUtils.isEmpty(bookId) ? "" : bookId;
    }

    public String getBookName() {
        return bookName;
    }

    @Override
    public String getId() {
        return StringUtils.isEmpty(id) ? "" : id;
    }

    public boolean isOffLine() {
        // Only onLine equal to BOOK_OFFLINE ("3") counts; the default BOOK_ONLINE and any other
        // value read as online.
        return StringUtils.isEqual(onLine, BOOK_OFFLINE);
    }
}
