package com.cyretro.amis.screen.main.dashboard.humanresource

/**
 * StatisticType defaults to 1. A null unit name prints as "null" in the card description.
 */
data class CacheHrContractAnalysis(var organizationUnitId: String? = null,
                                   var organizationUnitName: String? = null,
                                   var StatisticType: Int = 1)
