/*
 * Integer codes for salary payment, salary info and addition-info blocks.
 */
package com.cyretro.amis.data.entities.salary

object EBlockType {
    val SALARY_PAYMENT = 1
    val SALARY_INFO = 2
    val ADDITION_INFO = 3
}
