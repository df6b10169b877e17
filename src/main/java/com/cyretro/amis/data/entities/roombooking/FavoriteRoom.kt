/*
 * Holds a favorite room's ID and name, plus the ID of its area.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName
data class FavoriteRoom(
    var ID: Int? = null,
    @SerializedName("AreaID") var areaID: Int? = null,
    @SerializedName("Name") var name: String? = null
)
