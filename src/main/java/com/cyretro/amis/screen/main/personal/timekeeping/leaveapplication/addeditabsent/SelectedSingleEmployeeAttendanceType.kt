/*
 * Gson type token capturing ArrayList of AttendanceEmployee, keeping its element type available
 * despite erasure.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

import java.util.ArrayList

class SelectedSingleEmployeeAttendanceType : TypeToken<ArrayList<AttendanceEmployee>>()
