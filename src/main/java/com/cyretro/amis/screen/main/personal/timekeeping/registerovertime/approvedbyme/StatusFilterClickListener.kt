/*
 * Applies a status picked from the FilterPopupLeft menu to ToMeOverTimeFragment: stores its code,
 * shows its label in tvStatus, may save it, then reloads.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.widget.TextView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.storage.sharef.AppPreferences

class StatusFilterClickListener(private val fragment: ToMeOverTimeFragment): FilterPopupLeft.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        // Picking the current status does nothing; a null code always passes this check and is
        // stored as WAITING_APPROVE's code.
        if (fragment.status != entity.code) {
            fragment.status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
            fragment.view!!.findViewById<TextView>(R.id.tvStatus).text = entity.display
            // The choice is saved under TO_ME_OVERTIME_DEFAULT_STATUS only in isMisa mode.
            if (MISACommon.isMisa()) AppPreferences.setInt(
                "TO_ME_OVERTIME_DEFAULT_STATUS",
                fragment.status
            )
            fragment.getData(false)
        }
    }
}
