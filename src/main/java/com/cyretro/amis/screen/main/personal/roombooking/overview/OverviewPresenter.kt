/*
 * Fetches room-booking data for an overview screen and passes each result to a callback supplied
 * by the caller, not to the view. Each fetch method builds a request with a new
 * RoomBookingAPIClient, runs it through the model's async helper with this presenter, and turns
 * the ICallbackResponse reply into a callback call. Failures and null replies become empty lists
 * or zero, so callers still get a usable value. The notification count is the exception: it
 * reports only non-null successes. If model is null, no request runs and no callback fires.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.entities.roombooking.NumberOfNotificationResponse
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.data.param.roombookingparam.GetEventParam
import com.cyretro.amis.data.param.roombookingparam.GetToMeBookingParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable

class OverviewPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IOverviewPresenter {

    /**
     * Supplies the plain BaseModel whose async helper runs every request below.
     */
    override fun createModel(): BaseModel = BaseModel()

    override fun getAllLocation(consumer: (ArrayList<Location>) -> Unit) {
        // The try covers building and starting the request, so an exception there still reaches
        // the consumer as an empty list and is then passed to MISACommon.handleException.
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getAllLocation(),
                object : ICallbackResponse<ArrayList<Location>> {
                    override fun onSuccess(response: ArrayList<Location>?) {
                        // A successful call with a null body is treated like a failure, so the
                        // consumer never sees null.
                        consumer.invoke(response ?: ArrayList())
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(ArrayList())
                    }
                })
        } catch (e: Exception) {
            consumer.invoke(ArrayList())
            MISACommon.handleException(e)
        }
    }

    override fun getApprovalBookingToMe(consumer: (Int) -> Unit) {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getCountApprove(),
                object : ICallbackResponse<ArrayList<ArrayList<Int>>> {
                    override fun onSuccess(response: ArrayList<ArrayList<Int>>?) {
                        // The count is the first value of the first inner list. For example, [[3,
                        // 7]] gives 3, while [] or [[]] gives 0.
                        consumer.invoke(response?.getOrNull(0)?.getOrNull(0) ?: 0)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(0)
                    }
                })
        } catch (e: Exception) {
            consumer.invoke(0)
            MISACommon.handleException(e)
        }
    }

    /**
     * The caller passes currentTime through unchanged as a string to the client.
     */
    override fun getEmptyRoom(locationId: Int, currentTime: String, consumer: (ArrayList<Room>) -> Unit) {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getEmptyRoom(locationId, currentTime),
                object : ICallbackResponse<ArrayList<Room>> {
                    override fun onSuccess(response: ArrayList<Room>?) {
                        consumer.invoke(response ?: ArrayList())
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(ArrayList())
                    }
                })
        } catch (e: Exception) {
            consumer.invoke(ArrayList())
            MISACommon.handleException(e)
        }
    }

    override fun getMySchedule(consumer: (ArrayList<Event>) -> Unit) {
        // Requests start only inside DateTimeUtil's callback, after it supplies the day's bounds.
        // Each bound is formatted with the pattern shown, and an empty string is used if
        // formatting returns null. No try block wraps this method, so exceptions thrown here reach
        // the caller.
        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.TODAY, TimeFilterEnum.DEFAULT) { fromDate, toDate ->
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getEvent(
                    GetEventParam(
                        null, null, 5, DateTimeUtil.convertDateToString(
                            toDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        ) ?: "", DateTimeUtil.convertDateToString(
                            fromDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        ) ?: ""
                    )
                ),
                object : ICallbackResponse<ArrayList<Event>> {
                    // A null or failed reply gives an empty list, as in the other fetch methods.
                    override fun onSuccess(response: ArrayList<Event>?) {
                        consumer.invoke(response ?: ArrayList())
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(ArrayList())
                    }
                })
        }
    }

    /**
     * The caller's pageIndex is forwarded into GetToMeBookingParam with the other arguments fixed.
     * The reply is split into the page's items and the overall total.
     */
    override fun getMyWaitingApprove(pageIndex: Int, consumer: (ArrayList<Event>, Int) -> Unit) {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance()
                    .getMyWaitingApprove(
                        GetToMeBookingParam(
                            10, pageIndex, null, null,
                            "W3sic2VsZWN0b3IiOiAiU3RhcnREYXRlIiwgImRlc2MiOiAiZmFsc2UifV0="
                        )
                    ),
                object : ICallbackResponse<BaseListResponse<Event>> {
                    override fun onSuccess(response: BaseListResponse<Event>?) {
                        // Each of the two values falls back on its own, so a reply with a null
                        // pageData still passes its total.
                        consumer.invoke(response?.pageData ?: ArrayList(), response?.total ?: 0)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(ArrayList(), 0)
                    }

                })
        } catch (e: Exception) {
            consumer.invoke(ArrayList(), 0)
            MISACommon.handleException(e)
        }
    }

    /**
     * Both the consumer and its result are nullable, so a caller may pass null and nothing is
     * invoked.
     */
    override fun getTotalNumberOfNotifications(consumer: ((response: NumberOfNotificationResponse) -> Unit?)?) {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getTotalNumberOfNotifications(-420),
                object : ICallbackResponse<NumberOfNotificationResponse> {
                    override fun onSuccess(response: NumberOfNotificationResponse?) {
                        // A null success body is dropped silently instead of being replaced by a
                        // default.
                        if (response != null)
                            consumer?.invoke(response)
                    }

                    // On failure the consumer is not called, so callers cannot tell a failure from
                    // a pending request.
                    override fun onFail(error: String?) {
                    }

                })

        } catch (e: Exception) {
            // Exceptions raised while starting the request are only logged here, with no callback.
            MISACommon.handleException(e)
        }
    }
}
