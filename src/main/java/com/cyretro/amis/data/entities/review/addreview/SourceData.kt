/*
 * Gson model of a review source with a MinPoint–MaxPoint score range.
 */
package com.cyretro.amis.data.entities.review.addreview

import com.google.gson.annotations.SerializedName
data class SourceData(
    @SerializedName("Description") val description: String,
    val ID: Any,
    @SerializedName("IsFirst") val isFirst: Boolean,
    val IsLast: Boolean,
    val IsSystem: Boolean,
    val MaxPoint: Int,
    val MinPoint: Int,
    @SerializedName("Name") val name: String
) {
    /**
     * Getter-only alias of ID; having no backing field, Gson ignores it.
     */
    val id: Any get() = ID
}
