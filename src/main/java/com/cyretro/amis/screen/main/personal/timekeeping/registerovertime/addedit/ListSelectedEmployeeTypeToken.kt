/*
 * Gson TypeToken capturing ArrayList<AttendanceEmployee> so JSON arrays deserialize with their
 * element type.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

class ListSelectedEmployeeTypeToken : TypeToken<ArrayList<AttendanceEmployee>>() {
}
