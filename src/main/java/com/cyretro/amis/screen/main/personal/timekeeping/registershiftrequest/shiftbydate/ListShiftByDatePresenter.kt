/*
 * Builds a JSON body with the period's id and the day, sends it through the model's async call and
 * hands the result to the caller's consumer. A successful call with a null body and a failed call
 * both yield an empty list, and both hide the loading dialog first.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/** Loads the shifts open for registration on one day of a registration period. */
class ListShiftByDatePresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable) {

    override fun createModel(): BaseModel = BaseModel()

    /** consumer gets the day's shifts, or an empty list when none or on failure. */
    fun getWorkingShift(date: Date, registerShiftId: String, consumer: (ArrayList<WorkingShift>) -> Unit) {
        try {
            val param = JsonObject()
            param.addProperty("RegisterShiftID", registerShiftId)
            // The day is sent with its time of day as well, in the form yyyy-MM-ddTHH:mm:ss, so
            // whatever hour the given Date holds goes with it.
            param.addProperty("ShiftDay", DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss"))
            // If model is null, no request is made and consumer is never called.
            model?.async(this, apiService.getWorkingShift(param), object : ICallbackResponse<ArrayList<WorkingShift>> {
                override fun onSuccess(response: ArrayList<WorkingShift>?) {
                    view.hideDialogLoading()
                    consumer(response ?: arrayListOf())
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer(arrayListOf())
                }
            })
        } catch (e: Exception) {
            // An exception while building or sending the request ends here, without calling
            // consumer.
            MISACommon.handleException(e)
        }
    }
}
