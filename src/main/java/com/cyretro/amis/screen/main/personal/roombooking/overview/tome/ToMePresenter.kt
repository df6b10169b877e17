/*
 * Fetches room bookings addressed to the current user and refusal reasons, and sends approve or
 * reject decisions. Each call builds a request on a new RoomBookingAPIClient and hands it to the
 * model's async helper. Results reach the caller only through the consumer lambdas. A failed
 * request gives an empty list, plus a zero total for bookings. When model is null, the safe calls
 * skip the request and no consumer runs.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.tome

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.ReasonRefuseEntity
import com.cyretro.amis.data.param.roombookingparam.GetToMeBookingParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable

class ToMePresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IToMePresenter {
    override fun createModel() = BaseModel()

    /**
     * A failed request and a null response both deliver an empty list. An exception thrown while
     * building the request is only logged, and the consumer is not called.
     */
    override fun getAllReason(consumer: (ArrayList<ReasonRefuseEntity>) -> Unit) {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getAllReasonRefuseRB(),
                object : ICallbackResponse<ArrayList<ReasonRefuseEntity>?> {
                    override fun onFail(error: String?) {
                        consumer.invoke(arrayListOf())
                    }

                    override fun onSuccess(response: ArrayList<ReasonRefuseEntity>?) {
                        consumer.invoke(response ?: arrayListOf())
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * pageIndex goes straight into GetToMeBookingParam. The consumer receives the page's events
     * and the server total, and a failed call yields an empty list with 0.
     */
    override fun getToMeBooking(pageIndex: Int, consumer: (ArrayList<Event>, Int) -> Unit) {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance()
                    .getToMeBooking(GetToMeBookingParam(pageIndex = pageIndex)),
                object : ICallbackResponse<BaseListResponse<Event>?> {
                    override fun onSuccess(response: BaseListResponse<Event>?) {
                        consumer.invoke(
                            response?.pageData ?: arrayListOf(),
                            response?.total ?: 0
                        )
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(arrayListOf(), 0)
                    }
                }
            )
        } catch (e: Exception) {
            // Unlike getAllReason, an exception here still reports an empty page with total 0.
            consumer.invoke(arrayListOf(), 0)
            MISACommon.handleException(e)
        }
    }

    /**
     * The loading dialog is hidden on success, failure and exception alike, but consumer runs only
     * after a successful response.
     */
    override fun approveOrRejectEvent(list: ArrayList<Event>, consumer: () -> Unit) {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().agreeOrRefuseBooking(list),
                object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        consumer.invoke()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }
}
