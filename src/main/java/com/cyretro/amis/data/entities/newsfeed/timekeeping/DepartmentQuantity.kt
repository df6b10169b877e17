/*
 * Holds a Gson-read quantity from the "Quantity" key plus a local selection flag.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName
data class DepartmentQuantity(
    @SerializedName("Quantity") var quantity: Int? = 0,
    var isSelected: Boolean = false
)
