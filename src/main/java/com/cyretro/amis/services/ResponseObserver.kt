/*
 * Connects an RxJava observer of raw JSON to the app's callback. Subscribing registers the
 * disposable and signals start. Each JSON object is parsed into a BaseAppResponse of the
 * subclass's type argument and sent to the success or failure callbacks, and termination signals
 * finish.
 */
package com.cyretro.amis.services

import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.reflect.ParameterizedType

/**
 * Nhận response dạng JsonObject và đọc nó thành BaseAppResponse<T>; T lấy từ lớp con ẩn danh
 * (object : ResponseObserver<X>(...) {}). Kết quả đi qua callback như BaseModel.async.
 */
abstract class ResponseObserver<T>(
    private val disposable: CompositeDisposable,
    private val callback: ICallbackResponse<T>
) : Observer<JsonObject> {

    override fun onSubscribe(d: Disposable) {
        disposable.add(d)
        callback.onStart()
    }

    override fun onNext(t: JsonObject) {
        try {
            // Type arguments are erased at runtime, so the concrete type is read from the declared
            // generic superclass of the runtime class.
            val dataType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            val responseType = TypeToken.getParameterized(BaseAppResponse::class.java, dataType).type
            val response: BaseAppResponse<T> = MISACommon.createGsonISODate().fromJson(t, responseType)
            if (response.success) {
                callback.onSuccess(response.data)
            } else {
                // On failure, three calls are made in order: the sub code, the system message,
                // then the user message, which falls back to the system message.
                callback.onHandleSubCode(response.subCode)
                callback.onFailSystemMessage(response.systemMessage)
                callback.onFail(response.userMessage ?: response.systemMessage)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // A parse error is reported as a failure carrying the exception's message; onFinish
            // still comes later, from onComplete or onError.
            callback.onFail(ex.message)
        }
    }

    override fun onError(e: Throwable) {
        callback.onError(e)
        callback.onFinish()
    }

    override fun onComplete() {
        callback.onFinish()
    }
}
