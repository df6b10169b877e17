package com.cyretro.amis.data.entities.process.addprocess

/**
 * What one step may do with a table column (SettingColumn.ListStep): see it, edit it.
 */
class ListStep(
    var StepID: String? = null,
    var IsEdit: Any? = null,
    var IsView: Any? = null
)
