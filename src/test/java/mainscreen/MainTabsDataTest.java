package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import ru.telvolin.domain.notification.NotificationStatus;
import ru.telvolin.i_contacts.ContactsApi;
import ru.telvolin.i_contacts.ContactsRepository;
import ru.telvolin.i_notification.NotificationApi;
import ru.telvolin.i_notification.NotificationNewApi;
import ru.telvolin.i_notification.NotificationRepository;
import ru.telvolin.i_notification.data.Status;
import testsupport.ServerRule;
import tgio.rncryptor.RNCryptorNative;

/**
 * Rules of the main tabs' data under the screens (MainScreenTest shows the jobs): archiving a
 * notice moves it to the archive and lowers the stored count; contacts of the user's company come
 * with the common ones.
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
    public void noticesSearchArchiveAndStatusChange() throws Exception {
        NotificationRepository repository = notices();
        List<Notification> active = first(repository.getNotificationsList(1, "", Status.OTHER));
        assertEquals(3, active.size());
        assertEquals("Bonus", active.get(0).getTitle());
        assertEquals(2, (int) BuildersKt.<Integer>runBlocking(Dispatchers.getUnconfined(), (scope, cont) -> repository.getNotificationCount(cont)));

        first(repository.changeStatusNotification(2, NotificationStatus.STATUS_ARCHIVE));
        List<Notification> archive = first(repository.getNotificationsList(1, "", Status.ARCHIVE));
        assertEquals(1, archive.size());
        assertEquals(NotificationStatus.STATUS_ARCHIVE, archive.get(0).getStatus());
        BuildersKt.<Integer>runBlocking(Dispatchers.getUnconfined(), (scope, cont) -> repository.getNotificationCount(cont));
        assertEquals(1, prefs.getNotice());
    }

    @Test
    public void contactsOfTheCompanyAndTheCommonOnes() throws Exception {
        prefs.setCompanyId(41); // client company 401
        ContactsRepository contacts = new ContactsRepository(retrofit(false).create(ContactsApi.class), prefs, gson);
        List<Contact> list = first(contacts.getContactsList());
        assertEquals(3, list.size());
        assertTrue(list.stream().anyMatch(c -> c.getEmail().equals("support@roadpay.example")));
        prefs.setCompanyId(0);
        assertEquals(1, first(contacts.getContactsList()).size());
    }
}
