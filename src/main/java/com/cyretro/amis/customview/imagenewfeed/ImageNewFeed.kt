/*
 * setData rebuilds the row on every call. It removes the old cells and adds one equal-width cell
 * per shown image. Each cell is a FrameLayout holding a centre-cropped ImageView loaded by Glide
 * with the no_image placeholder. A single image gets a taller row than two or three, and an empty
 * list leaves the row empty.
 */
package com.cyretro.amis.customview.imagenewfeed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences

/**
 * The images of a post in one row: up to three of them, the last with "+N" when there are more.
 * Links are read with the session header, local paths (starting with "/") as files. Tapping an
 * image opens the viewer at it.
 */
class ImageNewFeed @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    fun setData(images: List<String>) {
        removeAllViews()
        val shown = images.take(MAX_SHOWN)
        // The row is 220 dp high for one image and 140 dp otherwise. For example, at density 2.5
        // the second case is 350 px.
        val height = (resources.displayMetrics.density * if (shown.size == 1) 220 else 140).toInt()
        shown.forEachIndexed { index, image ->
            val cell = FrameLayout(context)
            val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            cell.addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Local paths go to Glide as plain strings. Any other string goes as a GlideUrl that
            // sends the stored COOKIE value in the x-sessionid header.
            val source: Any = if (image.startsWith("/")) image else GlideUrl(
                image, LazyHeaders.Builder().addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE")).build()
            )
            Glide.with(context).load(source).placeholder(R.drawable.no_image).into(imageView)
            // This counts the images that are not shown. For example, five images show three cells
            // and the third reads "+2"; three or fewer give no overlay.
            val more = images.size - MAX_SHOWN
            if (index == shown.size - 1 && more > 0) {
                cell.addView(TextView(context).apply {
                    text = "+$more"
                    gravity = Gravity.CENTER
                    textSize = 20f
                    setTextColor(0xFFFFFFFF.toInt())
                    setBackgroundColor(0x66000000)
                }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
            // The viewer gets the whole list, not just the shown images, with a position counted
            // from 1, so the first cell passes 1. Tapping the "+N" cell opens it at the third
            // image.
            cell.setOnClickListener { MISACommon.viewImage(context, ArrayList(images), index + 1) }
            // Width 0 with weight 1 splits the row equally. Each cell after the first is spaced by
            // a fortieth of the height, for example 3 px when the height is 140 px.
            addView(cell, LayoutParams(0, height, 1f).apply { if (index > 0) marginStart = height / 40 })
        }
    }

    companion object {
        private const val MAX_SHOWN = 3
    }
}
