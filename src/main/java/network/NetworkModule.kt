/*
 * Builds the HTTP stack: feature-flag-driven base URLs, OkHttp clients with timeouts and an
 * interceptor chain, and Retrofit instances that use Gson conversion. Callers take a Gson from
 * createGson, a client from provideOkHttpClient or provideOkHttpClientAlt and a URL from a get*Url
 * method, then pass all three to a provideRetrofit* method. Below API 26, each client starts from
 * one whose TLS socket factory checks certificates through UnsafeTrustManager. The module holds no
 * state, so every call builds new objects.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.build.isDebugBuild
import app.network.GsonCallAdapterFactory
import app.session.SessionStorage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import java.security.KeyStore
import network2.BearerAuthInterceptor
import network2.ConnectivityInterceptor
import network2.LanguageAuthInterceptor
import network2.SaltedHashInterceptor
import network3.FeatureFlags
import network3.OkHttpConfigurer
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule {

    /**
     * Plain Gson with default settings, so null fields are left out of serialized bodies.
     */
    fun createGson(): Gson {
        return GsonBuilder().create()
    }

    /**
     * When the flag is off this returns the host for the first address, otherwise the dev address.
     * Both go through ServerSettings.host before use.
     */
    fun getApiUrl(debugSettingsStorage: FeatureFlags): String {
        return if (!debugSettingsStorage.enabled) {
            ServerSettings.host("https://api.roadpay.example")
        } else {
            ServerSettings.host("https://api.dev.roadpay.example")
        }
    }

    /**
     * Picks between the same two addresses on the same flag as getApiUrl.
     */
    fun getApiUrlFallback(debugSettingsStorage: FeatureFlags): String {
        return if (!debugSettingsStorage.enabled) {
            ServerSettings.host("https://api.roadpay.example")
        } else {
            ServerSettings.host("https://api.dev.roadpay.example")
        }
    }

    /**
     * Same flag switch as getApiUrl, applied to the api2 addresses.
     */
    fun getApi2Url(debugSettingsStorage: FeatureFlags): String {
        return if (!debugSettingsStorage.enabled) {
            ServerSettings.host("https://api2.roadpay.example")
        } else {
            ServerSettings.host("https://api2.dev.roadpay.example")
        }
    }

    /**
     * Both addresses end in '/', which Retrofit requires whenever a base URL has path segments.
     */
    fun getDocsUrl(debugSettingsStorage: FeatureFlags): String {
        return if (!debugSettingsStorage.enabled) {
            ServerSettings.host("https://docs.roadpay.example/")
        } else {
            ServerSettings.host("https://docs.dev.roadpay.example/")
        }
    }

    /**
     * X509TrustManager that forwards every check and the accepted-issuer list to the platform
     * default trust manager.
     */
    class UnsafeTrustManager : X509TrustManager {
        /**
         * Resolved on first use, so the TrustManagerFactory is set up only when a handshake or an
         * issuer query first needs it.
         */
        private val platformTrustManager: X509TrustManager by lazy {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trusted CAs.
            factory.init(null as KeyStore?)
            // first() throws NoSuchElementException if the factory yields no X509TrustManager.
            factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        override fun checkClientTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
            platformTrustManager.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
            platformTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate> =
            platformTrustManager.acceptedIssuers
    }

    // Client that validates server certificates with the platform trust store; used below API 26.
    private fun createUnsafeOkHttpClient(): OkHttpClient {
        // A single-element array, so trustManagers[0] below is this instance and the cast to
        // X509TrustManager succeeds.
        val trustManagers = arrayOf<TrustManager>(UnsafeTrustManager())

        val sslContext = SSLContext.getInstance("SSL")
        // A null key-manager array means the client presents no certificate of its own.
        sslContext.init(null, trustManagers, java.security.SecureRandom())

        val sslSocketFactory = sslContext.socketFactory

        // OkHttp needs the trust manager together with the socket factory to build
        // certificate-chain cleaning for the connection.
        return OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
            .build()
    }

    /**
     * Application interceptors run on the request in the order they are added: language/auth,
     * salted hash, whatever the configurer adds, connectivity, then logging.
     */
    fun provideOkHttpClient(
        connectivityInterceptor: ConnectivityInterceptor,
        debugInteractor: OkHttpConfigurer,
        saltedHashInterceptor: SaltedHashInterceptor,
        serviceInterceptor: LanguageAuthInterceptor
    ): OkHttpClient {
        // Devices below API 26 (O) start from the custom-TLS client's builder, which copies its
        // socket factory. Newer devices use OkHttp's default TLS setup.
        val clientBuilder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            createUnsafeOkHttpClient().newBuilder()
        } else {
            OkHttpClient.Builder()
        }

        // The 5 is in minutes and applies to the connect, read and write timeouts alike.
        val timeout = 5L

        clientBuilder
            .connectTimeout(timeout, TimeUnit.MINUTES)
            .readTimeout(timeout, TimeUnit.MINUTES)
            .writeTimeout(timeout, TimeUnit.MINUTES)

        clientBuilder.addInterceptor(serviceInterceptor)
        clientBuilder.addInterceptor(saltedHashInterceptor)

        // Runs after the hash interceptor, so anything it adds sees the request only after the
        // auth and hash steps.
        debugInteractor.configureBuilder(clientBuilder)

        clientBuilder.addInterceptor(connectivityInterceptor)

        // Added last, so in debug builds the logged body and headers include every change made by
        // the earlier interceptors.
        if (isDebugBuild) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            clientBuilder.addInterceptor(loggingInterceptor)
        }

        return clientBuilder.build()
    }

    /**
     * Same construction as provideOkHttpClient, but it uses bearer auth and adds a ServerSettings
     * host interceptor right after the hash step.
     */
    fun provideOkHttpClientAlt(
        connectivityInterceptor: ConnectivityInterceptor,
        debugInteractor: OkHttpConfigurer,
        saltedHashInterceptor: SaltedHashInterceptor,
        serviceInterceptor: BearerAuthInterceptor
    ): OkHttpClient {
        val clientBuilder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            createUnsafeOkHttpClient().newBuilder()
        } else {
            OkHttpClient.Builder()
        }

        val timeout = 5L

        clientBuilder
            .connectTimeout(timeout, TimeUnit.MINUTES)
            .readTimeout(timeout, TimeUnit.MINUTES)
            .writeTimeout(timeout, TimeUnit.MINUTES)

        clientBuilder.addInterceptor(serviceInterceptor)
        clientBuilder.addInterceptor(saltedHashInterceptor)
        clientBuilder.addInterceptor(ServerSettings.hostInterceptor("api.lo.cards"))

        debugInteractor.configureBuilder(clientBuilder)

        clientBuilder.addInterceptor(connectivityInterceptor)

        if (isDebugBuild) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            clientBuilder.addInterceptor(loggingInterceptor)
        }

        return clientBuilder.build()
    }

    /**
     * Retrofit without a call adapter, so service methods use the built-in Call return types.
     */
    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson, url: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(url)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Adds GsonCallAdapterFactory, built from the same Gson and the session storage, before the
     * converter. Service return types are adapted through it.
     */
    fun provideRetrofitWithSession(
        okHttpClient: OkHttpClient,
        gson: Gson,
        url: String,
        session: SessionStorage
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(url)
            .client(okHttpClient)
            .addCallAdapterFactory(GsonCallAdapterFactory(gson, session))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Builds the same chain as provideRetrofitWithSession.
     */
    fun provideRetrofitWithSessionAlt(
        okHttpClient: OkHttpClient,
        gson: Gson,
        url: String,
        session: SessionStorage
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(url)
            .client(okHttpClient)
            .addCallAdapterFactory(GsonCallAdapterFactory(gson, session))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * The unchecked cast throws if the system service lookup returns null.
     */
    fun getConnectivityManager(context: Context): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
