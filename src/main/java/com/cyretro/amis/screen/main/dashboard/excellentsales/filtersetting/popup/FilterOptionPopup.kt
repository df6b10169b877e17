package com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.data.entities.ObjectPopup

/**
 * A drop-down of filter options (years, statuses, periods): one row per option by its display
 * text; a tap hands the option to onClickItem and closes the popup.
 */
class FilterOptionPopup(context: Context) : BasePopupWindow(context) {

    interface OnClickItem {
        fun onClickItem(entity: ObjectPopup)
    }

    var onClickItem: OnClickItem? = null

    override fun getLayout(): Int = R.layout.popup_filter_option

    override fun initView(rootView: View) {}

    /** The options; with showSelected the selected one is marked. */
    fun setData(list: List<ObjectPopup>?, showSelected: Boolean = false) {
        val container = rootView.findViewById<LinearLayout>(R.id.lnOptions)
        container.removeAllViews()
        list.orEmpty().forEach { option ->
            val row = TextView(context)
            row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.setPadding(32, 24, 48, 24)
            row.text = if (showSelected && option.isSelected) "✓ ${option.display.orEmpty()}" else option.display.orEmpty()
            row.setTextColor(Color.parseColor(if (showSelected && option.isSelected) "#1E88E5" else "#212121"))
            row.setOnClickListener {
                onClickItem?.onClickItem(option)
                dismiss()
            }
            container.addView(row)
        }
    }

    fun setOnClickItem(listener: OnClickItem) {
        onClickItem = listener
    }
}
