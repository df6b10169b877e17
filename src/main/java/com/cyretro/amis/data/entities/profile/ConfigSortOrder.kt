package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/** How a grid group's rows are sorted: by the field fieldName. */
class ConfigSortOrder(
    @SerializedName("FieldName") var fieldName: String? = null
)
