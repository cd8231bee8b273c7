package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.ActionResultBean;
import com.ralrodex.cm.data.bean.AwardBean;
import com.ralrodex.cm.data.bean.CardBean;
import com.ralrodex.cm.data.bean.CardBookListBean;
import com.ralrodex.cm.data.bean.CardListBean;
import com.ralrodex.cm.data.bean.CardSetCoverBean;
import com.ralrodex.cm.data.bean.CardTomeBean;
import com.ralrodex.cm.data.bean.CardTomeDetailBean;
import com.ralrodex.cm.data.bean.ProcessBean;
import com.ralrodex.cm.data.bean.ResumeBean;
import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.Completable;

/**
 * 福卡
 */
@ApiModule(path = "/Api/MCard/")
public interface MCardApi {

    /**
     * 卡书列表
     */
    @Cache(expire = ExpTime.ONE_MINUTE)
    public ApiCall<BaseListBean<CardBookListBean>> bookList();

    /**
     * 卡书详情（同详情页）
     */
    @Cache(expire = ExpTime.ONE_MINUTE)
    public ApiCall<BaseListBean<CardTomeDetailBean>> bookDetail(@Param(name = "bookId") String detailUrl);

    /**
     * 福卡组(卡簿)
     */
    @Cache(expire = ExpTime.ONE_HOUR, labels = Label.CARD)
    public ApiCall<BaseListBean<CardTomeBean>> getSeries(@Param(name = "type") int type);

    /**
     * 福卡组（多版本适配使用）
     */
    @Cache(expire = ExpTime.ONE_MINUTE, labels = {Label.CARD, Label.SIGN, Label.OPEN_BOX})
    public ApiCall<BaseListBean<CardTomeBean>> getSeriesV2();

    /**
     * 卡组详情
     */
    @Cache(expire = ExpTime.ONE_MINUTE, labels = {Label.CARD, Label.SIGN, Label.OPEN_BOX})
    public ApiCall<BaseListBean<CardTomeDetailBean>> getSeriesDetail(@Param(name = "seriesId") int seriesId);


    /**
     * 设置封面
     */
    @Cache(invalidate = Label.CARD)
    public ApiCall<CardSetCoverBean> setCover(@Param(name = "id") int cardId, @Param(name = "seriesId") int seriesId);

    /**
     * 获取福卡总数量
     */
    public Completable getTotal();

    /**
     * 获取福卡总数量
     */
    public ApiCall<ProcessBean> getUserTotal();

    /**
     * 获取福卡分享数量
     */
    @Cache(expire = ExpTime.ONE_SECOND)
    public ApiCall<ResumeBean> getMcardResume();

    /**
     * 获取福卡版本
     */
    @Cache(expire = ExpTime.ONE_SECOND)
    public ApiCall<ActionResultBean> getBookCardVersion();

    /**
     * 兑换福卡
     */
    @Cache(invalidate = Label.CARD)
    public ApiCall<AwardBean> exchange(@Param(name = "seriesId") int seriesId);

    /**
     * 卡簿列表
     */
    @Cache(expire = ExpTime.ONE_HOUR, labels = Label.CARD)
    public ApiCall<BaseListBean<CardTomeBean>> getCardBookList();

    /**
     * 卡簿详情（兑换卡簿）
     */
    @Cache(expire = ExpTime.ONE_HOUR, labels = Label.CARD)
    public ApiCall<BaseListBean<CardTomeDetailBean>> getCardBookDetail(@Param(name = "categoryId") int categoryId);

    /**
     * The 3600 s here equals ExpTime.ONE_HOUR. Like getCardBookList and getCardBookDetail, this
     * method has Label.CARD. setCover, exchange and getDropCard invalidate CARD, so they clear
     * this cached result. getSeriesV2 and getSeriesDetail also carry SIGN and
     * OPEN_BOX, so calls that invalidate either of those labels refresh them too.
     */
    @Cache(expire = 3600, labels = Label.CARD)
    public ApiCall<CardListBean> getMore(@Param(name = "categoryId") int categoryId);

    /**
     * 获取掉落福卡（从奖励箱直接获得的卡）
     */
    @Cache(invalidate = Label.CARD)
    public ApiCall<BaseListBean<CardBean>> getDropCard(@Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 记录点击、阅读次数
     */
    @Cache(expire = ExpTime.ONE_SECOND)
    public ApiCall<ActionResultBean> count(@Param(name = ParamKey.BOOK_ID) String bookId);
}
