package com.cyretro.amis.screen.main.personal.roombooking

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

import io.reactivex.disposables.CompositeDisposable

object RoomBookingApiUtils {
    /**
     * lấy tổng số phòng đang được đặt
     */
    fun getCountRoomBooking(consumer: ((Int?) -> Unit)?) {
        // A fresh container per call, disposed in onFinish, so each request releases its own
        // subscription.
        val compositeDisposable = CompositeDisposable()
        BaseModel().async(
            compositeDisposable,
            ProcessAPIClient.newInstance().getTotalExecution(),
            object : ICallbackResponse<Int> {
                override fun onSuccess(response: Int?) {
                    // A null count is passed on unchanged.
                    consumer?.invoke(response)
                }

                // On failure the consumer is never called.
                override fun onFail(error: String?) {
                }

                override fun onFinish() {
                    super.onFinish()
                    compositeDisposable.dispose()
                }
            })
    }
}
