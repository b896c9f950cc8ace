package db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import account.Role;
import database.AppDatabase2;
import offline.cache.OfflineDataLoader;
import org.json.JSONArray;
import org.json.JSONObject;
import ru.telvolin.features.MenuController;
import app.database.DatabaseCleaner;
import app.database.di.AppDatabaseProvider;
import app.database.di.DatabaseModule;
import app.database.di.IdRes;
import app.database.di.LayoutRes;
import app.prefs.PrefsStore;
import app.security.CryptoService;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import network.NetworkModule;
import network.ServerSettings;
import okhttp3.OkHttpClient;
import ru.telvolin.i_database.AppDatabase;
import ru.telvolin.i_database.api.OffLineRepository;
import testsupport.ServerRule;
import tgio.rncryptor.RNCryptorNative;

/** The driver's offline data: the server's encrypted file lands in the Room tables. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSyncTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private AppDatabase database;

    /** Syncs as the user of the token with the role, as the app's OffLineRepository does. */
    private void sync(String token, int userId, Role role) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore prefs = new PrefsStore(context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE));
        prefs.setUserId(userId);
        prefs.setToken(token);
        prefs.setRole(role);
        NetworkModule network = new NetworkModule();
        Gson gson = network.createGson();
        database = AppDatabaseProvider.provide(new DatabaseModule(), context);
        OffLineRepository repository = new OffLineRepository(
                LayoutRes.provide(new IdRes(), network.provideRetrofit(new OkHttpClient(), gson, ServerSettings.url() + "/")),
                prefs, new CryptoService(new RNCryptorNative()), gson, database, new DatabaseCleaner(database), ServerSettings.url());
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, continuation) -> repository.saveOfflineData(true, continuation));
    }

    @Test
    public void offlineDataLandsInTheDatabase() throws Exception {
        sync("token-driver-101", 101, Role.Driver.INSTANCE);

        assertEquals(3, (int) offMain(() -> database.getSelectTypeDao().getCount()));
        assertEquals(1, (int) offMain(() -> database.getSelectPropertyDao().getCount()));
        assertEquals(30, (int) offMain(() -> database.getCompanyMarkerDao().getAll().get(0).colorRed));
        assertEquals("Road Service, km 42", offMain(() -> database.getCompanyDao().getName(31)));
        assertEquals("M-4 Don, km 42", offMain(() -> database.getAddressDao().getFullAddress(31)));
        assertEquals(42, (int) offMain(() -> database.getRoadInfoDao().getKilometer(1)));
        assertEquals("M-4 Don", offMain(() -> database.getAvailableRoadDao().getAll().get(0).name));
        assertEquals(6, server.get().userByToken("token-driver-101").getAsJsonObject("entry_dates").size());
    }

    @Test
    public void partnersKeepNoOfflineData() throws Exception {
        sync("token-partner-201", 201, Role.Partner.INSTANCE);

        assertEquals(0, (int) offMain(() -> database.getSelectTypeDao().getCount()));
        assertEquals(0, server.get().requests.stream().filter(r -> r.contains("offline")).count());
    }

    @Test
    public void olderScreensLoaderGetsTheCheckedSection() throws Exception {
        MenuController.token = "token-driver-101";
        MenuController.userId = 101;
        OfflineDataLoader loader = new AppDatabase2(RuntimeEnvironment.getApplication()).loader();

        String reply = loader.requestCommon("get-service-types", true, false);
        JSONArray types = new JSONArray(loader.downloadVerifiedFile(new JSONObject(reply)));

        assertEquals(3, types.length());
        assertEquals("Car wash", types.getJSONObject(1).getString("name"));
    }
}
