package com.cyretro.amis.data.param.roombookingparam

import com.google.gson.annotations.SerializedName

/**
 * Saves a user option of the room booking app: optionType 1 is the favourite rooms, optionValue
 * the IDs of the favourite rooms of the location, comma separated.
 */
class AddFavoriteRoomParam(
    @SerializedName("OptionType") var optionType: Int? = null,
    @SerializedName("OptionValue") var optionValue: String? = null,
    @SerializedName("LocationID") var locationID: Int? = null
)
