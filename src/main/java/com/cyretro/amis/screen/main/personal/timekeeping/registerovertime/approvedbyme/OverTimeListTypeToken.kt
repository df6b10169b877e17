package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.overtime.OverTime

import java.util.ArrayList

// Class paser json sang ArrayList<OverTime>
/**
 * The subclass keeps ArrayList<OverTime> available at runtime for typed JSON conversion.
 */
class OverTimeListTypeToken : TypeToken<ArrayList<OverTime>>()
