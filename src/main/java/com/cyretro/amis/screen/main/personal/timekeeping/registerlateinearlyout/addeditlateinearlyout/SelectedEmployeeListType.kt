/*
 * A Gson type token for a nullable ArrayList of nullable AttendanceEmployee, so the element type
 * is kept for deserialisation.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

class SelectedEmployeeListType : TypeToken<ArrayList<AttendanceEmployee?>?>()
