/*
 * Wraps a list of organization unit IDs under the ListOrganizationUnitID key.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class ParamParentID(
    @SerializedName("ListOrganizationUnitID") var listOrganizationUnitID: ArrayList<String>? = null
)
