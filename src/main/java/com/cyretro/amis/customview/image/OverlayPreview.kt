/*
 * Draws a preview overlay with cancel and download icons and a position/total counter, inflated
 * from overlay_preview and added as a child. Click handlers are wired at construction but call out
 * only when tapped, so setOnClickCancel and downloadConsumer may be assigned afterwards. setTotal
 * must come before setCount, because setCount reads total.
 */
package com.cyretro.amis.customview.image

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible

class OverlayPreview : RelativeLayout {

    fun interface OnClickCancel {
        fun onClickCancel()
    }

    private lateinit var onClickCancel: OnClickCancel

    fun setOnClickCancel(onClickCancel: OnClickCancel) {
        this.onClickCancel = onClickCancel
    }

    var position = 0

    private var total = 0

    fun setTotal(total: Int) {
        this.total = total
    }

    var downloadConsumer: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context, attrs)
    }

    @SuppressLint("InflateParams")
    private fun initViews(context: Context, attrs: AttributeSet?) {
        try {
            // Inflated with a null root, so the layout's own root layout params are not applied
            // when it is added.
            val view = LayoutInflater.from(context).inflate(R.layout.overlay_preview, null)
            addView(view)
            findViewById<AppCompatImageView>(R.id.ivCancel)
                .setOnClickListener { onClickCancel.onClickCancel() }
            findViewById<AppCompatImageView>(R.id.ivDownload).onClick {
                downloadConsumer?.invoke()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Stores count as position and shows it over total; for example, count 2 with total 5 gives
     * 2/5. A total of 0 or 1 hides the counter.
     */
    fun setCount(count: Int) {
        try {
            this.position = count
            if (this.total <= 1) {
                findViewById<TextView>(R.id.tvCount).visibility = GONE
            }
            findViewById<TextView>(R.id.tvCount).text = "$count/${this.total}"
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setShowBottom() {
        findViewById<AppCompatImageView>(R.id.ivDownload).visible()
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden download icon frees its space.
     */
    fun setShowDownload(isShow: Boolean) {
        findViewById<AppCompatImageView>(R.id.ivDownload).visibility = if (isShow) VISIBLE else GONE
    }
}
