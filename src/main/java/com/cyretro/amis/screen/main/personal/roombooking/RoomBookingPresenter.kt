/*
 * Fetches room-booking permission and tenant settings from the room booking API and caches both in
 * AppPreferences as strings. Each request goes through the model's async helper with this
 * presenter and a callback, and is skipped if model is null. Only the permission request notifies
 * the view when it succeeds.
 */
package com.cyretro.amis.screen.main.personal.roombooking

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.permission.ResponseBookingPermission
import com.cyretro.amis.data.entities.roombooking.setting.TenantSettingEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable

class RoomBookingPresenter(
    view: IRoomBookingView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IRoomBookingView, BaseModel>(view, compositeDisposable), IRoomBookingPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllPermission() {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getAllPermissionRoomBooking(),
                object : ICallbackResponse<ResponseBookingPermission> {
                    override fun onSuccess(response: ResponseBookingPermission?) {
                        // Only the first permission entry's ROOMBOOKING detail is stored, so a
                        // null response or an empty list stores null.
                        AppPreferences.setString(
                            "PERMISSION_ROOM_BOOKING",
                            response?.bookingRoom_Permission?.firstOrNull()?.permissionDetail?.ROOMBOOKING
                        )
                        // The view is told after the preference is written, so it can read the new
                        // value.
                        view.onSuccessGetAllPermission()
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            // Catches exceptions thrown while creating the client or starting the request.
            MISACommon.handleException(e)
        }
    }

    override fun getTenantSetting() {
        model?.async(
            this,
            RoomBookingAPIClient.newInstance().getTenantRoomBookingSetting(),
            object :
                ICallbackResponse<ArrayList<TenantSettingEntity>> {
                override fun onSuccess(response: ArrayList<TenantSettingEntity>?) {
                    // The whole settings list is stored as one JSON string, and a null response
                    // stores null.
                    AppPreferences.setString(
                        "SETTING_ROOM_BOOKING",
                        response?.let {
                            MISACommon.convertObjectToJson(it)
                        }
                    )
                }

                override fun onFail(error: String?) {
                }
            }
        )
    }
}
