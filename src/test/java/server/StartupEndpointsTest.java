package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.response.CountResponse;
import app.security.CryptoService;
import auth.AuthResponse;
import app.security.HashUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import gg.LatestVersionResponse;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Rule;
import org.junit.Test;
import testsupport.ServerRule;
import tgio.rncryptor.RNCryptorNative;

public class StartupEndpointsTest {

    @Rule public final ServerRule server = new ServerRule();
    private final OkHttpClient http = new OkHttpClient();
    private final Gson gson = new Gson();

    private String fetch(Request.Builder request) throws Exception {
        return http.newCall(request.build()).execute().body().string();
    }

    private JsonObject joinRequest(boolean all) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("token", "token-driver-101").add("user_id", "101");
        if (all) form.add("all_res", "1");
        return gson.fromJson(fetch(new Request.Builder().url(server.get().url() + "/phone/v2/offline/join-request").post(form.build())), JsonObject.class);
    }

    private String offlineFile(JsonObject info) throws Exception {
        String encrypted = fetch(new Request.Builder().url(server.get().url() + "/" + info.get("file").getAsString()));
        String text = new CryptoService(new RNCryptorNative()).decrypt(encrypted);
        assertEquals(info.get("md5_file").getAsString(), HashUtils.INSTANCE.md5(text));
        return text;
    }

    @Test
    public void latestVersionReadsIntoTheAppsResponse() throws Exception {
        String body = fetch(new Request.Builder().url(server.get().url() + "/v1/app/initialization/latest-version?device=1"));
        assertEquals("1.0", gson.fromJson(body, LatestVersionResponse.class).getVersion());
    }

    @Test
    public void signedInUserAndNoticeCountReadIntoTheAppsResponses() throws Exception {
        Request.Builder user = new Request.Builder().header("Authorization", "Bearer token-driver-101")
                .url(server.get().url() + "/v1/app/initialization/api-token?expand=user.company.link_logo_path,user.card_loyalty.auth_token");
        AuthResponse reply = gson.fromJson(fetch(user), AuthResponse.class);
        assertEquals(101, reply.getUserData().getId());
        assertEquals("lo-card-token-101", new CryptoService(new RNCryptorNative()).decrypt(reply.getUserData().getCardLoyalty().getAuthToken()));

        Request.Builder count = new Request.Builder().url(server.get().url() + "/v1/app/notice/count");
        assertEquals(2, (int) gson.fromJson(fetch(count.header("Authorization", "Bearer token-driver-101")), CountResponse.class).getCount());
        assertEquals(401, http.newCall(count.header("Authorization", "Bearer wrong").build()).execute().code());
    }

    @Test
    public void offlineFileHoldsOnlySectionsNotYetConfirmed() throws Exception {
        JsonObject all = joinRequest(true);
        assertEquals(0, all.get("error").getAsInt());
        assertTrue(offlineFile(all).contains("\"get-company-available\""));

        JsonObject ids = gson.fromJson(all.get("update_id").getAsString(), JsonObject.class);
        StringBuilder updated = new StringBuilder("[");
        for (String key : ids.keySet()) {
            updated.append(updated.length() > 1 ? "," : "").append("{\"id\":").append(ids.get(key)).append(",\"time\":1999999999}");
        }
        fetch(new Request.Builder().url(server.get().url() + "/phone/v2/offline/entry-date").post(new FormBody.Builder()
                .add("token", "token-driver-101").add("user_id", "101").add("updated", updated + "]").build()));

        assertEquals("[]", offlineFile(joinRequest(false)));
        assertEquals(6, gson.fromJson(offlineFile(joinRequest(true)), JsonObject.class).size());
    }
}
