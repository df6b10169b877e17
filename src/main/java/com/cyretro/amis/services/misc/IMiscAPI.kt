/*
 * Declares one Retrofit POST to monitor/{AppCode}; the argument fills the path segment and the
 * reply arrives as an Observable.
 */
package com.cyretro.amis.services.misc

import com.cyretro.amis.data.response.base.BaseAppResponse
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Path

interface IMiscAPI {

    @POST("monitor/{AppCode}")
    fun trackingApp(@Path("AppCode") appCode: String): Observable<BaseAppResponse<Any>>

}
