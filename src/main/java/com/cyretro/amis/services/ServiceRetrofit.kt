/*
 * Builds and caches one Retrofit IApiService backed by a shared OkHttpClient. newInstance first
 * looks in allApiClients; on a miss it builds a client with logging, the platform trust manager
 * and a header interceptor, then stores the service in apiService and in the cache. Setting
 * apiService to null empties the cache, so the next newInstance call rebuilds the client and reads
 * the base URL again.
 */
package com.cyretro.amis.services

import android.os.Build
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ServiceRetrofit {

    /**
     * Set only in newInstance, so cancelAllRequest checks isInitialized before reading it.
     */
    lateinit var httpClientObject: OkHttpClient

    var apiService: IApiService? = null
        set(newService) {
            // Clearing the cache makes the next newInstance build a new client.
            if (newService == null) {
                allApiClients.clear()
            }
            field = newService
        }

    private val interceptor = Interceptor { chain ->
        val original = chain.request()
        // The session id is decrypted on every request, so a new cookie applies without a rebuild;
        // x-culture falls back to "vi" when no language is cached.
        val request = original.newBuilder()
            .addHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
            .addHeader("AppVersion", "17.6")
            .addHeader("Content-Type", "application/json")
            .addHeader("DeviceOS", "Android")
            .addHeader("DeviceName", Build.MODEL)
            .addHeader("AppCode", "System")
            .addHeader("DeviceId", MISACommon.getDeviceID())
            .addHeader("x-culture", CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE, "vi") ?: "vi")
            .method(original.method, original.body)
            .build()

        chain.proceed(request)
    }

    private fun addTrustCertificateOkHttpClient(client: OkHttpClient.Builder) {

        // Install the trust manager
        val trustManager = getX509TrustManager()
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, arrayOf(trustManager), SecureRandom())

        // Create an ssl socket factory with that trust manager
        val sslSocketFactory = sslContext.socketFactory

        // OkHttp needs the same trust manager that backs the socket factory.
        client.sslSocketFactory(sslSocketFactory, trustManager)
    }

    // Platform default trust manager, so server certificates are verified
    private fun getX509TrustManager(): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        // first() throws if the factory yields no X509TrustManager.
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    fun cancelAllRequest() {
        try {
            if (this::httpClientObject.isInitialized) {
                val dispatcher = httpClientObject.dispatcher
                // Cancels both queued and running calls on this client.
                dispatcher.cancelAll()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getBaseUrl(): String = withBackendUrl(CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example")
        ?: "")

    val baseUrl: String
        /**
         * JvmName avoids a JVM signature clash with the getBaseUrl function.
         */
        @JvmName("baseUrl") get() = getBaseUrl()

    fun newInstance(): IApiService {
        // The key is this object's class name, so at most one service is cached.
        val apiService = allApiClients[ServiceRetrofit::class.java.name] as? IApiService
        if (apiService != null) {
            return apiService
        }

        // The default level is NONE, so nothing is logged until a level is set.
        val interceptor = HttpLoggingInterceptor()

        val b = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)

        b.addInterceptor(interceptor)
        addTrustCertificateOkHttpClient(b)
        // Added after logging, so the logger sees requests without these headers.
        b.addInterceptor(ServiceRetrofit.interceptor)

        httpClientObject = b.build()

        // The base URL is fixed here; later URL changes apply only after apiService is set to
        // null.
        var retrofit = Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(MISACommon.createGsonISODate()))
            .client(httpClientObject)
            .build()

        this.apiService = retrofit.create(IApiService::class.java)

        allApiClients[ServiceRetrofit::class.java.name] = this.apiService
        return this.apiService!!
    }
}
