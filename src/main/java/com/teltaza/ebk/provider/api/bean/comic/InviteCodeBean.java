package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class InviteCodeBean extends BaseBean {
    public String code;
    public String url;

    /**
     * Held as a ParamMap rather than a plain string like url.
     */
    public ParamMap shareUrl;
}
