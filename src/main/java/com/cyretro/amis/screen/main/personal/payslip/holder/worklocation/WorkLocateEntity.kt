/*
 * Holds one work-location detail row; typeValue picks how value is formatted.
 */
package com.cyretro.amis.screen.main.personal.payslip.holder.worklocation

data class WorkLocateEntity(
    var tittle : String? = null,
    var value : Any? = null,
    var typeValue: Int? = 4
)
