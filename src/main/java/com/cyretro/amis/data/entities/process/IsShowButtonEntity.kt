/*
 * IsShowButtonUnsend is read through its annotation. CurrentStepName has none, so Gson uses the
 * property name as its key.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class IsShowButtonEntity(
    @SerializedName("IsShowButtonUnsend") var isShowButtonUnsend: Boolean? = null,
    var CurrentStepName: String? = null
)
