/*
 * Lays out multi-line text as paragraphs. Each paragraph gets a leading indent, and a
 * one-pixel-wide image is spanned onto a character inserted after every line break, so that line
 * grows taller and opens a gap between paragraphs.
 */
package com.teltaza.base.utils

import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ImageSpan
import com.teltaza.base.R
import com.teltaza.base.common.BaseApplication

object ParagraphUtils {
    /**
     * 注意：该方法只适用于中文排版，英文排版无效
     * content: 原始文字内容
     * lineHeight: 字体行高
     * paragraphSpacing: 段落间距
     * lineSpacingExtra: 行间距
     */
    fun convertChineseParagraphStyle(
        content: String,
        lineHeight: Int,
        paragraphSpacing: Int,
        lineSpacingExtra: Int
    ): CharSequence {
        // Text with no line break comes back unchanged, without the indent.
        if (!content.contains("\n")) return content
        // 每个段落前缩进，并在换行处插入占位图片作为段间距
        val paragraphContent = "        " + content.replace("\n", "\n\r        ")
        val lf = "\n\r"
        val nLength = lf.length
        var begin = paragraphContent.indexOf(lf, 0)
        val indexes = mutableListOf(begin)
        while (begin != -1) {
            begin = paragraphContent.indexOf(lf, begin + nLength)
            if (begin != -1) {
                indexes.add(begin)
            }
        }

        val spannableString = SpannableString(paragraphContent)
        val drawable = ContextCompat.getDrawable(BaseApplication.context, R.drawable.paragraph_space)
        val density = BaseApplication.context.resources.displayMetrics.density
        val lineHeightPx = lineHeight - lineSpacingExtra * density
        val paragraphSpacingPx = (paragraphSpacing - lineSpacingExtra) * density
        val defaultWidthPx = 1

        // Only lineSpacingExtra is scaled by density. With lineHeight 20, paragraphSpacing 10,
        // lineSpacingExtra 4 and density 2, both sizes are 12 px, so the image is 12 + 12/1.2 = 22
        // px tall.
        drawable?.setBounds(0, 0, defaultWidthPx, (paragraphSpacingPx + lineHeightPx / 1.2).toInt())
        indexes.forEach { index ->
            val imageSpan = ImageSpan(drawable!!)
            // The span covers the carriage return after each break, so the image stands in for it.
            // For "A\nB" that is range 10..11.
            spannableString.setSpan(imageSpan, index + 1, index + 2, SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableString
    }
}
