/*
 * Holds nullable "ListDataResource" rows and ListHeader headers; Gson maps the latter under its
 * own property name.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class ResourceData(
    @SerializedName("ListDataResource") val listDataResource: ArrayList<DataResource>? = null,
    val ListHeader: ArrayList<HeaderResource>? = null
)
