/*
 * Creates and caches the INewFeedAPI Retrofit proxy used for newsfeed calls. On its first call,
 * newInstance configures an OkHttp client with retry, 60-second timeouts, a logging interceptor, a
 * socket factory tied to the system trust store and a header interceptor, then stores the proxy in
 * allApiClients under this object's class name. Any later call finds that entry and returns it
 * without building. The base URL path can be overridden through DomainConfig, and cancelAllRequest
 * stops calls on whichever client was built last.
 */
package com.cyretro.amis.services.newfeed

import android.os.Build
import com.cyretro.amis.DomainConfig
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.services.allApiClients
import com.cyretro.amis.services.withBackendUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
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
 * Holds one shared INewFeedAPI, cached in allApiClients under this class's name.
 */
object NewFeedAPIClient {
    /**
     * Reassigned on every build; cancelAllRequest uses it, so calls on a client replaced by a
     * rebuild can no longer be cancelled from here.
     */
    lateinit var httpClientObject: OkHttpClient
    /**
     * Kept in step with the allApiClients entry; the cache check in newInstance reads only the
     * map.
     */
    var apiService: INewFeedAPI? = null

    private fun addTrustCertificateOkHttpClient(client: OkHttpClient.Builder) {
        try {
            // Trust manager that validates certificate chains against the system trust store
            val x509TrustManager = getX509TrustManager()

            // Install the trust manager
            val sslContext: SSLContext = SSLContext.getInstance("SSL")
            // No key managers are supplied, so the connection presents no client certificate.
            sslContext.init(null, arrayOf(x509TrustManager), SecureRandom())

            // Create an ssl socket factory with this trust manager
            val sslSocketFactory = sslContext.socketFactory

            // The trust manager goes in alongside the factory so that OkHttp checks server chains
            // against the same default trust store.
            client.sslSocketFactory(sslSocketFactory, x509TrustManager)
        } catch (e: Throwable) {
            // Propagates the failure unchanged, so no client is built without this socket factory.
            throw e
        }
    }

    private fun getX509TrustManager(): X509TrustManager {
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore selects the platform's default certificate authorities.
        trustManagerFactory.init(null as KeyStore?)
        // Throws NoSuchElementException when the factory returns no X509TrustManager.
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }



   /**
    * Each outgoing request is rebuilt with fixed app headers plus the session, device ID and
    * language read at that moment; because addHeader appends, an existing header of the same name
    * would be duplicated.
    */
   private var interceptor = Interceptor { chain ->
        run {
            val original = chain.request()

            // Request customization: add request headers
            val requestBuilder: Request.Builder = original.newBuilder()
                .addHeader(
                    "x-sessionid",
                    MISACommon.getStringDecrypt("COOKIE")
                ) //Add cookie
                .addHeader("AppVersion", "17.6")
                .addHeader("Content-Type", "application/json")
                .addHeader("DeviceOS", "Android")
                .addHeader("DeviceName", Build.MODEL)
                .addHeader("AppCode", "System")
                .addHeader("DeviceId", MISACommon.getDeviceID())
                .addHeader("x-culture", CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE,"vi") ?: "vi")
                .method(original.method, original.body)

            val request = requestBuilder.build()
            // Only the headers change; the method and body come from the original request.
            return@Interceptor chain.proceed(request)
        }
    }

    /**
     * Cache first: when allApiClients holds an INewFeedAPI under this class name it is returned as
     * is, so the client settings below apply only to the first build.
     */
    fun newInstance(): INewFeedAPI {
        (allApiClients[NewFeedAPIClient::class.java.name] as? INewFeedAPI)?.let {
            return@newInstance it
        }
        val logging = HttpLoggingInterceptor()
        val httpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
        // Added ahead of the header interceptor, so the logged request does not yet carry the
        // added headers.
        httpClient.addInterceptor(logging)
        addTrustCertificateOkHttpClient(httpClient)
        httpClient.addInterceptor(interceptor)
        // Assigned before the Retrofit builder below reads httpClientObject.
        NewFeedAPIClient.httpClientObject = httpClient.build()
        val builder = Retrofit.Builder().baseUrl(getBaseUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(MISACommon.createGsonISODate()))
            .client(httpClientObject)
            .build()
        NewFeedAPIClient.apiService = builder.create(INewFeedAPI::class.java)
        // Later newInstance calls return this entry.
        allApiClients[NewFeedAPIClient::class.java.name] =
            NewFeedAPIClient.apiService
        return NewFeedAPIClient.apiService!!
    }

    fun getBaseUrl(): String {
        return withBackendUrl("https://app.example" + (DomainConfig.getCustomizeAPIPath("Newsfeed")
            ?: "/APIS/NewsfeedMobileAPI/") + "api/")
    }

    fun cancelAllRequest() {
        try {
            // Skips cancellation when no client has been built, since reading the lateinit field
            // would throw.
            if (::httpClientObject.isInitialized) {
                httpClientObject.dispatcher.cancelAll()
            }
        } catch (e: Exception) {
            // Exceptions from cancelAll are reported through MISACommon.handleException rather
            // than thrown.
            MISACommon.handleException(e)
        }
    }

}
