package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The stand-in server's endpoints of the main screen's tabs (see {@link StubServer}): the loyalty
 * card balance (api.lo.cards), notices (list with search, archive and pages, show, status change),
 * contacts, a roadside complex's card, and the settings (notification toggles, profile, sign out,
 * account deletion). Data: users.json and notices.json (shared), main.json (contacts, complexes,
 * notification settings, profile extras).
 */
final class MainEndpoints implements StubServer.Endpoints {

    /** Notices on one page of the list (the app asks page by page). */
    static final int PAGE_SIZE = 50;

    @Override
    public void register(StubServer server) {
        server.route("GET", "/v1/card/by-id", MainEndpoints::cardBalance);
        server.route("POST", "/phone/v2/user/notice", MainEndpoints::notices);
        server.route("POST", "/phone/v2/user/show-notice", MainEndpoints::showNotice);
        server.route("POST", "/phone/v2/user/status-notice", MainEndpoints::noticeStatus);
        server.route("POST", "/phone/v2/contacts/get-list", MainEndpoints::contacts);
        server.route("POST", "/phone/v2/company/get-partner-info", MainEndpoints::partnerInfo);
        server.route("GET", "/v1/app/settings/notice", MainEndpoints::settingsList);
        server.route("PATCH", "/v1/app/settings/notice*", MainEndpoints::updateSetting);
        server.route("GET", "/v1/app/settings/user", call -> {
            JsonObject user = call.requireUser();
            if (user != null) call.reply(profile(call, user));
        });
        for (String path : new String[]{"/v1/app/driver/settings/user", "/v1/app/client/settings/user",
                "/v1/app/partner/settings/user", "/v1/app/settings/user"}) {
            server.route("PATCH", path, MainEndpoints::updateProfile);
        }
        server.route("DELETE", "/v1/app/settings/user", call -> {
            JsonObject user = call.requireUser();
            if (user == null) return;
            call.server.data("users").getAsJsonArray("users").remove(user);
            call.reply(new JsonObject());
        });
        server.route("DELETE", "/v1/app/initialization/api-token", call -> {
            JsonObject user = call.requireUser();
            if (user == null) return;
            user.addProperty("device_token", "");
            call.reply(new JsonObject());
        });
    }

    /** The card's balance for the card's own token (Authorization: Bearer card_loyalty.auth_token). */
    private static void cardBalance(Call call) throws Exception {
        String auth = call.header("Authorization");
        String cardId = call.query("cardId");
        for (JsonElement element : call.server.data("users").getAsJsonArray("users")) {
            JsonElement card = element.getAsJsonObject().get("card_loyalty");
            if (card == null || !card.isJsonObject()) continue;
            JsonObject loyalty = card.getAsJsonObject();
            if (auth != null && auth.equals("Bearer " + Json.string(loyalty, "auth_token"))) {
                if (!Json.string(loyalty, "id").equals(cardId)) {
                    call.error(404, "Card not found.");
                    return;
                }
                JsonObject data = new JsonObject();
                data.add("balance", loyalty.get("balance"));
                JsonObject reply = new JsonObject();
                reply.add("data", data);
                call.reply(reply);
                return;
            }
        }
        call.error(401, "Your request was made with invalid credentials.");
    }

