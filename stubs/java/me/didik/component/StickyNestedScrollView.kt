// Stand-in for the sticky-header scroll view: an androidx NestedScrollView (the app only scrolls it).
package me.didik.component

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class StickyNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs)
