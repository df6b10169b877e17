/*
 * Column settings holding two untyped flags and a nullable list of steps.
 */
package com.cyretro.amis.data.entities.process.addprocess

data class SettingColumn(
    var IsEditAll: Any? = null,
    var IsShowAll: Any? = null,
    var ListStep: ArrayList<ListStep>? = null
)
