package ext.network.interceptor

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Fails a call at once, as an IOException, when the device reports no connected network, so the
 * caller's onFailure runs instead of a long wait for the timeout.
 */
class ContextInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        val network = connectivityManager?.activeNetworkInfo
        @Suppress("DEPRECATION")
        if (network == null || !network.isConnected) {
            throw IOException("No network connection")
        }
        return chain.proceed(chain.request())
    }
}
