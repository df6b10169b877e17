package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

/**
 * The chat user ids to look up in the chat directory.
 */
class ParamUserListStringee(
    @SerializedName("ListStringeeID") var listStringeeID: ArrayList<String>? = null
)
