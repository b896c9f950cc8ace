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
        post(server, "act/get-list-client-acts", this::clientActs);
        post(server, "act/get-detail", this::actDetail);
        post(server, "shop-client/car-list", this::shopCars);
        post(server, "entry/list", this::entries);
        server.route("GET", API + "entry/get-list-service", this::entryServices);
        server.route("GET", API + "entry/search-car", this::searchCar);
        post(server, "entry/create", this::createEntry);
        post(server, "entry/detail", this::entryDetail);
        post(server, "entry/accept", call -> entryStatus(call, "accept"));
        post(server, "entry/reject", call -> entryStatus(call, "reject"));
        post(server, "entry/history", this::entryHistory);
        post(server, "entry/act-detail", this::entryAct);
        post(server, "order/list", this::memberOrders);
        post(server, "order/partner-list", this::memberPartners);
        post(server, "order/partner-info", this::memberPartnerInfo);
        post(server, "act/checkcard", this::checkCard);
        post(server, "car/get-car-data-order", this::carData);
        post(server, "car/checknumber", this::checkNumber);
        post(server, "order/create", this::createOrder);
        post(server, "stat/get-list", this::statYear);
        post(server, "stat/get-month", this::statMonth);
        post(server, "act/get-list", this::actArchive);
        post(server, "act/get-penalty", this::fines);
        post(server, "act/penalty-full", this::fineDetail);
        post(server, "company/my-feedback", this::myFeedback);
        post(server, "company/feedback-show", this::feedbackThread);
        post(server, "company/send-answer", this::feedbackAnswer);
        post(server, "company/edit-feedback", this::feedbackRate);
        post(server, "shop-client/category-list", this::shopCategories);
        post(server, "shop-client/product-list", this::shopProducts);
        post(server, "shop-client/create-order", this::shopCreateOrder);
        post(server, "shop-client/detail-order", this::shopOrderDetail);
        post(server, "shop-client/accept-order", call -> shopOrderAnswer(call, 2));
        post(server, "shop-client/reject-order", call -> shopOrderAnswer(call, 5));
        server.route("GET", API + "shop-client/order-list", call -> shopOrders(call, false));
        server.route("GET", API + "shop-client/archive-order-list", call -> shopOrders(call, true));
        post(server, "act/getservicedata", this::serviceData);
        post(server, "employee/get-list-workdays", this::workdays);
        post(server, "site/driver-check-signup", this::driverCheckSignup);
        post(server, "site/driver-signup", this::driverSignup);
        post(server, "site/send-sms-confirm", this::sendSmsConfirm);
        post(server, "site/sms-confirm", this::smsConfirm);
        post(server, "site/request-code-reset-password", this::requestResetCode);
        post(server, "site/set-new-password", this::setNewPassword);
        server.route("GET", "/img/*", OlderEndpoints::image);
        server.route("GET", "//img/*", OlderEndpoints::image); // the older screens' image base URL ends in "/"
    }

    // ---- the older sign-up, SMS confirmation and password reset ----

    static JsonArray users(Call call) {
        return call.server.data("users").getAsJsonArray("users");
    }

    /** A card of older.json's cards that no user holds yet, and a car number, may sign up. */
    private void driverCheckSignup(Call call) throws Exception {
        String card = formText(call, "card_number");
        if (formText(call, "car_number").length() < 5 || Json.find(data(call), "cards", "number", card) == null
                || Json.find(call.server.data("users"), "users", "card_number", card) != null) {
            call.reply(error("The car or card number is not known or already signed up."));
            return;
        }
        JsonObject reply = ok();
        reply.addProperty("card_number", card);
        reply.addProperty("car_number", formText(call, "car_number"));
        call.reply(reply);
    }

    /** A new driver (role 6) with its login, password and phone; answers the session as a sign-in does. */
    private void driverSignup(Call call) throws Exception {
        String login = formText(call, "username");
        if (Json.find(call.server.data("users"), "users", "login", login) != null || !formText(call, "password").equals(formText(call, "confirm_password"))) {
            call.reply(error("This login is taken or the passwords differ."));
            return;
        }
        int id = 100;
        for (JsonElement u : users(call)) id = Math.max(id, Json.integer(u.getAsJsonObject(), "id", 0) + 1);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("token", "token-driver-" + id);
        user.addProperty("role", 6);
        user.addProperty("type", 0);
        user.addProperty("username", login);
        user.addProperty("name", login);
        user.addProperty("login", login);
        user.addProperty("password", formText(call, "password"));
        user.addProperty("phone", formText(call, "phone"));
        user.addProperty("email", formText(call, "email"));
        user.addProperty("car_number", formText(call, "car_number"));
        user.addProperty("card_number", formText(call, "card_number"));
        users(call).add(user);
        JsonObject reply = session(user);
        reply.addProperty("username", login);
        reply.addProperty("status", 1);
        reply.addProperty("company_id", 0);
        reply.addProperty("logo", 0);
        reply.addProperty("company_name", "");
        reply.addProperty("car_type", 1);
        reply.addProperty("car_type_name", "Truck");
        call.reply(reply);
    }

    static JsonObject session(JsonObject user) {
        JsonObject reply = ok();
        reply.addProperty("id", Json.integer(user, "id", 0));
        reply.addProperty("type", Json.integer(user, "type", 0));
        reply.addProperty("role", Json.integer(user, "role", 0));
        reply.addProperty("token", Json.string(user, "token"));
        reply.addProperty("new_year", 0);
        reply.addProperty("new_year_link", "");
        reply.addProperty("is_account", 0);
        return reply;
    }

    /** Sends the user (id) an SMS code (error 3: no such user). */
    private void sendSmsConfirm(Call call) throws Exception {
        JsonObject user = Json.find(call.server.data("users"), "users", "id", formText(call, "id"));
        if (user == null) {
            call.reply(error(3));
            return;
        }
        call.server.issueSmsCode(Json.string(user, "phone"));
        call.reply(ok());
    }

    /** The user's last SMS code confirms the phone and signs in (error 4: wrong code, 3: no such user). */
    private void smsConfirm(Call call) throws Exception {
        JsonObject user = Json.find(call.server.data("users"), "users", "id", formText(call, "user_id"));
        if (user == null) {
            call.reply(error(3));
        } else if (!formText(call, "sms_code").equals(call.server.smsCode(Json.string(user, "phone")))) {
            call.reply(error(4));
        } else {
            call.reply(session(user));
        }
    }

    /** Sends the user with this login (field device) a code and answers it encrypted, as the app decrypts it. */
    private void requestResetCode(Call call) throws Exception {
        JsonObject user = Json.find(call.server.data("users"), "users", "login", formText(call, "device"));
        if (user == null || formText(call, "device").isEmpty()) {
            call.reply(error("No user with this login."));
            return;
        }
        JsonObject reply = ok();
        reply.addProperty("reset_code", StartupEndpoints.encrypt(call.server.issueSmsCode(Json.string(user, "phone"))));
        call.reply(reply);
    }

    /** The user whose last code is reset_code gets the new password (both fields alike, 6 characters or more). */
    private void setNewPassword(Call call) throws Exception {
        String password = formText(call, "password");
        for (JsonElement u : users(call)) {
            String code = call.server.smsCode(Json.string(u.getAsJsonObject(), "phone"));
            if (code != null && Integer.parseInt(code) == formInt(call, "reset_code", -1) && password.length() >= 6 && password.equals(formText(call, "password2"))) {
                u.getAsJsonObject().addProperty("password", password);
                call.reply(ok());
                return;
            }
        }
        call.reply(error("The code or the passwords do not match."));
    }

    static JsonObject error(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", code);
        return reply;
    }

    /** Every picture under /img/ (photos of acts, products, ...): a plain grey square (a placeholder). */
    static void image(Call call) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, 0x9E9E9E);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        call.send(200, "image/png", png.toByteArray());
    }

    private static void post(StubServer server, String path, StubServer.Handler handler) {
        server.route("POST", API + path, handler);
    }

    // ---- helpers ----

    static JsonObject data(Call call) {
        JsonObject data = call.server.data("older");
        dated(data);
        return data;
    }

    /** The seed's dates that stay current, in each field's format. */
    private static final java.util.Map<String, String> DATE_FIELDS = java.util.Map.of("created_at", "yyyy-MM-dd",
            "posted_at", "yyyy-MM-dd", "violation_at", "yyyy-MM-dd", "date_serviced", "dd.MM.yyyy", "period", "dd-MM-yyyy");

    /** Writes the seed's relative days ("today", "today-1", "today+2", a time after a space kept) as dates of the day the server runs. */
    static void dated(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) dated(item);
        } else if (element.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonPrimitive() && value.getAsString().startsWith("today") && DATE_FIELDS.containsKey(field.getKey())) {
                    String[] day = value.getAsString().split(" ", 2);
                    int shift = day[0].length() > 5 ? Integer.parseInt(day[0].substring(5)) : 0;
                    field.setValue(new com.google.gson.JsonPrimitive(java.time.LocalDate.now().plusDays(shift)
                            .format(java.time.format.DateTimeFormatter.ofPattern(DATE_FIELDS.get(field.getKey()))) + (day.length > 1 ? " " + day[1] : "")));
                } else {
                    dated(value);
                }
            }
        }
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
                && (carCompany > 0 && carCompany != company ? Json.integer(car, "company_id", 0) == carCompany : inTree(call, company, car)));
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

    /** {"error": 0, "result": older.json's array}. */
    static void list(Call call, String name) throws Exception {
        if (!signedIn(call)) return;
        JsonObject reply = ok();
        reply.add("result", data(call).getAsJsonArray(name));
        call.reply(reply);
    }

    static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 1);
        reply.addProperty("message", message);
        return reply;
    }

    /** "dd.MM.yyyy", "dd-MM-yyyy" (the month may be unpadded, as the fines' period sends it) or "yyyy-MM-dd[ ...]" as yyyyMMdd, or -1. */
    static int day(String date) {
        if (date == null) return -1;
        date = date.trim();
        try {
            if (date.length() >= 10 && date.charAt(4) == '-') {
                return Integer.parseInt(date.substring(0, 4) + date.substring(5, 7) + date.substring(8, 10));
            }
            String[] parts = date.split("[.-]");
            if (parts.length == 3 && parts[2].length() == 4) {
                return Integer.parseInt(parts[2]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[0]);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return -1;
    }

    // ---- client: serviced acts ----

    /**
     * The company's serviced acts of one day ("date") or a range (date_from, date_to), of one branch
     * (company_id, else all), service type (0: all) and search (car number or mark); paged, with the
     * count and total price of the whole selection.
     */
    private void clientActs(Call call) throws Exception {
        if (!signedIn(call)) return;
        int company = companyOf(call);
        int branch = formInt(call, "company_id", 0);
        int type = formInt(call, "service_type", 0);
        String search = formText(call, "search");
        int from = call.form("date") != null ? day(call.form("date")) : day(call.form("date_from"));
        int to = call.form("date") != null ? from : day(call.form("date_to"));
        JsonArray acts = filter(data(call).getAsJsonArray("acts"), a -> {
            int d = day(Json.string(a, "date_serviced"));
            return (branch > 0 && branch != company ? Json.integer(a, "company_id", 0) == branch : inTree(call, company, a))
                    && (type == 0 || Json.integer(a, "service_type", 0) == type)
                    && (from < 0 || (d >= from && d <= to))
                    && (contains(a, "car_number", search) || contains(a, "mark_name", search));
        });
        int total = 0;
        java.util.Map<String, Integer> perDay = new java.util.HashMap<>();
        for (JsonElement a : acts) {
            int price = Json.integer(a.getAsJsonObject(), "price", 0);
            total += price;
            perDay.merge(Json.string(a.getAsJsonObject(), "date_serviced"), price, Integer::sum);
        }
        for (JsonElement a : acts) {
            a.getAsJsonObject().addProperty("total_cost_per_day", String.valueOf(perDay.get(Json.string(a.getAsJsonObject(), "date_serviced"))));
        }
        JsonObject owner = Json.find(data(call), "companies", "id", String.valueOf(company));
        JsonObject reply = ok();
        reply.add("list_service_type", data(call).getAsJsonArray("service_types"));
        reply.addProperty("count", acts.size());
        reply.addProperty("total_price", total);
        reply.addProperty("available_children_company", companyTree(call, company).size() > 1 ? 1 : 0);
        reply.addProperty("name", owner == null ? "" : Json.string(owner, "name"));
        JsonArray years = new JsonArray(); // last year and this one
        years.add(String.valueOf(java.time.Year.now().getValue() - 1));
        years.add(String.valueOf(java.time.Year.now().getValue()));
        reply.add("list_year", years);
        reply.add("result", page(acts, formInt(call, "page", 1)));
        call.reply(reply);
    }

    private void actDetail(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject act = Json.find(data(call), "acts", "id", call.form("id"));
        if (act == null || !inTree(call, companyOf(call), act)) {
            call.reply(error("No such act."));
            return;
        }
        JsonObject reply = act.deepCopy();
        reply.addProperty("error", 0);
        reply.addProperty("date", Json.string(act, "date_serviced") + " " + Json.string(act, "time_serviced"));
        reply.addProperty("total_price", Json.string(act, "price"));
        reply.addProperty("count_service", act.getAsJsonArray("services").size());
        call.reply(reply);
    }

    /** The company's cars (or one branch's: children_firm_id) for a shop order, searched by number. */
    private void shopCars(Call call) throws Exception {
        if (!signedIn(call)) return;
        int company = companyOf(call);
        int branch = formInt(call, "children_firm_id", 0);
        String search = formText(call, "search");
        JsonArray cars = filter(data(call).getAsJsonArray("cars"), c ->
                (branch > 0 ? Json.integer(c, "company_id", 0) == branch : inTree(call, company, c)) && contains(c, "number", search));
        JsonObject reply = ok();
        reply.add("car_list", page(cars, formInt(call, "page", 1)));
        call.reply(reply);
    }

    // ---- client: assistance requests (entries) ----

    private static final String[] ENTRY_FIELDS = {"car_number", "address", "address_geo", "address_to", "address_geo_to",
            "container_number", "car_checking_id", "type_service", "sub_type_service", "type_crash", "car_loaded",
            "auto_laden", "name_driver", "name_mechanic", "phone_driver", "phone_mechanic", "comment", "car_mark_id", "car_type_id"};

    private void entries(Call call) throws Exception {
        if (!signedIn(call)) return;
        int user = Json.integer(call.user(), "id", 0);
        JsonArray list = filter(data(call).getAsJsonArray("entries"), e -> Json.integer(e, "user_id", 0) == user);
        JsonObject reply = ok();
        reply.add("result", list);
        call.reply(reply);
    }

    /** entry/get-list-service and entry/search-car are GETs that carry token, user_id and their values as headers. */
    static String headerText(Call call, String name) {
        String value = call.header(name);
        return value == null ? "" : value;
    }

    static boolean signedInByHeaders(Call call) throws Exception {
        if (call.server.userByToken(call.header("token")) != null) return true;
        call.reply(error("Your request was made with invalid credentials."));
        return false;
    }

    private void entryServices(Call call) throws Exception {
        if (!signedInByHeaders(call)) return;
        JsonObject reply = ok();
        reply.add("result", data(call).getAsJsonArray("entry_services"));
        call.reply(reply);
    }

    /** Looks a car up by number and region; an unknown number is a new car with the lists to pick from. */
    private void searchCar(Call call) throws Exception {
        if (!signedInByHeaders(call)) return;
        String number = headerText(call, "car_number") + headerText(call, "car_region");
        if (number.length() < 4) {
            call.reply(error("Enter the car number."));
            return;
        }
        JsonObject car = Json.find(data(call), "cars", "number", number);
        JsonObject reply = ok();
        reply.addProperty("mark_id", 0);
        reply.addProperty("type_id", car == null ? 0 : Json.integer(car, "type_id", 0));
        reply.addProperty("type_name", car == null ? "" : Json.string(Json.find(data(call), "car_types", "id", Json.string(car, "type_id")), "name"));
        reply.add("list_car_type", data(call).getAsJsonArray("car_types"));
        reply.add("list_car_mark", data(call).getAsJsonArray("car_marks"));
        if (car != null) {
            JsonObject mark = Json.find(data(call), "car_marks", "name", Json.string(car, "mark"));
            if (mark != null) {
                reply.addProperty("mark_id", Json.integer(mark, "id", 0));
                reply.addProperty("mark_name", Json.string(mark, "name"));
            }
            reply.addProperty("car_checking_id", Json.integer(car, "id", 0));
        }
        call.reply(reply);
    }

    /** Multipart fields of entry/create (files are counted, not kept). */
    static java.util.Map<String, String> multipart(Call call) throws Exception {
        java.util.Map<String, String> fields = new java.util.LinkedHashMap<>();
        String type = call.header("Content-Type");
        if (type == null || !type.contains("boundary=")) return fields;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int files = 0;
        for (String part : call.body().split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) continue;
            if (part.substring(0, head).contains("filename=")) {
                files++;
                continue;
            }
            String value = part.substring(head + 4);
            fields.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        fields.put("files_count", String.valueOf(files));
        return fields;
    }

    /** Creates a request (or, with "id", changes one) from the multipart form; answers its id. */
    private void createEntry(Call call) throws Exception {
        java.util.Map<String, String> form = multipart(call);
        JsonObject user = call.server.userByToken(form.get("token"));
        if (user == null) {
            call.reply(error("Your request was made with invalid credentials."));
            return;
        }
        if ("3".equals(form.get("type_service")) && form.getOrDefault("address", "").isEmpty() || form.getOrDefault("phone_driver", "").isEmpty()) {
            call.reply(error("Fill in the address and the driver's phone."));
            return;
        }
        JsonArray all = data(call).getAsJsonArray("entries");
        JsonObject entry = form.containsKey("id") ? Json.find(data(call), "entries", "id", form.get("id")) : null;
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("id", 100 + all.size());
            entry.addProperty("user_id", Json.integer(user, "id", 0));
            entry.addProperty("status", "New");
            entry.addProperty("status_approved", 0);
            entry.addProperty("date", new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm").format(new java.util.Date()));
            all.add(entry);
        }
        for (String field : ENTRY_FIELDS) {
            if (form.containsKey(field)) entry.addProperty(field, form.get(field));
        }
        JsonObject service = null;
        for (JsonElement s : data(call).getAsJsonArray("entry_services")) {
            if (Json.string(s.getAsJsonObject(), "type_service").equals(form.get("type_service"))
                    && Json.string(s.getAsJsonObject(), "sub_type_service").equals(form.get("sub_type_service"))) service = s.getAsJsonObject();
        }
        entry.addProperty("service_type", service == null ? "" : Json.string(service, "name"));
        entry.addProperty("service_type_id", service == null ? 0 : Json.integer(service, "type_service", 0));
        entry.addProperty("files_count", Integer.parseInt(form.get("files_count")));
        JsonObject reply = ok();
        reply.addProperty("id", Json.integer(entry, "id", 0));
        call.reply(reply);
    }

    private JsonObject ownEntry(Call call) throws Exception {
        JsonObject entry = Json.find(data(call), "entries", "id", call.form("id"));
        return entry != null && Json.integer(entry, "user_id", 0) == Json.integer(call.user(), "id", -1) ? entry : null;
    }

    private void entryDetail(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject entry = ownEntry(call);
        if (entry == null) {
            call.reply(error("No such request."));
            return;
        }
        JsonObject reply = entry.deepCopy();
        reply.addProperty("error", 0);
        reply.addProperty("address_to_geo", Json.string(entry, "address_geo_to"));
        reply.addProperty("type_id", Json.integer(entry, "car_type_id", 0));
        reply.addProperty("mark_id", Json.integer(entry, "car_mark_id", 0));
        reply.add("list_car_type", data(call).getAsJsonArray("car_types"));
        reply.add("list_car_mark", data(call).getAsJsonArray("car_marks"));
        call.reply(reply);
    }

    /** The client accepts the offered service (status 1) or rejects the request with a comment. */
    private void entryStatus(Call call, String action) throws Exception {
        if (!signedIn(call)) return;
        JsonObject entry = ownEntry(call);
        if (entry == null || "Rejected".equals(Json.string(entry, "status"))) {
            call.reply(error("The request can no longer be changed."));
            return;
        }
        JsonArray history = entry.has("history") ? entry.getAsJsonArray("history") : new JsonArray();
        JsonObject step = new JsonObject();
        step.addProperty("date", new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm").format(new java.util.Date()));
        step.addProperty("time_passed", "");
        if ("accept".equals(action)) {
            entry.addProperty("status_approved", 1);
            entry.addProperty("status", "Accepted");
            step.addProperty("status", "Accepted by the client");
            step.addProperty("extra", "");
        } else {
            entry.addProperty("status", "Rejected");
            step.addProperty("status", "Rejected by the client");
            step.addProperty("extra", formText(call, "reject_client_comment"));
        }
        history.add(step);
        entry.add("history", history);
        call.reply(ok());
    }

    private void entryHistory(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject entry = ownEntry(call);
        if (entry == null) {
            call.reply(error("No such request."));
            return;
        }
        JsonArray history = new JsonArray();
        JsonObject created = new JsonObject();
        created.addProperty("status", "Created");
        created.addProperty("date", Json.string(entry, "date"));
        created.addProperty("extra", "");
        created.addProperty("time_passed", "");
        history.add(created);
        if (entry.has("history")) history.addAll(entry.getAsJsonArray("history"));
        boolean rejected = "Rejected".equals(Json.string(entry, "status"));
        JsonObject reply = ok();
        reply.add("result", history);
        reply.addProperty("full_time_passed", "");
        reply.addProperty("headTitle", Json.string(entry, "car_number"));
        reply.addProperty("headValue", Json.string(entry, "status"));
        reply.addProperty("percentStatus", rejected ? 100 : Json.integer(entry, "status_approved", 0) == 1 ? 50 : 10);
        reply.addProperty("type_service", Json.integer(entry, "type_service", 0));
        reply.addProperty("sub_type_service", Json.integer(entry, "sub_type_service", 0));
        reply.addProperty("available_reject", rejected ? 0 : 1);
        reply.addProperty("act_id", Json.integer(entry, "act_id", 0));
        call.reply(reply);
    }

    private void entryAct(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject act = Json.find(data(call), "entry_acts", "id", call.form("id"));
        if (act == null) {
            call.reply(error("No such act."));
            return;
        }
        JsonObject reply = act.deepCopy();
        reply.addProperty("error", 0);
        int services = 0, parts = 0;
        for (JsonElement s : act.getAsJsonArray("listService")) services += Json.integer(s.getAsJsonObject(), "amount", 0);
        for (JsonElement s : act.getAsJsonArray("listParts")) parts += Json.integer(s.getAsJsonObject(), "amount", 0);
        reply.addProperty("count_service", act.getAsJsonArray("listService").size());
        reply.addProperty("totalAmountService", services);
        reply.addProperty("totalAmountParts", parts);
        reply.addProperty("totalAmount", String.valueOf(services + parts));
        call.reply(reply);
    }

    // ---- member: orders of a day, partners, a new order ----

    /** The member's orders of one day (period dd-MM-yyyy) and order type (0: all). */
    private void memberOrders(Call call) throws Exception {
        int user = formInt(call, "user_id", 0);
        String period = formText(call, "period");
        int type = formInt(call, "type", 0);
        JsonArray orders = filter(data(call).getAsJsonArray("member_orders"), o -> Json.integer(o, "user_id", 0) == user
                && day(Json.string(o, "period")) == day(period) && (type == 0 || Json.integer(o, "service_type", 0) == type));
        for (JsonElement o : orders) {
            JsonObject order = o.getAsJsonObject();
            order.addProperty("start_at", new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm")
                    .parse(Json.string(order, "period") + " " + Json.string(order, "time")).getTime() / 1000);
        }
        JsonObject reply = ok();
        reply.add("result", orders);
        call.reply(reply);
    }

    /** The city list's first entry; the app starts with this city selected (its string F0). */
    static final String ALL_CITIES = "All cities";

    /** Partners taking orders of the type, in a city (empty or all cities: all), with the cities to filter by. */
    private void memberPartners(Call call) throws Exception {
        int type = formInt(call, "type", 0);
        String city = formText(call, "city");
        JsonArray partners = filter(data(call).getAsJsonArray("member_partners"), p -> (type == 0 || Json.integer(p, "type", 0) == type)
                && (city.isEmpty() || city.equals(ALL_CITIES) || city.equals(Json.string(p, "city"))));
        JsonArray cities = new JsonArray();
        cities.add(ALL_CITIES);
        for (JsonElement p : data(call).getAsJsonArray("member_partners")) {
            com.google.gson.JsonPrimitive c = new com.google.gson.JsonPrimitive(Json.string(p.getAsJsonObject(), "city"));
            if (!cities.contains(c)) cities.add(c);
        }
        JsonObject reply = ok();
        reply.add("city", cities);
        reply.add("result", page(partners, formInt(call, "page", 1)));
        call.reply(reply);
    }

    private void memberPartnerInfo(Call call) throws Exception {
        JsonObject partner = Json.find(data(call), "member_partners", "id", call.form("partner"));
        JsonArray result = new JsonArray();
        if (partner != null) result.add(partner);
        JsonObject reply = ok();
        reply.add("result", result);
        call.reply(reply);
    }

    /** The card is checked by the client's phone: error 0 a known one; 1 unknown; 2 the token is not valid. */
    private void checkCard(Call call) throws Exception {
        JsonObject reply = new JsonObject();
        if (call.user() == null) {
            reply.addProperty("error", 2);
        } else {
            reply.addProperty("error", Json.find(data(call), "cards", "phone", call.form("card")) != null ? 0 : 1);
        }
        call.reply(reply);
    }

    /** Car marks, their models ({mark id: {model id: name}}) and car types for the order form. */
    private void carData(Call call) throws Exception {
        if (call.user() == null) {
            call.reply(error("Your request was made with invalid credentials."));
            return;
        }
        JsonObject reply = ok();
        reply.add("mark", data(call).getAsJsonArray("car_marks"));
        reply.add("model", data(call).getAsJsonObject("car_models"));
        reply.add("type", data(call).getAsJsonArray("car_types"));
        call.reply(reply);
    }

    /** A known plate answers its car's mark, model and type ids. */
    private void checkNumber(Call call) throws Exception {
        JsonObject car = Json.find(data(call), "cars", "number", call.form("number"));
        JsonObject reply = new JsonObject();
        if (call.user() == null || car == null) {
            reply.addProperty("error", call.user() == null ? 2 : 1);
            call.reply(reply);
            return;
        }
        JsonObject mark = Json.find(data(call), "car_marks", "name", Json.string(car, "mark"));
        int markId = mark == null ? 0 : Json.integer(mark, "id", 0);
        reply.addProperty("error", 0);
        reply.addProperty("mark_id", markId);
        reply.addProperty("type_id", Json.integer(car, "type_id", 0));
        JsonObject models = data(call).getAsJsonObject("car_models").getAsJsonObject(String.valueOf(markId));
        if (models != null) {
            for (java.util.Map.Entry<String, JsonElement> model : models.entrySet()) {
                if (model.getValue().getAsString().equals(Json.string(car, "model"))) reply.addProperty("model_id", Integer.parseInt(model.getKey()));
            }
        }
        call.reply(reply);
    }

    /** Books the order at the partner when the card is known and the time is free. */
    private void createOrder(Call call) throws Exception {
        JsonObject form = form(call);
        JsonObject partner = Json.find(data(call), "member_partners", "id", Json.string(form, "partner"));
        if (partner == null || Json.find(data(call), "cards", "number", Json.string(form, "card")) == null
                || Json.string(form, "phone") == null || Json.string(form, "phone").isEmpty()) {
            call.reply(error("The order can't be made."));
            return;
        }
        for (JsonElement o : data(call).getAsJsonArray("member_orders")) {
            JsonObject order = o.getAsJsonObject();
            if (Json.string(form, "partner").equals(Json.string(order, "partner")) && day(Json.string(order, "period")) == day(Json.string(form, "period"))
                    && Json.string(form, "time").equals(Json.string(order, "time"))) {
                call.reply(error("The time is taken."));
                return;
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("user_id", Json.integer(form, "user_id", 0));
        order.addProperty("partner", Json.string(form, "partner"));
        order.addProperty("period", Json.string(form, "period"));
        order.addProperty("time", Json.string(form, "time"));
        order.addProperty("service_type", Json.integer(form, "type", 0));
        order.addProperty("name", Json.string(partner, "name"));
        order.addProperty("phone", Json.string(form, "phone"));
        order.addProperty("number", Json.string(form, "number"));
        order.addProperty("card", Json.string(form, "card"));
        order.addProperty("car_type", Json.string(form, "car_type"));
        order.addProperty("car_mark", Json.string(form, "car_mark"));
        order.addProperty("car_model", Json.string(form, "car_model"));
        data(call).getAsJsonArray("member_orders").add(order);
        call.reply(ok());
    }

    // ---- statistics, archive of acts, fines ----

    /** The acts the user sees: a client's (type 1) by its companies, a partner's by partner_id; of one client (0: all). */
    private JsonArray visibleActs(Call call, int client) throws Exception {
        JsonObject user = call.user();
        int company = companyOf(call);
        boolean isClient = Json.integer(form(call), "type", 0) == 1;
        return filter(data(call).getAsJsonArray("acts"), a ->
                (isClient ? inTree(call, company, a) : Json.integer(a, "partner_id", 0) == company)
                        && (client == 0 || Json.integer(a, "company_id", 0) == client));
    }

    static long unix(int yyyymmdd) {
        return java.time.LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100)
                .atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond();
    }

    /** The lists' order: grouped by service type, as they head each type once, then by day. */
    private static String byType(JsonObject act, int day) {
        return String.format("%04d/%d", Json.integer(act, "service_type", 0), day);
    }

    /** Rows of {served_at, service_type, countServe, income, expense} summed by type and day, by type first. */
    private static JsonArray sum(JsonArray acts, java.util.function.Function<JsonObject, Integer> dayOf) {
        java.util.Map<String, JsonObject> rows = new java.util.TreeMap<>();
        for (JsonElement a : acts) {
            JsonObject act = a.getAsJsonObject();
            int d = dayOf.apply(act);
            String key = byType(act, d);
            JsonObject row = rows.computeIfAbsent(key, k -> {
                JsonObject r = new JsonObject();
                r.addProperty("served_at", unix(d));
                r.addProperty("service_type", Json.integer(act, "service_type", 0));
                r.addProperty("countServe", 0);
                r.addProperty("income", 0);
                return r;
            });
            row.addProperty("countServe", Json.integer(row, "countServe", 0) + 1);
            row.addProperty("income", Json.integer(row, "income", 0) + Json.integer(act, "price", 0));
            row.addProperty("expense", Json.string(row, "income"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : rows.values()) {
            row.addProperty("countServe", Json.string(row, "countServe"));
            row.addProperty("income", Json.string(row, "income"));
            out.add(row);
        }
        return out;
    }

    /** The statistics' client: their "All clients" sends the user's own company, which stands for all (0). */
    private static int statClient(Call call) throws Exception {
        int client = formInt(call, "client", 0);
        return client == companyOf(call) ? 0 : client;
    }

    /** One year (period) by month and service type, of one client (0: all). */
    private void statYear(Call call) throws Exception {
        if (!signedIn(call)) return;
        String year = formText(call, "period");
        JsonArray acts = filter(visibleActs(call, statClient(call)), a -> String.valueOf(day(Json.string(a, "date_serviced")) / 10000).equals(year));
        JsonObject reply = ok();
        reply.add("company", companyTree(call, companyOf(call)));
        reply.add("result", sum(acts, a -> day(Json.string(a, "date_serviced")) / 100 * 100 + 1));
        call.reply(reply);
    }

    /** One month (period MM-yyyy) of one act type, by day. */
    private void statMonth(Call call) throws Exception {
        if (!signedIn(call)) return;
        String period = formText(call, "period");
        int type = formInt(call, "act_type", 0);
        JsonArray acts = filter(visibleActs(call, statClient(call)), a -> {
            String d = Json.string(a, "date_serviced");
            return d.substring(3).replace('.', '-').equals(period) && (type == 0 || Json.integer(a, "service_type", 0) == type);
        });
        JsonObject reply = ok();
        reply.add("result", sum(acts, a -> day(Json.string(a, "date_serviced"))));
        call.reply(reply);
    }

    /** The acts of a month and year (0: all), of one client (0: all), by type as the statistics, paged. */
    private void actArchive(Call call) throws Exception {
        if (!signedIn(call)) return;
        int month = formInt(call, "month", 0);
        int year = formInt(call, "year", 0);
        java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
        for (JsonElement a : filter(visibleActs(call, formInt(call, "client", 0)), a -> {
            int d = day(Json.string(a, "date_serviced"));
            return (month == 0 || d / 100 % 100 == month) && (year == 0 || d / 10000 == year);
        })) sorted.add(a.getAsJsonObject());
        sorted.sort(java.util.Comparator.comparing(a -> byType(a, day(Json.string(a, "date_serviced")))));
        JsonArray acts = new JsonArray();
        sorted.forEach(acts::add);
        for (JsonElement a : acts) {
            JsonObject act = a.getAsJsonObject();
            String[] time = Json.string(act, "time_serviced").split(":");
            act.addProperty("served_at", unix(day(Json.string(act, "date_serviced"))) + Integer.parseInt(time[0]) * 3600L + Integer.parseInt(time[1]) * 60L);
            String[] mark = Json.string(act, "mark_name").split(" ", 2);
            act.addProperty("carMark", mark[0]);
            act.addProperty("carModel", mark.length > 1 ? mark[1] : "");
            act.addProperty("income", Json.string(act, "price"));
            act.addProperty("expense", Json.string(act, "price"));
        }
        JsonObject reply = ok();
        reply.add("company", companyTree(call, companyOf(call)));
        reply.add("result", page(acts, formInt(call, "page", 1)));
        call.reply(reply);
    }

    /** The fines of the company (company_id) posted between period_from and period_to, of one client. */
    private void fines(Call call) throws Exception {
        int company = formInt(call, "company_id", 0);
        int client = formInt(call, "client", 0);
        int from = day(call.form("period_from"));
        int to = day(call.form("period_to"));
        JsonArray fines = filter(data(call).getAsJsonArray("fines"), f -> {
            int d = day(Json.string(f, "posted_at"));
            return (inTree(call, company, f) || Json.integer(f, "partner_id", 0) == company)
                    && (client == 0 || Json.integer(f, "company_id", 0) == client)
                    && (from < 0 || d >= from) && (to < 0 || d <= to);
        });
        JsonObject reply = ok();
        reply.add("company", companyTree(call, company));
        reply.add("result", page(fines, formInt(call, "page", 1)));
        call.reply(reply);
    }

    private void fineDetail(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject fine = "0".equals(call.form("penalty_id")) ? Json.find(data(call), "fines", "act_id", call.form("act_id"))
                : Json.find(data(call), "fines", "id", call.form("penalty_id"));
        JsonObject reply = ok();
        JsonArray result = new JsonArray();
        if (fine != null) {
            // "pics": the photos' addresses in one ", "-separated string, loaded as they come: absolute ones, on this server
            fine = fine.deepCopy();
            fine.addProperty("pics", Json.string(fine, "pics").replace("/img/", call.server.url() + "/img/"));
            result.add(fine);
        }
        reply.add("result", result);
        call.reply(reply);
    }

    // ---- feedback ----

    /** Feedback on the user's partner company (partner_id), newest first, paged. */
    private void myFeedback(Call call) throws Exception {
        if (!signedIn(call)) return;
        int partner = companyOf(call);
        int driver = Json.integer(call.user(), "role", 0) == 6 ? Json.integer(call.user(), "id", 0) : 0; // a driver's own reviews, a partner's company's
        JsonArray list = filter(data(call).getAsJsonArray("feedback"), f -> driver != 0 ? Json.integer(f, "user_id", 0) == driver : Json.integer(f, "partner_id", 0) == partner);
        for (JsonElement f : list) {
            f.getAsJsonObject().addProperty("answer_count", f.getAsJsonObject().getAsJsonArray("answer").size());
            f.getAsJsonObject().addProperty("username", Json.string(f.getAsJsonObject(), "user_name")); // the list reads the author as username, the thread as user_name
        }
        JsonObject reply = ok();
        reply.add("feedback", page(list, formInt(call, "page", 1)));
        call.reply(reply);
    }

    private JsonObject feedbackOf(Call call) throws Exception {
        JsonObject f = Json.find(data(call), "feedback", "id", call.form("id"));
        return f != null && (Json.integer(f, "partner_id", 0) == companyOf(call) || Json.integer(f, "user_id", 0) == Json.integer(call.user(), "id", -1)) ? f : null;
    }

    private void feedbackThread(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject f = feedbackOf(call);
        if (f == null) {
            call.reply(error("No such feedback."));
            return;
        }
        JsonObject reply = ok();
        reply.add("info", f);
        reply.add("answer", page(f.getAsJsonArray("answer"), formInt(call, "page", 1)));
        call.reply(reply);
    }

    /** Adds the user's reply to the thread; answers its id and time. */
    private void feedbackAnswer(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject f = feedbackOf(call);
        String text = formText(call, "answer_text").trim();
        if (f == null || text.isEmpty()) {
            call.reply(error("The reply can't be sent."));
            return;
        }
        JsonObject user = call.user();
        JsonObject answer = new JsonObject();
        long now = System.currentTimeMillis() / 1000;
        answer.addProperty("id", 1000 + f.getAsJsonArray("answer").size());
        answer.addProperty("role", Json.integer(user, "role", 0));
        answer.addProperty("user_id", Json.integer(user, "id", 0));
        answer.addProperty("username", Json.string(user, "name"));
        answer.addProperty("created_at", now);
        answer.addProperty("text", text);
        f.getAsJsonArray("answer").add(answer);
        JsonObject reply = ok();
        reply.addProperty("feedback_id", Json.integer(answer, "id", 0));
        reply.addProperty("feedback_created_at", now);
        call.reply(reply);
    }

    /** The author changes the rating (1..5). */
    private void feedbackRate(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject f = Json.find(data(call), "feedback", "id", call.form("id"));
        int rate = formInt(call, "new_rate", 0);
        if (f == null || Json.integer(f, "user_id", 0) != Json.integer(call.user(), "id", -1) || rate < 1 || rate > 5) {
            call.reply(error("The rating can't be changed."));
            return;
        }
        f.addProperty("rate", rate);
        call.reply(ok());
    }

    // ---- the shop ----

    private void shopCategories(Call call) throws Exception {
        if (!signedIn(call)) return;
        String search = formText(call, "search");
        JsonObject reply = ok();
        reply.add("result", filter(data(call).getAsJsonArray("shop_categories"), c -> contains(c, "name", search)));
        call.reply(reply);
    }

    private void shopProducts(Call call) throws Exception {
        if (!signedIn(call)) return;
        String search = formText(call, "search");
        int category = formInt(call, "category_id", 0);
        JsonArray products = filter(data(call).getAsJsonArray("shop_products"), p ->
                (category == 0 || Json.integer(p, "category_id", 0) == category) && contains(p, "name", search));
        JsonObject reply = ok();
        reply.add("result", page(products, formInt(call, "page", 1)));
        call.reply(reply);
    }

    /**
     * Creates an order at the partner: order = [{car_number?, list_product: [{id, count}]}]. Each
     * count must be 1..the product's limit; the order total is kept with it.
     */
    private void shopCreateOrder(Call call) throws Exception {
        if (!signedIn(call)) return;
        com.google.gson.JsonArray cars;
        try {
            cars = com.google.gson.JsonParser.parseString(formText(call, "order")).getAsJsonArray();
        } catch (RuntimeException e) {
            call.reply(error("The order is empty."));
            return;
        }
        int total = 0;
        JsonArray lines = new JsonArray();
        for (JsonElement c : cars) {
            for (JsonElement l : c.getAsJsonObject().getAsJsonArray("list_product")) {
                JsonObject line = l.getAsJsonObject();
                JsonObject product = Json.find(data(call), "shop_products", "id", Json.string(line, "id"));
                int count = Json.integer(line, "count", 0);
                if (product == null || count < 1 || count > Json.integer(product, "limit", 0)) {
                    call.reply(error("Check the quantities."));
                    return;
                }
                total += count * Json.integer(product, "price", 0);
                JsonObject item = new JsonObject();
                item.addProperty("name", Json.string(product, "name"));
                item.addProperty("count", count);
                item.addProperty("photo", Json.string(product, "picture"));
                item.addProperty("status_name", "New");
                item.addProperty("car_number", Json.string(c.getAsJsonObject(), "car_number"));
                lines.add(item);
            }
        }
        if (lines.size() == 0) {
            call.reply(error("The order is empty."));
            return;
        }
        JsonObject partner = Json.find(data(call), "member_partners", "id", call.form("partner_id"));
        JsonArray orders = data(call).getAsJsonArray("shop_orders");
        JsonObject order = new JsonObject();
        order.addProperty("id", 500 + orders.size());
        order.addProperty("user_id", Json.integer(call.user(), "id", 0));
        order.addProperty("title", "Order " + (500 + orders.size()));
        order.addProperty("date", new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()));
        order.addProperty("partner_name", partner == null ? "" : Json.string(partner, "name"));
        order.addProperty("address", partner == null ? "" : Json.string(partner, "city") + ", " + Json.string(partner, "street") + " " + Json.string(partner, "house"));
        order.addProperty("status", 1);
        order.addProperty("amount", String.valueOf(total));
        order.add("list_product", lines);
        orders.add(order);
        JsonObject reply = ok();
        reply.addProperty("title", "Order " + Json.string(order, "id") + " is placed");
        reply.addProperty("message", "Total " + total);
        call.reply(reply);
    }

    /** The user's orders (status 1..3) or archive (status 4 and more); credentials come as headers. */
    private void shopOrders(Call call, boolean archive) throws Exception {
        JsonObject user = call.server.userByToken(call.header("token"));
        if (user == null) {
            call.reply(error("Your request was made with invalid credentials."));
            return;
        }
        int page = 1;
        try {
            page = Integer.parseInt(call.header("page"));
        } catch (RuntimeException ignored) {
        }
        JsonArray orders = filter(data(call).getAsJsonArray("shop_orders"), o -> Json.integer(o, "user_id", 0) == Json.integer(user, "id", -1)
                && (Json.integer(o, "status", 0) >= 4) == archive);
        JsonObject reply = ok();
        reply.add("order_list", page(orders, page));
        call.reply(reply);
    }

    private void shopOrderDetail(Call call) throws Exception {
        if (!signedIn(call)) return;
        JsonObject order = Json.find(data(call), "shop_orders", "id", call.form("order_id"));
        if (order == null || Json.integer(order, "user_id", 0) != Json.integer(call.user(), "id", -1)) {
            call.reply(error("No such order."));
            return;
        }
        JsonObject reply = order.deepCopy();
        reply.addProperty("error", 0);
        int count = 0, total = 0;
        for (JsonElement l : order.getAsJsonArray("list_product")) {
            count += Json.integer(l.getAsJsonObject(), "count", 0);
            total += Json.integer(l.getAsJsonObject(), "count", 0) * Json.integer(l.getAsJsonObject(), "amount", 0);
        }
        reply.addProperty("count_product", count);
        reply.addProperty("total_amount", total);
        call.reply(reply);
    }

    /** The client accepts (status 2) or rejects (status 5, archived) an order the partner put together (status 1 or 6). */
    private void shopOrderAnswer(Call call, int status) throws Exception {
        java.util.Map<String, String> form = multipart(call);
        JsonObject user = call.server.userByToken(form.get("token"));
        JsonObject order = Json.find(data(call), "shop_orders", "id", form.getOrDefault("order_id", ""));
        int now = order == null ? 0 : Json.integer(order, "status", 0);
        if (user == null || order == null || Json.integer(order, "user_id", 0) != Json.integer(user, "id", -1) || (now != 1 && now != 6)) {
            call.reply(error("The order can no longer be changed."));
            return;
        }
        order.addProperty("status", status);
        JsonObject reply = ok();
        reply.addProperty("message", status == 2 ? "The order is confirmed" : "The order is declined");
        call.reply(reply);
    }

    /** The services (and their prices) a partner offers for a service type and car type. */
    private void serviceData(Call call) throws Exception {
        JsonObject reply = new JsonObject();
        if (call.user() == null) {
            reply.addProperty("error", 2);
            call.reply(reply);
            return;
        }
        int type = formInt(call, "type", 0);
        reply.addProperty("error", 0);
        reply.add("service", filter(data(call).getAsJsonArray("partner_services"), p -> Json.integer(p, "type", 0) == type));
        reply.add("pricelist", filter(data(call).getAsJsonArray("partner_prices"), p -> Json.integer(p, "car_type", 0) == formIntSafe(call, "car_type")));
        call.reply(reply);
    }

    static int formIntSafe(Call call, String name) {
        try {
            return formInt(call, name, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** An employee's month (yyyy-MM): name, position, counts and the status of each day. */
    private void workdays(Call call) throws Exception {
        if (!signedIn(call)) return;
        String month = formText(call, "month");
        JsonObject employee = data(call).getAsJsonObject("employee").deepCopy();
        employee.addProperty("error", 0);
        for (JsonElement d : employee.getAsJsonArray("list_workdays")) { // the seed's "month-DD": a day of the month the server runs in
            d.getAsJsonObject().addProperty("date", Json.string(d.getAsJsonObject(), "date").replace("month", java.time.YearMonth.now().toString()));
        }
        employee.add("list_workdays", filter(employee.getAsJsonArray("list_workdays"), d -> Json.string(d, "date").startsWith(month)));
        employee.addProperty("count_workdays", employee.getAsJsonArray("list_workdays").size());
        call.reply(employee);
    }
}
