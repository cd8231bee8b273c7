package com.teltaza.ebk.provider.api.bean.comic

open class ModuleBean {
    var moduleId: String = ""
    var modStyleId: Int = 0
    var name: String = ""
    var icon: String = ""
    var illustr: String = ""
    var subListType: Int = 0
    var subList: String = ""
    var mIsShowDiv: Boolean = false


    /**
     * 如果classball module_id=60, 每行展示 3个
     * 如果bookstreet 本月热榜 module_id=61,每行展示 3 个
     * 否则：
     *      （moduleStyleId - 1000） / 10 = 1, 单行模式
     *      （moduleStyleId - 1000） / 10 = 2, 多行模式
     */
    fun isVerticalStyle(): Boolean {
        // Modules 60 and 61 are vertical whatever their style id; otherwise 1025 gives 25 / 10 = 2
        // (vertical) and 1014 gives 1.
        return if (moduleId == ID_LIMIT_FREE || moduleId == ID_ON_SALE) {
            true
        } else ((modStyleId - 1000) / 10 == 2)
    }

    /**
     * 如果 classball module_id=60, 限免 3 个
     * 如果 bookstreet 本月热榜 module_id=61,每行展示 3 个
     * 否则：
     *      （moduleStyleId - 1000） % 10 = 书籍数量
     */
    fun itemCount(): Int {
        // The last digit is the count: 1036 gives 6, 1014 gives 4; the default style 0 gives -1000
        // % 10 = 0.
        return if (moduleId == ID_LIMIT_FREE || moduleId == ID_ON_SALE) {
            3
        } else (modStyleId - 1000) % 10
    }

    fun isEBookStyle(): Boolean {
        return arrayOf(STYLE_EBOOK_HORIZONTAL_FOUR,
                STYLE_EBOOK_VERTICAL_FIVE,
                STYLE_EBOOK_GRID_3_2_SIX,
                STYLE_EBOOK_VERTICAL_FOUR,
                STYLE_EBOOK_VERTICAL_THREE)
                .contains(modStyleId)
    }

    companion object {
        // 以下的风格id都是返回给app进行判断解析的
        const val STYLE_DEFAULT = 0 // 默认的展示样式

        // 电子书样式
        const val STYLE_EBOOK_HORIZONTAL_FOUR = 1014 // 水平展开，展示四个
        const val STYLE_EBOOK_VERTICAL_FIVE = 1025 // 竖直展开，展示5个
        const val STYLE_EBOOK_GRID_3_2_SIX = 1036 // 格子类型 3*2
        const val STYLE_EBOOK_VERTICAL_FOUR = 1024 // 竖直展开，展示4个
        const val STYLE_EBOOK_VERTICAL_THREE = 1023 // 竖直展开，展示3个


        const val ID_LIMIT_FREE = "60" // 限免
        const val ID_ON_SALE = "61" // 本月热榜
    }
}
