package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.cryptonode.jncryptor.AES256JNCryptor;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server's start-up endpoints (see {@link StubServer}): latest version, the user and
 * its device token, notice count, list types, driver/partner properties, the partner's objects and
 * the offline sync (join-request, the encrypted data file, entry dates). Data: users.json (shared
 * by all parts: id, token, role, type, is_account, name, phone, device_token, app_version, company{...},
 * card_loyalty{...}), notices.json (shared: user_id, status per notice), startup.json (version,
 * properties, objects, offline sections).
 */
final class StartupEndpoints implements StubServer.Endpoints {

    /** The password the app's CryptoService uses for the RNCryptor format. */
    static final String CRYPTO_PASSWORD = "SECURITY_KEY_PLACEHOLDER";

    private final Map<String, String> files = new HashMap<>();
    private int fileCount;

    @Override
    public void register(StubServer server) {
        server.route("GET", "/v1/app/initialization/latest-version", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("version", Json.string(call.server.data("startup"), "latest_version"));
            call.reply(reply);
        });
        server.route("GET", "/v1/app/initialization/api-token", call -> {
            JsonObject user = call.requireUser();
            if (user != null) call.reply(userReply(user, call.query("expand")));
        });
        server.route("PATCH", "/v1/app/initialization/api-token", call -> {
            JsonObject user = call.requireUser();
            if (user == null) return;
            JsonObject request = call.json();
            user.addProperty("device_token", Json.string(request, "device_token"));
            user.addProperty("app_version", Json.string(request, "version"));
            call.reply(userReply(user, call.query("expand")));
        });
        server.route("GET", "/v1/app/notice/count", call -> {
            JsonObject user = call.requireUser();
            if (user == null) return;
            int count = 0;
            for (JsonElement notice : call.server.data("notices").getAsJsonArray("notices")) {
                JsonObject item = notice.getAsJsonObject();
                int status = Json.integer(item, "status", 0);
                // 2 unread, 3 new (the app's NotificationStatus)
                if (Json.integer(item, "user_id", 0) == Json.integer(user, "id", -1) && (status == 2 || status == 3)) {
                    count++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("count", count);
            call.reply(reply);
        });
        server.route("GET", "/v1/app/initialization/list-types", call -> {
            if (call.requireUser() == null) return;
            JsonObject reply = new JsonObject();
            reply.add("items", page(call, call.server.data("startup").getAsJsonArray("types")));
            call.reply(reply);
        });
        server.route("GET", "/v1/app/driver/settings/properties", call -> properties(call, "driver"));
        server.route("GET", "/v1/app/partner/settings/properties", call -> properties(call, "partner"));
        server.route("GET", "/v1/app/partner/settings/objects", call -> {
            JsonObject user = call.requireUser();
            if (user == null) return;
            boolean photo = expanded(call.query("expand"), "photo");
            boolean canAddCar = expanded(call.query("expand"), "companies.can_add_car");
            JsonArray items = new JsonArray();
            for (JsonElement element : call.server.data("startup").getAsJsonArray("objects")) {
                JsonObject object = element.getAsJsonObject().deepCopy();
                if (Json.integer(object, "user_id", 0) != Json.integer(user, "id", -1)) continue;
                object.remove("user_id");
                if (!photo) object.getAsJsonObject("service_point").remove("photo");
                if (!canAddCar) {
                    for (JsonElement type : object.getAsJsonArray("service_types")) {
                        type.getAsJsonObject().remove("can_add_car");
                    }
                }
                items.add(object);
            }
            JsonObject reply = new JsonObject();
            reply.add("items", page(call, items));
            call.reply(reply);
        });
        server.route("POST", "/phone/v2/offline/join-request", this::joinRequest);
        server.route("GET", "/offline/*", call -> {
            String file = files.get(call.path().substring(1));
            if (file == null) call.error(404, "Not Found");
            else call.send(200, "text/plain; charset=UTF-8", file);
        });
        server.route("POST", "/phone/v2/offline/entry-date", call -> {
            JsonObject user = call.user();
            if (user == null) {
                call.reply(error(1));
                return;
            }
            JsonObject dates = user.has("entry_dates") ? user.getAsJsonObject("entry_dates") : new JsonObject();
            for (JsonElement record : com.google.gson.JsonParser.parseString(call.form("updated")).getAsJsonArray()) {
                JsonObject item = record.getAsJsonObject();
                dates.addProperty(Json.string(item, "id"), Json.integer(item, "time", 0));
            }
            user.add("entry_dates", dates);
            call.reply(error(0));
        });
    }

    /**
     * Writes the sections the user has not yet confirmed through entry-date (every section with
     * all_res=1) into an encrypted file, and answers its name, MD5 and the sections' ids.
     */
    private void joinRequest(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null || !String.valueOf(Json.integer(user, "id", -1)).equals(call.form("user_id"))) {
            call.reply(error(1));
            return;
        }
        boolean all = "1".equals(call.form("all_res"));
        JsonObject dates = all || !user.has("entry_dates") ? new JsonObject() : user.getAsJsonObject("entry_dates");
        JsonObject content = new JsonObject();
        JsonObject ids = new JsonObject();
        JsonObject sections = call.server.data("startup").getAsJsonObject("offline");
        for (Map.Entry<String, JsonElement> section : sections.entrySet()) {
            JsonObject value = section.getValue().getAsJsonObject();
            String id = Json.string(value, "id");
            if (Json.integer(value, "changed_at", 0) > Json.integer(dates, id, 0)) {
                content.add(section.getKey(), value.get("data"));
                ids.addProperty(section.getKey(), Integer.parseInt(id));
            }
        }
        String text = content.size() == 0 ? "[]" : content.toString();
        String name = "offline/" + Json.integer(user, "id", 0) + "-" + (++fileCount) + ".txt";
        files.put(name, encrypt(text));
        JsonObject reply = error(0);
        reply.addProperty("file", name);
        reply.addProperty("update_id", ids.toString());
        reply.addProperty("md5_file", md5(text));
        call.reply(reply);
    }

