/*
 * Gson model that carries only a nullable ParentID string.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class ItemChartInitiative(
    @SerializedName("ParentID") var parentID: String? = null
)
