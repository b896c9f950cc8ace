package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import network3.FeatureFlags;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Rule;
import org.junit.Test;
import testsupport.ServerRule;

/** The server setting points the module's hosts and the card host at the stand-in server. */
public class ServerSettingsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void hostsAndCardCallGoToTheSetServer() throws Exception {
        String url = server.get().url();
        NetworkModule module = new NetworkModule();
        assertEquals(url, module.getApiUrl(new FeatureFlags()));
        assertEquals(url + "/", module.getDocsUrl(new FeatureFlags()));

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(ServerSettings.hostInterceptor("api.lo.cards")).build();
        Request request = new Request.Builder()
                .url("https://api.lo.cards/v1/card/by-id?cardId=5001")
                .header("Authorization", "Bearer lo-card-token-101").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("150.5"));
        }
    }

    @Test
    public void withoutTheSettingTheCodesOwnHostStays() {
        String saved = System.clearProperty(ServerSettings.PROPERTY);
        try {
            assertEquals("https://api.roadpay.example", new NetworkModule().getApiUrl(new FeatureFlags()));
        } finally {
            System.setProperty(ServerSettings.PROPERTY, saved);
        }
    }
}
