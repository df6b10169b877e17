package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import android.util.Log
import com.google.gson.annotations.SerializedName
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.Body
import retrofit2.http.POST

/** The log service that face check attempts are reported to (MISACommon.urlElk). */
interface IElkLog {
    @POST("/")
    fun logElk(@Body elkObject: ElkObject): Call<Any>
}

/** One face check attempt: how long it took, when, the attempt count, and whether a face matched. */
class Extra(
    @SerializedName("runtime") var runtime: String? = null,
    @SerializedName("time_out") var time_out: String? = null,
    @SerializedName("dev") var dev: String? = null,
    @SerializedName("detected") var detected: Boolean? = null
)

/** A log record: the attempt and its message. */
class ElkObject(
    @SerializedName("extra") var extra: Extra? = null,
    @SerializedName("message") var message: String? = null
)

/** Sends log records as JSON. */
class ElkLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Content-Type", "application/json").build())
}

/** The log service's answer matters to nobody; a failure is only written to the device log. */
class ElkLogCallback : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: retrofit2.Response<Any>) {}

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.w("elk_log", t.toString())
    }
}
