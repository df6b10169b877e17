/*
 * Presenter for an approval screen of mission-allowance requests. It sends overdue checks,
 * same-approver checks, list queries and status updates through the base model's async call.
 * Results go back either to the view or to a lambda supplied by the caller. It also builds the
 * fixed option lists for the state and year pickers. Every request goes through the nullable
 * model, so when the model is null no request is sent and no callback runs.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.content.Context
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.enums.ELeaveApplicationState
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class RecommendedWorkApprovalPresenter(
    view: IRecommendedWorkApprovalContact.IRecommendedWorkApprovalView,
    disposable: CompositeDisposable
) : BasePresenter<IRecommendedWorkApprovalContact.IRecommendedWorkApprovalView, BaseModel>(
    view, disposable
), IRecommendedWorkApprovalContact.IRecommendedWorkApprovalPresenter {
    /**
     * Shows the loading dialog and hides it on either outcome. The request carries the given IDs
     * and subsystem code, and the consumer gets the server response on success or null on failure,
     * so callers tell the outcomes apart by null.
     */
    override fun checkOverDue(
        listId: String?,
        SubSystemCode: String,
        consumer: ((OverdueResponse?) -> Unit)
    ) {
        view.showDialogLoading()
        model?.async(
            this,
            apiService.checkOverdue(JsonObject().apply {
                addProperty("ListRequestID", listId)
                addProperty("SubSystemCode", SubSystemCode)
            }), object : ICallbackResponse<OverdueResponse> {
                override fun onSuccess(response: OverdueResponse?) {
                    view.hideDialogLoading()
                    consumer(response!!)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer(null)
                }
            })
    }

    /**
     * Same pattern as the overdue check, but the subsystem code is fixed to MissionAllowance and
     * the given status is sent with the IDs. The callback gets the server's integer on success and
     * null on failure.
     */
    override fun checkSameApprover(status: Int, listId: String, sameApprover: ((Int?) -> Unit)) {
        try {
            view.showDialogLoading()
            model?.async(
                this,
                apiService.checkSameApprover(JsonObject().apply {
                    addProperty("ApplicationIDs", listId)
                    addProperty("Status", status)
                    addProperty("SubSystemCode", "MissionAllowance")
                }), object : ICallbackResponse<Int?> {
                    override fun onSuccess(response: Int?) {
                        view.hideDialogLoading()
                        sameApprover(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        sameApprover(null)
                    }
                })
        } catch (e: Exception) {
            // Reached only if something throws while the request is being built or started; the
            // callback still gets null so the caller is not left waiting, and the loading dialog
            // is closed.
            MISACommon.handleException(e)
            sameApprover(null)
            view.hideDialogLoading()
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Unlike the other calls, this shows no loading dialog. The page data is passed through as it
     * comes, possibly null, and the total falls back to 0 when the response or its total is null.
     */
    override fun getMissionAllowance(body: BaseParamCAB) {
        try {
            model?.async(
                this,
                apiService.getMissionAllowance(body),
                object : ICallbackResponse<BaseListResponse<RecommendedWorkEntity>> {
                    override fun onSuccess(response: BaseListResponse<RecommendedWorkEntity>?) {
                        view.onSuccessMissionAllowance(response?.pageData, response?.total ?: 0)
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
     * The three states are always present, but the rejected label comes from its own string
     * resource rather than the enum title.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val list = arrayListOf(
            ObjectPopup(
                type = ELeaveApplicationState.WAITING_APPROVE.code,
                value = context.getString(ELeaveApplicationState.WAITING_APPROVE.title)
            ),
            ObjectPopup(
                type = ELeaveApplicationState.APPROVED.code,
                value = context.getString(ELeaveApplicationState.APPROVED.title)
            ),
            ObjectPopup(
                type = ELeaveApplicationState.REJECTED.code,
                value = context.getString(R.string.rejected_)
            )
        )
        // The ALL entry is inserted at index 0 only in this case, so the result is ALL, waiting,
        // approved, rejected; otherwise the list starts at waiting.
        if (MISACommon.isMisa()) {
            list.add(
                0,
                ObjectPopup(
                    type = ELeaveApplicationState.ALL.code,
                    value = context.getString(ELeaveApplicationState.ALL.title)
                )
            )
        }
        return list
    }

    /**
     * Type and label both hold the year. For a current year Y the options are Y-1, Y and Y+1 in
     * ascending order, read from the device calendar at each call.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val previousYear = currentYear - 1
        val nextYear = currentYear + 1
        val list = arrayListOf(
            ObjectPopup(type = previousYear, value = "$previousYear"),
            ObjectPopup(type = currentYear, value = "$currentYear"),
            ObjectPopup(type = nextYear, value = "$nextYear")
        )
        return list
    }

    override fun updateRequestMissionAllowance(body: UpdateRequestParam) {
        try {
            model?.async(
                this,
                apiService.updateRequestMissionAllowance(body),
                object : ICallbackResponse<Boolean?> {
                    // The payload from the over-limit case is handed to the view unchanged.
                    override fun onOverLimitSend(response: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(response)
                    }

                    override fun onSuccess(response: Boolean?) {
                        // Posted on every successful update, whatever the Boolean value, and
                        // before the view is told.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        view.hideDialogLoading()
                        view.onSuccessUpdateRequestMissionAllowance()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    // The loading dialog opens when the request starts; onFinish and each outcome
                    // hide it again, so it is hidden more than once per request.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
