/*
 * Adds an Authorization Bearer header to every request, using the PrefsStore token after
 * CryptoService decrypts it; add appends, so any existing Authorization header stays.
 */
package network2

import app.prefs.PrefsStore
import app.security.CryptoService
import okhttp3.Interceptor
import okhttp3.Response

class BearerAuthInterceptor(private val userStorage: PrefsStore, private val rncryptorService: CryptoService): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.headers.newBuilder()
        builder.add(
            "Authorization",
            "Bearer ${rncryptorService.decrypt(userStorage.loToken)}"
        )
        return chain.proceed(
            request.newBuilder()
                .headers(builder.build()).build()
        )
    }
}
