/*
 * Declares the calls of the approver's shift change list: paging the rows, approving a batch, and
 * the checks made before a status change. Each call answers through its callbacks rather than a
 * return value.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.response.base.ValidateInfoReponse

/** Presenter contract of ToMeChangeShiftPresenter. */
interface IToMeChangeShiftPresenter : IBasePresenter {
    fun getToMeChangeShift( pageIndex: Int, year: Int, mine: Boolean, status: Int, consumer: (ArrayList<ChangeShiftAppEmployeeModel>, Int) -> Unit )

    fun approve( checkInvalidWorkingShift: Boolean, listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>, onInvalidWorkingShift: (ArrayList<ValidateInfoReponse>?) -> Unit, successConsumer: () -> Unit )

    fun checkSameApprover( status: Int, listId: String, sameApprover: (Int?) -> Unit )

    /**
     * SubSystemCode starts with a capital, unlike the other parameters, so calls with named
     * arguments must use that spelling.
     */
    fun checkOverDue( listRequestId: String?, SubSystemCode: String, consumer: (OverdueResponse?) -> Unit )

    fun checkDataUpdateStatus( status: Int, listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>, onInvalidSameApprover: (Int) -> Unit, onOverdue: (OverdueResponse) -> Unit, onInvalidWorkingShift: (ArrayList<ValidateInfoReponse>?) -> Unit )
}
