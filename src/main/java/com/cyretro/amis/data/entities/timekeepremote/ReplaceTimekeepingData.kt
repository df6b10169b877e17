/*
 * None of these fields have a SerializedName, so Gson uses their names as keys.
 */
package com.cyretro.amis.data.entities.timekeepremote

class ReplaceTimekeepingData(
    var ID: Int? = null,
    var ReplaceData: String? = null,
    var IsGPSFixed: Boolean? = null
)
