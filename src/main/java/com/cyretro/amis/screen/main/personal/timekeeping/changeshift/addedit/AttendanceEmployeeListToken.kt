/*
 * Guava TypeToken that keeps the full generic list type at runtime despite erasure.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

class AttendanceEmployeeListToken : TypeToken<ArrayList<AttendanceEmployee>>()
