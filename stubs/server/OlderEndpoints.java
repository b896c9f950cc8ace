package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

/**
 * The stand-in server's endpoints of the older screens' client, member and other areas (see
 * {@link StubServer}): the older API is "POST /api/controller/action" with a form body (token,
 * user_id, ...) and a JSON reply {"error": 0, ...}. Data: older.json (companies and branches, cars,
 * drivers, service confirmations, acts, assistance requests, member orders and partners,
 * statistics, fines, feedback, the shop's categories, products and orders).
 */
final class OlderEndpoints implements StubServer.Endpoints {

    static final String API = "/api/";

    @Override
    public void register(StubServer server) {
        post(server, "car/count", this::carCount);
        post(server, "car/countdetail", this::carCountDetail);
        post(server, "drivers/list", this::drivers);
        post(server, "company/get-children", this::children);
        post(server, "service-confirmation/list-for-client", call -> confirmations(call, false));
        post(server, "service-confirmation/archive-list-for-client", call -> confirmations(call, true));
        post(server, "service-confirmation/info", this::confirmationInfo);
        post(server, "service-confirmation/confirm", this::confirm);
    }

    private static void post(StubServer server, String path, StubServer.Handler handler) {
        server.route("POST", API + path, handler);
    }

    // ---- helpers ----

    static JsonObject data(Call call) {
        return call.server.data("older");
    }

    /** The signed-in user's company: from users.json by token, else the form's company_id. */
    static int companyOf(Call call) throws Exception {
        JsonObject user = call.user();
        if (user != null && user.has("company") && user.get("company").isJsonObject()) {
            int id = Json.integer(user.getAsJsonObject("company"), "id", 0);
            if (id > 0) return id;
        }
        return Json.integer(form(call), "company_id", 0);
    }

    /** The form fields as an object (for Json.integer). */
    static JsonObject form(Call call) throws Exception {
        JsonObject form = new JsonObject();
        for (String pair : call.body().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.addProperty(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static int formInt(Call call, String name, int fallback) throws Exception {
        return Json.integer(form(call), name, fallback);
    }

    static String formText(Call call, String name) throws Exception {
        String value = call.form(name);
        return value == null ? "" : value;
    }

    /** Answers {"error": 1, "message": ...} when the token belongs to no user; true when signed in. */
    static boolean signedIn(Call call) throws Exception {
        if (call.user() != null) return true;
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 1);
        reply.addProperty("message", "Your request was made with invalid credentials.");
        call.reply(reply);
        return false;
    }

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 0);
        return reply;
    }

