/*
 * Applies a choice from the status filter popup: it stores the status code, sets the tvStatus
 * label and reloads the list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.enums.EChangeShiftStatus

class StatusFilterOnClickItem(
    private val fragment: ToMeChangeShiftFragment
) : FilterPopupLeft.OnClickItem {

    override fun onClickItem(entity: ObjectPopup) {
        val code = entity.code
        // A null code always passes this check and falls back to WAITING_APPROVE's code. Choosing
        // the current status again does nothing.
        if (code == null || fragment.status != code) {
            fragment.status = (entity.code ?: EChangeShiftStatus.WAITING_APPROVE.code)
            // view!! requires the fragment's view to exist when an item is clicked.
            fragment.view!!.findViewById<TextView>(R.id.tvStatus).text = entity.display
            fragment.getData(false)
        }
    }
}
