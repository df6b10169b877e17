/*
 * Pairs two nullable, reassignable timesheet entities; each may be null independently, so check
 * both.
 */
package com.cyretro.amis.events

import com.cyretro.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetEntity

class TimeSheetCalendarEvent(var timeSheetEntity: TimeSheetEntity?, var contentTimeSheetEntity: ContentTimeSheetEntity?) {
}
