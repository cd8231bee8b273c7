/*
 * Holds one ImageView filling the width of this FrameLayout and loads the page's picture into it
 * on setData. The view's height follows the picture's proportions.
 */
package com.ralrodex.cm.ui.topics

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.teltaza.base.extensions.loadUrl
import com.teltaza.ebk.provider.api.bean.comic.topics.TopicsPageBean

/**
 * 专题详情的一页: shows the page's picture across the list's width.
 */
class PageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val imageView = ImageView(context).apply {
        // With a WRAP_CONTENT height, adjustViewBounds lets the view take the height that the
        // picture's aspect ratio gives at full width.
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(page: TopicsPageBean) {
        imageView.loadUrl(page.imgUrl)
    }
}
