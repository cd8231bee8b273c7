package com.ralrodex.cm.business.page.read.items.buy;

import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;

public class AdConfig2 extends ChapterBuyInfo {

    public MDouBean mDou;
    public VideoAdBean videoAd;

    public AdConfig2(int state, String buyDesc, int mbeans, int cion, String payType) {
        super(state, buyDesc, mbeans, cion, payType);
    }
}
