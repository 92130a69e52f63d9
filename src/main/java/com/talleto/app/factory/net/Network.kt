/*
 * Builds the OkHttpClient and Retrofit for the main API once, and hands out RemoteService proxies
 * from them. The companion keeps one instance whose two fields cache these objects. getRetrofit
 * fills its cache on the first call and pulls the client through the private client getter, which
 * fills its own cache the same way. Every request passes through a token interceptor and then a
 * logging interceptor.
 */
package com.talleto.app.factory.net

import android.text.TextUtils
import com.talleto.app.common.Common
import com.talleto.app.factory.Factory
import com.talleto.app.factory.persistence.Account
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
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求的辅助类， 构建一个Retrofit并返回
 */
class Network private constructor() {
    /**
     * Null until the client getter first runs; after that it is reused for every Retrofit build.
     */
    private var client: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    companion object {
        private const val TAG: String = "Network"
        /**
         * Created when the companion initializes and never reassigned here, so the non-null
         * assertions below always succeed.
         */
        private var instance: Network? = Network()

        /**
         * 添加了日志拦截器的OkHttpClient
         * @return OkHttpClient
         */
        private val client: OkHttpClient
            get() {
                // After the first build the cached client is returned, so the interceptors and
                // timeouts below are applied only once.
                if (instance!!.client != null) {
                    return instance!!.client!!
                }

                // Body-level logging goes to a lambda that does nothing with each line it
                // receives.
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


                // Interceptors run in the order they are added, so the logger sees the request
                // after the token has been appended. All three timeouts are five minutes.
                val builder = OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)
                        .addInterceptor { chain ->
                            val token = Account.token
                            // A null or empty token leaves the request untouched.
                            if (TextUtils.isEmpty(token)) {
                                return@addInterceptor chain.proceed(chain.request())
                            }
                            val request = chain.request()
                            // Rebuild the form body with the token appended
                            chain.proceed(request.newBuilder().apply {
                                // Each pair of the old form is kept and the token goes last, so
                                // a=1&b=2 with token t becomes a=1&b=2&token=t. A missing body, or
                                // one that is not a FormBody, gives a form holding only the token.
                                val formBody = FormBody.Builder()
                                request.body()?.let {
                                    if (it is FormBody){
                                        for (i in 0 until it.size()) {
                                            // The pairs are copied as already encoded, so they are
                                            // not encoded a second time.
                                            formBody.addEncoded(it.encodedName(i), it.encodedValue(i))
                                        }
                                    }
                                }
                                formBody.add("token", token!!)
                                // Keeps the original HTTP method and swaps in the rebuilt body.
                                // The URL and headers carry over through newBuilder.
                                method(request.method(), formBody.build())
                            }.build())
                        }.addInterceptor(logger)
                assert(sslParams != null)
                instance!!.client = builder.build()
                return instance!!.client!!
            }

        /**
         * 构建Retrofit
         * @return Retrofit with client
         */
        fun getRetrofit(): Retrofit {
            // A change to the API_URL system property after the first call has no effect, because
            // this cached Retrofit is returned instead.
            if (instance!!.retrofit != null) {
                return instance!!.retrofit!!
            }
            // The base URL comes from the API_URL system property if it is set, else from the
            // constant. Calls can return RxJava2 types and bodies are converted with the Gson from
            // Factory.
            instance!!.retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("API_URL", Common.Constance.API_URL))
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(Factory.getGson()))
                    .build()
            return instance!!.retrofit!!
        }

        /**
         * Each call creates a new RemoteService proxy, but every proxy shares the one Retrofit and
         * client.
         */
        fun remote(): RemoteService {
            return getRetrofit().create(RemoteService::class.java)
        }
    }
}
