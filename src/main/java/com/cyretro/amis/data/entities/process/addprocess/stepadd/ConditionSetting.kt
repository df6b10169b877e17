package com.cyretro.amis.data.entities.process.addprocess.stepadd

/**
 * MovePrevious and Rejected reuse the MoveNext shape, and all three lists default to null, not
 * empty.
 */
data class ConditionSetting(
    var MoveNext: ArrayList<MoveNext>? = null,
    var MovePrevious: ArrayList<MoveNext>? = null,
    var Rejected: ArrayList<MoveNext>? = null
)
