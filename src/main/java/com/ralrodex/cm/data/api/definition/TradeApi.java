/*
 * Declares the trade requests under /Api/Trade/. They cover creating orders for a monthly product,
 * a single product or an amount of beans, polling order status, resuming payment, and reading pay
 * history, bills, charge cards and product lists. Paying for chapters is also here. The three
 * createOrder variants share the payType and firstPayAck parameters. They differ in the fixed
 * values each attaches through @Filter, so a caller picks the variant instead of passing
 * productType or buyType itself. E_CHAPTER_PRICE_CHANGE names error code 50009, which reports a
 * change in chapter pricing.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.ChargeCardBean;
import com.ralrodex.cm.data.bean.CostResult;
import com.ralrodex.cm.data.bean.MDouBillBean;
import com.ralrodex.cm.data.bean.MDouRewardBillBean;
import com.ralrodex.cm.data.bean.OrderBean;
import com.ralrodex.cm.data.bean.ProductListBean;
import com.ralrodex.cm.data.bean.RechargeBean;
import com.ralrodex.cm.data.bean.ResumeBean;
import com.ralrodex.cm.data.bean.TradeOrderStatus;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.Filter;
import com.ralrodex.fk3.data.api.Param;
import com.ralrodex.fk3.data.api.Request;

/**
 * 交易接口
 */
@ApiPath(path = "/Api/Trade/")
public interface TradeApi {

    /**
     * 章节计费发生改变的错误码
     */
    int E_CHAPTER_PRICE_CHANGE = 50009;
    /**
     * @param payTye    ALI = 1;WX = 2;GP=3;IAP=4;
     */
    @Filter(names = "productType",
            values = "2")
    Request<OrderBean> createOrder$month(@Param(name = "payType") int payTye, @Param(name = "productId") String productId, @Param(name = "firstPayAck") int ack);

    /**
     * This is the single-product order. The names and values arrays line up index by index:
     * buyType=1, quantity=1, productType=1. Both arrays must keep the same length and order when
     * an entry is added.
     */
    @Filter(names = {"buyType", "quantity", "productType"},
            values = {"1", "1", "1"})
    Request<OrderBean> createOrder$product(@Param(name = "payType") int payTye, @Param(name = "productId") String productId, @Param(name = "firstPayAck") int ack);

    /**
     * This is the bean-amount order. The amount goes in mbeans instead of productId, and the
     * filter sets buyType=2 and productType=1 with no quantity entry. The buyType value is what
     * separates it from the single-product variant.
     */
    @Filter(names = {"buyType", "productType"},
            values = {"2", "1"})
    Request<OrderBean> createOrder$beans(@Param(name = "payType") int payTye, @Param(name = "mbeans") int mbeans, @Param(name = "firstPayAck") int ack);


    /**
     * 查询订单状态
     *
     * @param orderNum 订单号
     * @param payType  支付类型
     */
    Request<TradeOrderStatus> queryOrderStatus(@Param(name = "payType") int payType, @Param(name = "orderNum") String orderNum);

    /**
     * 恢复支付
     *
     * @param firstPayAck 是否是首冲商品
     */
    Request<ResumeBean> chargeResume(@Param(name = "firstPayAck") int firstPayAck);

    /**
     * 支付历史
     */
    @ApiCache(seconds = 60)
    Request<RechargeBean> getPayHistory();

    /**
     * 购买章节
     *
     * @param bookId    书的ID
     * @param price     总价
     * @param seqNumStr 购买的章节列表
     */
    @ApiCache(type = 10001)
    Request<CostResult> payChapters(@Param(name = "bookId") String bookId,
                                    @Param(name = "seqNumList") String seqNumStr,
                                    @Param(name = "price") int price,
                                    @Param(name = "isBatchDiscount") int isAll);

    /**
     * 皓月币消费列表
     *
     * @param type 类型
     */
    @ApiCache(seconds = 3600)
    Request<MDouBillBean> getBill(@Param(name = "type") String type);

    /**
     * 皓月币奖励列表
     */
    @ApiCache(seconds = 60, codes = 10001)
    Request<MDouRewardBillBean> mbeanBill();

    /**
     * 获取有效/可用的充值卡信息
     */
    @ApiCache(seconds = 3600)
    Request<ChargeCardBean> getChargeCardInfo();

    /**
     * 新的商品列表(beans or vip月卡)
     *
     * @param firstPayAck 0:表示从充值栏接口获取,1表示从充值首页接口
     */
    @ApiCache(seconds = 60)
    Request<ProductListBean> getProductListV2(@Param(name = "firstPayAck") int firstPayAck);



}
