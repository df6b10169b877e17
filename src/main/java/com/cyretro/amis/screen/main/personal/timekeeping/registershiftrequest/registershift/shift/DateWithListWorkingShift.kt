/*
 * Holds one calendar date together with the working shifts listed under it.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import com.cyretro.amis.data.entities.shift.WorkingShift
import java.util.ArrayList
import java.util.Date

data class DateWithListWorkingShift(var date: Date,var listWorkingShift :ArrayList<WorkingShift> = ArrayList())
