package com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup

/**
 * Drop-down list of filter options (year, status, period). It is the left filter popup; the
 * two-argument setData also draws the option marked isSelect in the given text style.
 */
class FilterOptionPopup(context: Context) : FilterPopupLeft(context) {

    interface OnClickItem : FilterPopupLeft.OnClickItem

    fun setData(data: List<ObjectPopup>?, markSelected: Boolean, selectedTextStyle: Int = Typeface.BOLD) {
        setData(data)
        if (!markSelected) return
        val lnItems = contentView.findViewById<LinearLayout>(R.id.lnItems)
        getData().forEachIndexed { index, item ->
            if (item.isSelect == true) (lnItems.getChildAt(index) as? TextView)?.setTypeface(null, selectedTextStyle)
        }
    }
}
