/*
 * Pairs a dictionary text with a selection flag that may be null.
 */
package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

class DictionaryEntity(
    @SerializedName("DictionaryText") var dictionaryText: String? = null,
    @SerializedName("IsSelect") var isSelect: Boolean? = null
)
