/*
 * Pairs a page of ProcessEntity items (PageData) with a Total integer, both nullable.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class ProcessAmountEntity(
    @SerializedName("Total") var total: Int? = null,
    @SerializedName("PageData") var pageData: ArrayList<ProcessEntity>? = null
)
