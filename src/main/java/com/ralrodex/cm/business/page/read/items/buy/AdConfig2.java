package com.ralrodex.cm.business.page.read.items.buy;

import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.teltaza.base.app.Injector;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;

public class AdConfig2 extends ChapterBuyInfo {

    public MDouBean mDou;
    public VideoAdBean videoAd;

    public AdConfig2(int state, String buyDesc, int mbeans, int cion, String payType) {
        super(state, buyDesc, mbeans, cion, payType);
    }

    /**
     * The extra data sent with the comic reader's video ad request for the slot, which the ad
     * platform hands back to the server: the reader's position ("1"; the task page sends "2", the
     * novel reader "3"), the login token, the slot and the common params, as JSON.
     */
    public static String slotLabel(String slotId) {
        CloneableArrayMap<String, String> params = new CloneableArrayMap<>();
        params.put("pos", "1");
        params.put("token", Injector.getHost().getToken());
        params.put("slotId", slotId);
        Injector.getHost().addCommonParams(params);
        return JsonUtils.toJson(params);
    }
}
