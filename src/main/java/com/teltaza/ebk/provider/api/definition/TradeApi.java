package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheConfig;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.base.data.loader.RepeatApi;
import com.teltaza.ebk.provider.api.bean.comic.ChargeCardBean;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;
import com.teltaza.ebk.provider.api.bean.comic.MDouBillBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouRewardBillBean;
import com.teltaza.ebk.provider.api.bean.comic.OrderBean;
import com.teltaza.ebk.provider.api.bean.comic.ProductListBean;
import com.teltaza.ebk.provider.api.bean.comic.RechargeBean;
import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;
import com.teltaza.ebk.provider.api.bean.comic.TradeOrderStatus;

/**
 * The createOrder$ variants are told apart only by fixed RepeatApi values: productType 1 for
 * product and beans, 2 for month and 3 for freight. buyType is 1 for product and 2 for beans.
 * Several Java names differ from the keys sent: mallOrderId goes as mallOrderNum, orderId as
 * orderNum, and in payChapters mbeans goes as price and bulkDiscount as isBatchDiscount.
 * payChapters notifies event 10001, which mbeanBill lists in clearOnEvents. In
 * queryOrderStatus$google, price comes before currency, not in the doc order.
 */
@ApiPath(path = "/Api/Trade/")
public interface TradeApi {
    /**
     * Plain int constant; no method signature in this interface refers to it.
     */
    int E_CHAPTER_PRICE_CHANGE = 50009;

    /**
     * 获取打赏列表
     */
    @CacheConfig(cacheTime = 60, clearOnEvents = {10001, 24})
    DataSourceBuilder<MDouRewardBillBean> mbeanBill();

    /**
     * 创建流量商品订单
     *
     * @param payType      支付类型 2:网页支付
     * @param productId    产品ID
     * @param firstPayAck 首冲控制参数(0:不启用，1:启用)
     */
    @RepeatApi(key = {"buyType", "quantity", "productType"}, value = {"1", "1", "1"})
    DataSourceBuilder<OrderBean> createOrder$product(@ParamKey(name = "payType") int payType, @ParamKey(name = "productId") String productId, @ParamKey(name = "firstPayAck") int firstPayAck);

    /**
     * 创建包月商品订单
     *
     * @param payType       支付类型 2:网页支付
     * @param monthCardId 包月ID
     * @param firstPayAck 首冲控制参数(0:不启用，1:启用)
     */
    @RepeatApi(key = {"productType"}, value = {"2"})
    DataSourceBuilder<OrderBean> createOrder$month(@ParamKey(name = "payType") int payType, @ParamKey(name = "monthCardId") String monthCardId, @ParamKey(name = "firstPayAck") int firstPayAck);

    /**
     * 创建流量商品订单
     *
     * @param payType       支付类型 2:网页支付
     * @param mbeans        充值金额
     * @param firstPayAck 首冲控制参数(0:不启用，1:启用)
     */
    @RepeatApi(key = {"buyType", "productType"}, value = {"2", "1"})
    DataSourceBuilder<OrderBean> createOrder$beans(@ParamKey(name = "payType") int payType, @ParamKey(name = "mbeans") int mbeans, @ParamKey(name = "firstPayAck") int firstPayAck);

    /**
     * 创建运费商品订单
     *
     * @param payType       支付类型 2:网页支付
     * @param mallOrderId   商品订单号
     * @param firstPayAck 首冲控制参数(0:不启用，1:启用)
     */
    @RepeatApi(key = {"productType"}, value = {"3"})
    DataSourceBuilder<OrderBean> createOrder$freight(@ParamKey(name = "payType") int payType, @ParamKey(name = "mallOrderNum") String mallOrderId, @ParamKey(name = "firstPayAck") int firstPayAck);

    /**
     * 获取交易订单的结果状态
     *
     * @param payType   支付方式 2:网页支付
     * @param orderId 订单ID
     */
    DataSourceBuilder<TradeOrderStatus> queryOrderStatus(@ParamKey(name = "payType") int payType, @ParamKey(name = "orderNum") String orderId);

    /**
     * 获取交易订单的结果状态
     *
     * @param payType   支付方式 8:谷歌支付
     * @param orderId 订单ID
     * @param payInfo   支付数据
     * @param sign      验证数据
     * @param currency  货币类型
     * @param price     价格
     */
    DataSourceBuilder<TradeOrderStatus> queryOrderStatus$google(@ParamKey(name = "payType") int payType, @ParamKey(name = "orderNum") String orderId, @ParamKey(name = "payInfo") String payInfo, @ParamKey(name = "sign") String sign, @ParamKey(name = "price") int price, @ParamKey(name = "currency") String currency);

    /**
     * 批量购买章节
     *
     * @param bookId 书籍ID
     * @param mbeans 购买价格
     * @param seqNumList 0-9,12
     * @param bulkDiscount 是否批量，0:等于seqnum列表，1:购买不免费的章节
     */
    @CacheConfig(notifyEvent = 10001)
    DataSourceBuilder<CostResult> payChapters(@ParamKey(name = "bookId") String bookId,@ParamKey(name = "seqNumList") String seqNumList, @ParamKey(name = "price") int mbeans, @ParamKey(name="isBatchDiscount") int bulkDiscount);

    /**
     * 获取有漫豆、漫币账单信息
     *
     * @param type mbeans:有漫豆、mbeanfrees：漫币
     */
    @CacheConfig(cacheTime = 3600)
    DataSourceBuilder<MDouBillBean> getBill(@ParamKey(name = "type") String type);

    /**
     * 有漫豆充值历史
     */
    @CacheConfig(cacheTime = 60)
    DataSourceBuilder<RechargeBean> getPayHistory();

    /**
     * 获取月卡信息
     */
    @CacheConfig(cacheTime = 3600)
    DataSourceBuilder<ChargeCardBean> getChargeCardInfo();


    /**
     * 获取兑换信息
     *
     * @param firstPayAck 首冲控制参数(0:不启用，1:启用)
     */
    @CacheConfig(cacheTime = 60)
    DataSourceBuilder<ProductListBean> getProductListV2(@ParamKey(name = "firstPayAck") int firstPayAck);

    /**
     * Has no CacheConfig, unlike getProductListV2. first is sent under the same firstPayAck key as
     * the order calls.
     */
    DataSourceBuilder<ResumeBean> chargeResume(@ParamKey(name = "firstPayAck") int first);
}
