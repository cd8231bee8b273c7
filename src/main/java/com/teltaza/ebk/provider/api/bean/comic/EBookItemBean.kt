/*
 * One book's store data, with defaults for every field.
 */
package com.teltaza.ebk.provider.api.bean.comic

/**
 * 书城里的一本电子书
 */
class EBookItemBean {
    var bookId: String = ""
    var bookName: String = ""
    var author: String = ""
    var resume: String = ""
    /**
     * The cover and category list start as empty instances, so they can be read right after
     * construction without a null check.
     */
    var coverList: BookCoverListBean = BookCoverListBean()
    var category: ArrayList<EBookCategorySubBean> = ArrayList()
    /** 排行名次，0 为不在榜上 */
    var rank: Int = 0
    /** 推荐位统计名（模块名_行_列），本地填充 */
    @Transient
    var mRecommendStStr: String = ""
}
