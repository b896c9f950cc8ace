package signin

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.collect
import app.language.LanguageStore
import app.prefs.PrefsStore
import app.security.CryptoService
import app.session.SessionStorage
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import db.Event
import db.EventBus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.NetworkModule
import network2.ConnectivityInterceptor
import network2.LanguageAuthInterceptor
import network2.SaltedHashInterceptor
import network3.FeatureFlags
import network3.OkHttpConfigurer
import org.robolectric.Shadows.shadowOf
import ru.telvolin.i_auth.AuthApi
import ru.telvolin.i_auth.AuthInteractor
import ru.telvolin.i_auth.AuthRepository
import ru.telvolin.i_dictionary.DictionaryApi
import ru.telvolin.i_dictionary.DictionaryInteractor
import ru.telvolin.i_dictionary.DictionaryRepository
import tgio.rncryptor.RNCryptorNative
import androidx.fragment.app.FragmentFactory

/**
 * The sign-in objects wired as the app's component wires them (prefs files, network module,
 * interceptors, session call adapter), against the stand-in server; the router's commands and the
 * bus's events are recorded.
 */
class SigninGraph {
    private val context: Context = RuntimeEnvironment.getApplication()
    val prefs = PrefsStore(context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE))
    val languageStore = LanguageStore(context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE))
    private val crypto = CryptoService(RNCryptorNative())
    val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    val network = connectivity.activeNetworkInfo
    private val module = NetworkModule()
    private val gson = module.createGson()
    private val session = object : SessionStorage {
        override fun clearStorages() = prefs.clear()
        override fun invalidate() = prefs.clear()
    }
    private val retrofit = module.provideRetrofitWithSession(
        module.provideOkHttpClient(
            ConnectivityInterceptor(connectivity),
            OkHttpConfigurer(),
            SaltedHashInterceptor(crypto),
            LanguageAuthInterceptor(prefs, languageStore)
        ),
        gson,
        module.getApiUrlFallback(FeatureFlags()),
        session
    )
    val auth = AuthInteractor(AuthRepository(retrofit.create(AuthApi::class.java), languageStore, prefs, crypto, gson))
    val dictionary = DictionaryInteractor(DictionaryRepository(retrofit.create(DictionaryApi::class.java)), languageStore)
    private val cicerone = Cicerone.create()
    val router = cicerone.router
    val commands = ArrayList<Command>()
    val bus = EventBus()
    val events = ArrayList<Event>()

    init {
        cicerone.getNavigatorHolder().setNavigator { commands.addAll(it) }
        GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) { bus.events.collect { events.add(it) } }
        idle()
    }

    /** The screens the router was asked to open, in order. */
    fun opened(): List<Screen> = commands.mapNotNull { (it as? Forward)?.screen ?: (it as? Replace)?.screen }

    /** The arguments a fragment screen hands its fragment, as its view model receives them. */
    fun handle(screen: FragmentScreen): SavedStateHandle {
        val arguments = screen.createFragment(FragmentFactory()).requireArguments()
        return SavedStateHandle(arguments.keySet().associateWith { arguments.get(it) })
    }

    /** Runs the main looper until [done] holds (network calls answer on other threads). */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
