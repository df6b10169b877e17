package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The timekeeping options of the user as the server stores them.
 */
class CnBUserOption(
    @SerializedName("UserOptions") var userOptions: CnBUserOptionObject? = null
)
