/*
 * Simple record of a name and an int amount, built through its constructor and extending BaseBean.
 */
package com.ralrodex.cm.ui.pay.wallet;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class WalletItem extends BaseBean {

    public String name;
    public int amount;

    public WalletItem(String name,int amount){
        this.name = name;
        this.amount = amount;
    }
}
