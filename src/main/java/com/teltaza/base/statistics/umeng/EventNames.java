/*
 * String constants for analytics events. The lower-camel ones, such as errorType or chapterId,
 * hold ASCII parameter keys, and the eventLabel ones hold Chinese page or module labels. All are
 * compile-time constants, so javac copies each value into every class that uses it, and a changed
 * value reaches that class only after it is recompiled. Some labels share one text: eventLabelAj,
 * eventLabelBL and eventLabelCE are all 个人中心, and eventLabelBC and eventLabelCh are both 我的会员. A
 * receiver sees only the text and cannot tell which of those constants was used.
 */
package com.teltaza.base.statistics.umeng;

/**
 * Every member is a public static String, used through the class name. A value need not match its
 * constant's name: adUrl holds adURL, errorType holds error_type, and qqCode through friendsCode
 * hold a word followed by a two-digit number.
 */
public class EventNames {

    // 错误类型
    public static final String errorType = "error_type";

    // 错误信息
    public static final String errorMsg = "error_msg";

    // 模块名称
    public static final String eventLabelC = "模块名称";

    // 模块位置
    public static final String eventLabelD = "模块位置";

    /**
     * Key whose value equals the constant's name. String comparison is case-sensitive, so link and
     * Link would count as separate keys.
     */
    public static final String link = "link";

    // 卡册名称
    public static final String cardTomeName = "cardTomeName";

    //  系列名
    public static final String seriesName = "seriesName";

    // 自动充值
    public static final String autoPay = "autoPay";

    // 分享类型
    public static final String shareType = "shareType";

    /**
     * Short key that stays apart from errorMsg, whose value is error_msg, because the two texts
     * differ.
     */
    public static final String msg = "msg";

    /**
     * Key without a label comment. Renaming the constant in code leaves the emitted text
     * unchanged, while editing the value changes it for every user.
     */
    public static final String flipType = "flipType";
    // 卡片类型
    public static final String cardType = "cardType";

    /**
     * Plain ASCII key, unlike the Chinese eventLabel values, so it needs no special encoding
     * handling to compare.
     */
    public static final String title = "title";

    // 图片
    public static final String photo = "photo";

    /**
     * Lower-case key matching its constant name.
     */
    public static final String frame = "frame";

    // 性别
    public static final String manOrWoman = "manOrWoman";

    // 充值类型
    public static final String rechargeType = "rechargeType";

    // 线程名称
    public static final String threadName = "threadName";

    // 道具名称
    public static final String propName = "propName";

    // 位置
    public static final String pos = "pos";

    /**
     * Key text only. Labels such as eventLabelCx (点击) and eventLabelCy (启动) are separate Chinese
     * strings and never equal this key.
     */
    public static final String action = "action";

    // 系统
    public static final String sys = "sys";

    // 第几级
    public static final String level = "level";

    /**
     * from is not a Java keyword, so this constant can share its value's spelling, unlike goTo
     * below.
     */
    public static final String from = "from";

    //名称
    public static final String groupName = "groupName";

    /**
     * Key stored as its own name, like groupName just above it.
     */
    public static final String faceName = "faceName";

    //书籍名
    public static final String bookName = "bookName";

    // 书架-离线-下载中
    public static final String eventLabelAA = "书架-离线-下载中";

    // 问题反馈
    public static final String eventLabelAB = "问题反馈";

    // 问题反馈帮助
    public static final String eventLabelAC = "问题反馈帮助";

    // 系统设置
    public static final String eventLabelAD = "系统设置";

    // M豆账单-收入
    public static final String eventLabelAE = "M豆账单-收入";

    // M豆账单-支出
    public static final String eventLabelAF = "M豆账单-支出";

    // M豆账单-全部
    public static final String eventLabelAG = "M豆账单-全部";

    // 回复我的
    public static final String eventLabelAH = "回复我的";

    // 系统消息—推送
    public static final String eventLabelAI = "系统消息—推送";

    // 系统消息-私信
    public static final String eventLabelAJ = "系统消息-私信";