    private static void properties(Call call, String kind) throws Exception {
        JsonObject user = call.requireUser();
        if (user == null) return;
        JsonObject all = call.server.data("startup").getAsJsonObject(kind + "_properties");
        String id = Json.string(user, "id");
        call.reply(all.has(id) ? all.get(id) : all.get("default"));
    }

    /** The user as the app reads it, with company.link_logo_path and card_loyalty.auth_token only when expanded. */
    static JsonObject userReply(JsonObject stored, String expand) throws Exception {
        JsonObject user = stored.deepCopy();
        user.remove("password");
        user.remove("entry_dates");
        if (user.has("company") && !expanded(expand, "user.company.link_logo_path")) {
            user.getAsJsonObject("company").remove("link_logo_path");
        }
        if (user.has("card_loyalty") && user.get("card_loyalty").isJsonObject()) { // a client has none (null)
            JsonObject card = user.getAsJsonObject("card_loyalty");
            String token = Json.string(card, "auth_token");
            card.remove("auth_token");
            if (token != null && expanded(expand, "user.card_loyalty.auth_token")) {
                card.addProperty("auth_token", encrypt(token));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("user", user);
        return reply;
    }

    private static boolean expanded(String expand, String field) {
        return expand != null && Arrays.asList(expand.split(",")).contains(field);
    }

    /** The page of the list named by the query's page and per-page (defaults 1 and 20). */
    private static JsonArray page(Call call, JsonArray all) {
        int page = Math.max(1, parse(call.query("page"), 1));
        int perPage = Math.max(1, parse(call.query("per-page"), 20));
        JsonArray result = new JsonArray();
        for (long i = (long) (page - 1) * perPage; i < all.size() && i < (long) page * perPage; i++) {
            result.add(all.get((int) i));
        }
        return result;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject error(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", code);
        return reply;
    }

    /** The RNCryptor (v3) form of the text, in Base64, as the app's CryptoService decrypts it. */
    static String encrypt(String text) throws Exception {
        byte[] data = new AES256JNCryptor().encryptData(text.getBytes(StandardCharsets.UTF_8), CRYPTO_PASSWORD.toCharArray());
        return Base64.getEncoder().encodeToString(data);
    }

    static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, hash));
    }
}
