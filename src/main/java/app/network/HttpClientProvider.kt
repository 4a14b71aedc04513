/*
 * Builds and holds the single OkHttp client for the app. createClient starts from a default
 * client, derives a builder from it and adds three interceptors in a fixed order: the JSON
 * Content-Type header, logging, then the context interceptor. It also sets the three timeouts, and
 * when a socket factory is given it pairs that factory with the platform's default trust manager.
 * The built client is stored in client and returned. Every call replaces the stored client.
 */
package app.network

import android.content.Context
import ext.network.interceptor.ContextInterceptor
import id.dorbedor.papaya.app.BuildConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.security.KeyStore
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpClientProvider {
    /**
     * Set only by createClient, and overwritten on every call; reading it before the first call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var client: OkHttpClient

    /**
     * A getter, so each read yields a new Interceptor. addHeader appends rather than replaces, so
     * a request that already carries a Content-Type ends up with two values.
     */
    private val headerInterceptor: Interceptor
        get() = Interceptor { chain ->
            val original = chain.request()
            // Request customization: add request headers
            val requestBuilder = original.newBuilder()
                .addHeader("Content-Type", "application/json")

            chain.proceed(requestBuilder.build())
        }

    /**
     * Evaluated once when the object is initialized, then shared by every client createClient
     * builds.
     */
    private val loggingInterceptor: HttpLoggingInterceptor = run {
        val logging = HttpLoggingInterceptor()
        // BODY logs full headers and bodies of every request and response, in a debug build only.
        logging.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        logging
    }

    /**
     * Builds the shared client with the JSON header, logging and context interceptors and the
     * given timeouts in seconds; a given socket factory is used with the platform's default trust manager.
     */
    fun createClient(
        context: Context, sslSocketFactory: SSLSocketFactory?, connectTimeout: Long,
        readTimeout: Long, writeTimeout: Long
    ): OkHttpClient {
        val newBuilder: OkHttpClient.Builder
        // Assigned before building, so client already holds a plain default client if a later step
        // throws.
        client = OkHttpClient()
        // The two branches differ only in whether the socket factory is set.
        if (sslSocketFactory != null) {
            newBuilder = client.newBuilder()
            // Interceptors run in the order added, so the logger sees the request after the
            // Content-Type header has been added.
            newBuilder.addInterceptor(headerInterceptor)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(ContextInterceptor(context))
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            // OkHttp takes the trust manager together with the factory; evaluating
            // defaultTrustManager can throw IllegalStateException here.
            newBuilder.sslSocketFactory(sslSocketFactory, defaultTrustManager)
            client = newBuilder.build()
        } else {
            newBuilder = client.newBuilder()
            newBuilder.addInterceptor(headerInterceptor)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(ContextInterceptor(context))
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            client = newBuilder.build()
        }

        return client
    }

    /**
     * Recomputed from the platform on every read.
     */
    private val defaultTrustManager: X509TrustManager
        get() {
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Exactly one X509TrustManager is required; any other result throws with the array's
            // contents in the message.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException(
                    "Unexpected default trust managers:" + Arrays.toString(
                        trustManagers
                    )
                )
            }
            val trustManager = trustManagers[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
            return trustManager
        }
}