    // 书架-订阅
    public static final String eventLabelAK = "书架-订阅";

    // 书架-离线
    public static final String eventLabelAL = "书架-离线";

    // 书架-历史
    public static final String eventLabelAM = "书架-历史";

    // 搜索结果页
    public static final String eventLabelAN = "搜索结果页";

    // 二级评论列表页
    public static final String eventLabelAO = "二级评论列表页";

    // 阅读页
    public static final String eventLabelAP = "阅读页";

    // 阅读页-推荐位
    public static final String eventLabelAQ = "阅读页-推荐位";

    // 阅读页-右侧目录
    public static final String eventLabelAR = "阅读页-右侧目录";

    // 作品详情页
    public static final String eventLabelAS = "作品详情页";

    // 作品详情页-目录
    public static final String eventLabelAT = "作品详情页-目录";

    // 作品详情页-评论
    public static final String eventLabelAU = "作品详情页-评论";

    // 作品下载页
    public static final String eventLabelAV = "作品下载页";

    // 分享弹框页
    public static final String eventLabelAW = "分享弹框页";

    // 定额充值页面
    public static final String eventLabelAX = "定额充值页面";

    // 充值成功页面
    public static final String eventLabelAY = "充值成功页面";

    // 充值二级-充值记录
    public static final String eventLabelAZ = "充值二级-充值记录";

    /**
     * First of five constants, through phone, whose values are capitalised words rather than
     * lower-camel keys.
     */
    public static final String huaWei = "HuaWei";


    /**
     * Sina differs from sinaCode (sina02) in case and suffix, so equals on one never matches the
     * other.
     */
    public static final String sina = "Sina";


    /**
     * QQ is also how qqCode (QQ01) and eventLabelCj (QQ群) begin. startsWith("QQ") matches all
     * three values, while equals matches only this one.
     */
    public static final String qq = "QQ";


    /**
     * wechatCode is wechat03, so even equalsIgnoreCase fails against Wechat because of the numeric
     * suffix.
     */
    public static final String wechat = "Wechat";


    /**
     * Last of the five capitalised values. Unlike qq, sina and wechat, it has no numbered code
     * constant among qqCode to friendsCode.
     */
    public static final String phone = "Phone";

    // 已登录
    public static final String eventLabelBV = "已登录";


    // 未登录
    public static final String eventLabelBW = "未登录";


    // 作品详情production
    public static final String eventLabelBX = "作品详情production";


    // 类别
    public static final String eventLabelBY = "类别";

    /**
     * Lower-case key with no label comment.
     */
    public static final String banner = "banner";

    /**
     * Plural key; keys match only on their exact text, so a singular day would be a different key.
     */
    public static final String days = "days";

    /**
     * Named goTo because goto is a reserved word in Java and cannot be an identifier. The value
     * keeps the lower-case text goto.
     */
    public static final String goTo = "goto";

    // 渠道
    public static final String channel = "channel";

    // tab
    public static final String tab = "tab";

    // 折扣类型
    public static final String discountType = "discountType";

    // 结果类型
    public static final String resultType = "resultType";


    // 描述：推荐页
    public static final String eventLabelAg = "推荐页";


    // 描述：分类
    public static final String eventLabelAh = "分类";


    // 描述：今天
    public static final String eventLabelAi = "今天";

    // 描述：个人中心
    public static final String eventLabelAj = "个人中心";


    // 描述：搜索页
    public static final String eventLabelAk = "搜索页";

    // 描述：启动页
    public static final String eventLabelAl = "启动页";


    // 描述：登录页
    public static final String eventLabelAm = "登录页";

    // 描述：国家选择页
    public static final String eventLabelAn = "国家选择页";

    // 描述：注册页
    public static final String eventLabelAo = "注册页";

    // 描述：绑定手机
    public static final String eventLabelAp = "绑定手机";

    // 描述：重置密码-验证手机
    public static final String eventLabelAq = "重置密码-验证手机";

    // 描述：重置密码-设置密码
    public static final String eventLabelAr = "重置密码-设置密码";

