/*
 * Builds a Retrofit proxy for IMiscAPI on an OkHttp client that has 60-second timeouts, the system
 * trust store and an interceptor that adds headers. newInstance first looks in the shared
 * allApiClients map and only builds a client when no IMiscAPI is stored under this object's class
 * name. The built OkHttpClient is kept in httpClientObject so that cancelAllRequest can reach its
 * dispatcher; calling cancelAllRequest before any newInstance does nothing. Session, device and
 * language headers are read for each request as it is sent, so later changes to the stored values
 * apply without rebuilding the client.
 */
package com.cyretro.amis.services.misc

import android.os.Build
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
 * Holds one shared IMiscAPI, cached in allApiClients under this class's name.
 */
object MiscAPIClient {
    /**
     * Set only by newInstance when it builds a client; a later rebuild replaces it, so
     * cancellation then reaches only the newest client's calls.
     */
    lateinit var httpClientObject: OkHttpClient
    /**
     * Mirrors the value stored in allApiClients; newInstance reads the map, not this field, to
     * decide whether to build.
     */
    var apiService: IMiscAPI? = null

    private fun addTrustCertificateOkHttpClient(client: OkHttpClient.Builder) {
        try {
            // Trust manager that validates certificate chains against the system trust store
            val x509TrustManager = getX509TrustManager()

            // Install the trust manager
            val sslContext: SSLContext = SSLContext.getInstance("SSL")
            // A null key manager array means no client certificate is offered; only the
            // system-backed trust manager checks the server chain.
            sslContext.init(null, arrayOf(x509TrustManager), SecureRandom())

            // Create an ssl socket factory with this trust manager
            val sslSocketFactory = sslContext.socketFactory

            // OkHttp takes the trust manager together with the factory so it can build certificate
            // chains against the same trust store.
            client.sslSocketFactory(sslSocketFactory, x509TrustManager)
        } catch (e: Throwable) {
            // Rethrows any failure, so newInstance aborts rather than return a client without this
            // socket factory.
            throw e
        }
    }

    private fun getX509TrustManager(): X509TrustManager {
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Initialising with a null KeyStore makes the factory use the platform's default trusted
        // certificates.
        trustManagerFactory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory yields no X509TrustManager.
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }



   /**
    * addHeader appends rather than replaces, so a header already on the request would be sent
    * twice under the same name.
    */
   private var interceptor = Interceptor { chain ->
        run {
            // Values are read on every call, so a new session value or language takes effect on
            // the next request; a null cached language falls back to "vi".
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
            // The method and body of the original request are carried over, so only the headers
            // differ.
            return@Interceptor chain.proceed(request)
        }
    }

    /**
     * Returns the IMiscAPI cached in allApiClients when present; otherwise builds one, stores it
     * in both the map and apiService, and returns it.
     */
    fun newInstance(): IMiscAPI {
        (allApiClients[MiscAPIClient::class.java.name] as? IMiscAPI)?.let {
            return@newInstance it
        }
        val logging = HttpLoggingInterceptor()
        val httpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
        // Registered before the header interceptor, and application interceptors run in the order
        // added, so logging sees each request before the extra headers are appended.
        httpClient.addInterceptor(logging)
        addTrustCertificateOkHttpClient(httpClient)
        httpClient.addInterceptor(interceptor)
        // Must be assigned before the Retrofit builder below reads httpClientObject.
        MiscAPIClient.httpClientObject = httpClient.build()
        val builder = Retrofit.Builder().baseUrl(getBaseUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(MISACommon.createGsonISODate()))
            .client(httpClientObject)
            .build()
        MiscAPIClient.apiService = builder.create(IMiscAPI::class.java)
        // This entry is what makes later calls return the same instance instead of building again.
        allApiClients[MiscAPIClient::class.java.name] =
            MiscAPIClient.apiService
        return MiscAPIClient.apiService!!
    }

    fun getBaseUrl(): String {
        // The string passed to withBackendUrl ends in "/", which Retrofit requires of a base URL.
        return withBackendUrl("https://app.example" + "/APIS/MiscAPI/api/")
    }

    fun cancelAllRequest() {
        try {
            // Guards the lateinit field, which throws if it is read before newInstance has run.
            if (::httpClientObject.isInitialized) {
                // cancelAll cancels both queued and running calls on this client; any exception
                // goes to MISACommon.handleException instead of propagating.
                httpClientObject.dispatcher.cancelAll()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
