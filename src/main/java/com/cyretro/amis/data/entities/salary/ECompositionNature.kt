/*
 * Integer codes classifying a salary composition as income, deduction or other.
 */
package com.cyretro.amis.data.entities.salary

object ECompositionNature {
    val INCOME = 1
    val DEDUCTION = 2
    val OTHER = 3
}
