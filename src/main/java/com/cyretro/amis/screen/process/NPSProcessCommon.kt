/*
 * Asks ServiceRetrofit whether an NPS survey is due for the process module. On the main thread, it
 * then either opens a BottomSheetNPSRating for an open survey or passes the survey's cancelled
 * state to a callback. The result arrives later in the Observer, after the request has been
 * subscribed.
 */
package com.cyretro.amis.screen.process

import androidx.fragment.app.FragmentManager
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.nps.SurveyResponse
import com.cyretro.amis.screen.nps.BottomSheetNPSRating
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Giới thiệu: shared function for nps process
 */
object NPSProcessCommon {
    /**
     * đánh giá dịch vụ
     * @param fragmentManager fragmentManager
     */
    fun checkShowNPS(
        isMain: Boolean = false,
        isShowBottomSheet: Boolean = false,
        fragmentManager: FragmentManager,
        consumer: ((Boolean) -> Unit)? = null
    ): BottomSheetNPSRating? {
        var bottomSheetNPSRating: BottomSheetNPSRating? = null
        try {
            // When MISACommon.isMisa() is true, no request is made and null is returned.
            if (MISACommon.isMisa()) return bottomSheetNPSRating

            ServiceRetrofit.newInstance().checkShowNPS(7, "AMISProcess", 15, null)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Observer<SurveyResponse> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: SurveyResponse) {
                    // Responses whose success flag is not true are ignored, so no sheet opens and
                    // the callback is not called.
                    if (t.success == true) {
                        if (isShowBottomSheet) {
                            // The main screen shows any survey that has an ID and is not finished,
                            // while other screens also skip cancelled ones; for example, ID 5 with
                            // IsCanceled true opens only when isMain is true.
                            if (isMain) {
                                if (t.data?.ID != null && t.data?.IsFinished != true) {
                                    bottomSheetNPSRating = BottomSheetNPSRating(t.data?.ID)
                                    bottomSheetNPSRating?.show(fragmentManager, null)
                                }
                            } else {
                                if (t.data?.ID != null && t.data?.IsFinished != true && t.data?.IsCanceled != true) {
                                    bottomSheetNPSRating = BottomSheetNPSRating(t.data?.ID)
                                    bottomSheetNPSRating?.show(fragmentManager, null)
                                }
                            }
                        } else {
                            // Without a sheet, the consumer only learns whether the survey is
                            // cancelled, and null data gives false.
                            consumer?.invoke(t.data?.IsCanceled == true)
                        }
                    }
                }

                // Request errors are dropped, so neither the sheet nor the consumer is triggered.
                override fun onError(e: Throwable) {
                }

            })
        } catch (e: Exception) {
            // Only exceptions thrown while building or subscribing the request reach here; later
            // failures go to onError.
            MISACommon.handleException(e)
        }
        return bottomSheetNPSRating
    }
}
