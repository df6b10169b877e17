/*
 * Works as a two-Calendar callback that formats both dates as timestamps without a zone and stores
 * them in the caller's Ref holders, so the caller can read the range after passing this object as
 * a lambda.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import com.cyretro.amis.common.DateTimeUtil
import java.util.Calendar
import kotlin.jvm.internal.Ref

class DateRangeFormatter(
    private val fromDateRef: Ref.ObjectRef<String>,
    private val toDateRef: Ref.ObjectRef<String>
) : (Calendar, Calendar) -> Unit {
    override fun invoke(fDate: Calendar, tDate: Calendar) {
        formatDates(fDate, tDate)
    }

    private fun formatDates(fDate: Calendar, tDate: Calendar) {
        var fromDate = DateTimeUtil.convertDateToString(
            fDate.time,
            "yyyy-MM-dd'T'HH:mm:ss"
        )
        // A null conversion result is stored as an empty string, so both holders stay non-null.
        fromDateRef.element = fromDate ?: ""

        var toDate = DateTimeUtil.convertDateToString(
            tDate.time,
            "yyyy-MM-dd'T'HH:mm:ss"
        )
        toDateRef.element = toDate ?: ""
    }
}
