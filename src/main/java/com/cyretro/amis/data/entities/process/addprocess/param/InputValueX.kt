package com.cyretro.amis.data.entities.process.addprocess.param

/**
 * Every field is non-null with no default, so callers must supply all six.
 */
data class InputValueX(
    val InputConfigSelect: Int,
    val ListData: Any,
    val ListDataConfig: List<DataConfigX>,
    val ListHeader: List<Header>,
    val TypeShowValueSelect: Int,
    val ValueInput: Any
)
