package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType

// TypeToken để Gson đọc danh sách AttendanceType
class AttendanceTypeListToken : TypeToken<ArrayList<AttendanceType>>()
