/*
 * Fetches room-booking data for a screen: the locations that have rooms, the data for one
 * location, and the events of one room on one day. Each method runs a RoomBookingAPIClient request
 * through the model's async helper and hands the outcome to the caller's consumer lambda. Failures
 * and thrown exceptions are turned into fallback values, an empty list or null, rather than being
 * passed on, and exceptions are also sent to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.personal.roombooking.room

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.GetByLocationResponse
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.param.roombookingparam.GetEventParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar

/**
 * Supplies a plain BaseModel through createModel, and every request reads that model through the
 * inherited model property.
 */
class RoomPresenter(view: IBaseView,compositeDisposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IRoomPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Whenever the consumer is called it gets a non-null list: the API's list, or an empty list if
     * the result is null, the request fails or an exception is thrown.
     */
    override fun getAllLocationHaveRoom(consumer: (ArrayList<Location>) -> Unit) {
        try {
            // Copying the property into a local lets the null check and the async call use the
            // same value, so Kotlin can smart-cast it.
            val model = this.model
            if (model != null) {
                model.async(
                   this,
                    RoomBookingAPIClient.newInstance().getAllLocation(), object : ICallbackResponse<ArrayList<Location>?> {
                        override fun onSuccess(allDataByModule: ArrayList<Location>?) {
                            consumer.invoke(allDataByModule ?: arrayListOf())
                        }

                        override fun onFail(error: String?) {
                            consumer.invoke(arrayListOf())
                        }

                    }
                )
            }
        } catch (ex: java.lang.Exception) {
            // The consumer is called before the exception is handled, so the caller still gets its
            // empty result first.
            consumer.invoke(arrayListOf())
            MISACommon.handleException(ex)
        }
    }

    /**
     * Unlike the list methods, this passes the response through unchanged and uses null for both a
     * failed request and an empty body, so the caller cannot tell the two apart.
     */
    override fun getByLocation(locationId :Int,consumer: (GetByLocationResponse?) -> Unit) {
        try {
            val model = this.model
            if (model != null) {
                model.async(
                   this,
                    RoomBookingAPIClient.newInstance().getByLocation(locationId), object : ICallbackResponse<GetByLocationResponse?> {
                        override fun onSuccess(allDataByModule: GetByLocationResponse?) {
                            consumer.invoke(allDataByModule)
                        }

                        override fun onFail(error: String?) {
                            consumer.invoke(null)
                        }

                    }
                )
            }
        } catch (ex: java.lang.Exception) {
            consumer.invoke(null)
            MISACommon.handleException(ex)
        }
    }

    override fun getEvent(date: Calendar,roomId :Int, areaId :Int,locationId :Int,consumer: (ArrayList<Event>?) -> Unit) {
        try {
            // Range from 00:00 to 23:59 of the given day
            val startDate: Calendar = Calendar.getInstance()
            // Copies into fresh Calendar instances so the caller's date is never changed; only
            // the time-of-day fields are overwritten.
            startDate.time = date.time
            // For a date whose time is 14:37:12.500, these steps give a start of 00:00:00.000 on
            // that same day.
            startDate[Calendar.HOUR_OF_DAY] = 0
            startDate[Calendar.MINUTE] = 0
            startDate[Calendar.SECOND] = 0
            startDate[Calendar.MILLISECOND] = 0
            val endDate: Calendar = Calendar.getInstance()
            endDate.time = date.time
            endDate[Calendar.HOUR_OF_DAY] = 23
            endDate[Calendar.MINUTE] = 59
            val model = this.model
            if (model != null) {
                // Both bounds are formatted with the same pattern, and a null result from
                // convertDateToString is sent as an empty string.
                model.async(
                   this,
                    RoomBookingAPIClient.newInstance().getEvent(
                        GetEventParam(
                        isSolved = 3,
                        isSolvedSort = 1,
                        toDatetime= DateTimeUtil.convertDateToString(
                            endDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        )?:"",
                        fromDatetime= DateTimeUtil.convertDateToString(
                            startDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        )?:"",
                        areaId= areaId,
                        locationId= locationId,
                        roomId= roomId
                    )), object : ICallbackResponse<ArrayList<Event>?> {
                        // The lambda accepts a nullable list, but this callback and the failure
                        // paths pass an empty list instead of null.
                        override fun onSuccess(allDataByModule: ArrayList<Event>?) {
                            consumer.invoke(allDataByModule ?: arrayListOf())
                        }

                        override fun onFail(error: String?) {
                            consumer.invoke(arrayListOf())
                        }
                    }
                )
            }
        } catch (ex: java.lang.Exception) {
            consumer.invoke(arrayListOf())
            MISACommon.handleException(ex)
        }
    }
}
