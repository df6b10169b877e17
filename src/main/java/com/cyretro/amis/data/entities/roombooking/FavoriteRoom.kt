package com.cyretro.amis.data.entities.roombooking

/**
 * AreaID is a plain nullable Int; nothing here checks it against an Area.
 */
data class FavoriteRoom(
    var ID: Int? = null,
    var AreaID: Int? = null,
    var Name: String? = null
)