    // 描述：注册后-设置个人信息
    public static final String eventLabelAs = "注册后-设置个人信息";

    // 描述：修改密码
    public static final String eventLabelAt = "修改密码";

    // 描述：关于我们
    public static final String eventLabelAu = "关于我们";

    // 描述：选择图片页
    public static final String eventLabelAv = "选择图片页";

    // 描述：裁剪图片页
    public static final String eventLabelAw = "裁剪图片页";

    // 描述：我的二级-编辑个人信息
    public static final String eventLabelAx = "我的二级-编辑个人信息";

    // 描述：检查更新下载页
    public static final String eventLabelAy = "检查更新下载页";

    // 描述：书架-离线-已完成
    public static final String eventLabelAz = "书架-离线-已完成";


    // 状态
    public static final String state = "state";

    // M券记录页面
    public static final String eventLabelBA = "M券记录页面";


    // 我的钱包
    public static final String eventLabelBB = "我的钱包";


    // 我的会员
    public static final String eventLabelBC = "我的会员";

    // 表情包
    public static final String eventLabelBD = "表情包";

    // 限时折扣
    public static final String eventLabelBE = "限时折扣";

    // 限时免费
    public static final String eventLabelBF = "限时免费";

    // 专栏
    public static final String eventLabelBG = "专栏";

    // 相册大图分享
    public static final String eventLabelBH = "相册大图分享";

    // 推荐
    public static final String eventLabelBI = "推荐";

    // 新用户推荐
    public static final String eventLabelBJ = "新用户推荐";

    // 书架
    public static final String eventLabelBK = "书架";

    // 个人中心
    public static final String eventLabelBL = "个人中心";

    // 今日
    public static final String eventLabelBM = "今日";

    // 女
    public static final String eventLabelBN = "女";

    // 男
    public static final String eventLabelBO = "男";

    // 新物种
    public static final String eventLabelBP = "新物种";

    // 描述：分类-
    public static final String eventLabelBa = "分类-";

    // 描述：推荐页二级
    public static final String eventLabelBb = "推荐页二级-";

    // 描述：有更新
    public static final String eventLabelBc = "有更新-";


    // 描述：H5
    public static final String eventLabelBd = "H5_界面页";

    // 描述：绑定手机送M豆页
    public static final String eventLabelBe = "绑定手机送M豆页";

    // 描述：往期专题
    public static final String eventLabelBf = "往期专题";

    // 描述：M豆操作手册
    public static final String eventLabelBg = "M豆操作手册";

    // 描述：成为作者
    public static final String eventLabelBh = "成为作者";

    // 描述：用户协议
    public static final String eventLabelBi = "用户协议";

    // 描述：每日签到
    public static final String eventLabelBj = "每日签到";

    // 描述：等级界面
    public static final String eventLabelBk = "等级界面";

    // 描述：问题反馈—反馈历史
    public static final String eventLabelBl = "问题反馈—反馈历史";

    // 描述：土豪日榜
    public static final String eventLabelBm = "土豪日榜";

    // 描述：任务页
    public static final String eventLabelBn = "任务页";


    // 描述：回流弹窗页
    public static final String eventLabelBo = "回流弹窗页";

    // 描述：签到成功弹窗页
    public static final String eventLabelBp = "签到成功弹窗页";

    // 描述：消息通知
    public static final String eventLabelBq = "消息通知";

    // 描述：好友等级页面
    public static final String eventLabelBr = "好友等级页面";

    // 描述：邀请好友界面
    public static final String eventLabelBs = "邀请好友界面";

    // 描述：兑换界面
    public static final String eventLabelBt = "兑换界面";

    // 描述：M豆账单_获奖记录
    public static final String eventLabelBu = "M豆账单_获奖记录";

    // 描述：图鉴页
    public static final String eventLabelBv = "图鉴页";

    // 描述：成就卡册页
    public static final String eventLabelBw = "成就卡册页";

    // 描述：热门详情
    public static final String eventLabelBx = "热门详情";

    // 描述：评论_点赞
    public static final String eventLabelBy = "评论_点赞";

