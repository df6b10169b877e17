/*
 * A date-picker callback that writes the picked Calendar into the custom field at a fixed adapter
 * position and then redraws that row. The value is stored as text in the pattern
 * yyyy-MM-dd'T'HH:mm:ss.SSS'Z', where the trailing Z is a quoted literal in the pattern.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import org.joda.time.DateTime
import java.util.Calendar

class DatePickedListener(
    private val fragment: AddRoomBookingFragment,
    private val position: Int
) : (Calendar) -> Unit {
    override fun invoke(calendar: Calendar) {
        try {
            // The safe calls skip the write when there is no adapter or no item list, but the row
            // is still notified below.
            fragment.customFieldAdapter?.items?.get(position)?.let { item ->
                item.fieldDefaultValue = DateTimeUtil.convertDateToString(DateTime(calendar.time).toDate(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            }
            fragment.customFieldAdapter?.notifyItemChanged(position)
        } catch (e: Exception) {
            // Any failure during lookup or formatting goes to MISACommon, so it does not propagate
            // out of the picker callback.
            MISACommon.handleException(e)
        }
    }
}
