/*
 * Provides the same sliding-selector tab strip as the other tab view, linked to an optional
 * ViewPager through the shared _currentIndex. It also reports tab clicks through
 * tabSelectedConsumer and lets callers move the selection with setCurrentIndex. setUpTab builds
 * the tabs after the first global layout. Clicks, page selections and setCurrentIndex then each
 * slide vSelector and call setTextSelected to recolour the labels.
 */
package com.cyretro.amis.customview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.viewpager.widget.ViewPager

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

import kotlinx.android.synthetic.main.view_tab_customize.view.*

class TabCustomize2 : FrameLayout {
    // Assigned in initView during construction; the null-coalescing fallbacks elsewhere use the
    // same grey and black defaults.
    private var tabTextColorDefault: Int? = null
    private var tabTextColorSelected: Int? = null
    // Selected tab index shared by clicks, page changes and setCurrentIndex, and used as the
    // multiplier for the selector offset.
    private var _currentIndex = 0
    private var _viewPager: ViewPager? = null
    private var tabCount = 0
    // Called only from the tab click listener with the new index; page swipes and setCurrentIndex
    // do not call it.
    var tabSelectedConsumer: ((index: Int) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    // Builds one tab label; a null return, when construction throws, makes setUpTab skip that
    // title.
    internal fun createTabView(index: Int, title: String): View? {
        try {
            val tabTextView = TextView(context)
            TextViewCompat.setTextAppearance(tabTextView, R.style.TextMedium)
            // Weight 1 with zero width splits lnTabs evenly among the tabs, matching the width /
            // items.size selector sizing.
            val layoutParamsChild = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1F
            )
            tabTextView.layoutParams = layoutParamsChild
            tabTextView.text = title
            tabTextView.gravity = Gravity.CENTER
            tabTextView.setTextColor(
                tabTextColorDefault ?: ContextCompat.getColor(context, R.color.textGray)
            )
            // The tag stores the tab position so the listener can read it back as an Int.
            tabTextView.tag = index
            tabTextView.setOnClickListener {
                try {
                    // Re-clicking the selected tab is ignored; the onPageSelected fired by
                    // setCurrentItem then finds the index already updated and does nothing more.
                    if (_currentIndex != tabTextView.tag as Int) {
                        _currentIndex = tabTextView.tag as Int
                        _viewPager?.setCurrentItem(_currentIndex, true)
                        // Slides the selector to index times its width, e.g. 3 tabs over 750 px
                        // give 250 px, so index 1 lands at 250 px.
                        vSelector.animate()
                            .translationX(vSelector.width * _currentIndex.toFloat())
                            .setDuration(100)
                        setTextSelected()
                        // Invoked after the strip has been updated, so the callback sees the new
                        // selection already drawn.
                        tabSelectedConsumer?.invoke(_currentIndex)
                    }
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }

            return tabTextView
        } catch (ex: Exception) {

        }
        return null
    }


    // Inflates the shared tab layout and applies the styled colours and backgrounds, defaulting to
    // background_tab_customize3 for the strip.
    private fun initView(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.view_tab_customize, this)
        // Attribute indices within R.styleable.TabCustomize
        val args = context.obtainStyledAttributes(attrs, R.styleable.TabCustomize)
        tabTextColorDefault =
            args.getColor(
                R.styleable.TabCustomize_tc3TextColor,
                ContextCompat.getColor(context, R.color.textGray)
            )
        tabTextColorSelected =
            args.getColor(
                R.styleable.TabCustomize_tc4TextColorSelected,
                ContextCompat.getColor(context, R.color.textBlack)
            )

        flTab.setBackgroundResource(
            args.getResourceId(
                R.styleable.TabCustomize_tc0Background,
                R.drawable.background_tab_customize3
            )
        )
        vChildSelect.setBackgroundResource(
            args.getResourceId(
                R.styleable.TabCustomize_tc2SelectorBackground,
                R.drawable.background_tab_selected
            )
        )
        // All attribute values have been read, so the TypedArray is released here.
        args.recycle()
    }

    // Recolours by child position: the TextView at _currentIndex gets the selected colour and
    // every other TextView child gets the default.
    internal fun setTextSelected() {
        try {
            var tempText: TextView
            for (i in 0 until lnTabs.childCount) {
                if (lnTabs.getChildAt(i) is TextView) {
                    tempText = lnTabs.getChildAt(i) as TextView
                    tempText.setTextColor(
                        if (i == _currentIndex) tabTextColorSelected ?: ContextCompat.getColor(
                            context,
                            R.color.textBlack
                        ) else
                            tabTextColorDefault ?: ContextCompat.getColor(
                                context,
                                R.color.textGray
                            )
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Runs the update 100 ms later on the calling thread's looper; it always animates and
    // recolours, even for the current index, and it neither moves the ViewPager nor invokes
    // tabSelectedConsumer.
    fun setCurrentIndex(index: Int) {
        Handler().postDelayed({
            _currentIndex = index
            vSelector.animate()
                .translationX(vSelector.width * _currentIndex.toFloat())
                .setDuration(100)
            setTextSelected()
        }, 100)
    }

    // Appends one tab per title once the view has been laid out; an empty list hides the selector.
    fun setUpTab(items: List<String>) {
        try {
            if (items.isNotEmpty()) {
                var observer = viewTreeObserver
                if (observer.isAlive) {
                    observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // A replaced observer is no longer alive, so the current one is
                            // fetched before removing the listener.
                            if (!observer.isAlive)
                                observer = viewTreeObserver
                            // Detaching first keeps later layout passes from adding the same tabs
                            // again.
                            observer.removeOnGlobalLayoutListener(this)

                            items.forEachIndexed { index, item ->
                                val tabView = createTabView(index, item)
                                if (tabView != null) {
                                    lnTabs.addView(tabView)
                                }
                            }
                            vSelector.visibility =
                                View.VISIBLE
                            // Width is the measured strip width here, so 4 tabs over 1080 px give
                            // a 270 px selector.
                            vSelector.layoutParams.width = width / items.size
                            setTextSelected()

                        }
                    })
                }
            } else {
                // No titles means no tabs and a hidden selector.
                vSelector.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setUpWithViewpager(viewPager: ViewPager) {
        try {
            _viewPager = viewPager
            // Takes the pager's page as the starting selection so the strip opens on the page
            // already shown.
            _currentIndex = viewPager.currentItem
            // Zero duration places the selector without animation; the selector width is read when
            // this runs 100 ms later.
            Handler(Looper.getMainLooper()).postDelayed({
                vSelector.animate()
                    .translationX(vSelector.width * _currentIndex.toFloat())
                    .setDuration(0)
            }, 100)

            _viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Page swipes update the selector and colours here but do not notify
                // tabSelectedConsumer.
                override fun onPageSelected(position: Int) {
                    try {
                        if (_currentIndex != position) {
                            _currentIndex = position
                            vSelector.animate()
                                .translationX(vSelector.width * _currentIndex.toFloat())
                                .setDuration(100)
                            setTextSelected()
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
