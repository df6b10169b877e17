/*
 * Wraps the list of Data that Gson reads from the ListData key.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class Value(
    @SerializedName("ListData") val listData: List<Data>,
)
