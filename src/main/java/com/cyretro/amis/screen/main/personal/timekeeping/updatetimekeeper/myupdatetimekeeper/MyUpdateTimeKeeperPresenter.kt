/*
 * Presenter for the current user's timekeeping-update requests: it loads filtered pages of
 * requests, deletes one, and submits one for approval, each through model.async with an
 * ICallbackResponse that forwards the outcome to the view. Only the delete and submit calls show
 * and hide the loading dialog; list loads report straight to the view. Status and year choices for
 * popup filters are built locally with no network call. Any exception thrown while setting up a
 * call goes to MISACommon.handleException instead of reaching the caller.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper

import android.content.Context
import android.util.Log

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CustomParamEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.TimeKeeperFilterParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.TimeKeeperUpdateRequestParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.response.base.DataLimit
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

class MyUpdateTimeKeeperPresenter constructor(view: IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMeView,
                                              disposable: CompositeDisposable) :
    BasePresenter<IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMeView, BaseModel>(
        view,
        disposable
    ),
    IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMePresenter {
    /**
     * Supplies a plain BaseModel; its async helper is what every network call below runs through.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }


    /**
     * The ID is passed to the API as given, null included. onStart shows the loading dialog, and
     * both outcomes hide it before reporting. The response body is not read, so any successful
     * reply counts as a deletion.
     */
    override fun deleteUpdateTimeKeeper( updateTimeKeeperID: Int?) {
        try {
            // Without a model it returns quietly, so the view gets neither a loading dialog nor a
            // success or failure callback.
            if (model == null) return
            model?.async(this, apiService.deleteUpdateTimeKeeper(updateTimeKeeperID), object :
                ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                override fun onStart() {
                    this@MyUpdateTimeKeeperPresenter.view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    this@MyUpdateTimeKeeperPresenter.view.hideDialogLoading()
                    this@MyUpdateTimeKeeperPresenter.view.deleteUpdateTimeKeeperFailed()
                }

                override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                    this@MyUpdateTimeKeeperPresenter.view.hideDialogLoading()
                    this@MyUpdateTimeKeeperPresenter.view.deleteUpdateTimeKeeperSuccess()
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds one filter from page index, year, approver flag and status, then issues the same
     * request in one of two variants chosen by isLoading. Results go to
     * getListUpdateTimeKeeperSuccess with the total defaulting to 0 when the response or its total
     * is null.
     */
    override fun getListUpdateTimePicker(
        pageIndext: Int,
        year: Int,
        isApprover: Boolean,
        employeeID: Int,
        status: Int,
        isLoading : Int?
    ) {
        try {

            // employeeID is only written to the log here; the filter below is built without it.
            Log.e("Fail",employeeID.toString())
            val param = TimeKeeperFilterParam(
                pageIndex = pageIndext, customParam = CustomParamEntity(
                    year = year, isApprover = isApprover, status = status
                )
            )
            // With isLoading 1, a reply lacking pageData still reaches the success callback as a
            // null list with total 0. With null or any other value, that same reply becomes onFail
            // carrying the ApplicationError string.
            when(isLoading){
                1->{
                    model?.async(this, apiService.getListTimeKeeperUpdate(param), object :
                        ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                        override fun onFail(error: String?) {
                            this@MyUpdateTimeKeeperPresenter.view.onFail(error)
                        }

                        override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                            this@MyUpdateTimeKeeperPresenter.view.getListUpdateTimeKeeperSuccess(response?.pageData,response?.total?:0)
                        }
                    })
                }
                else ->{
                    model?.async(this, apiService.getListTimeKeeperUpdate(param), object :
                        ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {

                        override fun onFail(error: String?) {
                            this@MyUpdateTimeKeeperPresenter.view.onFail(error)
                        }

                        override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                            if (response?.pageData != null){
                                this@MyUpdateTimeKeeperPresenter.view.getListUpdateTimeKeeperSuccess(response?.pageData,response?.total?:0)
                            }else this@MyUpdateTimeKeeperPresenter.view.onFail(mContext.getString(R.string.ApplicationError))

                        }
                    })
                }
            }
           } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Returns the status filters in a fixed order: not sent, waiting for approval, approved,
     * rejected. Titles are resolved from the given context, so they follow its locale.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val listOT = ArrayList<ObjectPopup>()
        listOT.add(
            ObjectPopup(
                code = ELeaveApplicationStatus.NOT_SEND.code,
                title = context.getString(ELeaveApplicationStatus.NOT_SEND.title)
            )
        )
        listOT.add(
            ObjectPopup(
                code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                title = context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
            )
        )
        listOT.add(
            ObjectPopup(
                code = ELeaveApplicationStatus.APPROVED.code,
                title = context.getString(ELeaveApplicationStatus.APPROVED.title)
            )
        )
        listOT.add(
            ObjectPopup(
                code = ELeaveApplicationStatus.REJECTED.code,
                title = context.getString(ELeaveApplicationStatus.REJECTED.title)
            )
        )
        // When isMisa is true an "all" entry is inserted at index 0, so the list has five items
        // with "all" first; otherwise it has four.
        if (MISACommon.isMisa()) {
            listOT.add(
                0,
                ObjectPopup(
                    code = ELeaveApplicationStatus.ALL.code,
                    title = context.getString(ELeaveApplicationStatus.ALL.title)
                )
            )
        }
        return listOT
    }

    /**
     * Uses the device's default calendar, so if the current year is Y the options are Y-1, Y and
     * Y+1 in that order. Each option carries the year as both its code and its title.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        return arrayListOf(
            ObjectPopup(title = "${currentYear - 1}", code = currentYear - 1),
            ObjectPopup(title = "${currentYear}", code = currentYear),
            ObjectPopup(title = "${currentYear + 1}", code = currentYear + 1)
        )
    }

    /**
     * Submits a single request by setting its status to the waiting-for-approval code. Unlike the
     * other calls, it passes compositeDisposable to async rather than the presenter itself.
     */
    override fun sendUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?) {
        try {
            // updatetimekeeperID is converted to text for the list field, so a null param or ID is
            // sent as the string "null".
            var param = TimeKeeperUpdateRequestParam(
                listUpdateTimeKeeperID = updateTimeKeeperParam?.updateTimekeeperID.toString(),
                status = ELeaveApplicationStatus.WAITING_APPROVE.code
            )
            // Besides plain success and failure, this callback handles three server-side
            // rejections: an update-count limit with its DataLimit details, a send limit, and an
            // invalid approver. Each path hides the loading dialog before notifying the view, so
            // the dialog opened in onStart is closed whichever way the call ends.
            model?.async(compositeDisposable, apiService.updateRequestTimeKeeper(param), object :
                ICallbackResponse<Any> {
                override fun onFail(error: String?) {
                    this@MyUpdateTimeKeeperPresenter.view.hideDialogLoading()
                    this@MyUpdateTimeKeeperPresenter.view.onFail(error)
                }

                override fun onStart() {
                    this@MyUpdateTimeKeeperPresenter.view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    this@MyUpdateTimeKeeperPresenter.view.hideDialogLoading()
                    this@MyUpdateTimeKeeperPresenter.view.sendUpdateTimeKeeperSuccess()
                }

                override fun onOverLimitUpdateTimeKeeper(
                    limit: Int,
                    dataLimit: ArrayList<DataLimit>
                ) {
                    this@MyUpdateTimeKeeperPresenter.view.hideDialogLoading()
                    this@MyUpdateTimeKeeperPresenter.view.onOverLimitUpdateTimeKeeper(
                        limit,
                        dataLimit
                    )
                }

                override fun onOverLimitSend(limit: Any?) {
                    this@MyUpdateTimeKeeperPresenter.view.hideDialogLoading()
                    this@MyUpdateTimeKeeperPresenter.view.onLimitSend(limit)
                }

                override fun onInvalidApproverRequest() {
                    this@MyUpdateTimeKeeperPresenter.view.hideDialogLoading()
                    this@MyUpdateTimeKeeperPresenter.view.onInvalidApproverRequest()
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
