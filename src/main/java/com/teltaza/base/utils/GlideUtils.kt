/*
 * Wraps Glide loads from a URL: one call puts a center-cropped image into an ImageView, and the
 * other sets the loaded drawable as any view's background, optionally blurred first.
 */
package com.teltaza.base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.teltaza.base.utils.transformation.BlurTransformation

object GlideUtils {

    fun loadImage(context: Context, url: String, imageView: ImageView) {
        var glideRequestOptions = RequestOptions()
        // centerCrop scales the image to fill the view's bounds and crops whatever overflows,
        // keeping the aspect ratio.
        glideRequestOptions = glideRequestOptions.centerCrop()
        Glide.with(context).load(url).apply(glideRequestOptions).into(imageView)
    }

    fun loadBackground(context: Context, url: String, view: View, blur: Boolean) {
        // dontAnimate turns off Glide's fade, so the new background replaces the old one at once.
        var options = RequestOptions().dontAnimate()
        if (blur) {
            options = options.transform(BlurTransformation(50, 3))
        }
        // 加载完成后设置为 view 的背景
        Glide.with(context).load(url).apply(options).into(object : ViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.background = resource
            }
        })
    }
}
