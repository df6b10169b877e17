/*
 * Gson type token that keeps the full generic type ArrayList of ContentTimeSheetEntity, which
 * erasure would otherwise lose.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.timesheet.ContentTimeSheetEntity

internal class ContentTimeSheetListType : TypeToken<ArrayList<ContentTimeSheetEntity>>() {
}
