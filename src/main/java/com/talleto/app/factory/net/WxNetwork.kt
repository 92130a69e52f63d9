/*
 * Creates on first use, and then reuses, an OkHttpClient and a Retrofit pointed at the WX base
 * URL, and returns RemoteService proxies built from them. The single companion-held instance
 * stores both objects. getRetrofit pulls the client through the private getter, so the first
 * remote() call triggers both builds. The client sends requests unchanged apart from logging and
 * timeouts.
 */
package com.talleto.app.factory.net

import com.talleto.app.common.Common
import com.talleto.app.factory.Factory
import com.orhanobut.logger.Logger
import java.security.KeyStore
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求的辅助类， 构建一个Retrofit并返回
 */
class WxNetwork private constructor() {
    /**
     * Empty until the client getter first builds it; reused afterwards.
     */
    private var client: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    companion object {
        private const val TAG: String = "WxNetwork"
        /**
         * Set once when the companion initializes and never changed here, so dereferencing it with
         * !! does not throw.
         */
        private var instance: WxNetwork? = WxNetwork()

        /**
         * 添加了日志拦截器的OkHttpClient
         * @return OkHttpClient
         */
        private val client: OkHttpClient
            get() {
                // Short-circuits to the stored client after the first build.
                if (instance!!.client != null) {
                    return instance!!.client!!
                }

                // The logging interceptor captures bodies but hands each line to a lambda that
                // ignores it.
                val logger = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { })
                logger.setLevel(HttpLoggingInterceptor.Level.BODY)


                var sslParams: SSLSocketFactory? = null
                try {
                    val trustManagerFactory = TrustManagerFactory.getInstance(
                            TrustManagerFactory.getDefaultAlgorithm()).apply {
                        init(null as KeyStore?)
                    }
                    val trustManagers = trustManagerFactory.trustManagers
                    check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) { "Unexpected default trust managers:" + Arrays.toString(trustManagers) }
                    val trustManager = trustManagers[0] as X509TrustManager
                    val sslContext = SSLContext.getInstance("TLS").apply {
                        init(null, arrayOf<TrustManager>(trustManager), null)
                    }
                    sslParams = sslContext.socketFactory
                } catch (e: Exception) {
                    Logger.e(e, e.message)
                }


                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .cipherSuites(CipherSuite.TLS_RSA_WITH_DES_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                        .build()


                // The connect, read and write timeouts are five minutes each. No token interceptor
                // is added here, unlike the main API client.
                val builder = OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)

                        .addInterceptor(logger)
                assert(sslParams != null)
                instance!!.client = builder.build()
                return instance!!.client!!
            }

        /**
         * 构建Retrofit
         * @return Retrofit with client
         */
        fun getRetrofit(): Retrofit {
            // Once built, this Retrofit is returned even if WX_API_URL changes later.
            if (instance!!.retrofit != null) {
                return instance!!.retrofit!!
            }
            // The base URL is taken from the WX_API_URL system property, or from the WX constant
            // when that property is missing.
            instance!!.retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("WX_API_URL", Common.Constance.WX_API_URL))
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(Factory.getGson()))
                    .build()
            return instance!!.retrofit!!
        }

        /**
         * Each call returns a new RemoteService proxy over the one cached Retrofit and client.
         */
        fun remote(): RemoteService {
            return getRetrofit().create(RemoteService::class.java)
        }
    }
}
