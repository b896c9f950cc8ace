package network

import android.content.Context
import app.session.SessionStorage
import com.google.gson.Gson
import network2.BearerAuthInterceptor
import network2.ConnectivityInterceptor
import network2.LanguageAuthInterceptor
import network2.SaltedHashInterceptor
import network3.FeatureFlags
import network3.OkHttpConfigurer
import okhttp3.OkHttpClient

// The component's provider for each NetworkModule binding.

object ApiUrlProvider {
    @JvmStatic
    fun provide(module: NetworkModule, flags: FeatureFlags): String = module.getApiUrl(flags)
}

object Api2UrlProvider {
    @JvmStatic
    fun provide(module: NetworkModule, flags: FeatureFlags): String = module.getApi2Url(flags)
}

object SessionApiUrlProvider {
    @JvmStatic
    fun provide(module: NetworkModule, flags: FeatureFlags): String = module.getApiUrlFallback(flags)
}

object DocsUrlProvider {
    @JvmStatic
    fun provide(module: NetworkModule, flags: FeatureFlags): String = module.getDocsUrl(flags)
}

object GsonProvider {
    @JvmStatic
    fun provide(module: NetworkModule): Gson = module.createGson()
}

object ConnectivityManagerProvider {
    @JvmStatic
    fun provide(module: NetworkModule, context: Context) = module.getConnectivityManager(context)
}

object OkHttpClientFactory {
    @JvmStatic
    fun provide(
        module: NetworkModule,
        connectivity: ConnectivityInterceptor,
        configurer: OkHttpConfigurer,
        saltedHash: SaltedHashInterceptor,
        languageAuth: LanguageAuthInterceptor
    ): OkHttpClient = module.provideOkHttpClient(connectivity, configurer, saltedHash, languageAuth)
}

object OkHttpClientAltFactory {
    @JvmStatic
    fun provide(
        module: NetworkModule,
        connectivity: ConnectivityInterceptor,
        configurer: OkHttpConfigurer,
        saltedHash: SaltedHashInterceptor,
        bearer: BearerAuthInterceptor
    ): OkHttpClient = module.provideOkHttpClientAlt(connectivity, configurer, saltedHash, bearer)
}

object RetrofitProvider {
    @JvmStatic
    fun provide(module: NetworkModule, client: OkHttpClient, gson: Gson, url: String) =
        module.provideRetrofit(client, gson, url)
}

object RetrofitSessionProvider {
    @JvmStatic
    fun provide(module: NetworkModule, client: OkHttpClient, gson: Gson, url: String, session: SessionStorage) =
        module.provideRetrofitWithSession(client, gson, url, session)
}

object RetrofitSessionAltProvider {
    @JvmStatic
    fun provide(module: NetworkModule, client: OkHttpClient, gson: Gson, url: String, session: SessionStorage) =
        module.provideRetrofitWithSessionAlt(client, gson, url, session)
}
