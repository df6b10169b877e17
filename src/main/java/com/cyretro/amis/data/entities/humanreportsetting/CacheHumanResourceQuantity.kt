/*
 * Holds the year, unit and statistic type chosen for one report, stored as HrQuantity inside
 * CacheHumanResourceSetting.
 */
package com.cyretro.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class CacheHumanResourceQuantity(
    @SerializedName("CurrentYearFilter") var currentYearFilter: Int? = null,
    @SerializedName("CurrentUnit") var currentUnit: OrganizationEntity? = null,
    @SerializedName("StatisticType") var statisticType: Int? = null
)
