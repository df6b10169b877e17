/*
 * Supplies Gson with the full generic type of a list of attendance employees for deserializing.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

class SelectedSingleEmployeeTypeToken : TypeToken<ArrayList<AttendanceEmployee>>()
