package com.ralrodex.cm.business.page.recommend;

import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;

import io.reactivex.ai;

/**
 * Holds a RecoBaseBean source together with its list position.
 */
public class AcclaimAward {

    public ai<RecoBaseBean> observable;

    public int position;

    public AcclaimAward(ai<RecoBaseBean> o, int i) {
        observable = o;
        position = i;
    }

}
