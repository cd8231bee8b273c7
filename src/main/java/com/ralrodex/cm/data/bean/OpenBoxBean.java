/*
 * Holds the result of opening a box: coupon and bean counts, a name, and a card kept as a generic
 * ActionResultBean. Each getter reads one fixed key from that card and returns a fallback when
 * card is null.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.ActionResultBean;
import com.ralrodex.cm.data.bean.base.BaseBean;

import java.io.Serializable;

public class OpenBoxBean extends BaseBean implements Serializable {
    public int mcoupons;
    public int mbeans;
    public String name;
    public ActionResultBean card;

    public String getCardName() {
        return card == null ? "" : card.getString("name");
    }

    public int getCardScore() {
        // Returns -1 rather than 0 when the card is absent, unlike getCardCoupons, which returns
        // 0.
        return card == null ? -1 : card.getInt("score");
    }

    public String getCardId() {
        return card == null ? "" : card.getString("id");
    }

    public String getCardImg() {
        return card == null ? "" : card.getString("img");
    }

    public String getBookName() {
        return card == null ? "" : card.getString("bookName");
    }

    public String getCardResume() {
        return card == null ? "" : card.getString("resume");
    }

    public int getCardCoupons() {
        return card == null ? 0 : card.getInt("mcoupons");
    }
}
