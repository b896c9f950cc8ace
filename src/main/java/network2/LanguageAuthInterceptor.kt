/*
 * Adds an Accept-Language header from the stored language's networkLocale to each request. It also
 * adds an Authorization Bearer header that uses the stored token as is.
 */
package network2

import app.language.LanguageStore
import app.prefs.PrefsStore
import okhttp3.Interceptor
import okhttp3.Response

class LanguageAuthInterceptor(
    private val userStorage: PrefsStore,
    private val languageStorage: LanguageStore
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.headers.newBuilder()
        builder.add("Accept-Language", languageStorage.getLanguage2().networkLocale)
        // An empty token adds no header at all, rather than a bare "Bearer " value.
        if(userStorage.token.isNotEmpty()) {
            builder.add(
                "Authorization",
                "Bearer ${userStorage.token}"
            )
        }
        return chain.proceed(
            request.newBuilder()
                .headers(builder.build()).build()
        )
    }
}
