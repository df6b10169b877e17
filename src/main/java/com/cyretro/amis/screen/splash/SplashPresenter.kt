/*
 * Checks the saved session against the server during the splash and reports back through a
 * callback. checkCurrentUser sends apiService.checkCurrentUser through the model's async helper
 * and invokes the consumer for most outcomes, so the caller can still move on when the server or
 * network fails.
 */
package com.cyretro.amis.screen.splash

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException
import java.net.SocketException

class SplashPresenter(view: ISplashContract.ISplashView, disposable: CompositeDisposable) : BasePresenter<ISplashContract.ISplashView, BaseModel>(view, disposable) {
    fun checkCurrentUser(consumer: () -> Unit) {
        try {
            // When the model is null, no request is made and the consumer is never called.
            model?.let {
                it.async(
                    this@SplashPresenter,
                    apiService.checkCurrentUser(),
                    object : ICallbackResponse<Any> {
                        // Only an HttpException that is not a 401, or a SocketException,
                        // continues; any other throwable type leaves the consumer uncalled.
                        override fun onError(throwable: Throwable) {
                            // An unauthorized (401) response does not continue
                            if (throwable is HttpException && throwable.code() != 401) {
                                consumer.invoke()
                            } else if (throwable is SocketException) {
                                consumer.invoke()
                            }
                        }

                        override fun onErrorNetwork() {
                            consumer.invoke()
                        }

                        // A success and a failure message both continue, so a session check that
                        // fails does not hold back the caller.
                        override fun onSuccess(response: Any?) {
                            consumer.invoke()
                        }

                        override fun onFail(error: String?) {
                            consumer.invoke()
                        }

                    })
            }
        } catch (e: Exception) {
            // The consumer runs before the exception is handled, so a failure while starting the
            // request still lets the caller proceed.
            consumer.invoke()
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
