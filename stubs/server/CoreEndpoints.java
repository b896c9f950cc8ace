package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Endpoints of the older screens' core (part core) on the stand-in server, under ApiConfig's path
 * "/api/": the session check (site/token), logout, and the notices and contacts, which share the
 * old API's handlers that MainEndpoints serves under /phone/v2/.
 */
final class CoreEndpoints implements StubServer.Endpoints {

    static final String API = "/api/";

    @Override
    public void register(StubServer server) {
        server.route("POST", API + "site/token", CoreEndpoints::token);
        server.route("POST", API + "site/logout", CoreEndpoints::logout);
        server.route("POST", API + "user/notice", MainEndpoints::notices);
        server.route("POST", API + "user/show-notice", MainEndpoints::showNotice);
        server.route("POST", API + "user/status-notice", MainEndpoints::noticeStatus);
        server.route("POST", API + "contacts/get-list", MainEndpoints::contacts);
    }

    private static JsonObject error(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", code);
        return reply;
    }

    /** The session's user and company; stores the device token; error 1 for an unknown token. */
    private static void token(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            call.reply(error(1));
            return;
        }
        if (call.form("device_token") != null) user.addProperty("device_token", call.form("device_token"));
        int id = Json.integer(user, "id", 0);
        int unread = 0;
        for (JsonElement element : call.server.data("notices").getAsJsonArray("notices")) {
            JsonObject notice = element.getAsJsonObject();
            if (Json.integer(notice, "user_id", 0) == id && Json.integer(notice, "status", 0) >= 2) unread++;
        }
        JsonObject company = user.has("company") && user.get("company").isJsonObject() ? user.getAsJsonObject("company") : new JsonObject();
        JsonObject reply = error(0);
        reply.addProperty("id", id);
        reply.addProperty("username", Json.string(user, "username"));
        reply.addProperty("type", Json.integer(user, "type", 0));
        reply.addProperty("role", Json.integer(user, "role", 0));
        reply.addProperty("new_year", 0);
        reply.addProperty("new_year_link", "");
        reply.addProperty("notice", unread);
        reply.addProperty("car_type", Json.integer(user, "car_type", 0));
        reply.addProperty("car_type_name", Json.string(user, "car_type_name"));
        reply.addProperty("phone", Json.string(user, "phone"));
        reply.addProperty("status", 1);
        reply.addProperty("company_id", Json.integer(company, "id", 0));
        reply.addProperty("logo", Json.string(company, "link_logo_path").isEmpty() ? 0 : 1);
        reply.addProperty("linkLogoPath", Json.string(company, "link_logo_path"));
        reply.addProperty("company_name", Json.string(company, "name"));
        reply.addProperty("is_account", Json.integer(user, "is_account", 0));
        reply.addProperty("country", Json.string(user, "country"));
        reply.addProperty("app_version", "1.0");
        call.reply(reply);
    }

    /** Ends the session of user id with this token (its device no longer gets pushes). */
    private static void logout(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null || !String.valueOf(Json.integer(user, "id", 0)).equals(call.form("id"))) {
            call.reply(error(1));
            return;
        }
        user.addProperty("device_token", "");
        call.reply(error(0));
    }
}
