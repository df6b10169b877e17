package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

class DetailUniformProcess(
    @SerializedName("DataUniform") var dataUniform: String? = null,
    @SerializedName("MasterData") var masterData: String? = null
)
