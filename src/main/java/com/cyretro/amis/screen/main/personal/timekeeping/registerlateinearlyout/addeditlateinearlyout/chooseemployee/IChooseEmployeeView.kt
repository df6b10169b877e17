/*
 * Supplies the date range and shift ids that the picker presenter uses to filter employees.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.chooseemployee

import com.cyretro.amis.base.IBaseView

interface IChooseEmployeeView: IBaseView {
    fun getLateInEarlyOutFromDate(): String
   fun getLateInEarlyOutToDate(): String
   fun getWorkingShiftIDs(): String
}
