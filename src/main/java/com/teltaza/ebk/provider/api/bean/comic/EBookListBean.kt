/*
 * One page of books with its group and list titles. All fields start empty rather than null.
 */
package com.teltaza.ebk.provider.api.bean.comic

/**
 * 电子书列表：前两行的分组名 gridName，其后列表的标题 listName
 */
class EBookListBean {
    var list: ArrayList<EBookItemBean> = ArrayList()
    var nextCursor: String = ""
    var gridName: String = ""
    var listName: String = ""
}
