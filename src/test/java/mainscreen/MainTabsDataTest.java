package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import app.contacts.model.Contact;
import app.language.LanguageStore;
import app.notification.Notification;
import app.prefs.PrefsStore;
import app.security.CryptoService;
import app.version.AppVersionProvider;
import com.google.gson.Gson;
import java.util.List;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import network.NetworkModule;
import network2.BearerAuthInterceptor;
import network2.ConnectivityInterceptor;
import network2.LanguageAuthInterceptor;
import network2.SaltedHashInterceptor;
import network3.OkHttpConfigurer;
import okhttp3.OkHttpClient;
import android.os.Looper;
import androidx.lifecycle.SavedStateHandle;
import com.github.terrakok.cicerone.Router;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.robolectric.Shadows;
import ru.telvolin.f_notification.screen.detail.NotificationDetailsState;
import ru.telvolin.f_notification.screen.detail.NotificationDetailsViewModel;
import ru.telvolin.i_notification.NotificationInteractor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import ru.telvolin.domain.notification.NotificationStatus;
import ru.telvolin.i_contacts.ContactsApi;
import ru.telvolin.i_contacts.ContactsRepository;
import ru.telvolin.i_home.response.HomeApi;
import ru.telvolin.i_home.response.HomeRepository;
import ru.telvolin.i_notification.NotificationApi;
import ru.telvolin.i_notification.NotificationNewApi;
import ru.telvolin.i_notification.NotificationRepository;
import ru.telvolin.i_notification.data.Status;
import testsupport.ServerRule;
import tgio.rncryptor.RNCryptorNative;

