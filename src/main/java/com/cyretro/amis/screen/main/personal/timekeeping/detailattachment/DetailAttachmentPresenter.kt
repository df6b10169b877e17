/*
 * Presenter for the attachment detail screen that sends three independent server requests through
 * the model's async helper and reports back to the view or to caller-supplied callbacks.
 * getTimeKeepingRemote hands the employee's working shift to a lambda, with null on any failure.
 * approveOrReject sends the selected records' IDs with a status and shows a loading dialog around
 * the request. getTokenDownload delivers a download token to the view. approveOrReject passes
 * compositeDisposable to async, while the other two pass the presenter itself.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.detailattachment

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.joinWith
import com.cyretro.amis.extensions.toBase64
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class DetailAttachmentPresenter (view : IDetailAttachmentContact.IDetailAttachmentView,
                                   disposable: CompositeDisposable) : BasePresenter<IDetailAttachmentContact.IDetailAttachmentView, BaseModel>(view, disposable),
    IDetailAttachmentContact.IDetailAttachmentPresenter {

    var timeKeepRemoteEntity: TimeKeepRemoteEntity? = null
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getTimeKeepingRemote(workShift: (WorkingShift?) -> Unit) {
        try {
            // The filter holds one condition, EmployeeID equal to the cached user's employee ID,
            // and is Base64-encoded; if the cached user or ID is null, string interpolation
            // inserts the text null.
            val filter = "[[\"EmployeeID\",\"=\",${AppPreferences.cacheUserCAndB?.userInfo?.employeeID}]]".toBase64()
            val baseParamCab  = BaseParamCAB(filter =  filter,  getTotalCount = 1, copyData = 1)
            model?.async(this, apiService.getTimeKeepingRemote(baseParamCab), object: ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>>{
                override fun onFail(error: String?) {
                    workShift.invoke(null)
                }

                override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                    // Only customData.workingShift is used; a null response or customData also
                    // gives the callback null.
                    workShift.invoke(response?.customData?.workingShift)
                }
            })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
            // The callback still runs when building the request throws, so the caller is not left
            // waiting.
            workShift.invoke(null)
        }
    }

    override fun approveOrReject(status: Int, list: ArrayList<TimeKeepRemoteEntity>, callBackSuccess: ()-> Unit) {
        try {
            val arrIds = list.map {
                // A null ID becomes the text "null" through toString.
                it.timekeepingRemoteID.toString()
            }
            // IDs are combined into one string with ";" as separator, sent together with the
            // status.
            val textIds = arrIds.joinWith(";")
            //Tạo dữ liệu để truyền lên server
            val approveRejectAttendanceParam = ApproveRejectAttendanceParam(textIds, status)

            // The loading dialog is shown before the request, and both outcomes hide it.
            view.showDialogLoading()
            model?.async(compositeDisposable,apiService.approveOrRejectTimekeepingRemote(approveRejectAttendanceParam),object : ICallbackResponse<Boolean>{
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                }

                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    // callBackSuccess runs whenever the call succeeds, whatever the returned
                    // Boolean is, including false or null.
                    callBackSuccess()
                }
            })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
            view.hideDialogLoading()
            view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
        }
    }

    override fun getTokenDownload(fileID: String?) {
        try {
            model?.async(this, apiService.getTokenDownload(fileID), object : ICallbackResponse<String>{
                // Both onError and onFail hide the dialog that onStart showed.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: String?) {
                    // The token, possibly null, goes to the view without hiding the loading dialog
                    // here.
                    view.onSuccessToken(response)
                }
            })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

}
