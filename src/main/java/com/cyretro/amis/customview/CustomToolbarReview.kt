/*
 * Builds a toolbar by inflating a fixed layout into this frame and configuring it from XML
 * attributes: a title, up to five images, a right-hand text and a choose-option row. Every
 * constructor calls initView. Attribute reading, styling and click wiring all sit inside its attrs
 * != null branch, so a toolbar built with only a Context gets the layout but no styling and no
 * click handling. Each tappable child forwards to the matching method of the one onClickListener
 * held here. The small setters at the end change single children directly.
 */
package com.cyretro.amis.customview

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.CircleImageView

class CustomToolbarReview : FrameLayout {

    /**
     * Every child click lambda reads this at tap time, so it can be set or replaced after
     * construction; while it is null, a tap does nothing beyond the disableView call.
     */
    var onClickListener: OnClickListener? = null

    // Callers set the listener in call form too; the JVM name keeps it apart from the property's setter.
    @JvmName("setToolbarClickListener")
    fun setOnClickListener(listener: OnClickListener) {
        onClickListener = listener
    }

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        try {
            // With attachToRoot false, inflate returns the layout root itself, and addView then
            // places it in this frame; all later findViewById lookups search that subtree.
            val v = LayoutInflater.from(context).inflate(R.layout.custom_toolbar_review_layout, this, false)
            addView(v)
            if (attrs != null) {
                // The values are copied into locals first and the array is recycled further down,
                // before the listeners are attached.
                val attributesTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar)
                //textView
                val title = attributesTypedArray.getString(R.styleable.CustomToolbar_ct15Title)
                val textToolBar: CharSequence? = attributesTypedArray.getString(R.styleable.CustomToolbar_ct16TextToolBar)
                // icon
                val logoLeft: Drawable? = attributesTypedArray.getDrawable(R.styleable.CustomToolbar_ct09LogoLeft)
                val logoLeftSecond: Drawable? = attributesTypedArray.getDrawable(R.styleable.CustomToolbar_ct10LogoLeftSecond)
                val logoRight: Drawable? = attributesTypedArray.getDrawable(R.styleable.CustomToolbar_ct11LogoRight)
                val logoRightSecond: Drawable? = attributesTypedArray.getDrawable(R.styleable.CustomToolbar_ct12LogoRightSecond)
                val logoCircle: Drawable? = attributesTypedArray.getDrawable(R.styleable.CustomToolbar_ct13LogoCircle)
                //action
                val hasBack = attributesTypedArray.getBoolean(R.styleable.CustomToolbar_ct05HasBack, true)
                val hasLogoRight = attributesTypedArray.getBoolean(R.styleable.CustomToolbar_ct06HasLogoRight, true)
                val hasLine = attributesTypedArray.getBoolean(R.styleable.CustomToolbar_ct08HasLine, true)
                //set color
                val backgroundColor = attributesTypedArray.getColor(
                    R.styleable.CustomToolbar_ct04BackgroundColor,
                    ContextCompat.getColor(context, R.color.colorPrimary)
                )
                val textColor = attributesTypedArray.getColor(
                    R.styleable.CustomToolbar_ct03TextColor,
                    ContextCompat.getColor(context, R.color.colorPrimary)
                )
                val titleColor = attributesTypedArray.getColor(
                    R.styleable.CustomToolbar_ct02TitleColor,
                    ContextCompat.getColor(context, R.color.white)
                )
                val hasChooseOption = attributesTypedArray.getBoolean(R.styleable.CustomToolbar_ct07HasChooseOption, false)
                val textChooseOption = attributesTypedArray.getString(R.styleable.CustomToolbar_ct14TextChooseOption)
                // Transparent doubles as "no tint": only a non-transparent value leads to a color
                // filter below, so a tint of exactly Color.TRANSPARENT cannot be applied.
                val leftColor = attributesTypedArray.getColor(
                    R.styleable.CustomToolbar_ct00LeftColor,
                    Color.TRANSPARENT
                )
                val rightColor = attributesTypedArray.getColor(
                    R.styleable.CustomToolbar_ct01RightColor,
                    Color.TRANSPARENT
                )
                val titleColor2 = attributesTypedArray.getColor(
                    R.styleable.CustomToolbar_ct04BackgroundColor,
                    Color.TRANSPARENT
                )
                findViewById<LinearLayoutCompat>(R.id.lnChoose).visibility = if (hasChooseOption) View.VISIBLE else View.GONE
                findViewById<AppCompatTextView>(R.id.tvChoose).text = textChooseOption
                if (titleColor2 != Color.TRANSPARENT) {
                    findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(titleColor2)
                }
                if (leftColor != Color.TRANSPARENT) {
                    // SRC_IN keeps the icon's alpha shape and paints it in the given color; the
                    // filter stays on the ImageView, so it also tints the drawable set a few steps
                    // below.
                    findViewById<AppCompatImageView>(R.id.ivLeft).setColorFilter(leftColor, PorterDuff.Mode.SRC_IN)
                }
                if (rightColor != Color.TRANSPARENT) {
                    findViewById<AppCompatImageView>(R.id.ivRight).setColorFilter(rightColor, PorterDuff.Mode.SRC_IN)
                }

                findViewById<AppCompatTextView>(R.id.tvTitle).text = title
                findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(titleColor)
                findViewById<AppCompatTextView>(R.id.tvChoose).setTextColor(titleColor)
                // The one-argument setColorFilter uses SRC_ATOP mode and tints the drop-down arrow
                // to match the title color.
                findViewById<AppCompatImageView>(R.id.ivDropDown).setColorFilter(titleColor)
                // A missing left logo makes the view INVISIBLE rather than GONE, so it still takes
                // its space and the title keeps its position; the right logo below follows the
                // same rule.
                if (logoLeft != null) {
                    findViewById<AppCompatImageView>(R.id.ivLeft).setImageDrawable(logoLeft)
                    findViewById<AppCompatImageView>(R.id.ivLeft).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivLeft).visibility = View.INVISIBLE
                }