/**
 * The main tabs' data through the app's own network setup and repositories, against the stand-in
 * server: loyalty balance, notices (search, archive, status change, count), a notice's details (its
 * view model marks it read and refreshes the list), contacts, settings (data, sign out).
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsDataTest {

    @Rule public final ServerRule server = new ServerRule();

    private final NetworkModule network = new NetworkModule();
    private final Gson gson = new Gson();
    private final CryptoService crypto = new CryptoService(new RNCryptorNative());
    private Context context;
    private PrefsStore prefs;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        prefs = new PrefsStore(context.getSharedPreferences("UserInfo", 0));
        prefs.setUserId(101);
        prefs.setToken("token-driver-101");
        prefs.setLoToken(crypto.encrypt("lo-card-token-101"));
        prefs.setCardLoyaltyId("5001");
    }

    private Retrofit retrofit(boolean loyaltyHost) {
        ConnectivityInterceptor connectivity = new ConnectivityInterceptor(network.getConnectivityManager(context));
        OkHttpClient client = loyaltyHost
                ? network.provideOkHttpClientAlt(connectivity, new OkHttpConfigurer(), new SaltedHashInterceptor(crypto), new BearerAuthInterceptor(prefs, crypto))
                : network.provideOkHttpClient(connectivity, new OkHttpConfigurer(), new SaltedHashInterceptor(crypto),
                        new LanguageAuthInterceptor(prefs, new LanguageStore(context.getSharedPreferences("LanguageInfo", 0))));
        return network.provideRetrofit(client, gson, server.get().url());
    }

    private static <T> T first(Flow<T> flow) throws Exception {
        return BuildersKt.<T>runBlocking(Dispatchers.getUnconfined(), (scope, cont) -> FlowKt.first(flow, cont));
    }

    private NotificationRepository notices() {
        Retrofit retrofit = retrofit(false);
        return new NotificationRepository(retrofit.create(NotificationApi.class), prefs, new AppVersionProvider(context), gson,
                retrofit.create(NotificationNewApi.class));
    }

    @Test
    public void loyaltyBalanceComesFromTheCardAndIsStored() throws Exception {
        HomeRepository home = new HomeRepository(retrofit(true).create(HomeApi.class), prefs);
        String balance = BuildersKt.<cards.LoCards>runBlocking(Dispatchers.getUnconfined(), (scope, cont) -> home.getCardBalance(cont)).getBalance();
        assertEquals("150.5", balance);
        assertEquals(150.5f, prefs.getCardLoyaltyBalance(), 0.001f);
    }

    @Test
    public void noticesSearchArchiveAndStatusChange() throws Exception {
        NotificationRepository repository = notices();
        List<Notification> active = first(repository.getNotificationsList(1, "", Status.OTHER));
        assertEquals(3, active.size());
        assertEquals("Bonus", active.get(0).getTitle());
        assertEquals(1, first(repository.getNotificationsList(1, "points", Status.OTHER)).size());
        assertEquals(2, (int) BuildersKt.<Integer>runBlocking(Dispatchers.getUnconfined(), (scope, cont) -> repository.getNotificationCount(cont)));

        first(repository.changeStatusNotification(2, NotificationStatus.STATUS_ARCHIVE));
        List<Notification> archive = first(repository.getNotificationsList(1, "", Status.ARCHIVE));
        assertEquals(1, archive.size());
        assertEquals(NotificationStatus.STATUS_ARCHIVE, archive.get(0).getStatus());
        BuildersKt.<Integer>runBlocking(Dispatchers.getUnconfined(), (scope, cont) -> repository.getNotificationCount(cont));
        assertEquals(1, prefs.getNotice());
    }

    @Test
    public void showingANewNoticeMarksItRead() throws Exception {
        NotificationRepository repository = notices();
        assertEquals("Your account is ready.", first(repository.getNotificationDetails(1)).getText());
        List<Notification> active = first(repository.getNotificationsList(1, "Welcome", Status.OTHER));
        assertEquals(NotificationStatus.STATUS_READ, active.get(0).getStatus());
    }

    @Test
    public void openingAnUnreadNoticeShowsItAndRefreshesTheList() throws Exception {
        HashMap<String, Object> args = new HashMap<>();
        args.put("NOTIFICATION_ID_KEY", 2);
        args.put("NOTIFICATION_STATUS_KEY", NotificationStatus.STATUS_UNREAD);
        args.put("IS_ARCHIVE_KEY", false);
        Router router = new Router();
        AtomicReference<Object> listRefresh = new AtomicReference<>();
        router.setResultListener("UPDATE_STATUS_RESULT_KEY", listRefresh::set);
        NotificationDetailsViewModel details = new NotificationDetailsViewModel(new NotificationInteractor(notices()), router,
                new app.session.SessionStorage() {
                    public void clearStorages() { }
                    public void invalidate() { }
                }, new db.EventBus(), new SavedStateHandle(args));
        waitFor(() -> listRefresh.get() != null);
        NotificationDetailsState state = details.getUiState().getValue();
        assertEquals("Bonus", state.getTitle());
        assertEquals("150 points were added to your card.", state.getText());
        assertEquals(2, listRefresh.get());
    }

    @Test
    public void settingsShowTheServersDataAndSignOutEndsTheSession() throws Exception {
        AtomicBoolean signedOut = new AtomicBoolean();
        ru.telvolin.f_settings.main.SettingsViewModel settings = new ru.telvolin.f_settings.main.SettingsViewModel(context, new Router(), new Router(),
                new ru.telvolin.i_settings.SettingsInteractor(new ru.telvolin.i_settings.SettingsRepository(
                        retrofit(false).create(ru.telvolin.i_settings.SettingsApi.class), prefs)),
                new LanguageStore(context.getSharedPreferences("LanguageInfo", 0)), prefs,
                new app.session.SessionStorage() {
                    public void clearStorages() { }
                    public void invalidate() { signedOut.set(true); }
                }, new db.EventBus());
        waitFor(() -> settings.getUiState().getValue().getDataLoaded());
        assertTrue(settings.getUiState().getValue().getData().size() > 0);
        assertEquals("Ivan Petrov", settings.getUiState().getValue().getUserData().getUserName());
        settings.logout();
        waitFor(signedOut::get);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void contactsOfTheCompanyAndTheCommonOnes() throws Exception {
        prefs.setCompanyId(31);
        ContactsRepository contacts = new ContactsRepository(retrofit(false).create(ContactsApi.class), prefs, gson);
        List<Contact> list = first(contacts.getContactsList());
        assertEquals(3, list.size());
        assertTrue(list.stream().anyMatch(c -> c.getEmail().equals("support@roadpay.example")));
        prefs.setCompanyId(0);
        assertEquals(1, first(contacts.getContactsList()).size());
    }
}
