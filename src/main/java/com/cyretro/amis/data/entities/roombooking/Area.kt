/*
 * Describes a booking area and the rooms it contains.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Area(
    @SerializedName("AreaID") var areaID: Int? = null,
    @SerializedName("AreaName") var areaName: String? = null,
    var AreaType: Int? = null,
    @SerializedName("LocationID") var locationID: Int? = null,
    var Rooms: ArrayList<Room>
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var isSelected:Boolean=false

}
