/*
 * Makes one punch request per call. The tenant decides the endpoint, and the call's callbacks open
 * and close the loading dialog. A saved punch is announced in order: an EventUpdateTimSheet on
 * EventBus, then onSuccessTimeKeepingNow if the view implements IFaceCamDetectView, then the
 * caller's result. The class is open, and the GPS presenter reuses it unchanged.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.events.EventUpdateTimSheet
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Sends a punch from a check screen (face, GPS, Wi-Fi) the way the timekeeping home does:
 * vendor tenants to TimesheetEmployeeMobile, others to TimekeeperAPI. result runs once it is saved.
 */
open class FaceCamDetectPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IFaceCamDetectPresenter {

    override fun createModel(): BaseModel = BaseModel()

    override fun timeKeepingNow(timeKeeProp: TimeNowParam?, result: () -> Unit) {
        try {
            // model is nullable; with no model nothing is sent and result never runs.
            model?.async(
                this,
                if (MISACommon.isMisa()) apiService.timeKeepingNowMisa(timeKeeProp) else apiService.timeKeepingNowCustomer(timeKeeProp),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        EventBus.getDefault().post(EventUpdateTimSheet())
                        (view as? IFaceCamDetectView)?.onSuccessTimeKeepingNow()
                        result()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // A failure with no message only closes the dialog. result does not run on
                        // any failure.
                        error?.let { view.showMessage(it) }
                    }
                })
        } catch (e: Exception) {
            // Errors thrown while building or starting the request go to handleException, and
            // result does not run.
            handleException(e)
        }
    }
}
