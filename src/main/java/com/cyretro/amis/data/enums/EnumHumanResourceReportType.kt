package com.cyretro.amis.data.enums

/**
 * Kind of human resource report on the dashboard.
 */
enum class EnumHumanResourceReportType(val type: Int) {
    HUMAN_RESOURCE_QUANTITY(1),
    HUMAN_RESOURCE_VARY(2),
    HUMAN_RESOURCE_STRUCTURE(3)
}
