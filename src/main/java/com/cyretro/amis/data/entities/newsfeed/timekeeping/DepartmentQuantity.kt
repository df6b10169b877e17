package com.cyretro.amis.data.entities.newsfeed.timekeeping

/**
 * Quantity is nullable despite its default of 0, so readers must handle null.
 */
data class DepartmentQuantity(
    var Quantity: Int? = 0,
    var isSelected: Boolean = false
)
