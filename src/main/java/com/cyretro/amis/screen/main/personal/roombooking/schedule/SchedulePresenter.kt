/*
 * Loads the events booked for one room within the date range a time filter stands for, and passes
 * them to a callback as a list that is never null. DateTimeUtil turns the filter into from and to
 * calendars. Both are formatted with the same pattern into a GetEventParam, and the request from
 * RoomBookingAPIClient runs through the model's async helper. A failed request and any exception
 * thrown while building the request both reach the consumer as an empty list.
 */
package com.cyretro.amis.screen.main.personal.roombooking.schedule

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.param.roombookingparam.GetEventParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable

class SchedulePresenter constructor(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    ISchedulePresenter {

    /**
     * The presenter uses the model only for its async helper; since the call goes through model?,
     * a null model skips the request and the consumer is never called.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEvent(
        roomId: Int,
        timeFilterEnum: TimeFilterEnum,
        consumer: (ArrayList<Event>) -> Unit
    ) {
        // Catches only exceptions thrown while the range and request are built; failures of the
        // request itself arrive in onFail.
        try {
            // f and t are the range's start and end calendars; orEmpty turns a null formatting
            // result into an empty string so both param fields are always set.
            DateTimeUtil.getTimeFilterByEnum(timeFilterEnum, TimeFilterEnum.DEFAULT) { f, t ->
                model?.async(
                    this,
                    RoomBookingAPIClient.newInstance().getEvent(
                        GetEventParam(
                            fromDate = DateTimeUtil.convertDateToString(
                                f.time,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                            ).orEmpty(),
                            roomId = roomId,
                            toDate = DateTimeUtil.convertDateToString(t.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                                .orEmpty()
                        )
                    ),
                    object : ICallbackResponse<ArrayList<Event>> {
                        override fun onSuccess(response: ArrayList<Event>?) {
                            // A null response body counts as a room with no events.
                            consumer(response ?: arrayListOf())
                        }

                        override fun onFail(error: String?) {
                            // The error text is dropped, so the consumer cannot tell a failure
                            // from an empty schedule.
                            consumer(arrayListOf())
                        }
                    })
            }
        } catch (e: Exception) {
            // The exception is logged, and the consumer still gets an empty list so the caller is
            // not left without an answer.
            MISACommon.handleException(e)
            consumer(arrayListOf())
        }
    }

}
