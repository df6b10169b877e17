/*
 * Sends a time-keeping save request through the base model and reports the result to the detail
 * time attendance view. A loading dialog is shown before the call and hidden on both outcomes,
 * before the view gets either a success signal or the error text.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.timesheet.SaveTimeKeepingParam
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

/***
 * Presenter of the detail time attendance screen
 */
class DetailTimeAttendancePresenter(view: IDetailTimeAttendanceContact.IDetailTimeAttendanceView, disposable: CompositeDisposable) :
    BasePresenter<IDetailTimeAttendanceContact.IDetailTimeAttendanceView, BaseModel>(
        view,
        disposable
    ),
    IDetailTimeAttendanceContact.IDetailTimeAttendancePresenter {

    /**
     * Supplies a plain BaseModel for the base presenter to run async calls through.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /***
     * call api save time keeping
     */
    override fun saveTimekeeping(param: SaveTimeKeepingParam) {
        view?.showDialogLoading()
        model?.async(this, apiService.saveTimekeeping(param), object : ICallbackResponse<Boolean>{
            override fun onFail(error: String?) {
                view?.hideDialogLoading()
                view?.saveTimekeepingFail(error)
            }

            // The Boolean in the response is not read, so any success callback counts as a saved
            // time-keeping.
            override fun onSuccess(response: Boolean?) {
                view?.hideDialogLoading()
                view?.saveTimekeepingSuccess()
            }

        })
    }


}
