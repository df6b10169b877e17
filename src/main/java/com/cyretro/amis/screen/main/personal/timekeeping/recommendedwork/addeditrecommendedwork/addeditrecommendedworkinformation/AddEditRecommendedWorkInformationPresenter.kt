/*
 * Builds and sends the server calls behind the add/edit form for a mission-allowance request, then
 * routes each outcome to the view or to a caller's lambda. Each network method creates a request
 * through apiService and runs it with model?.async, bound to this presenter, along with an
 * ICallbackResponse that maps each outcome to a view method. Most write and load calls show the
 * loading dialog in onStart, hide it in onFinish, and hide it again in every result handler, so
 * the dialog closes whichever handler fires. calculateLeaveDay and checkOverDue return their
 * results through consumer lambdas, and sumTotalPrice works locally with no request. A successful
 * request update also posts an UpdateCountRequestEvent on the default EventBus for subscribers
 * elsewhere.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ChildApplication
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CalculateParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AllowanceLeaveDay
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Ties a view that implements the contract's view interface to a plain BaseModel. Every call goes
 * through model?.async, so while model is null the call is skipped silently and no callback or
 * consumer ever runs.
 */
class AddEditRecommendedWorkInformationPresenter: BasePresenter<IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView, BaseModel>, IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationPresenter {
    /**
     * Passes the view and the CompositeDisposable straight to BasePresenter, and this class
     * declares no fields of its own.
     */
    constructor(
        view: IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView,
        disposable: CompositeDisposable
    ) : super(view, disposable)

