/*
 * Runs two requests through the model's async helper, each with an ICallbackResponse handler. The
 * loading dialog is shown in onStart and hidden in onFinish. checkPermissionEmployeeBreak saves
 * its response in data and then reports it to the view. getTimeAttendanceConfig passes its
 * response to the consumer, or null on error or fail, so callers must handle null. Exceptions
 * thrown while starting either call go to MISACommon.handleException and are not rethrown.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.more

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timeattendancemanager.SettingTimekeepingManagerResponse
import com.cyretro.amis.data.entities.timesheet.EmployeeBreakPermissionEntity
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class TimekeepingMorePresenter(
    view: ITimeKeepingMoreView,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<ITimeKeepingMoreView, BaseModel>(view, compositeDisposable),
    ITimekeepingMorePresenter {
    /**
     * Holds the most recent permission response. It is null until the first success and can be set
     * to null if the response itself is null.
     */
    var data: EmployeeBreakPermissionEntity? = null

    override fun checkPermissionEmployeeBreak(configKey: String?, orgID: Int?) {
        try {
            // When model is null, no request is made and the view never gets a callback.
            model?.async(
                this,
                apiService.checkPermissionEmployeeBreak(configKey, orgID),
                object : ICallbackResponse<EmployeeBreakPermissionEntity> {
                    override fun onSuccess(response: EmployeeBreakPermissionEntity?) {
                        // data is assigned before the view callback, so anything reading it during
                        // that callback sees this response.
                        data = response
                        view.onSuccessCheckPermissionEmployeeBreak(response)
                    }

                    // On failure, data keeps its earlier value and the view gets no result
                    // callback.
                    override fun onFail(error: String?) {
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Both requests here only use async on the model, so a plain BaseModel is supplied.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getTimeAttendanceConfig(
        consumer: (SettingTimekeepingManagerResponse?) -> Unit
    ) {
        try {
            // The loading dialog is shown before the request is built, and it is shown again in
            // onStart.
            view.showDialogLoading()
            model?.async(
                this,
                apiService.getSettingTimekeepingManager(),
                object : ICallbackResponse<SettingTimekeepingManagerResponse> {
                    override fun onSuccess(response: SettingTimekeepingManagerResponse?) {
                        // The response is passed through unchanged and may be null.
                        consumer(response)
                    }

                    // super.onError runs first, and then the consumer receives null. The consumer
                    // therefore hears about success, error and fail alike.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        consumer(null)
                    }

                    override fun onFail(error: String?) {
                        view.showDialogLoading()
                        // A failure message is not passed on; the consumer only receives null.
                        consumer(null)
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
