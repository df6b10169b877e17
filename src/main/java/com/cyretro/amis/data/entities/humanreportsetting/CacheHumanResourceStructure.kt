/*
 * Holds the unit, statistic type, cut-off date and department name chosen for one report, stored
 * as HrStructure in CacheHumanResourceSetting.
 */
package com.cyretro.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import java.util.Date

/**
 * toDate is a java.util.Date, so its JSON form depends on how the Gson instance formats dates.
 */
class CacheHumanResourceStructure(
    @SerializedName("CurrentUnit") var currentUnit: OrganizationEntity? = null,
    @SerializedName("StatisticType") var statisticType: Int? = null,
    @SerializedName("ToDate") var toDate: Date? = null,
    @SerializedName("CurrentDepartmentName") var currentDepartmentName: String? = null
)
