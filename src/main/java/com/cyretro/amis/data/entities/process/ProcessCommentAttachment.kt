package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName

class ProcessCommentAttachment(
    @SerializedName("State") var state: Int? = null
)
