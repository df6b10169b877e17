/*
 * Compound view that inflates its own layout into itself and reads the optional title and icon
 * from XML. Afterwards, setters change the title, icon, right-hand text and its colour, and the
 * card background at runtime.
 */
package com.cyretro.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.cyretro.amis.R

/**
 * A process overview tile: an icon on the left, a title and a count on the right, on a card.
 * XML: app:cipTitle, app:cipIcon.
 */
class CustomItemProcess @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val cardItem: CardView
    private val ivIconLeft: ImageView
    private val tvTitle: TextView
    private val tvRightText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_custom_item_process, this, true)
        cardItem = findViewById(R.id.cardItemProcess)
        ivIconLeft = findViewById(R.id.ivIconItemProcess)
        tvTitle = findViewById(R.id.tvTitleItemProcess)
        tvRightText = findViewById(R.id.tvRightTextItemProcess)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomItemProcess)
            tvTitle.text = a.getString(R.styleable.CustomItemProcess_cipTitle)
            // A result of 0 means the icon attribute is absent, so no image is set from XML.
            a.getResourceId(R.styleable.CustomItemProcess_cipIcon, 0).takeIf { it != 0 }?.let { setIconLeft(it) }
            // The TypedArray is recycled once the attributes have been read.
            a.recycle()
        }
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setIconLeft(resId: Int) {
        ivIconLeft.setImageResource(resId)
    }

    fun setRightText(text: String) {
        tvRightText.text = text
    }

    /**
     * color is a colour value, not a resource id; setCardColor takes the same kind of value.
     */
    fun setColorRightText(color: Int) {
        tvRightText.setTextColor(color)
    }

    fun setCardColor(color: Int) {
        cardItem.setCardBackgroundColor(color)
    }
}
