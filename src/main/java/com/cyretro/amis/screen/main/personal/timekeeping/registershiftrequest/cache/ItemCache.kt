package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache

import com.cyretro.amis.data.entities.shift.WorkingShift
import java.util.Date

/** The shifts picked for one day of a registration period, before they are sent. */
class ItemCache(var date: Date, var listSelectedWorkingShift: ArrayList<WorkingShift> = arrayListOf())
