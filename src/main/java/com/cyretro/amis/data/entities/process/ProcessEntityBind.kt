package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName

class ProcessEntityBind(
    @SerializedName("IsEnd") var isEnd: Boolean? = null,
    @SerializedName("IsFirst") var isFirst: Boolean? = null,
    @SerializedName("IsLast") var isLast: Boolean? = null,
    @SerializedName("Process") var process: Process? = null
)
