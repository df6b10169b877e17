/*
 * Fetches the rooms of a location and records favourite rooms, sending RoomBookingAPIClient
 * requests through the BaseModel made by createModel. getByLocation reports back through a
 * consumer callback, while addFavoriteRoom starts its request and reports nothing.
 */
package com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.GetByLocationResponse
import com.cyretro.amis.data.param.roombookingparam.AddFavoriteRoomParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable

class LocationDetailPresenter constructor(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), ILocationDetailPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The consumer receives the response on success and null on failure. It also receives null if
     * building or starting the request throws. If model is null, no request starts and the
     * consumer is never called.
     */
    override fun getByLocation(locationId: Int, consumer: (GetByLocationResponse?) -> Unit) {
        try {
            model?.async(this,
                RoomBookingAPIClient.newInstance().getByLocation(locationId),
                object : ICallbackResponse<GetByLocationResponse> {
                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }

                    override fun onSuccess(response: GetByLocationResponse?) {
                        consumer.invoke(response)
                    }

                })
        } catch (e: Exception) {
            // The consumer is told before the exception is handled, so the caller still gets a
            // null result when the request cannot be built.
            consumer.invoke(null)
            MISACommon.handleException(e)
        }
    }

    override fun addFavoriteRoom(listRoomId: String, locationId: Int) {
        try {
            // The first AddFavoriteRoomParam argument is fixed at 1. No callback is passed, so the
            // caller learns neither success nor failure.
            model?.async(this, RoomBookingAPIClient.newInstance().addFavoriteRoom(AddFavoriteRoomParam(1, listRoomId, locationId)))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
