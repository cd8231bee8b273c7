package com.teltaza.ebk.provider.api.bean.comic

/**
 * 电子书分类（男频 parentId 1，女频 2）
 */
class EBookCategoryBean {
    var id: String = ""
    var name: String = ""
}