    // 描述：通知_私信
    public static final String eventLabelBz = "通知_私信";


    // 章节名称
    public static final String chapterName = "chapterName";

    // 描述：图鉴卡册
    public static final String eventLabelCA = "图鉴卡册";

    // 描述：作品详情
    public static final String eventLabelCB = "作品详情";

    // 描述：评论内容
    public static final String eventLabelCC = "评论内容";

    // 描述：余额不足再等一等
    public static final String eventLabelCD = "余额不足再等一等";


    // 描述：个人中心
    public static final String eventLabelCE = "个人中心";


    // 属性编号1：QQ
    public static final String qqCode = "QQ01";

    // 属性编号2：新浪微博
    public static final String sinaCode = "sina02";


    // 属性编号3：微信
    public static final String wechatCode = "wechat03";

    // 属性编号4：空间
    public static final String qzoneCode = "qzone04";

    // 属性编号5：朋友圈
    public static final String friendsCode = "friends05";

    // 描述：阅读页_浮层评论入口
    public static final String eventLabelCf = "阅读页_浮层评论入口";

    // 描述：个人中心绑定
    public static final String eventLabelCg = "个人中心绑定";

    // 描述：我的会员
    public static final String eventLabelCh = "我的会员";

    // 描述：充值成功绑定
    public static final String eventLabelCi = "充值成功绑定";

    // 描述：QQ群
    public static final String eventLabelCj = "QQ群";

    // 描述：新浪微博
    public static final String eventLabelCk = "新浪微博";

    // 描述：微信
    public static final String eventLabelCl = "微信";

    // 描述：商务合作
    public static final String eventLabelCm = "商务合作";

    // 描述：推荐页_广告位
    public static final String eventLabelCn = "推荐页_广告位";

    // 描述：手机号注册
    public static final String eventLabelCo = "手机号注册";

    // 描述：第三方注册
    public static final String eventLabelCp = "第三方注册";


    // 描述：绑定手机号
    public static final String eventLabelCq = "绑定手机号";

    // 描述：失败
    public static final String eventLabelCr = "失败";

    // 描述：成功
    public static final String eventLabelCs = "成功";

    // 描述：关闭
    public static final String eventLabelCt = "关闭";


    // 描述：领取
    public static final String eventLabelCu = "领取";

    // 描述：专题
    public static final String eventLabelCv = "专题";

    // 描述：商品列表
    public static final String eventLabelCw = "商品列表";

    // 描述：点击
    public static final String eventLabelCx = "点击";

    // 描述：启动
    public static final String eventLabelCy = "启动";


    // 描述：H5界面
    public static final String eventLabelCz = "H5界面";

    // 章节ID
    public static final String chapterId = "chapterId";

    //页面名称
    public static final String viewName = "viewName";

    // 广告名称
    public static final String adTitle = "adTitle";

    // 广告地址
    public static final String adUrl = "adURL";


    // 花费金额
    public static final String cost = "cost";

    // 充值M豆
    public static final String rechargeMDou = "rechargeMDou";

    // 支付方式
    public static final String payType = "payType";

    // 充值类型
    public static final String rechagreType = "rechagreType";

    public static final String reuslt = "reuslt";

    // 类型
    public static final String type = "type";

    // 弹幕开关
    public static final String barrageState = "barrageState";

    // 登录状态
    public static final String loginState = "loginState";

    // 奖励名称
    public static final String awardName = "awardName";

    /**
     * Key whose text is used by no other constant here, separate from msg and errorMsg.
     */
    public static final String info = "info";

    // 任务名称
    public static final String taskName = "taskName";

    // M豆数量
    public static final String mBean = "mBean";

    // M券数量
    public static final String mCoupon = "mCoupon";

    // 经验
    public static final String exp = "exp";

    // 排名
    public static final String ranking = "ranking";

    // 金额
    public static final String money = "money";

    // 性别
    public static final String sex = "sex";

    // 名称
    public static final String name = "name";

    // 原因
    public static final String reason = "reason";
}
