/*
 * Observer for BaseAppResponse streams whose callbacks are all empty, so every item, completion
 * and error is discarded.
 */
package com.cyretro.amis.common

import com.cyretro.amis.data.response.base.BaseAppResponse

import io.reactivex.observers.DisposableObserver

class TrackingAppObserver : DisposableObserver<BaseAppResponse<Any>>() {
    override fun onComplete() {

    }

    override fun onNext(t: BaseAppResponse<Any>) {

    }

    override fun onError(e: Throwable) {

    }
}
