/*
 * Checks NetworkUtils before each request and throws NoInternetException when no network is
 * reported, so the call fails without reaching the network.
 */
package network2

import android.net.ConnectivityManager
import connectivity.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Response
import ru.telvolin.base.exception.NoInternetException

class ConnectivityInterceptor(private val connectivityManager: ConnectivityManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return if (NetworkUtils.isNetworkAvailable(connectivityManager)) {
            chain.proceed(chain.request())
        } else {
            throw NoInternetException()
        }
    }
}
