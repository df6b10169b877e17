package com.cyretro.amis.data.entities.roombooking

import java.util.ArrayList

data class Area(
    var AreaID: Int? = null,
    var AreaName: String? = null,
    var AreaType: Int? = null,
    var LocationID: Int? = null,
    var Rooms: ArrayList<Room>
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var isSelected:Boolean=false

}
