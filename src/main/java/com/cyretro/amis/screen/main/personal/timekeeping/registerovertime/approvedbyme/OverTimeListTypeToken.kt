package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.overtime.OverTime

import java.util.ArrayList

// Class paser json sang ArrayList<OverTime>
class OverTimeListTypeToken : TypeToken<ArrayList<OverTime>>()
