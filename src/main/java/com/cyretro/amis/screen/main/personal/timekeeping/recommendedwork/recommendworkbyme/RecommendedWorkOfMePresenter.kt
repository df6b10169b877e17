/*
 * Presenter that talks to the API for recommended-work (mission allowance) records and builds the
 * filter options for the screen. Each request goes through model?.async with this presenter, an
 * apiService call and an ICallbackResponse object whose methods pass the results on to the view.
 * If model is null, the ?. skips the request and the view hears nothing. Update and delete show a
 * loading dialog in onStart, and every path that ends a request hides it again.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommendworkbyme

import android.content.Context
import android.util.Log
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.enums.ELeaveApplicationState
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class RecommendedWorkOfMePresenter(
    view: IRecommendedWorkOfMeContact.IRecommendedWorkOfMeView,
    disposable: CompositeDisposable
) :
    BasePresenter<IRecommendedWorkOfMeContact.IRecommendedWorkOfMeView, BaseModel>(view, disposable),
    IRecommendedWorkOfMeContact.IRecommendedWorkOfMePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Sends the given filter body unchanged. On success it hands the view the page's items and the
     * total count, and both are null when the response itself is null.
     */
    override fun getMissionAllowance(body: BaseParamCAB) {
        try {
            model?.async(this, apiService.getMissionAllowance(body),
                object : ICallbackResponse<BaseListResponse<RecommendedWorkEntity>> {
                    override fun onError(e: Throwable) {
                        // Logs a fixed tag, then lets the interface's default onError do the rest,
                        // so the default handling still runs.
                        Log.e("dev_tag", "dev_tag")
                        super.onError(e)
                    }

                    override fun onSuccess(data: BaseListResponse<RecommendedWorkEntity>?) {
                        view.onSuccessMissionAllowance(data?.pageData, data?.total)
                    }

                    override fun onFail(error: String?) {
                        view.onFail(error)
                    }
                })
        } catch (e: Exception) {
            // This catch only covers exceptions thrown while building or starting the request;
            // errors during the request come back through the callback methods.
            MISACommon.handleException(e)
        }
    }

    /**
     * Submits the record for approval. It sends only the record's missionAllowanceID, turned into
     * a string, together with the WAITING_APPROVE status code; it sends no other field of the
     * record.
     */
    override fun updateRequestMissionAllowance(body: RecommendedWorkEntity) {
        try {
            model?.async(
                this,
                apiService.updateRequestMissionAllowance(
                    UpdateRequestParam(
                        body.missionAllowanceID.toString(),
                        ELeaveApplicationStatus.WAITING_APPROVE.code
                    )
                ),
                object : ICallbackResponse<Boolean> {
                    // The over-limit and invalid-approver outcomes each hide the loading dialog
                    // before passing the result on, so the dialog does not stay open behind the
                    // view's response.
                    override fun onOverLimitSend(data: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(data)
                    }

                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(data: Boolean?) {
                        // Posts UpdateCountRequestEvent on the default EventBus before the view is
                        // told, so any subscriber to that event hears of the successful submit.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        view.hideDialogLoading()
                        view.onSuccessUpdateRequestMissionAllowance()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    // onFinish hides the dialog again after a result method may already have
                    // hidden it, so the view's hideDialogLoading is called more than once on those
                    // paths.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                },
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Passes id to the delete endpoint as given, including null, with no check here.
     */
    override fun deleteMissionAllowance(id: Int?) {
        try {
            model?.async(
                this, apiService.deleteAloneMissionAllowance(id),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(data: Any?) {
                        view.hideDialogLoading()
                        view.onSuccessDeleteMissionAllowance()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // Shows the server's message, or the ApplicationError string from mContext
                        // when the message is null.
                        view.showMessage(error ?: mContext.getString(R.string.ApplicationError))
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the state filter list with four states in a fixed order: not sent, waiting, approved,
     * rejected. When MISACommon.isMisa() is true, ALL is inserted at index 0, which gives five
     * entries with ALL first.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val listStatus = arrayListOf(
            ObjectPopup(
                state = ELeaveApplicationState.NOT_SEND.code,
                content = context.getString(ELeaveApplicationState.NOT_SEND.title),
            ),
            ObjectPopup(
                state = ELeaveApplicationState.WAITING_APPROVE.code,
                content = context.getString(ELeaveApplicationState.WAITING_APPROVE.title),
            ),
            ObjectPopup(
                state = ELeaveApplicationState.APPROVED.code,
                content = context.getString(ELeaveApplicationState.APPROVED.title),
            ),
            ObjectPopup(
                state = ELeaveApplicationState.REJECTED.code,
                content = context.getString(ELeaveApplicationState.REJECTED.title),
            )
        )
        if (MISACommon.isMisa()) {
            listStatus.add(0, ObjectPopup(
                state = ELeaveApplicationState.ALL.code,
                content = context.getString(ELeaveApplicationState.ALL.title),
            ))
        }
        return listStatus
    }

    /**
     * Reads the year from the device calendar and returns the year before it, that year, and the
     * year after it, in that order. For a current year N, the entries are N-1, N and N+1, and each
     * entry's state is the number and its content is the same number as text.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val lastYear = year - 1
        val nextYear = year + 1

        return arrayListOf(
            ObjectPopup(state = lastYear, content = lastYear.toString()),
            ObjectPopup(state = year, content = year.toString()),
            ObjectPopup(state = nextYear, content = nextYear.toString()),
        )
    }
}
