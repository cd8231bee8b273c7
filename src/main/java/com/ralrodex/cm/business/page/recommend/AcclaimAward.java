/*
 * Holds a Single that yields a RecoBaseBean, paired with an int position, both set by the
 * constructor.
 */
package com.ralrodex.cm.business.page.recommend;

import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;

import io.reactivex.Single;

public class AcclaimAward {

    public Single<RecoBaseBean> observable;

    public int position;

    public AcclaimAward(Single<RecoBaseBean> o, int i) {
        observable = o;
        position = i;
    }

}
