/*
 * Gson model pairing a quotation's text with its author, both nullable.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

data class Quotations(
    @SerializedName("Author") val author: String? = null,
    @SerializedName("QuotationsText") val quotationsText: String? = null,
)
