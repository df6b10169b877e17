/*
 * Fetches a booking count once, outside any screen, and hands the total to an optional callback.
 */
package com.cyretro.amis.screen.main.personal.roombooking

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.data.entities.roombooking.NumberOfNotificationResponse
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient

import io.reactivex.disposables.CompositeDisposable

object RoomBookingApiUtils {
    /**
     * lấy tổng số phòng đang được đặt
     */
    fun getCountRoomBooking(consumer: ((Int?) -> Unit)?) {
        // Each call gets a fresh disposable that is disposed in onFinish, so every request owns
        // and releases its own subscription.
        val compositeDisposable = CompositeDisposable()
        BaseModel().async(
            compositeDisposable,
            RoomBookingAPIClient.newInstance().getTotalNumberOfNotifications(-420),
            object : ICallbackResponse<NumberOfNotificationResponse> {
                override fun onSuccess(response: NumberOfNotificationResponse?) {
                    // A null response passes null to the consumer.
                    consumer?.invoke(response?.total)
                }

                // Failures are dropped and the consumer is not invoked.
                override fun onFail(error: String?) {
                }

                override fun onFinish() {
                    super.onFinish()
                    compositeDisposable.dispose()
                }
            })
    }
}
