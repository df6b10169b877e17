/*
 * Reacts to picking a year in the filter popup by storing the new year on the fragment, updating
 * the year label and reloading the fragment's data.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import java.util.Calendar

class YearFilterClickListener (val fragment:ToMeOverTimeFragment):FilterOptionPopup.OnClickItem{
    override fun onClickItem(entity: ObjectPopup) {
        // Picking the year already selected returns early and skips the reload.
        if(fragment.year == entity.code) return
        // A null code falls back to the current calendar year.
        fragment.year = entity.code?:Calendar.getInstance().get(Calendar.YEAR)

        // Requires the fragment to have a view, because the !! throws otherwise.
        fragment.view!!.findViewById<TextView>(R.id.tvYear).text = entity.display

        fragment.getData(false)




    }
}
