/*
 * Stores the chosen organization unit and a statistic type that defaults to 1; only the type has a
 * Gson JSON name.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

import com.google.gson.annotations.SerializedName

data class CacheHrContractAnalysis(var organizationUnitId: String? = null,
                                   var organizationUnitName: String? = null,
                                   @SerializedName("StatisticType") var statisticType: Int = 1)
