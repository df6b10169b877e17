/*
 * Builds and caches the Retrofit client for the process service, backed by one OkHttpClient that
 * adds session, device and language headers to each call. newInstance first looks in the shared
 * allApiClients map under this object's class name and returns any stored IProcessAPI. Otherwise
 * it builds the OkHttpClient with timeouts, logging, TLS setup and the header interceptor, keeps
 * it in httpClientObject, creates the service and registers it in the map. cancelAllRequest works
 * through httpClientObject, so it does nothing until newInstance has built a client.
 */
package com.cyretro.amis.services.process

import com.cyretro.amis.DomainConfig
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.services.allApiClients
import com.cyretro.amis.services.withBackendUrl
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ProcessAPIClient {
    var apiService: IProcessAPI? = null
    lateinit var httpClientObject: OkHttpClient
    /**
     * Recomputed on every read. The customised or default path must start and end with '/',
     * because "api/" is glued straight onto it: a path of "/X" would give ".../Xapi/". The
     * trailing "api/" supplies the slash Retrofit requires at the end of a base URL.
     */
    val baseUrl: String
        get() {
            val path = DomainConfig.getCustomizeAPIPath("AMISProcess") ?: "/APIS/ProcessMobileAPI/"
            return withBackendUrl("https://api.example$path" + "api/")
        }

    private fun addTrustCertificateOkHttpClient(client: OkHttpClient.Builder) {
        // The same trust manager goes to the SSL context and to the builder, so the socket factory
        // and the certificate checks agree.
        val trustManager = x509TrustManager
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        val sslSocketFactory = sslContext.socketFactory
        client.sslSocketFactory(sslSocketFactory, trustManager)
    }

    // Platform default trust manager, so server certificates are verified
    private val x509TrustManager: X509TrustManager
        get() {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            // A new factory is created on each read, and first() throws NoSuchElementException if
            // the platform offers no X509TrustManager.
            return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

    private val interceptor = Interceptor { chain: Interceptor.Chain ->
        val original = chain.request()
        // Header values are read when each request is made, so a changed session cookie or
        // language takes effect without rebuilding the client. The language falls back to "vi"
        // when the cache holds none.
        val requestBuilder = original.newBuilder()
                .addHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
                .addHeader("AppVersion", "17.6")
                .addHeader("Content-Type", "application/json")
                .addHeader("DeviceOS", "Android")
                .addHeader("DeviceName", android.os.Build.MODEL)
                .addHeader("AppCode", "System")
                .addHeader("DeviceId", MISACommon.getDeviceID())
                .addHeader("x-culture", CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE, "vi") ?: "vi")
                .method(original.method, original.body)
        chain.proceed(requestBuilder.build())
    }

    fun newInstance(): IProcessAPI {

        //nếu có rồi sử dụng tiếp mà ko cần khiến tạo mới
        (allApiClients[this.javaClass.name] as? IProcessAPI)?.let {
            return it
        }
        val logging = HttpLoggingInterceptor()
        val httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
        // Interceptors run in the order they are added, so the logging interceptor sees the
        // request before the header interceptor adds its headers.
        httpClient.addInterceptor(logging)
        addTrustCertificateOkHttpClient(httpClient)
        httpClient.addInterceptor(interceptor)
        httpClientObject = httpClient.build()
        val gson = MISACommon.createGsonISODate()
        apiService = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClientObject)
                .build().create(IProcessAPI::class.java)
        allApiClients[this.javaClass.name] = apiService!!
        return apiService!!
    }

    fun cancelAllRequest() {
        try {
            if (::httpClientObject.isInitialized) {
                httpClientObject.dispatcher.cancelAll()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
