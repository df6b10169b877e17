package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

/**
 * A uniform distribution as the employee sees it: its head and its uniforms.
 */
class DetailUniformProcess(
    @SerializedName("DataUniform") var dataUniform: ArrayList<Uniform>? = null,
    @SerializedName("MasterData") var masterData: MasterData? = null
)
