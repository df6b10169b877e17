package com.cyretro.amis.screen.main.dashboard.payrollreport.setting

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.dashboard.payrollreport.SalaryDataObject

/**
 * Tạo TypeToken cho ArrayList<SalaryDataObject>
 */
class SalaryDataListTypeToken : TypeToken<ArrayList<SalaryDataObject>>() {}