                if (hasLine) {
                    findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.viewLine).visibility = View.GONE
                }

                // The two second logos are handled as a pair. Tracing both blocks gives these
                // results: left only leaves ivLeftSecond VISIBLE and ivRightSecond GONE, because
                // the later else overrides the INVISIBLE set here; right only leaves ivRightSecond
                // VISIBLE and ivLeftSecond INVISIBLE; neither leaves both GONE; both leaves both
                // VISIBLE.
                if (logoLeftSecond != null) {
                    findViewById<AppCompatImageView>(R.id.ivLeftSecond).setImageDrawable(logoLeftSecond)
                    findViewById<AppCompatImageView>(R.id.ivLeftSecond).visibility = View.VISIBLE
                    if (logoRightSecond == null) {
                        findViewById<AppCompatImageView>(R.id.ivRightSecond).visibility = View.INVISIBLE
                    }
                } else {
                    findViewById<AppCompatImageView>(R.id.ivLeftSecond).visibility = View.GONE
                }

                if (logoRightSecond != null) {
                    findViewById<AppCompatImageView>(R.id.ivRightSecond).setImageDrawable(logoRightSecond)
                    findViewById<AppCompatImageView>(R.id.ivRightSecond).visibility = View.VISIBLE
                    if (logoLeftSecond == null) {
                        findViewById<AppCompatImageView>(R.id.ivLeftSecond).visibility = View.INVISIBLE
                    }
                } else {
                    findViewById<AppCompatImageView>(R.id.ivRightSecond).visibility = View.GONE
                }

                if (logoRight != null) {
                    findViewById<AppCompatImageView>(R.id.ivRight).setImageDrawable(logoRight)
                    findViewById<AppCompatImageView>(R.id.ivRight).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivRight).visibility = View.INVISIBLE
                }

                // Without a circle image, the whole avatar container is hidden but keeps its
                // space.
                if (logoCircle != null) {
                    findViewById<CircleImageView>(R.id.ivCircle).setImageDrawable(logoCircle)
                } else
                    findViewById<RelativeLayout>(R.id.rlAvatar).visibility = View.INVISIBLE

                findViewById<AppCompatTextView>(R.id.tvRight).setTextColor(textColor)
                findViewById<RelativeLayout>(R.id.rlBackground).setBackgroundColor(backgroundColor)
                findViewById<AppCompatTextView>(R.id.tvRight).text = textToolBar
                // Null or empty text removes tvRight from the layout; setTextRight only changes
                // the text, so it does not bring the view back.
                if (textToolBar.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tvRight).visibility = View.GONE
                }

                // Every attribute value has already been copied into locals, so the array is no
                // longer needed.
                attributesTypedArray.recycle()

                // Each handler calls MISACommon.disableView on the tapped view before notifying
                // the listener; the circle image handler is the only one that skips that call.
                findViewById<AppCompatImageView>(R.id.ivLeft).setOnClickListener { v ->
                    MISACommon.disableView(v)
                    onClickListener?.actionClickLeft()
                }
                findViewById<AppCompatImageView>(R.id.ivRight).setOnClickListener { v ->
                    MISACommon.disableView(v)
                    onClickListener?.actionClickRight()
                }
                findViewById<AppCompatImageView>(R.id.ivLeftSecond).setOnClickListener { v ->
                    MISACommon.disableView(v)
                    onClickListener?.actionClickLeftSecond()
                }
                findViewById<AppCompatImageView>(R.id.ivRightSecond).setOnClickListener { v ->
                    MISACommon.disableView(v)
                    onClickListener?.actionClickRightSecond()
                }
                findViewById<CircleImageView>(R.id.ivCircle).setOnClickListener {
                    onClickListener?.actionClickCircle()
                }
                findViewById<AppCompatTextView>(R.id.tvRight).setOnClickListener { v ->
                    MISACommon.disableView(v)
                    onClickListener?.actionClickTextRight()
                }
                findViewById<LinearLayoutCompat>(R.id.lnChoose).setOnClickListener { v ->
                    MISACommon.disableView(v)
                    onClickListener?.actionClickChooseOption()
                }
            }
        } catch (e: Exception) {
            // Any failure during inflation or setup goes to MISACommon.handleException instead of
            // propagating, so the view can be left partly configured.
            MISACommon.handleException(e)
        }
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the taps it needs.
     */
    interface OnClickListener {
        fun actionClickLeft() {}
        fun actionClickRight() {}
        fun actionClickLeftSecond() {}
        fun actionClickRightSecond() {}
        fun actionClickCircle() {}
        fun actionClickTextRight() {}
        fun actionClickChooseOption() {}
    }

    fun setTextRight(text: String) {
        findViewById<AppCompatTextView>(R.id.tvRight).text = text
    }

    /**
     * Takes a View visibility constant such as View.GONE and overrides what the ct09LogoLeft
     * attribute decided at inflation.
     */
    fun setVisibilityIvLeft(visibility: Int) {
        findViewById<AppCompatImageView>(R.id.ivLeft).visibility = visibility
    }

    /**
     * Returns the displayed title as a plain string with any styling dropped; with no title set,
     * the result is an empty string.
     */
    fun getTitle(): String {
        return findViewById<AppCompatTextView>(R.id.tvTitle).text.toString()
    }

    fun setTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.tvTitle).text = title
    }

}
