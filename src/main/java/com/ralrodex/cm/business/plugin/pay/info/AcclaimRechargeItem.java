/*
 * Pay item for buying an acclaim prop: it holds the prop, an MDouBean balance and a subtitle, and
 * derives what is still owed by subtracting that balance from the prop's price.
 */
package com.ralrodex.cm.business.plugin.pay.info;

import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimPropItem;

public class AcclaimRechargeItem extends PayItem {
    private AcclaimPropItem prop;
    public MDouBean mdouBean;
    public String subtitle;

    public AcclaimRechargeItem(AcclaimPropItem item, MDouBean mdouBean, String subtitle) {
        prop = item;
        this.mdouBean = mdouBean;
        this.subtitle = subtitle;
    }

    public AcclaimPropItem getProp() {
        return prop;
    }

    @Override
    public int getAmount() {
        // With coupons allowed the due amount is getPrice() minus getTotalM(), otherwise mbeans
        // minus M; e.g. price 1000 and total 300 give 700, which getPrice() reports as 7.0.
        return prop.isAllowUseCoupons() ?
            prop.getPrice() - mdouBean.getTotalM() : prop.mbeans - mdouBean.M;
    }

    @Override
    public double getPrice() {
        return getAmount() / 100.0;
    }

    @Override
    public String getTitle() {
        return "应援-" + prop.name;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    public MDouBean getMDouBean() {
        return mdouBean;
    }
}
