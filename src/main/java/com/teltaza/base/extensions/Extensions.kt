package com.teltaza.base.extensions

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.teltaza.base.rx.Packing
import com.teltaza.base.rx.RxUtils
import io.reactivex.Single

/** Shows the view, or hides it without keeping its space. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.onClick(listener: View.OnClickListener) {
    setOnClickListener(listener)
}

/** Loads the image at the url into this view. */
fun ImageView.loadUrl(url: String?) {
    Glide.with(this).load(url).into(this)
}

/** Shows the text with its HTML markup applied. */
@Suppress("DEPRECATION")
fun TextView.setHtmlText(html: String?) {
    text = Html.fromHtml(html ?: "")
}

/** The string extra, or the default when the intent has none. */
fun Intent.getString(key: String, defValue: String): String {
    return getStringExtra(key) ?: defValue
}

/** Packs the result, and an error as an empty Packing (see RxUtils.wrapResults). */
fun <T> Single<T>.mapPacking(): Single<Packing<T>> {
    return RxUtils.wrapResults(this)
}

@JvmName("mapPackingOf")
fun <T> mapPacking(source: Single<T>): Single<Packing<T>> {
    return source.mapPacking()
}

/** A copy of the elements from [from] (inclusive) to [to] (exclusive). */
fun <T> List<T>.copySubList(from: Int, to: Int): MutableList<T> {
    return ArrayList(subList(from, to))
}

/**
 * Adds the elements of [source] from [from] to [to] (cut at its end) to this list as one row;
 * false, and nothing added, when that row would be empty.
 */
fun <T> MutableList<in List<T>>.addSubListNotEmpty(source: List<T>, from: Int, to: Int): Boolean {
    val end = minOf(to, source.size)
    if (from >= end) {
        return false
    }
    add(source.copySubList(from, end))
    return true
}

@JvmName("addSubListNotEmptyTo")
fun <T> addSubListNotEmpty(target: MutableList<in List<T>>, source: List<T>, from: Int, to: Int): Boolean {
    return target.addSubListNotEmpty(source, from, to)
}
