/*
 * Drives a room-booking event detail screen: each method builds one RoomBookingAPIClient request
 * and hands it to model?.async with an ICallbackResponse. That callback shows the view's loading
 * dialog while the request runs and passes the outcome to the view or to a lambda from the caller.
 * Results reach callers only through these callbacks. Because the model is read as model?, a null
 * model sends no request and fires no callback. Tenant settings fetched here are stored in
 * AppPreferences for later reads.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.ReasonRefuseEntity
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.setting.TenantSettingEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable

class ScheduleDetailPresenter(view: IScheduleDetailContact.IScheduleDetailView,disposable: CompositeDisposable) : BasePresenter<IScheduleDetailContact.IScheduleDetailView, BaseModel>(
    view,
    disposable
), IScheduleDetailContact.IScheduleDetailPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The request depends on isRepeat after the check below. Value 0 loads by the id argument
     * through getEventDetail; any other value loads by event.id through getDetailEventDetail. For
     * example, isRepeat 1 with eventID 5 and id 5 is reset to 0 and loaded by id. The reset
     * changes the caller's Event object. onFail is empty, so consumer is not invoked on failure.
     */
    override fun getDetailEvent(id: Int?, event: Event, consumer: (RoomBookingEntity?) -> Unit) {
        try {
            // a repeat event whose ID is its own series ID is loaded as a single event
            if (event.isRepeat == 1 && event.eventID==event.id) event.isRepeat = 0
            model?.async(this, if (event.isRepeat == 0) RoomBookingAPIClient.newInstance().getEventDetail(id)
            else RoomBookingAPIClient.newInstance().getDetailEventDetail(event.id), object : ICallbackResponse<RoomBookingEntity> {
                override fun onSuccess(response: RoomBookingEntity?) {
                    consumer.invoke(response)
                }
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
                override fun onFail(error: String?) {

                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sends the entity as a one-element list. Only success notifies the view; failure just hides
     * the loading dialog in onFinish.
     */
    override fun approveOrRejectEvent(event: RoomBookingEntity) {
        try {
            model?.async(this, RoomBookingAPIClient.newInstance().agreeOrRefuseBookingV2(arrayListOf(event)), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    view.onApproveOrRejectEvent()
                }


                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {

                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * id and type are forwarded unchanged. Success tells the view the event was deleted and shows
     * a success toast; failure shows only the failure toast.
     */
    override fun deleteEventRoomBooking(id: Int?, type: Int) {
        try {
            model?.async(this, RoomBookingAPIClient.newInstance().deleteEventRoomBooking(id,type), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    view.onSuccessDeleteEvent()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.show_toast_delete_success_room_booking))
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.showMessage(AMISApplication.mInstance.getString(R.string.show_toast_delete_fail_room_booking))
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }

    }

    override fun checkInCheckout(confirmCheckout: String?, typeUpdate: Int, eventDetailID: Int?, roomBookingEntity: RoomBookingEntity, consumer: () -> Unit) {
        try {
            // Starts from the caller's eventDetailID and is kept if the parse below throws.
            var eventDetail = eventDetailID
            try {
                // Parses eventDetails as a JSON array of maps and reads "ID" from the first map.
                // Gson returns numbers there as Double, so toInt truncates; for example
                // [{"ID":42}] gives 42. If parsing, indexing or the cast throws, handleException
                // logs it and the argument value is kept.
                eventDetail = (MISACommon.convertJsonToList<HashMap<*,*>>(roomBookingEntity.eventDetails?:"",object : TypeToken<ArrayList<HashMap<*, *>>>() {}.type)!![0]["ID"] as Double).toInt()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

            val jsonObject = JsonObject()
            jsonObject.addProperty("TypeUpdate",typeUpdate)
            jsonObject.addProperty("EventId",roomBookingEntity.eventID)
            jsonObject.addProperty("EventType",roomBookingEntity.isRepeat)
            jsonObject.addProperty("ConfirmCheckout",confirmCheckout)

            // A repeating event (isRepeat 1) sends the entity's own ID as EventDetailID. A null or
            // other isRepeat sends the value resolved above.
            if(roomBookingEntity.isRepeat!=null&&roomBookingEntity.isRepeat == 1){
                jsonObject.addProperty("EventDetailID",roomBookingEntity.ID)
            }else{
                //truyền thêm eventDetailID
                jsonObject.addProperty("EventDetailID",eventDetail)
            }
            model?.async(this, RoomBookingAPIClient.newInstance().checkInCheckOut(jsonObject), object : ICallbackResponse<Any> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    consumer.invoke()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                // consumer runs on failure as well as success, so the caller continues whatever
                // the server answered.
                override fun onFail(error: String?) {
                    consumer.invoke()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Hides the dialog in case onStart already showed it before the exception.
            view.hideDialogLoading()
        }
    }

    /**
     * The consumer never gets null: a null response or a failure yields an empty list. No loading
     * dialog is shown for this request.
     */
    override fun getAllReason(consumer: (ArrayList<ReasonRefuseEntity>) -> Unit) {
        try {
            model?.async(this, RoomBookingAPIClient.newInstance().getAllReasonRefuseRB(), object : ICallbackResponse<ArrayList<ReasonRefuseEntity>> {
                override fun onSuccess(response: ArrayList<ReasonRefuseEntity>?) {
                   consumer.invoke(response?: arrayListOf())
                }

                override fun onFail(error: String?) {
                    consumer.invoke(arrayListOf())
                }

            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getTenantSetting(consumer: () -> Unit) {
        try {
            model?.async(this, RoomBookingAPIClient.newInstance().getTenantRoomBookingSetting(), object : ICallbackResponse<ArrayList<TenantSettingEntity>> {
                override fun onSuccess(response: ArrayList<TenantSettingEntity>?) {
                    // The list is stored as JSON under "SETTING_ROOM_BOOKING"; a null response
                    // stores null.
                    AppPreferences.setString("SETTING_ROOM_BOOKING", if(response==null) null else MISACommon.convertObjectToJson(response))
                    consumer.invoke()
                }

                override fun onFail(error: String?) {
                    // consumer runs on success, onFail, onError and when building the request
                    // throws. Only a null model skips it, so callers can chain their next step
                    // here.
                    consumer.invoke()
                }

                override fun onError(e: Throwable) {
                    consumer.invoke()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer.invoke()
        }
    }


}
