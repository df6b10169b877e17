/*
 * Presenter contract for the add or edit change-shift screen. Every operation reports its outcome
 * through callback parameters, not return values, so callers pass actions to run when work
 * finishes. Several callbacks accept null.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.response.base.ValidateInfoReponse

interface IAddEditChangeShiftPresenter : IBasePresenter {

    /**
     * onInvalidWorkingShift receives validation results for rejected shifts. successConsumer runs
     * after approval. The shown callers pass false and a one-element list.
     */
    fun approve(
        isCheckingInvalidShift: Boolean,
        listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>,
        onInvalidWorkingShift: (listInvalid: ArrayList<ValidateInfoReponse>?) -> Unit,
        successConsumer: () -> Unit
    )

    /**
     * Changes the status of the requests with the given ids to newStatus, then calls
     * successConsumer.
     */
    fun approveRequest(
        listId: ArrayList<Int>,
        newStatus: Int,
        successConsumer: () -> Unit
    )

    fun saveChangeShift(
        status: Int,
        changeShift: ChangeShiftAppEmployeeModel,
        successConsumer: () -> Unit
    )

    fun deleteChangeShift(
        id: Int,
        consumer: () -> Unit
    )

    /**
     * noteId is nullable, and the callback receives a nullable Note along with an Int.
     */
    fun addEditNote(
        content: String,
        updateTimeKeeperId: Int,
        state: Int,
        noteId: Int?,
        fileAttach: String?,
        successConsumer: (Note?, Int) -> Unit
    )

    fun getAllWorkingShift(consumer: (ArrayList<WorkingShiftEntity>?) -> Unit)

    /**
     * The id may be null, and the callback may receive a null model.
     */
    fun getDetailChangeShift(
        id: Int?,
        successConsumer: (changeShift: ChangeShiftAppEmployeeModel?) -> Unit
    )

    /**
     * key defaults to "ChangeShift", so callers of this screen can omit it.
     */
    fun checkOverDue(
        startTime: String?,
        key: String = "ChangeShift",
        consumer: (overdue: OverdueResponse?) -> Unit
    )

    fun saveToUserOption(mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel)

    /**
     * Loads the shifts for one date and an optional employee. The result arrives through consumer
     * and may be null.
     */
    fun getWorkingShiftByDate(
        dateNow: String,
        employeeID: Int?,
        consumer: (ArrayList<WorkingShiftEntity>?) -> Unit
    )
}
