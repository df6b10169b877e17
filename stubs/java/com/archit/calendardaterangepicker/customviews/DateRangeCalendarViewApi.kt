// Stand-in for the date-range calendar's API and its listener.
package com.archit.calendardaterangepicker.customviews

import java.util.Calendar

interface DateRangeCalendarViewApi {
    fun setCalendarListener(calendarListener: CalendarListener)
    fun setCurrentMonth(calendar: Calendar)
    fun setSelectedDateRange(startDate: Calendar?, endDate: Calendar?)

    interface CalendarListener {
        /** A day was tapped: in single mode the chosen day, in range mode the range's first day. */
        fun onFirstDateSelected(startDate: Calendar)

        /** Range mode: the second tap closed the range. */
        fun onDateRangeSelected(startDate: Calendar, endDate: Calendar)
    }
}
