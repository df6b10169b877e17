package com.cyretro.amis.screen.main.dashboard

import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.HashMap

/**
 * The subclass keeps the generic map type at runtime for Gson.
 */
class GlobalSortingTypeToken :
    TypeToken<HashMap<EReportGroup, ArrayList<ReportWithSetting>>>() {
    // The purpose of the class is to hold the type object
}
