/*
 * Presenter behind the screen for adding, editing, approving and deleting a shift-change request.
 * Each method starts a server call through the model's async helper and returns the result to the
 * view or to a callback, usually after showing a loading dialog. The shared state is mProcess, the
 * approval process. When mProcess is set and applied, saveChangeShift uses calculateNextStep to
 * pick the approval step for a new request. It does this by checking the serialized request
 * against the conditions of the current step. Failures send null to the consumer or show a
 * message, so the screen does not wait forever on a missing response.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ChildApplication
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.joinWith
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AddEditChangeShiftPresenter(view: IAddEditChangeShiftView, compositeDisposable: CompositeDisposable): BasePresenter<IAddEditChangeShiftView, BaseModel>(view, compositeDisposable),
    IAddEditChangeShiftPresenter {
    /**
     * Approval process for the request, assigned from outside this class; while it is null or not
     * applied, saving leaves IsProcess false and no step is calculated.
     */
    var mProcess: ApplicationProcessApproval? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Asks for the caller's shifts on one day by passing the same date as both ends of the range;
     * network failures and thrown exceptions both reach the consumer as null.
     */
    override fun getWorkingShiftByDate(dateNow: String, employeeId: Int?, consumer: (ArrayList<WorkingShiftEntity>?) -> Unit) {
        try {
            model?.async(this, apiService.getMyWorkShiftByDate(WorkingShiftParam(dateNow, dateNow, employeeId, 6)),
                object : ICallbackResponse<ArrayList<WorkingShiftEntity>> {
                    override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                        consumer(response)
                    }

                    override fun onFail(error: String?) {
                        consumer(null)
                    }
                })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
            consumer(null)
        }
    }

    /**
     * Loads one request under the loading dialog; a null id is sent as 0, and on failure the
     * consumer gets null so the screen can tell a failure from a result.
     */
    override fun getDetailChangeShift(id: Int?, successConsumer: (ChangeShiftAppEmployeeModel?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.getDetailChangeShift(id?:0),
                object : ICallbackResponse<ChangeShiftAppEmployeeModel> {
                    override fun onSuccess(response: ChangeShiftAppEmployeeModel?) {
                        view.hideDialogLoading()
                        successConsumer(response)
                    }

                    override fun onFail(error: String?) {
                        successConsumer(null)
                        view.hideDialogLoading()
                    }
                })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
            successConsumer(null)
            view.hideDialogLoading()
        }
    }

    override fun saveChangeShift(
        status: Int,
        changeShift: ChangeShiftAppEmployeeModel,
        successConsumer: () -> Unit
    ) {
        // Completes the request from the status, the approval process and the cached user, then
        // posts it; the loading dialog is closed in the success, failure and invalid-approver
        // callbacks.
        try {
            val user = AppPreferences.getCacheUserCAndB()?.userInfo
            view.showDialogLoading()
            changeShift.isEmployeeApp = true
            changeShift.status = status

            // Approval steps apply only outside MISACommon.isMisa() and when the process is marked
            // applied; only new requests get a calculated step, and edits keep the step they
            // already have.
            if(!MISACommon.isMisa() && mProcess?.isApply == true){
                changeShift.IsProcess = true
                if(changeShift.state == EntityState.ADD){
                    changeShift.nextStep = calculateNextStep(changeShift)
                    // With status 4 the request is kept at step 1, while any other status moves it
                    // straight to the calculated next step; for example, a next step of 3 with
                    // status 2 gives step 3.
                    changeShift.step = if (status != 4) changeShift.nextStep
                    else 1
                }
            }else{
                changeShift.IsProcess = false
            }

            // When state equals 1, the employee, tenant, job position and organization fields are
            // filled from the cached user instead of from the form.
            if(changeShift.state == 1){
                changeShift.employeeName = user?.employeeName
                changeShift.employeeCode = user?.employeeCode.toString()
                changeShift.employeeID = user?.employeeID
                changeShift.tenantID = user?.tenantID
                changeShift.jobPositionID = user?.jobPositionID
                changeShift.jobPositionName = user?.jobPositionName
                changeShift.organizationUnitID = user?.organizationUnitID
                changeShift.organizationUnitName = user?.organizationUnitName
            }else if(changeShift.state == EntityState.EDIT && changeShift.status == ELeaveApplicationStatus.REJECTED.code){
                changeShift.status = ELeaveApplicationStatus.WAITING_APPROVE.code
            }
            model?.async(this, apiService.saveChangeShift(changeShift), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    successConsumer()
                }
                // Shows the server's error text, or the generic application error when that text
                // is null, empty or blank.
                override fun onFail(error: String?) {
                    view.showMessage(
                        if (error.isNullOrEmptyOrBlankValue())
                            mContext.getString(R.string.ApplicationError)
                        else error.toString()
                    )
                    view.hideDialogLoading()
                }

                // Separate callback for a server reply that rejects the chosen approver; it is
                // passed to the view instead of shown as a generic message.
                override fun onInvalidApproverRequest() {
                    view.hideDialogLoading()
                    view.onInvalidApproverRequest()
                }
            })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
            view.hideDialogLoading()
        }
    }

    /**
     * Sends the list of request IDs and the subsystem code as a JSON body; either way the loading
     * dialog is hidden, and the consumer gets null on failure.
     */
    override fun checkOverDue(listId: String?, SubSystemCode: String, consumer: (OverdueResponse?) -> Unit) {
        model?.async(this,apiService.checkOverdue(JsonObject()
            .apply {
                addProperty("ListRequestID",listId)
                addProperty("SubSystemCode",SubSystemCode)
            }),object: ICallbackResponse<OverdueResponse>{
                override fun onSuccess(response: OverdueResponse?) {
                    view.hideDialogLoading()
                    consumer(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer(null)
                }
            })
    }

    /**
     * Stores the chosen approver's ID and name as the user's change-shift option; no callback is
     * passed, so the result is not seen here.
     */
    override fun saveToUserOption(mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel) {
        try {
            val cbUserOption = CnBUserOptionObject()
            cbUserOption.changeShiftEmployee = ChildApplication(mChangeShiftAppEmployeeModel.approvalToID,
                mChangeShiftAppEmployeeModel.approvalName)
            model?.async(this, apiService.saveCnBUserOption(cbUserOption))
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Approves a batch of requests in one call; when isCheckingInvalidShift is set, the server may
     * report invalid working shifts through onInvalidWorkingshift instead of approving.
     */
    override fun approve(
        isCheckingInvalidShift: Boolean,
        listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>,
        onInvalidWorkingShift: (ArrayList<ValidateInfoReponse>?) -> Unit,
        successConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            var listId = ""
            // Builds a comma-separated ID list and treats a null ID as 0; for IDs 12 and 34 the
            // loop gives "12,34," and the trailing comma is then dropped.
            listChangeShift.forEach {
                listId = "$listId${it.changeShiftID?:0},"
            }
            // An empty list leaves an empty string, because nothing is dropped in that case.
            listId = if(listId.isNotEmpty()) listId.dropLast(1) else listId
            val param = ChangeShiftApproveRequestParam(
                listId,
                ELeaveApplicationStatus.APPROVED.code,
                null,
                isCheckingInvalidShift,
            )
            model?.async(
                compositeDisposable,
                apiService.changeShiftApproveRequest(param),
                object : ICallbackResponse<Any> {
                    // Hides the loading dialog in onFinish rather than in each branch, so success
                    // and failure both close it.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                    override fun onSuccess(response: Any?) {
                        // Posts UpdateCountRequestEvent so other screens can refresh their request
                        // counts after approval.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        successConsumer()
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(mContext.getString(R.string.ApplicationError))
                    }

                    // Passes the server's validation details to the caller so it can show which
                    // shifts are invalid.
                    override fun onInvalidWorkingshift(listValidateInfo: ArrayList<ValidateInfoReponse>?) {
                        view.hideDialogLoading()
                        onInvalidWorkingShift(listValidateInfo)
                    }

                })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sets one new status on several requests; unlike approve, the IDs are joined with semicolons,
     * so 12 and 34 become "12;34".
     */
    override fun approveRequest(
        listId: ArrayList<Int>,
        newStatus: Int,
        successConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            val param = ChangeShiftApproveRequestParam(
                listId.map { it.toString() }.joinWith(";"),
                newStatus
            )
            model?.async(this, apiService.changeShiftApproveRequest(param),object : ICallbackResponse<Any> {

                override fun onSuccess(response: Any?) {
                    // Posts the count-refresh event before closing the dialog and calling back, as
                    // approve does.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    view.hideDialogLoading()
                    successConsumer()
                }

                override fun onFail(error: String?) {
                    view.showMessage(
                        if (error.isNullOrEmptyOrBlankValue())
                            mContext.getString(R.string.ApplicationError)
                        else error.toString()
                    )
                    view.hideDialogLoading()
                }

                override fun onInvalidApproverRequest() {
                    view.hideDialogLoading()
                    view.onInvalidApproverRequest()
                }

            })
        }catch (ex: Exception){
            view.hideDialogLoading()
            MISACommon.handleException(ex)
        }
    }

    /**
     * Loads every working shift; a failure reaches the consumer as null, but a thrown exception is
     * only logged.
     */
    override fun getAllWorkingShift(consumer: (ArrayList<WorkingShiftEntity>?) -> Unit) {
        try {
            model?.async(this, apiService.getListAllWorkshift(),
                object : ICallbackResponse<ArrayList<WorkingShiftEntity>> {
                    override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                        consumer(response)
                    }

                    override fun onFail(error: String?) {
                        consumer(null)
                    }
                })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Deletes a request by ID; the consumer runs only on success, and a failure just closes the
     * dialog.
     */
    override fun deleteChangeShift(id: Int, consumer: () -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.deleteChangeShift(id), object : ICallbackResponse<ChangeShiftAppEmployeeModel> {
                override fun onSuccess(response: ChangeShiftAppEmployeeModel?) {
                    view.hideDialogLoading()
                    consumer.invoke()
                }
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
            view.hideDialogLoading()
        }
    }

    /**
     * Inserts or updates a note on the record given by updateTimeKeeperId, using the tenant, user
     * ID and name from the cached user; state goes back to the callback with the saved note so the
     * caller knows which action finished.
     */
    override fun addEditNote(content: String, updateTimeKeeperId: Int, state: Int, noteId: Int?, fileAttach: String?, successConsumer: (Note?, Int) -> Unit) {
        try {
            view.showDialogLoading()
            val user = AppPreferences.getCacheUserCAndB()
            val userInfo = user?.userInfo
            model?.async(this, apiService.insertUpdateNote(
                NoteInsertUpdateParam(
                    noteId,
                    content,
                    6,
                    updateTimeKeeperId,
                    state,
                    userInfo?.tenantID,
                    userInfo?.userID,
                    userInfo?.fullName,
                    fileAttach
                )), object : ICallbackResponse<Note> {
                // Runs the callback before hiding the dialog; on failure only the dialog is closed
                // and the callback never runs.
                override fun onSuccess(response: Note?) {
                    successConsumer(response, state)
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns the step a request moves to: the conditionActionStep of a condition group whose
     * details all pass, or else the current step plus 1. For example, a new request checks the
     * process's first step. If group 5 there has two details that both match and its
     * conditionActionStep is 3, the result is 3; if no group fully matches, the result is 2.
     */
    private fun calculateNextStep(changeShift: ChangeShiftAppEmployeeModel): Int {
        //khởi tạo giá trị bước hiện tại mặc định là: 2
        var step = 2
        try {
            // A new request always starts from step 1; an edit uses its stored step if there is
            // one, otherwise the default of 2.
            if(changeShift.state == EntityState.ADD){
                step = 1
            }else if(changeShift.step != null){
                step = changeShift.step!!
            }
            //reset lại valid
            mProcess?.processApprovalStep?.forEach {
                it.stepDetails?.forEach {
                    it.isValid = false
                }
            }

            // Serializes the request to JSON so a condition can read any field by its
            // conditionFieldName.
            val obj = JSONObject(Gson().toJson(changeShift))

            val listStep = mProcess?.processApprovalStep
            if(listStep.isNullOrEmpty()) return step + 1

            try {
                // The step is 1-based; a step greater than the list size throws here, and the
                // catch below turns that into step + 1.
                val stepData = listStep[step - 1]
                val listGroup = hashSetOf<Int>()
                val listActionGroup = hashSetOf<Int>()
                if(stepData.stepDetails.isNullOrEmpty()) return step + 1
                // Marks each detail valid when the request's field meets its condition; a detail
                // whose type or operator matches no branch stays invalid.
                stepData.stepDetails!!.forEach {
                    listGroup.add(it.conditionGroupID)
                    listActionGroup.add(it.conditionGroupID)
                    // JSONObject.get throws when the field is missing from the JSON, so an unknown
                    // field name also ends in step + 1.
                    val fieldValue = obj[it.conditionFieldName]
                    when(EConditionType.enumOf(it.conditionType)){
                        EConditionType.CHOOSE_ONE -> {
                            // For a single choice, the condition ID is parsed as an Int and
                            // compared with the field value.
                            val conditionValue = it.conditionValueID?.toInt()
                            when(EOperatorType.enumOf(it.operatorType)){
                                EOperatorType.DIFFERENT -> if(fieldValue != conditionValue) it.isValid = true
                                EOperatorType.EQUAL -> if(fieldValue == conditionValue) it.isValid = true
                                else -> {}
                            }
                        }
                        EConditionType.CHOOSE_MANY -> {
                            // For a multiple choice, the IDs are split on semicolons; "2;7" gives
                            // [2, 7], and the check is whether the field value is in that list.
                            val conditionValue = it.conditionValueID?.split(";")?.map {it.toInt()}
                            // With no IDs, the detail is skipped and stays invalid, so its group
                            // can never pass.
                            if(conditionValue.isNullOrEmpty()) return@forEach
                            when(EOperatorType.enumOf(it.operatorType)){
                                EOperatorType.DIFFERENT -> if(!conditionValue.contains(fieldValue)) it.isValid = true
                                EOperatorType.EQUAL -> if(conditionValue.contains(fieldValue)) it.isValid = true
                                else -> {}
                            }
                        }
                        EConditionType.CHOOSE_ORGANIZATION -> {
                            // Organization conditions use the same semicolon ID list and
                            // membership check as multiple choice.
                            val conditionValue = it.conditionValueID?.split(";")?.map {it.toInt()}
                            if(conditionValue.isNullOrEmpty()) return@forEach
                            when(EOperatorType.enumOf(it.operatorType)){
                                EOperatorType.DIFFERENT -> if(!conditionValue.contains(fieldValue)) it.isValid = true
                                EOperatorType.EQUAL -> if(conditionValue.contains(fieldValue)) it.isValid = true
                                else -> {}
                            }
                        }
                        EConditionType.NUMBER -> {
                            val conditionValue = it.conditionValue
                            when(EOperatorType.enumOf(it.operatorType)){
                                // Number conditions truncate the field value to Int before
                                // comparing with conditionValue; only IN_RANGE compares the Double
                                // directly against conditionValueFrom and conditionValueTo.
                                EOperatorType.EQUAL -> if((fieldValue as Double).toInt() == conditionValue) it.isValid = true
                                EOperatorType.IN_RANGE -> if(it.conditionValueFrom <= fieldValue as Double && fieldValue <= it.conditionValueTo) it.isValid = true
                                EOperatorType.BIGGER -> if((fieldValue as Double).toInt() > conditionValue) it.isValid = true
                                EOperatorType.SMALLER -> if((fieldValue as Double).toInt() < conditionValue) it.isValid = true
                                EOperatorType.BIGGER_OR_EQUAL -> if((fieldValue as Double).toInt() >= conditionValue) it.isValid = true
                                EOperatorType.SMALLER_OR_EQUAL -> if((fieldValue as Double).toInt() <= conditionValue) it.isValid = true
                                EOperatorType.DIFFERENT -> if((fieldValue as Double).toInt() != conditionValue) it.isValid = true
                                else -> {}
                            }
                        }
                        else -> {}
                    }
                }
                // Details with the same conditionGroupID must all pass together. Groups are
                // checked in hash-set order, and the first fully valid group decides the step.
                if(listActionGroup.size > 0){
                    listActionGroup.forEach {
                        //lấy những điều kiện thuộc nhóm hiện tại
                        val listFilter = stepData.stepDetails?.filter { x -> x.conditionGroupID == it}.takeIf { x -> !x.isNullOrEmpty() } ?: return@forEach
                        //kiểm tra số điều kiện valid
                        val countValid = listFilter.count { x->x.isValid }
                        //nếu thỏa hết điều kiện thì lấy bước thỏa
                        if(countValid == listFilter.size){
                            // Returns the first detail's conditionActionStep, so all details in a
                            // group are expected to carry the same target; if it is null, the
                            // result is step + 1.
                            return listFilter[0].conditionActionStep ?: (step + 1)
                        }
                    }
                }
            }catch (ex: Exception){
                MISACommon.handleException(ex)
                return step + 1
            }
        }catch (ex: Exception){
            MISACommon.handleException(ex)
            return step + 1
        }
        // Reached when no group passed on every detail.
        return step + 1
    }

}
