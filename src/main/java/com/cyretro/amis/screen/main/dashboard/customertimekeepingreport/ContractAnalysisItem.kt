package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

/**
 * Every field has a default, so an empty item can be built.
 */
data class ContractAnalysisItem(
    var Quantity: Int = 0,
    var Ratio: Double = 0.0,
    var Text: String = "",
    var ShortCutName: String = "",
)
