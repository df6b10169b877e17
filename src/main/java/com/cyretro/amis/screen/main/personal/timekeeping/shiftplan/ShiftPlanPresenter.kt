/*
 * Requests shift-plan entries for a date range, and a shift-plan setting flag, from the API. Each
 * result goes to a caller-supplied lambda. Both requests run through the model's async helper with
 * this presenter. Callback failures and thrown exceptions both reach the consumer as null.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.shiftplan

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ShiftPlan
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class ShiftPlanPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IShiftPlanPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Changes the caller's Calendar objects in place. For example, 5 May 14:30 to 7 May 09:00
     * becomes a query from 5 May 00:00:00.000 through 7 May 23:59:59.999.
     */
    override fun getData(fromDate: Calendar, toDate: Calendar, consumer: (ArrayList<ShiftPlan>?) -> Unit) {
        try {
            fromDate.set(Calendar.HOUR_OF_DAY, 0)
            fromDate.set(Calendar.MINUTE, 0)
            fromDate.set(Calendar.SECOND, 0)
            fromDate.set(Calendar.MILLISECOND, 0)

            toDate.set(Calendar.HOUR_OF_DAY, 23)
            toDate.set(Calendar.MINUTE, 59)
            toDate.set(Calendar.SECOND, 59)
            toDate.set(Calendar.MILLISECOND, 999)

            val jsonObject = JsonObject()
            jsonObject.addProperty(
                "FromDate",
                DateTimeUtil.convertDateToString(fromDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            )
            jsonObject.addProperty(
                "ToDate",
                DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            )

            // When model is null, no request is made and the consumer is never called.
            model?.async(this, apiService.getShiftPlan(jsonObject), object : ICallbackResponse<ArrayList<ShiftPlan>> {
                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }

                override fun onSuccess(response: ArrayList<ShiftPlan>?) {
                    // A null success body becomes an empty list, so null at the consumer always
                    // means the request failed.
                    consumer.invoke(response ?: arrayListOf())
                }

            })
        } catch (e: Exception) {
            consumer.invoke(null)
            MISACommon.handleException(e)
        }
    }

    override fun getSetting(consumer: (Boolean?) -> Unit) {
        try {
            model?.async(this, apiService.getSettingShiftPlan(), object : ICallbackResponse<Boolean> {
                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }

                override fun onSuccess(response: Boolean?) {
                    // Unlike getData, a null body is passed through unchanged, so null here can
                    // mean failure or a missing value.
                    consumer.invoke(response)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer.invoke(null)
        }
    }


}