    /**
     * Submits the entity in one call and gives each outcome its own view method. Each result
     * handler hides the loading dialog before notifying the view.
     */
    override fun addAndEditMissionAllowance(body: DetailRecommendedWorkEntity?) {
        try {
            model?.async(this, apiService.addAndEditMissionAllowance(body), object : ICallbackResponse<Any> {
                override fun onDuplicateApplication(item: DuplicateApplication?) {
                    view.hideDialogLoading()
                    // A duplicate application reaches the view only when MISACommon.isMisa()
                    // returns true; otherwise the dialog just closes and nothing else is shown.
                    if (MISACommon.isMisa())
                        view.onDuplicateApplication(item)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onInvalidApproverRequest() {
                    view.hideDialogLoading()
                    view.onInvalidApproverRequest()
                }

                // The limit arrives untyped and is passed unchanged to onLimitSend, so the view
                // decides how to read and show it.
                override fun onOverLimitSend(limit: Any?) {
                    view.hideDialogLoading()
                    view.onLimitSend(limit)
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    view.onSuccessAddAndEditMissionAllowance()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onFail(error)
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown while building or starting the request land here and are passed to
            // the shared handler instead of reaching the caller.
            MISACommon.handleException(e)
        }
    }

    /**
     * Copies the Note into a NoteInsertUpdateParam. A missing noteType falls back to
     * ENoteType.MISSION_ALLOWANCE.value. parentID is a string converted with toIntOrNull, so "42"
     * is sent as 42 while a non-numeric value such as "abc" is sent as null instead of throwing.
     * isAdd is never sent to the server and is only handed back in onAddEditNoteSuccess.
     */
    override fun addAndEditNote(body: Note, isAdd: Boolean?) {
        try {
            val param = NoteInsertUpdateParam(
                body.noteID,
                body.content,
                body.noteType ?: ENoteType.MISSION_ALLOWANCE.value,
                body.parentID?.toIntOrNull(),
                body.state,
                body.tenantID,
                body.userID,
                body.userName,
                body.fileAttachs
            )
            // Note saves show no loading dialog. The overrides for over-limit, duplicate and
            // invalid-approver only call the interface defaults, so only success and failure reach
            // the view.
            model?.async(
                this,
                apiService.insertUpdateNote(param),
                object : ICallbackResponse<Note> {
                    override fun onOverLimitSend(limit: Any?) {
                        super.onOverLimitSend(limit)
                    }

                    override fun onFail(error: String?) {
                        view.onFail(error)
                    }

                    override fun onSuccess(response: Note?) {
                        view.onAddEditNoteSuccess(response, isAdd)
                    }

                    override fun onDuplicateApplication(application: DuplicateApplication?) {
                        super.onDuplicateApplication(application)
                    }

                    override fun onInvalidApproverRequest() {
                        super.onInvalidApproverRequest()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Asks the server for the leave-day count between from and to for employeeId. consumer
     * receives null on failure, on a null response, or when starting the call throws, so callers
     * must read null as unknown. When model is null, consumer is never called at all.
     */
    override fun calculateLeaveDay(from: String, to: String, employeeId: Int, consumer: (Double?) -> Unit) {
        try {
            model?.async(
                this,
                apiService.calculateAllowanceLeaveDay(
                    CalculateParam(
                        fromDate = from,
                        toDate = to,
                        employeeID = employeeId
                    )
                ),
                object : ICallbackResponse<AllowanceLeaveDay> {

                    override fun onSuccess(response: AllowanceLeaveDay?) {
                        consumer(response?.leaveDay)
                    }

                    override fun onFail(error: String?) {
                        consumer(null)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }

    /**
     * Wraps ListRequestID and SubSystemCode in a Gson JsonObject, where a null listRequestId is
     * added as JSON null. This method has no onStart and no try/catch, so it only hides a loading
     * dialog that the caller must already have shown. On failure consumer gets null.
     */
    override fun checkOverDue(listRequestId: String?, SubSystemCode: String, consumer: (OverdueResponse?) -> Unit) {
        model?.async(this, apiService.checkOverdue(JsonObject().apply {
            addProperty("ListRequestID", listRequestId)
            addProperty("SubSystemCode", SubSystemCode)
        }), object: ICallbackResponse<OverdueResponse> {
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
     * Returns a new BaseModel for the base class to use as model.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Deletes a single record by id with the same loading bracket as the other write calls.
     * Success notifies onSuccessDeleteMissionAllowance; on failure only the dialog closes and no
     * error message is passed to the view.
     */
    override fun deleteMissionAllowance(id: Int?) {
        try {
            model?.async(
                this,
                apiService.deleteAloneMissionAllowance(id),
                object : ICallbackResponse<Any> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.onSuccessDeleteMissionAllowance()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Requests the MissionAllowanceRules_ApplyTotalWorking setting with the literal "0" as the
     * second argument and hands the TimeSheetConfig, possibly null, to the view. No loading dialog
     * is used.
     */
    override fun getConfigMissionAllowance() {
        try {
            model?.async(
                this,
                apiService.getConfigMissionAllowance("MissionAllowanceRules_ApplyTotalWorking","0"),
                object : ICallbackResponse<TimeSheetConfig> {
                    override fun onSuccess(response: TimeSheetConfig?) {
                        view.getConfigMissionAllowanceSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        view.onFail(error)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    /**
     * Loads an existing record so the form can be filled in. The entity, which may be null, goes
     * to onSuccessDetailMissionAllowance, and failures go to onFail.
     */
    override fun getDetailMissionAllowance(id: Int?) {
        try {
            model?.async(
                this,
                apiService.getDetailMissionAllowance(id),
                object : ICallbackResponse<DetailRecommendedWorkEntity> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: DetailRecommendedWorkEntity?) {
                        view.hideDialogLoading()
                        view.onSuccessDetailMissionAllowance(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Saves the approver, the supporters and the relationship IDs and names from the detail as the
     * user's stored mission-allowance choice. No callback object is passed, so the result never
     * reaches the view.
     */
    override fun saveToUserOption(detail: DetailRecommendedWorkEntity) {
        try {
            model?.async(
                this,
                apiService.saveCnBUserOption(CnBUserOptionObject().apply {
                    missionAllowanceEmployee = ChildApplication(
                        detail.approvalToID,
                        detail.approvalName,
                        supportIDs = detail.supportIDs,
                        supportNames = detail.supportNames,
                        relationShipIDs = detail.relationShipIDs,
                        relationShipNames = detail.relationShipNames
                    )
                })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Counts the rows that are still in use and adds up their prices, then reports both numbers
     * together. Example: rows priced 100, null and 250, with the 250 row marked DELETE, give item
     * = 1 and totalCost = 100.
     */
    override fun sumTotalPrice(list: ArrayList<PaymentAdvanceEntity>) {
        var totalCost : Long = 0
        var item = 0
        try {
            list.forEach {
                // Deleted entries and entries without a price are not counted
                if ((it.state == null || it.state != EntityState.DELETE) && it.totalPrice != null) {
                    item += 1
                    // The !! holds because the condition above has already checked totalPrice for
                    // null, and the value is converted to Long so it matches the running total.
                    totalCost += it.totalPrice!!.toLong()
                }
            }
            // Called even for an empty list, in which case the view receives 0 and 0.
            view.viewTotalPrice(item, totalCost)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the updated request. sendTop is never sent to the server and only comes back to the
     * view through onSuccessUpdateRequestMissionAllowance.
     */
    override fun updateRequestMissionAllowance(body: UpdateRequestParam, sendTop: Boolean?) {
        try {
            model?.async(this, apiService.updateRequestMissionAllowance(body), object : ICallbackResponse<Boolean> {
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onInvalidApproverRequest() {
                    view.hideDialogLoading()
                    view.onInvalidApproverRequest()
                }

                override fun onOverLimitSend(limit: Any?) {
                    view.hideDialogLoading()
                    view.onLimitSend(limit)
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onFail(error)
                }

                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    view.onSuccessUpdateRequestMissionAllowance(sendTop)
                    // Posted only after the view has been told of success, so request-count
                    // subscribers refresh only when the update went through.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                }
            })
        } catch (e: Exception) {
            try {
                MISACommon.handleException(e)
            }catch (e: Exception){
                MISACommon.handleException(e)
            }
        }
    }


}
