/*
 * Builds the Retrofit client for the endpoints declared in IRoomBookingAPI. newInstance assembles
 * an OkHttpClient with a logging interceptor, an SSL context on the system trust store and a
 * header interceptor, then points Retrofit at baseUrl with RxJava2 call adapting and Gson
 * conversion. httpClientObject is assigned only inside that build, so cancelAllRequest has nothing
 * to cancel until newInstance has run once.
 */
package com.cyretro.amis.services.roombooking

import android.os.Build
import com.cyretro.amis.DomainConfig
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.services.allApiClients
import com.cyretro.amis.services.withBackendUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Process-wide holder. newInstance caches the built service in allApiClients under this class
 * name, so every later call reuses the same OkHttpClient and Retrofit instance.
 */
object RoomBookingAPIClient {
    var apiService: IRoomBookingAPI? = null
    lateinit var httpClientObject: OkHttpClient

    /**
     * Runs on every request. It copies the original request, adds the x-sessionid, app, device and
     * x-culture headers, and keeps the original method and body. x-culture falls back to "vi" when
     * the cache returns null.
     */
    private val interceptor: Interceptor = Interceptor { chain ->
        val original = chain.request()

        //get cache language
        val language = CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE, "vi")

        val request = original.newBuilder()
            .addHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
            .addHeader("AppVersion", "17.6")
            .addHeader("Content-Type", "application/json")
            .addHeader("DeviceOS", "Android")
            .addHeader("DeviceName", Build.MODEL)
            .addHeader("AppCode", "System")
            .addHeader("DeviceId", MISACommon.getDeviceID())
            .addHeader(
                "x-culture", language ?: "vi"
            )
            .method(original.method, original.body)
            .build()

        chain.proceed(request)
    }

    /**
     * Gắn SSL context dùng trust manager của hệ thống cho client
     */
    private fun addTrustCertificateOkHttpClient(client: OkHttpClient.Builder) {
        val trustManager: X509TrustManager = getX509TrustManager()
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, arrayOf(trustManager), SecureRandom())
        val socketFactory = sslContext.socketFactory
        client.sslSocketFactory(socketFactory, trustManager)
    }

    private fun getX509TrustManager(): X509TrustManager {
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        // first() throws NoSuchElementException if no X509TrustManager is returned.
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    fun cancelAllRequest() {
        try {
            // httpClientObject is lateinit, so reading it before newInstance assigns it would
            // throw. This check skips the cancel instead.
            if (this::httpClientObject.isInitialized)
                httpClientObject.dispatcher.cancelAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    val baseUrl: String
        get() {
            val domain = "https://roombooking.example"
            val path =
                DomainConfig.getCustomizeAPIPath("BookingRoom") ?: "/APIS/RoomBookingMobileAPI/"
            return withBackendUrl("$domain${path}api/")
        }

    fun newInstance(): IRoomBookingAPI {
        // The as? cast gives null when there is no cached entry or it is another type, and either
        // case leads to a fresh build.
        return (allApiClients[RoomBookingAPIClient::class.java.name] as? IRoomBookingAPI)
            ?: run {
                val loggingInterceptor = HttpLoggingInterceptor()

                val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)

                builder.addInterceptor(loggingInterceptor)
                addTrustCertificateOkHttpClient(builder)

                // OkHttp runs interceptors in the order they are added. The logging interceptor
                // therefore sees each request before these headers are attached.
                builder.addInterceptor(interceptor)

                httpClientObject = builder.build()
                apiService = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(
                        GsonConverterFactory.create(MISACommon.createGsonISODate())
                    )
                    .client(httpClientObject)
                    .build()
                    .create(IRoomBookingAPI::class.java)
                allApiClients[RoomBookingAPIClient::class.java.name] = apiService
                // The !! holds because apiService was assigned the non-null result of create just
                // above.
                apiService!!
            }
    }
}
