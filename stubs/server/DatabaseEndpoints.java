package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' offline requests (part db): offline/common-request answers one section of
 * the offline data (startup.json "offline", the same data the new side's join-request serves) as
 * an encrypted file with its MD5, and offline/entry-date records which sections the app has.
 */
final class DatabaseEndpoints implements StubServer.Endpoints {

    private final Map<String, String> files = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("POST", "/api/offline/common-request", this::commonRequest);
        server.route("GET", "/offline-common/*", call -> {
            String file = files.get(call.path());
            if (file == null) call.error(404, "Not Found");
            else call.send(200, "text/plain; charset=UTF-8", file);
        });
        server.route("POST", "/api/offline/entry-date", call -> {
            JsonObject user = call.user();
            if (user == null || call.form("updated") == null || call.form("updated").isEmpty()) {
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

    /** A section the user has not confirmed since it changed (or any, with all_res=1); error 2: nothing new. */
    private void commonRequest(Call call) throws Exception {
        JsonObject user = call.user();
        JsonObject sections = call.server.data("startup").getAsJsonObject("offline");
        String action = call.query("actionName");
        if (user == null || action == null || !sections.has(action)) {
            call.reply(error(1));
            return;
        }
        JsonObject section = sections.getAsJsonObject(action);
        String id = Json.string(section, "id");
        JsonObject dates = user.has("entry_dates") ? user.getAsJsonObject("entry_dates") : new JsonObject();
        if (!"1".equals(call.form("all_res")) && Json.integer(section, "changed_at", 0) <= Json.integer(dates, id, 0)) {
            call.reply(error(2));
            return;
        }
        String text = section.get("data").toString();
        String name = "/offline-common/" + Json.integer(user, "id", 0) + "-" + (files.size() + 1) + ".txt";
        files.put(name, StartupEndpoints.encrypt(text));
        JsonObject reply = error(0);
        reply.addProperty("file", name);
        reply.addProperty("md5_file", StartupEndpoints.md5(text));
        reply.addProperty("update_id", Integer.parseInt(id));
        call.reply(reply);
    }

    private static JsonObject error(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", code);
        return reply;
    }
}