    /** The old API's envelope: {"error": 0, "result": "<JSON as text>"}; error 1 = not signed in. */
    private static void result(Call call, JsonElement result) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 0);
        if (result != null) reply.addProperty("result", result.toString());
        call.reply(reply);
    }

    private static JsonObject formUser(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("error", 1);
            call.reply(reply);
        }
        return user;
    }

    private static JsonObject notice(Call call, JsonObject user) throws Exception {
        int id = Integer.parseInt(call.form("id"));
        for (JsonElement element : call.server.data("notices").getAsJsonArray("notices")) {
            JsonObject notice = element.getAsJsonObject();
            if (Json.integer(notice, "id", -1) == id && Json.integer(notice, "user_id", 0) == Json.integer(user, "id", -1)) {
                return notice;
            }
        }
        return null;
    }

    /** The user's notices, newest first: status 0 = the archive, any other = the rest; search in title and text. */
    static void notices(Call call) throws Exception {
        JsonObject user = formUser(call);
        if (user == null) return;
        boolean archive = "0".equals(call.form("status"));
        String search = call.form("search") == null ? "" : call.form("search").toLowerCase(Locale.ROOT);
        int page = Math.max(1, Integer.parseInt(call.form("page") == null ? "1" : call.form("page")));
        java.util.List<JsonObject> matching = new java.util.ArrayList<>();
        for (JsonElement element : call.server.data("notices").getAsJsonArray("notices")) {
            JsonObject notice = element.getAsJsonObject();
            if (Json.integer(notice, "user_id", 0) != Json.integer(user, "id", -1)) continue;
            if ((Json.integer(notice, "status", 0) == 0) != archive) continue;
            String text = (Json.string(notice, "title") + " " + Json.string(notice, "text")).toLowerCase(Locale.ROOT);
            if (!search.isEmpty() && !text.contains(search)) continue;
            matching.add(notice);
        }
        JsonArray sorted = new JsonArray();
        matching.stream()
                .sorted((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()))
                .skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE + 1) // one more than a page tells the app that a next page exists
                .forEach(sorted::add);
        result(call, sorted);
    }

    /** A notice's details; showing a new or unread notice marks it read. */
    static void showNotice(Call call) throws Exception {
        JsonObject user = formUser(call);
        if (user == null) return;
        JsonObject notice = notice(call, user);
        if (notice == null) {
            call.reply(errorReply(2));
            return;
        }
        int status = Json.integer(notice, "status", 0);
        if (status == 2 || status == 3) notice.addProperty("status", 1);
        JsonObject details = new JsonObject();
        details.addProperty("title", Json.string(notice, "title"));
        details.addProperty("text", Json.string(notice, "text"));
        details.addProperty("type_value", notice.has("type_value") ? Json.string(notice, "type_value") : "");
        if (notice.has("link")) details.addProperty("link", Json.string(notice, "link"));
        result(call, details);
    }

    static void noticeStatus(Call call) throws Exception {
        JsonObject user = formUser(call);
        if (user == null) return;
        JsonObject notice = notice(call, user);
        if (notice == null) {
            call.reply(errorReply(2));
            return;
        }
        notice.addProperty("status", Integer.parseInt(call.form("status")));
        call.reply(errorReply(0));
    }

    private static JsonObject errorReply(int error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        return reply;
    }

    /** The contacts of the user's company (partner_id) and the common ones (partner_id 0). */
    static void contacts(Call call) throws Exception {
        JsonObject user = formUser(call);
        if (user == null) return;
        int companyId = Integer.parseInt(call.form("company_id") == null ? "0" : call.form("company_id"));
        JsonArray list = new JsonArray();
        for (JsonElement element : call.server.data("main").getAsJsonArray("contacts")) {
            int partner = Json.integer(element.getAsJsonObject(), "partner_id", 0);
            if (partner == 0 || partner == companyId) list.add(element);
        }
        result(call, list);
    }

    private static void partnerInfo(Call call) throws Exception {
        if (call.requireUser() == null) return;
        JsonObject complex = Json.find(call.server.data("main"), "complexes", "id", call.form("id"));
        if (complex == null) {
            call.error(404, "Complex not found.");
            return;
        }
        // The app loads the complex's photos and property icons from the addresses as they come: absolute ones, on this server
        complex = complex.deepCopy();
        for (String key : new String[]{"photo", "properties_service"}) {
            complex.addProperty(key, Json.string(complex, key).replace("\"/img/", "\"" + call.server.url() + "/img/"));
        }
        call.reply(complex);
    }

    private static JsonArray settingsOf(Call call, JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonElement element : call.server.data("main").getAsJsonArray("settings")) {
            if (Json.integer(element.getAsJsonObject(), "user_id", 0) == Json.integer(user, "id", -1)) items.add(element);
        }
        return items;
    }

    private static void settingsList(Call call) throws Exception {
        JsonObject user = call.requireUser();
        if (user == null) return;
        JsonObject reply = new JsonObject();
        reply.add("items", settingsOf(call, user));
        call.reply(reply);
    }

    /** Sets a toggle's push (value) and e-mail (second_value) flags: by id in the path, else by multiple_id. */
    private static void updateSetting(Call call) throws Exception {
        JsonObject user = call.requireUser();
        if (user == null) return;
        JsonObject request = call.json();
        String path = call.path();
        String tail = path.substring("/v1/app/settings/notice".length()).replace("/", "");
        for (JsonElement element : settingsOf(call, user)) {
            JsonObject item = element.getAsJsonObject();
            boolean match = tail.isEmpty()
                    ? Json.integer(item, "multiple_id", -1) == Json.integer(request, "multiple_id", -2)
                    : Json.string(item, "id").equals(tail);
            if (!match) continue;
            item.addProperty("value", Boolean.parseBoolean(Json.string(request, "value")));
            item.addProperty("second_value", Boolean.parseBoolean(Json.string(request, "second_value")));
            call.reply(item);
            return;
        }
        call.error(404, "Setting not found.");
    }

    private static JsonObject extras(Call call, JsonObject user) {
        JsonObject extras = Json.find(call.server.data("main"), "profiles", "user_id", Json.string(user, "id"));
        if (extras == null) {
            extras = new JsonObject();
            extras.addProperty("user_id", Json.integer(user, "id", 0));
            call.server.data("main").getAsJsonArray("profiles").add(extras);
        }
        return extras;
    }

    /** The profile as the app reads it (UserDataResponse). */
    private static JsonObject profile(Call call, JsonObject user) {
        JsonObject extras = extras(call, user);
        JsonObject info = new JsonObject();
        info.addProperty("name", Json.string(user, "name"));
        info.addProperty("position", Json.string(extras, "position"));
        info.addProperty("bid", Json.integer(extras, "bid", 0));
        info.addProperty("percent_cost", Json.integer(extras, "percent_cost", 0));
        JsonObject photo = new JsonObject();
        photo.addProperty("uri", Json.string(user, "photo"));
        info.add("photo", photo);
        JsonObject car = new JsonObject();
        car.addProperty("number", Json.string(user, "car_number"));
        car.addProperty("flag", Json.integer(user, "car_number_type", 0));
        JsonObject driver = new JsonObject();
        driver.add("car", car);
        JsonObject reply = new JsonObject();
        reply.add("user_info", info);
        reply.add("company", user.get("company"));
        reply.addProperty("username", Json.string(user, "name"));
        reply.addProperty("email", Json.string(extras, "email"));
        reply.addProperty("country", Json.string(user, "country"));
        String phoneCountry = user.has("phone_country") ? Json.string(user, "phone_country") : Json.string(user, "country");
        reply.addProperty("phone", nationalPhone(call, Json.string(user, "phone"), phoneCountry));
        reply.add("company_driver", driver);
        reply.addProperty("phone_country", phoneCountry);
        return reply;
    }

    /** The phone without its country's code: the app shows the code apart (phone_country) and sends it in front. */
    private static String nationalPhone(Call call, String phone, String phoneCountry) {
        JsonObject country = Json.find(call.server.data("countries"), "phone", "code", phoneCountry);
        String code = country == null ? "" : Json.string(country, "code_phone").replaceAll("\\D+", "");
        return phone != null && phone.startsWith(code) ? phone.substring(code.length()) : phone;
    }

    /** Applies the sections the app sends (DriverProfile: user, user_info, company_driver). */
    private static void updateProfile(Call call) throws Exception {
        JsonObject user = call.requireUser();
        if (user == null) return;
        JsonObject request = call.json();
        JsonObject extras = extras(call, user);
        JsonObject contact = request.has("user") && request.get("user").isJsonObject() ? request.getAsJsonObject("user") : new JsonObject();
        JsonObject info = request.has("user_info") && request.get("user_info").isJsonObject() ? request.getAsJsonObject("user_info") : new JsonObject();
        JsonArray errors = new JsonArray();
        required(contact, "email", "E-mail cannot be blank.", errors);
        required(contact, "phone", "Phone cannot be blank.", errors);
        required(info, "name", "Name cannot be blank.", errors);
        if (errors.size() > 0) {
            call.reply(422, errors);
            return;
        }
        copy(contact, "email", extras, "email");
        if (contact.has("phone")) contact.addProperty("phone", Json.string(contact, "phone").replaceAll("\\D+", "")); // as sign-in keeps it
        copy(contact, "phone", user, "phone");
        copy(contact, "country", user, "country");
        copy(contact, "lang", user, "lang");
        copy(info, "name", user, "name");
        copy(info, "position", extras, "position");
        copy(info, "bid", extras, "bid");
        copy(info, "percent_cost", extras, "percent_cost");
        JsonObject car = request.has("company_driver") && request.get("company_driver").isJsonObject() ? request.getAsJsonObject("company_driver") : new JsonObject();
        copy(car, "car_number", user, "car_number");
        copy(car, "car_number_type", user, "car_number_type");
        call.reply(profile(call, user));
    }

    /** A field the request sends empty is refused as the app expects: 422 with [{"field", "message"}]. */
    private static void required(JsonObject from, String name, String message, JsonArray errors) {
        JsonElement value = from.get(name);
        if (value == null || !value.isJsonPrimitive() || !value.getAsString().trim().isEmpty()) return;
        JsonObject error = new JsonObject();
        error.addProperty("field", name);
        error.addProperty("message", message);
        errors.add(error);
    }

    private static void copy(JsonObject from, String name, JsonObject to, String as) {
        JsonElement value = from.get(name);
        if (value != null && !value.isJsonNull()) to.add(as, value);
    }
}
