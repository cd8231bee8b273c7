/*
 * Declares achievement, card, box and reading-progress calls under /Api/Achievement/, each
 * returning a DataSourceBuilder. Cache clearing runs through Label values: calls tagged with an
 * event label, such as dropACard or openBox, pair with reads that list the same label in
 * invalidateOn, such as getCardInfo and getCardList.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.BoxInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.ChargeCardBean;
import com.teltaza.ebk.provider.api.bean.comic.OpenBoxBean;
import com.teltaza.ebk.provider.api.bean.comic.ReadCardConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardListBean;
import com.teltaza.ebk.provider.api.bean.comic.card.DropACardBean;

@ApiPath("/Api/Achievement/")
public interface AchievementApi {

    /**
     * This is the only read here that sets perUser = false; the userId parameter selects whose
     * medals come back.
     */
    @CacheStrategy(perUser = false, expires = 24 * 60 * 60)
    DataSourceBuilder<ACardListBean> getMedalsByUserId(@ParamKey("userId") String userId);

    DataSourceBuilder<ParamMap> getReadCount();

    @CacheStrategy(expires = 600, invalidateOn = Label.CARD)
    DataSourceBuilder<ParamMap> getCardInfo(@ParamKey("type") int type);

    /**
     * Three labels clear this list (CARD, SIGN and OPEN_BOX), so a dropACard or openBox call drops
     * the cached result before its 3600 expiry.
     */
    @CacheStrategy(expires = 60 * 60, invalidateOn = {Label.CARD, Label.SIGN, Label.OPEN_BOX})
    DataSourceBuilder<ACardListBean> getCardList(@ParamKey("readCount") int readCount);

    @CacheStrategy(event = Label.CARD)
    DataSourceBuilder<DropACardBean> dropACard(@ParamKey("type") int type);


    /**
     * Fires the same CARD event as dropACard but also sends readCount; the $Read suffix gives it a
     * Java name distinct from dropACard.
     */
    @CacheStrategy(event = Label.CARD)
    DataSourceBuilder<DropACardBean> dropACard$Read(@ParamKey("type") int type, @ParamKey("readCount") int readCount);

    @CacheStrategy(expires = 60)
    DataSourceBuilder<ParamMap> getACardVersion();

    @CacheStrategy(expires = 60 * 60)
    DataSourceBuilder<ChargeCardBean> getChargePrivilege(@ParamKey("type") int chargeType);

    DataSourceBuilder<BoxInfoBean> getBoxInfo(@ParamKey("readCount") int readCount);

    @CacheStrategy(event = Label.OPEN_BOX)
    DataSourceBuilder<OpenBoxBean> openBox(@ParamKey("type") int type);


    @CacheStrategy(expires = 60 * 60)
    DataSourceBuilder<ReadCardConfigBean> getReadCardConfig();

    @CacheStrategy(event = Label.COMPLETE_READ)
    DataSourceBuilder<ParamMap> completeDayRead(@ParamKey("readCount") int count);
}
