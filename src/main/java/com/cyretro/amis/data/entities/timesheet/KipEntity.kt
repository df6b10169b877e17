package com.cyretro.amis.data.entities.timesheet

/**
 * Every field defaults to null; copy() shares the same ListKipDetail list.
 */
data class KipEntity(
    var Title: String? = null,
    var Time: String? = null,
    var WorkingShiftID: Int? = null,
    var WorkingShiftCode: String? = null,
    var WorkingShiftName: String? = null,
    var StartTime: String? = null,
    var EndTime: String? = null,
    var ListKipDetail: ArrayList<DetailKipEntity>? = null
)
