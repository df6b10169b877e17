package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee

/**
 * TypeToken dùng để khắc phục lỗi kiểu dữ liệu của generic type
 */
class ChangeShiftEmployeeListToken : TypeToken<ArrayList<ChangeShiftEmployee>>()
