/*
 * Wraps a single string under the JSON key "Key".
 */
package com.cyretro.amis.data.param.searchpost

import com.google.gson.annotations.SerializedName
/**
 * SearchPostArchiveParam holds two properties of this type, under CustomParams and CustomParamEn.
 */
class CustomParamEn(
    @SerializedName("Key") var Key: String? = null
)
