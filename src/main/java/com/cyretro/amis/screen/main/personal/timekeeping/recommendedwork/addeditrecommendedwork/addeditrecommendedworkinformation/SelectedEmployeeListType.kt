/*
 * Gson type token that captures ArrayList<AttendanceEmployee>, so the generic element type
 * survives erasure when a list of employees is parsed.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import java.util.ArrayList

class SelectedEmployeeListType : TypeToken<ArrayList<AttendanceEmployee>>()
