/*
 * Both fields start as empty strings instead of null.
 */
package com.teltaza.ebk.provider.api.bean.comic

/**
 * 电子书所属的分类
 */
class EBookCategorySubBean {
    var id: String = ""
    var name: String = ""
}
