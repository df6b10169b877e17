/*
 * Handles a year picked in the filter popup of ToMeChangeShiftFragment: it stores the year on the
 * fragment, updates the tvYear label and reloads data through getData(false).
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import java.util.Calendar

class YearFilterOnClickItem(
    private val fragment: ToMeChangeShiftFragment
) : FilterOptionPopup.OnClickItem {

    override fun onClickItem(entity: ObjectPopup) {
        // Picking the year already set does nothing; a null code falls back to the current
        // calendar year.
        if (fragment.year != entity.code) {
            fragment.year = if (entity.code != null) entity.code!! else Calendar.getInstance()
                .get(Calendar.YEAR)
            fragment.view!!.findViewById<TextView>(R.id.tvYear).text = entity.display
            fragment.getData(false)
        }
    }
}