    static JsonArray filter(JsonArray items, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            if (keep.test(item.getAsJsonObject())) out.add(item.deepCopy());
        }
        return out;
    }

    /** Page n (from 1) of 50 rows, with a 51st row when another page follows. */
    static JsonArray page(JsonArray items, int page) {
        JsonArray out = new JsonArray();
        int from = Math.max(page - 1, 0) * 50;
        for (int i = from; i < items.size() && i < from + 51; i++) out.add(items.get(i));
        return out;
    }

    static boolean contains(JsonObject item, String field, String search) {
        String value = Json.string(item, field);
        return search.isEmpty() || (value != null && value.toLowerCase().contains(search.toLowerCase()));
    }

    /** The company and its branches (companies whose parent it is). */
    static JsonArray companyTree(Call call, int company) {
        return filter(data(call).getAsJsonArray("companies"),
                c -> Json.integer(c, "id", 0) == company || Json.integer(c, "parent", 0) == company);
    }

    static boolean inTree(Call call, int company, JsonObject item) {
        int owner = Json.integer(item, "company_id", 0);
        for (JsonElement c : companyTree(call, company)) {
            if (Json.integer(c.getAsJsonObject(), "id", -1) == owner) return true;
        }
        return false;
    }

    // ---- client: fleet, drivers, branches ----

    /** Car counts by car type for the company and its branches, or for one of them (filter). */
    private void carCount(Call call) throws Exception {
        if (!signedIn(call)) return;
        int company = companyOf(call);
        int only = formInt(call, "filter", 0);
        JsonObject reply = ok();
        reply.add("company", companyTree(call, company));
        JsonArray counts = new JsonArray();
        for (JsonElement t : data(call).getAsJsonArray("car_types")) {
            int type = Json.integer(t.getAsJsonObject(), "id", 0);
            int n = filter(data(call).getAsJsonArray("cars"), car -> Json.integer(car, "type_id", 0) == type
                    && (only > 0 ? Json.integer(car, "company_id", 0) == only : inTree(call, company, car))).size();
            if (n == 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("name", Json.string(t.getAsJsonObject(), "name"));
            row.addProperty("count", String.valueOf(n));
            row.addProperty("type_id", type);
            counts.add(row);
        }
        reply.add("result", counts);
        call.reply(reply);
    }

    /** The cars of one company (car_company, 0: all) and car type, paged. */
    private void carCountDetail(Call call) throws Exception {
        if (!signedIn(call)) return;
        int company = companyOf(call);
        int carCompany = formInt(call, "car_company", 0);
        int carType = formInt(call, "car_type", 0);
        JsonArray cars = filter(data(call).getAsJsonArray("cars"), car -> Json.integer(car, "type_id", 0) == carType
                && (carCompany > 0 ? Json.integer(car, "company_id", 0) == carCompany : inTree(call, company, car)));
        for (JsonElement car : cars) {
            JsonObject c = car.getAsJsonObject();
            JsonObject owner = Json.find(data(call), "companies", "id", Json.string(c, "company_id"));
            c.addProperty("name", owner == null ? "" : Json.string(owner, "name"));
            c.addProperty("markName", Json.string(c, "mark"));
            c.addProperty("modelName", Json.string(c, "model"));
        }
        JsonObject reply = ok();
        reply.add("result", page(cars, formInt(call, "page", 1)));
        call.reply(reply);
    }

    /** Drivers of the company tree (or of one company: filter), searched by name, number or phone. */
    private void drivers(Call call) throws Exception {
        if (!signedIn(call)) return;
        int company = companyOf(call);
        int only = formInt(call, "filter", 0);
        String search = formText(call, "search");
        JsonArray drivers = filter(data(call).getAsJsonArray("drivers"), d ->
                (only > 0 ? Json.integer(d, "company_id", 0) == only : inTree(call, company, d))
                        && (contains(d, "name", search) || contains(d, "number", search) || contains(d, "phone", search)));
        JsonObject reply = ok();
        reply.add("company", companyTree(call, company));
        reply.add("result", page(drivers, formInt(call, "page", 1)));
        call.reply(reply);
    }

    /** The branches of the user's company, searched by name. */
    private void children(Call call) throws Exception {
        if (!signedIn(call)) return;
        int company = companyOf(call);
        String search = formText(call, "search");
        JsonObject reply = ok();
        reply.add("result", filter(data(call).getAsJsonArray("companies"),
                c -> Json.integer(c, "parent", 0) == company && contains(c, "name", search)));
        call.reply(reply);
    }

    // ---- client: service confirmations ----

    /**
     * The company's service-confirmation requests: open ones (confirm_status 0) or, for the
     * archive, decided ones; filtered by date (dd.MM.yyyy or yyyy-MM-dd, empty: all), service type
     * (0: all), confirm status (archive, 0: all) and search text (car number or mark).
     */
    private void confirmations(Call call, boolean archive) throws Exception {
        if (!signedIn(call)) return;
        int company = companyOf(call);
        String date = formText(call, "date");
        int type = formInt(call, "service_type", 0);
        int status = formInt(call, "confirm_status", 0);
        String search = formText(call, "search");
        JsonArray list = filter(data(call).getAsJsonArray("confirmations"), r ->
                inTree(call, company, r)
                        && (archive ? Json.integer(r, "confirm_status", 0) != 0 : Json.integer(r, "confirm_status", 0) == 0)
                        && (!archive || status == 0 || Json.integer(r, "confirm_status", 0) == status)
                        && (type == 0 || Json.integer(r, "service_type", 0) == type)
                        && (date.isEmpty() || sameDay(Json.string(r, "created_at"), date))
                        && (contains(r, "car_number", search) || contains(r, "car_mark", search)));
        JsonObject reply = ok();
        reply.add("list_service_type", data(call).getAsJsonArray("service_types"));
        reply.add("list_confirm_status", data(call).getAsJsonArray("confirm_statuses"));
        reply.add("list_service_request", archive ? list : page(list, formInt(call, "page", 1)));
        call.reply(reply);
    }

    static boolean sameDay(String createdAt, String date) {
        String day = date.length() == 10 && date.charAt(2) == '.'
                ? date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) : date;
        return createdAt != null && createdAt.startsWith(day);
    }

    private void confirmationInfo(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject request = Json.find(data(call), "confirmations", "id", call.form("id"));
        if (request == null || !inTree(call, companyOf(call), request)) {
            JsonObject reply = new JsonObject();
            reply.addProperty("error", 1);
            call.reply(reply);
            return;
        }
        JsonObject reply = request.deepCopy();
        reply.addProperty("error", 0);
        reply.addProperty("date", Json.string(request, "created_at"));
        reply.addProperty("mark_name", Json.string(request, "car_mark"));
        call.reply(reply);
    }

    /** Accepts (confirm=1: status 1) or rejects (confirm=0: status 2) an open request. */
    private void confirm(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject request = Json.find(data(call), "confirmations", "id", call.form("id"));
        JsonObject reply = new JsonObject();
        if (request == null || Json.integer(request, "confirm_status", 0) != 0 || !inTree(call, companyOf(call), request)) {
            reply.addProperty("error", 1);
            reply.addProperty("message", "The request is not open.");
        } else {
            request.addProperty("confirm_status", "1".equals(call.form("confirm")) ? 1 : 2);
            reply.addProperty("error", 0);
        }
        call.reply(reply);
    }
}
