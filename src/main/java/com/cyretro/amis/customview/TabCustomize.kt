/*
 * Shows a horizontal strip of equal-width text tabs with a sliding selector view underneath, kept
 * in step with an optional ViewPager. initView inflates the layout and reads the colour and
 * background attributes. setUpTab waits for the first global layout so the view's width is known,
 * then builds the tabs and sizes the selector. Tab clicks and ViewPager page selections both
 * update the shared _currentIndex, slide vSelector by index times its own width and recolour the
 * labels through setTextSelected.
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

class TabCustomize : FrameLayout {
    // Both colours are always assigned in initView during construction, so the grey and black
    // fallbacks used elsewhere only repeat the same defaults.
    private var tabTextColorDefault: Int? = null
    private var tabTextColorSelected: Int? = null
    // Zero-based selected tab, read and written by the click listener, the page listener and
    // setTextSelected; it also multiplies the selector width to give the selector's offset.
    private var _currentIndex = 0
    // Null until setUpWithViewpager is called; until then clicks still move the selector and
    // recolour tabs, and the safe call skips paging.
    private var _viewPager: ViewPager? = null
    private var tabCount = 0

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

    // Returns a weighted, centred label that starts in the unselected colour, or null if building
    // it throws, in which case setUpTab skips it.
    internal fun createTabView(index: Int, title: String): View? {
        try {
            val tabTextView = TextView(context)
            TextViewCompat.setTextAppearance(tabTextView, R.style.TextNormalMedium)
            // Zero width with weight 1 makes every tab in lnTabs take an equal share, which is
            // what lets the selector width be width / items.size.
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
            // The tag carries the tab's position so the click listener can compare it with
            // _currentIndex.
            tabTextView.tag = index
            tabTextView.setOnClickListener {
                try {
                    // Clicking the tab that is already selected does nothing; after a click,
                    // setCurrentItem fires onPageSelected with a position equal to _currentIndex,
                    // so the page listener skips repeating the animation.
                    if (_currentIndex != tabTextView.tag as Int) {
                        _currentIndex = tabTextView.tag as Int
                        _viewPager?.setCurrentItem(_currentIndex, true)
                        // Offset is index times selector width: with a 900 px strip and 3 tabs the
                        // selector is 300 px wide, so tab 2 slides it to 600 px.
                        vSelector.animate()
                            .translationX(vSelector.width * _currentIndex.toFloat())
                            .setDuration(100)
                        setTextSelected()
                    }
                } catch (ex: Exception) {

                }
            }

            return tabTextView
        } catch (ex: Exception) {

        }
        return null
    }


    // Inflates view_tab_customize into this FrameLayout and applies the styled colours and
    // backgrounds, falling back to the app's grey and black text colours and default drawables.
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
                R.drawable.background_tab_customize
            )
        )
        vChildSelect.setBackgroundResource(
            args.getResourceId(
                R.styleable.TabCustomize_tc2SelectorBackground,
                R.drawable.background_tab_selected
            )
        )
        // The TypedArray is only read above, so it is recycled once all values are taken.
        args.recycle()
    }

    // Gives the child of lnTabs at _currentIndex the selected colour and every other TextView
    // child the default, so child order must match tab indices.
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

    // Each call adds its items to whatever tabs lnTabs already holds; the selector is sized from
    // this call's item count only.
    fun setUpTab(items: List<String>) {
        try {
            if (items.isNotEmpty()) {
                var observer = viewTreeObserver
                if (observer.isAlive) {
                    observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The observer captured earlier may have been replaced, and removing a
                            // listener from a dead observer throws, so a live one is fetched
                            // first.
                            if (!observer.isAlive)
                                observer = viewTreeObserver
                            // Removing the listener first means the tabs are built once per
                            // setUpTab call even though global layout fires repeatedly.
                            observer.removeOnGlobalLayoutListener(this)

                            items.forEachIndexed { index, item ->
                                val tabView = createTabView(index, item)
                                if (tabView != null) {
                                    lnTabs.addView(tabView)
                                }
                            }
                            vSelector.visibility =
                                View.VISIBLE
                            // Runs after layout, so width is the measured strip width; e.g. 1080
                            // px over 4 tabs gives a 270 px selector.
                            vSelector.layoutParams.width = width / items.size
                            setTextSelected()

                        }
                    })
                }
            } else {
                // With no titles no tabs are built and the selector is hidden.
                vSelector.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setUpWithViewpager(viewPager: ViewPager) {
        try {
            _viewPager = viewPager
            _currentIndex = viewPager.currentItem
            // The selector jumps with zero duration to the pager's current page; its width is read
            // when the task runs 100 ms later, so the offset uses the selector width at that
            // moment.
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

                // Swipes reach the strip only through this callback; only a change of position
                // moves the selector and recolours the labels.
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
