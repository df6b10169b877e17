/*
 * View contract adding an employee-visibility query and an invalid-approver notification.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.base.IBaseView

interface IAddEditChangeShiftView : IBaseView {

    fun isShowEmployeeChangeShift(): Boolean?

    fun onInvalidApproverRequest()
}
