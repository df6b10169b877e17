package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
class ExecutionConnected(
    @SerializedName("InputCode") var inputCode: String? = null
)
