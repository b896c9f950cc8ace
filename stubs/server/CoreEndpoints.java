package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Endpoints of the older screens' core (part core) on the stand-in server, under ApiConfig's path
 * "/api/": the session check (site/token), logout, the notices (the old API's handlers that
 * MainEndpoints serves under /phone/v2/), the contacts and the notice settings (main.json's, as
 * the new side shows them) and the account's deletion.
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
        server.route("POST", API + "contacts/get-list", CoreEndpoints::contacts);
        server.route("POST", API + "user/settings", CoreEndpoints::settings);
        server.route("POST", API + "user/set-settings", CoreEndpoints::setSetting);
        server.route("POST", API + "user/delete-yourself", CoreEndpoints::deleteYourself);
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
        reply.addProperty("app_version", Json.string(call.server.data("startup"), "latest_version")); // the newest version, as the start's check reads it
        reply.addProperty("companyTypes", call.server.data("startup").getAsJsonArray("types").toString());
        call.reply(reply);
    }

    /** The contacts of the user's company and the common ones, each with its company type as "type". */
    private static void contacts(Call call) throws Exception {
        if (call.user() == null) {
            call.reply(error(1));
            return;
        }
        int companyId = Integer.parseInt(call.form("company_id") == null ? "0" : call.form("company_id"));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (JsonElement element : call.server.data("main").getAsJsonArray("contacts")) {
            JsonObject contact = element.getAsJsonObject().deepCopy();
            int partner = Json.integer(contact, "partner_id", 0);
            contact.addProperty("type", Json.integer(contact, "company_type_id", 0));
            if (partner == 0 || partner == companyId) list.add(contact);
        }
        JsonObject reply = error(0);
        reply.addProperty("result", list.toString());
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

    /** The user's notice settings (main.json's, as the new side's settings show them); of account types 6 and 7 also the profile. */
    private static void settings(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            call.reply(error(1));
            return;
        }
        JsonObject rows = new JsonObject();
        for (JsonObject item : settingsOf(call, user)) {
            JsonObject row = new JsonObject();
            row.addProperty("name", Json.string(item, "name"));
            row.addProperty("value", Boolean.parseBoolean(Json.string(item, "value")) ? "1" : "0");
            row.addProperty("second_value", Boolean.parseBoolean(Json.string(item, "second_value")) ? "1" : "0");
            rows.add(Json.string(item, "id"), row);
        }
        JsonObject reply = error(0);
        reply.add("settings", rows);
        int type = Json.integer(user, "type", 0);
        if (type == 6 || type == 7) {
            String[] names = (Json.string(user, "name") + "  ").split(" ", 3);
            JsonObject card = user.has("card_loyalty") && user.get("card_loyalty").isJsonObject() ? user.getAsJsonObject("card_loyalty") : new JsonObject();
            JsonObject extras = Json.find(call.server.data("main"), "profiles", "user_id", Json.string(user, "id"));
            JsonObject profile = new JsonObject();
            profile.addProperty("car_number", Json.string(user, "car_number"));
            profile.addProperty("phone", StartupEndpoints.encrypt(Json.string(user, "phone")));
            profile.addProperty("full_name", StartupEndpoints.encrypt(Json.string(user, "name")));
            profile.addProperty("first_name", StartupEndpoints.encrypt(names[0].trim()));
            profile.addProperty("last_name", StartupEndpoints.encrypt(names[1].trim()));
            profile.addProperty("middle_name", StartupEndpoints.encrypt(names[2].trim()));
            profile.addProperty("card_number", Json.string(card, "number"));
            profile.addProperty("credit_card", StartupEndpoints.encrypt(""));
            profile.addProperty("email", extras == null ? "" : Json.string(extras, "email"));
            reply.add("user", profile);
        }
        call.reply(reply);
    }

    /** Switches one setting (sub_type is its id): type 0 its push flag (value), 1 its e-mail flag; error 5 for an unknown one. */
    private static void setSetting(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            call.reply(error(1));
            return;
        }
        String value = call.form("value");
        for (JsonObject item : settingsOf(call, user)) {
            if (Json.string(item, "id").equals(call.form("sub_type")) && ("0".equals(value) || "1".equals(value))) {
                item.addProperty("0".equals(call.form("type")) ? "value" : "second_value", "1".equals(value));
                call.reply(error(0));
                return;
            }
        }
        call.reply(error(5));
    }

    private static java.util.List<JsonObject> settingsOf(Call call, JsonObject user) {
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonElement element : call.server.data("main").getAsJsonArray("settings")) {
            if (Json.integer(element.getAsJsonObject(), "user_id", 0) == Json.integer(user, "id", -1)) items.add(element.getAsJsonObject());
        }
        return items;
    }

    /** Deletes the account of user_id with this token: its token signs in no more. */
    private static void deleteYourself(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null || !String.valueOf(Json.integer(user, "id", 0)).equals(call.form("user_id"))) {
            call.reply(error(1));
            return;
        }
        call.server.data("users").getAsJsonArray("users").remove(user);
        call.reply(error(0));
    }
}
