package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints of the partner screens (see {@link StubServer}): "POST
 * /api/controller/action" with a form or multipart body (token, user_id, partner_id, ...) and a JSON
 * reply {"error": 0, ...}. Data: partner.json (the partner's places, boxes, services and products;
 * the cars it knows, with their client status, limits, pin codes, debts and blocks; the services it
 * has done, debts, bookings, shop acts and orders, confirmations, shifts and employees).
 */
final class PartnerEndpoints implements StubServer.Endpoints {

    static final String API = "/api/";
    private int nextId = 10000;

    @Override
    public void register(StubServer server) {
        post(server, "own-service/form-create", this::formCreate);
        post(server, "own-service/check-car", call -> checkCar(call, false));
        post(server, "shop-partner/check-car", call -> checkCar(call, true));
        post(server, "own-service/create", this::create);
        post(server, "own-service/debt-paid", this::debtPaid);
        post(server, "car/checking-set-date", this::setCheckingDate);
        post(server, "shop-partner/init-form", this::shopInitForm);
        post(server, "shop-partner/create-act", this::createAct);
        post(server, "own-service/list", this::serviceList);
        post(server, "own-service/get-photo", this::servicePhotos);
        post(server, "own-service/put-photo", call -> putPhoto(call, "services"));
        post(server, "shop-partner/put-photo", call -> putPhoto(call, "acts"));
        post(server, "own-service/get-detail", this::serviceDetail);
        post(server, "own-service/list-debt", this::debtList);
        post(server, "booking/list-for-partner", this::bookingList);
        post(server, "booking/accept-for-partner", this::bookingAccept);
        post(server, "shop-partner/act-list", this::actList);
        post(server, "shop-partner/order-list", this::orderList);
        post(server, "shop-partner/detail-act", this::actDetail);
        post(server, "shop-partner/detail-order", this::orderDetail);
        post(server, "shop-partner/reject-order", this::rejectOrder);
        post(server, "service-confirmation/list-for-partner", this::confirmationList);
        post(server, "act/video-list", this::videoList);
        post(server, "schedule/get-list-schedule", call -> scheduleList(call, false));
        post(server, "schedule/get-list-future-schedule", call -> scheduleList(call, true));
        post(server, "schedule/get-list-employees-in-schedule", this::employees);
        post(server, "schedule/get-list-employees-in-future-schedule", this::employees);
        post(server, "schedule/add-user-to-future-schedule", this::addToFutureSchedule);
        post(server, "schedule/add-user-to-schedule", this::addToSchedule);
        post(server, "schedule/details", this::scheduleDetails);
        post(server, "schedule/load-photos", this::loadShiftPhotos);
        post(server, "employee/get-history-schedule", this::workdays);
        post(server, "car/search-number", this::searchNumber);
        server.route("GET", "/video/*", OlderEndpoints::image);
        post(server, "car/getcardata", this::carData);
        post(server, "act/checkperiodclose", this::periodClosed);
        post(server, "act/closeload", this::closeLoad);
        post(server, "act/create", this::createAct2);
        post(server, "act/createtires", this::createAct2);
    }

    private static void post(StubServer server, String path, StubServer.Handler handler) {
        server.route("POST", API + path, handler);
    }

    // ---- helpers ----

    static JsonObject data(Call call) {
        return call.server.data("partner");
    }

    /** The fields of a form-encoded or multipart body; files count under their field name in {@link #files}. */
    static final class Fields {
        final Map<String, String> values = new HashMap<>();
        final Map<String, Integer> files = new HashMap<>();

        String get(String name) {
            String value = values.get(name);
            return value == null ? "" : value;
        }

        int integer(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        int fileCount() {
            int count = 0;
            for (int n : files.values()) count += n;
            return count;
        }
    }

    static Fields fields(Call call) throws IOException {
        Fields fields = new Fields();
        String type = call.header("Content-Type");
        String body = call.body();
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            // the body was read as UTF-8 text; file contents are only counted
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = part.substring(0, headerEnd);
                String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    fields.files.merge(name, 1, Integer::sum);
                } else {
                    String value = part.substring(headerEnd + 4);
                    if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                    fields.values.put(name, value);
                }
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.values.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    /** Answers {"error": 1, "message": ...} unless the token belongs to a user. */
    static boolean signedIn(Call call) throws IOException {
        if (call.user() != null) return true;
        call.reply(reply(1, "Your request was made with invalid credentials."));
        return false;
    }

    static JsonObject reply(int error, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        if (message != null) reply.addProperty("message", message);
        return reply;
    }

    static JsonObject ok() {
        return reply(0, null);
    }

    static JsonObject partner(Call call, Fields fields) {
        JsonArray partners = data(call).getAsJsonArray("partners");
        for (JsonElement p : partners) {
            if (Json.integer(p.getAsJsonObject(), "id", 0) == fields.integer("partner_id", 0)) return p.getAsJsonObject();
        }
        return partners.get(0).getAsJsonObject();
    }

    static JsonObject car(Call call, String number, String region) {
        for (JsonElement c : data(call).getAsJsonArray("cars")) {
            JsonObject car = c.getAsJsonObject();
            String full = Json.string(car, "number") + Json.string(car, "region");
            if (full.equalsIgnoreCase(number + region) || Json.string(car, "number").equalsIgnoreCase(number)) return car;
        }
        return null;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** A date as yyyy-MM-dd: from dd.MM.yyyy, or the seed's "today" / "tomorrow" (+ " HH:mm" kept). */
    static String day(String value) {
        String rest = "";
        int space = value.indexOf(' ');
        if (space > 0) {
            rest = value.substring(space);
            value = value.substring(0, space);
        }
        if (value.equals("today")) value = today();
        else if (value.equals("tomorrow")) value = LocalDate.now().plusDays(1).toString();
        else if (value.matches("\\d\\d\\.\\d\\d\\.\\d{4}")) value = value.substring(6) + "-" + value.substring(3, 5) + "-" + value.substring(0, 2);
        return value + rest;
    }

    /** A copy of the row whose field holds the seed's "today"/"tomorrow" as the date ({@link #day}). */
    static JsonObject dated(JsonObject row, String field) {
        JsonObject copy = row.deepCopy();
        if (row.has(field)) copy.addProperty(field, day(Json.string(row, field)));
        return copy;
    }

    static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }

    // ---- check-in ----

    /** The form of a check-in screen: places, private prices, boxes, services and the cars in work. */
    private void formCreate(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        JsonObject partner = partner(call, fields);
        JsonObject result = new JsonObject();
        int busy = 0;
        JsonArray inWork = new JsonArray();
        for (JsonElement s : data(call).getAsJsonArray("services")) {
            JsonObject service = s.getAsJsonObject();
            if (Json.integer(service, "partner_id", 0) != Json.integer(partner, "id", 0)) continue;
            if (today().equals(day(Json.string(service, "date")))) busy++;
            if (service.has("checking_id") && !service.has("stop")) {
                JsonObject car = new JsonObject();
                car.addProperty("car_checking_id", service.get("checking_id").getAsInt());
                car.addProperty("car_number", Json.string(service, "car_number") + Json.string(service, "car_region"));
                car.addProperty("start_day", Json.string(service, "date"));
                car.addProperty("star_time", Json.string(service, "time"));
                car.addProperty("box_name", Json.string(service, "box_name"));
                inWork.add(car);
            }
        }
        int booked = 0;
        for (JsonElement b : data(call).getAsJsonArray("bookings")) {
            if (Json.integer(b.getAsJsonObject(), "accepted", 0) == 1) booked++;
        }
        JsonObject places = new JsonObject();
        places.addProperty("busy", busy);
        places.addProperty("booking", booked);
        places.addProperty("free", Math.max(0, Json.integer(partner, "total_places", 0) - busy - booked));
        result.add("places", places);
        result.add("price_private", partner.get("price_private"));
        result.add("list_box", partner.get("boxes"));
        result.add("service_list_show", partner.get("service_list_show"));
        result.add("service_list_hide", partner.get("service_list_hide"));
        result.add("car_in_work", inWork);
        JsonObject reply = ok();
        reply.add("result", result);
        call.reply(reply);
    }

    /**
     * Checks a car: a blocked car (code 9), a debt (12), a pin code asked (request_pin_code, code 0,
     * or 157 for a wrong one), else the client status, mark, limit left, prices and services, and a
     * new checking id. The shop form also gets the vehicle types and an open order; the other
     * services' form gets the vehicle types of a partner that has its own (vehicle_types).
     */
    private void checkCar(Call call, boolean shop) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        String number = fields.get("car_number");
        String region = fields.get("car_region");
        if (number.isEmpty()) {
            call.reply(reply(1, "Enter the car number"));
            return;
        }
        JsonObject partner = partner(call, fields);
        JsonObject car = car(call, number, region);
        JsonObject reply = ok();
        if (car != null && car.has("pin")) {
            String pin = fields.get("pin_code");
            if (pin.isEmpty() || !pin.equals(Json.string(car, "pin"))) {
                reply.addProperty("request_pin_code", true);
                reply.addProperty("car_error_code", pin.isEmpty() ? 0 : 157);
                reply.addProperty("car_error_message", pin.isEmpty() ? "" : "Wrong pin code");
                call.reply(reply);
                return;
            }
        }
        int client = car == null ? 0 : Json.integer(car, "client", 0);
        reply.addProperty("car_error_code", 0); // no error
        reply.addProperty("car_error_message", "");
        reply.addProperty("client", client);
        reply.addProperty("mark", car == null ? "" : Json.string(car, "mark"));
        int checkingId = nextId++;
        reply.addProperty("car_checking_id", checkingId);
        if (car != null && car.has("limit")) {
            int limit = Json.integer(car, "limit", -1);
            reply.addProperty("limit", limit == -1 ? -1 : Math.max(0, limit - Json.integer(car, "used", 0)));
        }
        if (car != null && car.has("allow")) reply.addProperty("access_allow_list_service", car.get("allow").toString());
        if (car != null && car.has("limit_list")) {
            JsonArray limits = new JsonArray();
            for (JsonElement text : car.getAsJsonArray("limit_list")) {
                JsonObject item = new JsonObject();
                item.add("text", text);
                limits.add(item);
            }
            reply.addProperty("access_limit_list_service", limits.toString());
        }
        if (car != null && car.has("deny")) reply.addProperty("access_deny_list_service", car.get("deny").toString());
        if (client == 0) reply.add("price", partner.get("price_private"));
        reply.add("service_list_show", partner.get("service_list_show"));
        reply.add("service_list_hide", partner.get("service_list_hide"));
        reply.addProperty("show_start_button", car == null || !(car.has("blocked") || Json.integer(car, "debt", 0) > 0)); // work starts on a car that may be served
        reply.add("service_sub_types", partner.get("tire_radii")); // the tire form's radii and services
        reply.add("service_list", partner.get("tire_services"));
        if (shop) {
            reply.add("type_list", partner.get("type_list"));
            reply.add("list_product", partner.get("products"));
            reply.addProperty("client_type", client);
            reply.addProperty("status", 1);
            for (JsonElement o : data(call).getAsJsonArray("orders")) {
                JsonObject order = o.getAsJsonObject();
                if (Json.string(order, "car_number").equalsIgnoreCase(number + region) && Json.integer(order, "status", 0) == 2) {
                    reply.addProperty("client_type", 1);
                    reply.addProperty("status", 2);
                    reply.addProperty("order_id", Json.integer(order, "id", 0));
                }
            }
        }
        if (!shop && partner.has("vehicle_types")) reply.add("type_list", partner.get("vehicle_types"));
        if (car != null && car.has("blocked")) {
            reply.addProperty("car_error_code", 9);
            reply.addProperty("car_error_message", Json.string(car, "blocked"));
        } else if (car != null && Json.integer(car, "debt", 0) > 0) {
            reply.addProperty("car_error_code", 12);
            reply.addProperty("car_error_message", "Unpaid services: " + Json.integer(car, "debt", 0) + " rub");
        }
        call.reply(reply);
    }

    /**
     * Creates a service for a checked car: refused for a blocked car or an unpaid debt, photos
     * required for a car that needs them (error 19), a used-up limit asked to be confirmed (error 4,
     * resent with ignore_limit=1).
     */
    /** A fixed-price service is sent by id only: its price is the partner's listed one. */
    private static int listedPrice(Call call, Fields fields, int id) {
        JsonObject partner = partner(call, fields);
        for (String list : new String[]{"service_list_show", "service_list_hide", "tire_services"}) {
            for (JsonElement service : partner.getAsJsonArray(list)) {
                if (Json.integer(service.getAsJsonObject(), "id", -1) == id) return Json.integer(service.getAsJsonObject(), "price", 0);
            }
        }
        return 0;
    }

    private void create(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        String number = fields.get("car_number");
        String region = fields.get("car_region");
        if (number.isEmpty()) {
            call.reply(reply(1, "Enter the car number"));
            return;
        }
        JsonObject car = car(call, number, region);
        if (car != null && car.has("blocked")) {
            call.reply(reply(9, Json.string(car, "blocked")));
            return;
        }
        if (car != null && Json.integer(car, "debt", 0) > 0) {
            call.reply(reply(12, "Pay the debt of " + Json.integer(car, "debt", 0) + " rub first"));
            return;
        }
        if (car != null && car.has("pin") && !Json.string(car, "pin").equals(fields.get("pin_code"))) {
            call.reply(reply(157, "Wrong pin code"));
            return;
        }
        if (car != null && car.has("photo_required") && car.get("photo_required").getAsBoolean() && fields.fileCount() == 0) {
            call.reply(reply(19, "Add photos of the car"));
            return;
        }
        int limit = car == null ? -1 : Json.integer(car, "limit", -1);
        int used = car == null ? 0 : Json.integer(car, "used", 0);
        if (limit != -1 && used >= limit && fields.integer("ignore_limit", 0) != 1) {
            JsonObject reply = reply(4, "The limit of " + limit + " services for this car is used up. Continue anyway?");
            reply.addProperty("title", "Limit reached");
            call.reply(reply);
            return;
        }
        if (car != null) car.addProperty("used", used + 1);
        JsonObject service = new JsonObject();
        service.addProperty("id", nextId++);
        service.addProperty("partner_id", fields.integer("partner_id", 0));
        service.addProperty("car_number", number);
        service.addProperty("car_region", region);
        service.addProperty("mark_name", fields.get("mark_name"));
        service.addProperty("client_type", car == null ? 0 : Json.integer(car, "client", 0));
        service.addProperty("pay_type", fields.integer("pay_type", 0));
        int amount = fields.integer("amount", 0) * Math.max(1, fields.integer("count_service", 1));
        String services = fields.get("list_service");
        if (!services.isEmpty()) {
            amount = 0;
            for (JsonElement item : JsonParser.parseString(services).getAsJsonArray()) {
                JsonObject line = item.getAsJsonObject();
                int price = line.has("price") ? Json.integer(line, "price", 0) : listedPrice(call, fields, Json.integer(line, "id", 0));
                amount += price * Math.max(1, Json.integer(line, "count", 1));
            }
            service.add("list_service", JsonParser.parseString(services));
        }
        if (!fields.get("list_wheel").isEmpty()) { // the tire form: the services of each tire
            JsonArray wheels = JsonParser.parseString(fields.get("list_wheel")).getAsJsonArray();
            for (JsonElement wheel : wheels) {
                for (JsonElement item : wheel.getAsJsonObject().getAsJsonArray("list_service")) {
                    JsonObject line = item.getAsJsonObject();
                    int price = line.has("price") ? Json.integer(line, "price", 0) : listedPrice(call, fields, Json.integer(line, "id", 0));
                    amount += price * Math.max(1, Json.integer(line, "count", 1));
                }
            }
            service.addProperty("count_wheels", wheels.size());
        }
        service.addProperty("amount", amount);
        service.addProperty("total_amount", fields.integer("total_amount", amount));
        service.addProperty("date", today());
        service.addProperty("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        service.addProperty("act_id", 0);
        service.addProperty("count_files", fields.fileCount());
        service.addProperty("language", String.valueOf(call.header("Accept-Language")));
        if (!fields.get("car_checking_id").isEmpty()) service.addProperty("checking_id", fields.integer("car_checking_id", 0));
        if (data(call).has("started") && data(call).getAsJsonObject("started").has(fields.get("car_checking_id"))) {
            service.add("start", data(call).getAsJsonObject("started").get(fields.get("car_checking_id")));
        }
        for (String key : new String[]{"box_id", "container_number", "comment", "car_type", "radios_id", "car_type_id", "count_service"}) {
            if (!fields.get(key).isEmpty()) service.addProperty(key, fields.get(key));
        }
        JsonObject box = Json.find(partner(call, fields), "boxes", "id", fields.get("box_id"));
        if (box != null) service.addProperty("box_name", Json.string(box, "name")); // the cars in work show it
        data(call).getAsJsonArray("services").add(service);
        call.reply(ok());
    }

    /** Pays a car's debt (pay_type 0 cash, 1 card): the car may be served again. */
    private void debtPaid(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        String number = fields.get("car_number");
        JsonArray debts = data(call).getAsJsonArray("debts");
        boolean found = false;
        for (int i = debts.size() - 1; i >= 0; i--) {
            if (Json.string(debts.get(i).getAsJsonObject(), "car_number").equalsIgnoreCase(number)) {
                debts.remove(i);
                found = true;
            }
        }
        for (JsonElement c : data(call).getAsJsonArray("cars")) {
            JsonObject car = c.getAsJsonObject();
            if ((Json.string(car, "number") + Json.string(car, "region")).equalsIgnoreCase(number)
                    || Json.string(car, "number").equalsIgnoreCase(number)) {
                found |= Json.integer(car, "debt", 0) > 0;
                car.addProperty("debt", 0);
            }
        }
        call.reply(found ? ok() : reply(1, "No debt for " + number));
    }

    /** Starts (startDatetime) or stops (stopDatetime) the work on a checked car. */
    private void setCheckingDate(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        int id = fields.integer("checking_id", 0);
        if ("startDatetime".equals(fields.get("type"))) { // a checked car's work starts before its service is made
            if (!data(call).has("started")) data(call).add("started", new JsonObject());
            data(call).getAsJsonObject("started").addProperty(String.valueOf(id), LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        }
        for (JsonElement s : data(call).getAsJsonArray("services")) {
            JsonObject service = s.getAsJsonObject();
            if (service.has("checking_id") && service.get("checking_id").getAsInt() == id) {
                service.addProperty("startDatetime".equals(fields.get("type")) ? "start" : "stop",
                        LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
                call.reply(ok());
                return;
            }
        }
        call.reply(data(call).has("started") && data(call).getAsJsonObject("started").has(String.valueOf(id)) ? ok() : reply(1, "No car in work with this check"));
    }

    // ---- shop ----

    private void shopInitForm(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        int count = 0;
        for (JsonElement o : data(call).getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (Json.integer(order, "partner_id", 0) == fields.integer("partner_id", 0) && Json.integer(order, "status", 0) == 2) count++;
        }
        JsonObject reply = ok();
        reply.addProperty("count_order", count);
        reply.add("service_list", partner(call, fields).get("products"));
        call.reply(reply);
    }

    /**
     * An act of products sold: for a checked car (car_number, order=[{id,count}]) or for an online
     * order (order_id), which is then closed.
     */
    private void createAct(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        JsonArray lines = fields.get("order").isEmpty() ? new JsonArray() : JsonParser.parseString(fields.get("order")).getAsJsonArray();
        JsonObject order = null;
        if (!fields.get("order_id").isEmpty()) {
            for (JsonElement o : data(call).getAsJsonArray("orders")) {
                if (Json.integer(o.getAsJsonObject(), "id", 0) == fields.integer("order_id", 0)) order = o.getAsJsonObject();
            }
            if (order == null) {
                call.reply(reply(1, "No such order"));
                return;
            }
        } else if (fields.get("car_number").isEmpty()) {
            call.reply(reply(1, "Enter the car number"));
            return;
        }
        JsonObject partner = partner(call, fields);
        JsonArray products = new JsonArray();
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            int count = Json.integer(line, "count", 0);
            if (count <= 0) continue;
            for (JsonElement p : partner.getAsJsonArray("products")) {
                JsonObject product = p.getAsJsonObject();
                if (Json.integer(product, "id", 0) != Json.integer(line, "id", -1)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", Json.integer(product, "id", 0));
                item.addProperty("name", Json.string(product, "name"));
                item.addProperty("count", count);
                JsonObject price = product.getAsJsonArray("list_price").get(0).getAsJsonObject();
                for (JsonElement byType : product.getAsJsonArray("list_price")) { // the price of the car's type
                    if (Json.integer(byType.getAsJsonObject(), "type_id", 0) == fields.integer("car_type_id", 0)) price = byType.getAsJsonObject();
                }
                item.addProperty("price", Json.integer(price, "price", 0));
                item.addProperty("photo", Json.string(product, "picture"));
                products.add(item);
            }
        }
        if (products.size() == 0) {
            call.reply(reply(1, "Choose the products"));
            return;
        }
        JsonObject act = new JsonObject();
        act.addProperty("id", nextId++);
        act.addProperty("partner_id", Json.integer(partner, "id", 0));
        act.addProperty("car_number", order != null ? Json.string(order, "car_number") : fields.get("car_number") + fields.get("car_region"));
        JsonObject car = order != null ? order : car(call, fields.get("car_number"), fields.get("car_region"));
        act.addProperty("car_mark", car == null ? "" : Json.string(car, order != null ? "car_mark" : "mark")); // the checked car's, as check-car gave it
        act.addProperty("date", today());
        act.addProperty("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        act.add("list_product", products);
        act.add("files", new JsonArray());
        if (!fields.get("car_type_id").isEmpty()) act.addProperty("car_type_id", fields.get("car_type_id"));
        data(call).getAsJsonArray("acts").add(act);
        if (order != null) {
            order.addProperty("status", 4);
            order.addProperty("status_name", "Done");
        }
        call.reply(ok());
    }

    // ---- lists and details ----

    static boolean matches(JsonObject item, String search, String... keys) {
        if (search.isEmpty()) return true;
        for (String key : keys) {
            if (Json.string(item, key).toLowerCase().contains(search.toLowerCase())) return true;
        }
        return false;
    }

    static JsonObject byId(Call call, String array, int id) {
        for (JsonElement e : data(call).getAsJsonArray(array)) {
            if (Json.integer(e.getAsJsonObject(), "id", 0) == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** One page of 50 (51 rows are sent when more follow). */
    static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray result = new JsonArray();
        int from = Math.max(0, (page - 1) * 50);
        for (int i = from; i < rows.size() && i < from + 51; i++) result.add(rows.get(i));
        return result;
    }

    /** The services of a day (busy places): client_type 0 all, 1 clients, 2..4 payers by pay type. */
    private void serviceList(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        String date = fields.get("date").isEmpty() ? today() : day(fields.get("date"));
        int filter = fields.integer("client_type", 0);
        JsonArray result = new JsonArray();
        int total = 0;
        for (JsonElement e : data(call).getAsJsonArray("services")) {
            JsonObject service = e.getAsJsonObject();
            if (!date.equals(day(Json.string(service, "date")))) continue;
            int client = Json.integer(service, "client_type", 0);
            if (filter == 1 && client != 1 || filter > 1 && (client != 0 || Json.integer(service, "pay_type", 0) != filter - 2)) continue;
            String number = Json.string(service, "car_number") + Json.string(service, "car_region");
            if (!fields.get("search").isEmpty() && !number.toLowerCase().contains(fields.get("search").toLowerCase())) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Json.integer(service, "id", 0));
            row.addProperty("act_id", Json.integer(service, "act_id", 0));
            row.addProperty("amount", Json.integer(service, "total_amount", 0));
            row.addProperty("serviced_at", day(Json.string(service, "date")) + " " + Json.string(service, "time"));
            row.addProperty("mark_name", Json.string(service, "mark_name"));
            row.addProperty("car_number", number);
            row.addProperty("client_type", client);
            row.addProperty("pay_type", Json.integer(service, "pay_type", 0));
            row.addProperty("count_files", service.has("files") ? service.getAsJsonArray("files").size() : Json.integer(service, "count_files", 0));
            result.add(row);
            total += Json.integer(service, "total_amount", 0);
        }
        JsonObject reply = ok();
        reply.addProperty("total_car", result.size());
        reply.addProperty("total_amount", total);
        reply.addProperty("max_files", 5);
        reply.add("result", result);
        call.reply(reply);
    }

    private static JsonArray files(JsonObject item) {
        if (!item.has("files")) item.add("files", new JsonArray());
        return item.getAsJsonArray("files");
    }

    /** The detail screens add the files' paths to the files base URL (".../"): without a leading slash. */
    private static JsonArray relative(JsonArray files) {
        JsonArray paths = new JsonArray();
        for (JsonElement file : files) paths.add(file.getAsString().replaceFirst("^/", ""));
        return paths;
    }

    private void servicePhotos(Call call) throws IOException {
        if (!signedIn(call)) return;
        JsonObject service = byId(call, "services", fields(call).integer("id", 0));
        if (service == null) {
            call.reply(reply(1, "No such service"));
            return;
        }
        JsonObject reply = ok();
        reply.add("result", files(service));
        call.reply(reply);
    }

    /** Adds the uploaded photos (file[]) to a service or a shop act. */
    private void putPhoto(Call call, String array) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        JsonObject item = byId(call, array, fields.integer("id", 0));
        if (item == null || fields.fileCount() == 0) {
            call.reply(reply(1, item == null ? "No such record" : "No photo sent"));
            return;
        }
        for (int i = 0; i < fields.fileCount(); i++) files(item).add("/img/upload-" + (nextId++) + ".jpg");
        call.reply(ok());
    }

    private void serviceDetail(Call call) throws IOException {
        if (!signedIn(call)) return;
        JsonObject service = byId(call, "services", fields(call).integer("id", 0));
        if (service == null) {
            call.reply(reply(1, "No such service"));
            return;
        }
        JsonObject reply = ok();
        reply.addProperty("date", day(Json.string(service, "date")) + " " + Json.string(service, "time"));
        reply.addProperty("car_number", Json.string(service, "car_number") + Json.string(service, "car_region"));
        reply.addProperty("mark", Json.string(service, "mark_name"));
        reply.addProperty("container_number", Json.string(service, "container_number"));
        JsonArray lines = new JsonArray();
        if (service.has("list_service")) {
            for (JsonElement l : service.getAsJsonArray("list_service")) {
                JsonObject line = new JsonObject();
                String name = Json.string(l.getAsJsonObject(), "description");
                int id = Json.integer(l.getAsJsonObject(), "id", 0);
                for (JsonElement p : data(call).getAsJsonArray("partners")) {
                    for (String list : new String[]{"service_list_show", "service_list_hide"}) {
                        for (JsonElement o : p.getAsJsonObject().getAsJsonArray(list)) {
                            if (Json.integer(o.getAsJsonObject(), "id", -1) == id) name = Json.string(o.getAsJsonObject(), "name");
                        }
                    }
                }
                line.addProperty("name", name);
                line.addProperty("amount", Json.integer(l.getAsJsonObject(), "price", 0));
                lines.add(line);
            }
        } else {
            JsonObject line = new JsonObject();
            line.addProperty("name", "Parking");
            line.addProperty("amount", Json.integer(service, "total_amount", 0));
            lines.add(line);
        }
        reply.addProperty("count_service", lines.size());
        reply.addProperty("total_amount", String.valueOf(Json.integer(service, "total_amount", 0)));
        reply.add("list_services", lines);
        reply.add("files", relative(files(service)));
        call.reply(reply);
    }

    private void debtList(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data(call).getAsJsonArray("debts")) {
            if (matches(e.getAsJsonObject(), fields.get("search"), "car_number", "mark_name")) rows.add(e.getAsJsonObject());
        }
        JsonObject reply = ok();
        reply.add("result", page(rows, fields.integer("page", 1)));
        call.reply(reply);
    }

    private void bookingList(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        String date = fields.get("date").isEmpty() ? today() : day(fields.get("date"));
        JsonArray result = new JsonArray();
        for (JsonElement e : data(call).getAsJsonArray("bookings")) {
            JsonObject booking = e.getAsJsonObject();
            if (date.equals(day(Json.string(booking, "date"))) && Json.integer(booking, "accepted", 0) == 0
                    && matches(booking, fields.get("search"), "number", "car_mark")) result.add(dated(booking, "serviced_at"));
        }
        JsonObject reply = ok();
        reply.add("result", result);
        call.reply(reply);
    }

    private void bookingAccept(Call call) throws IOException {
        if (!signedIn(call)) return;
        JsonObject booking = byId(call, "bookings", fields(call).integer("id", 0));
        if (booking == null || Json.integer(booking, "accepted", 0) == 1) {
            call.reply(reply(1, "The booking is gone"));
            return;
        }
        booking.addProperty("accepted", 1);
        call.reply(ok());
    }

    static int actTotal(JsonObject act) {
        int total = 0;
        for (JsonElement p : act.getAsJsonArray("list_product")) {
            total += Json.integer(p.getAsJsonObject(), "price", 0) * Json.integer(p.getAsJsonObject(), "count", 0);
        }
        return total;
    }

    private void actList(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        List<JsonObject> rows = new ArrayList<>();
        int total = 0;
        for (JsonElement e : data(call).getAsJsonArray("acts")) {
            JsonObject act = e.getAsJsonObject();
            if (!fields.get("date").isEmpty() && !day(fields.get("date")).equals(day(Json.string(act, "date")))) continue;
            if (!matches(act, fields.get("search"), "car_number", "car_mark")) continue;
            JsonObject row = new JsonObject();
            row.addProperty("act_id", Json.integer(act, "id", 0));
            row.addProperty("count", String.valueOf(act.getAsJsonArray("list_product").size()));
            row.addProperty("time", Json.string(act, "time"));
            row.addProperty("car_mark", Json.string(act, "car_mark"));
            row.addProperty("car_number", Json.string(act, "car_number"));
            row.addProperty("price", String.valueOf(actTotal(act)));
            rows.add(row);
            total += actTotal(act);
        }
        JsonObject reply = ok();
        reply.addProperty("count", String.valueOf(rows.size()));
        reply.addProperty("total_price", String.valueOf(total));
        reply.add("act_list", page(rows, fields.integer("page", 1)));
        call.reply(reply);
    }

    private void orderList(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        List<JsonObject> rows = new ArrayList<>();
        int total = 0;
        for (JsonElement e : data(call).getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (!fields.get("date").isEmpty() && !day(fields.get("date")).equals(day(Json.string(order, "date")))) continue;
            if (!matches(order, fields.get("search"), "car_number", "car_mark")) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Json.integer(order, "id", 0));
            row.addProperty("count", String.valueOf(order.getAsJsonArray("list_product").size()));
            row.addProperty("price", actTotal(order));
            row.addProperty("time", Json.string(order, "time"));
            row.addProperty("car_mark", Json.string(order, "car_mark"));
            row.addProperty("car_number", Json.string(order, "car_number"));
            JsonObject color = new JsonObject();
            int status = Json.integer(order, "status", 0);
            color.addProperty("r", status == 2 ? 0 : status == 4 ? 46 : 211);
            color.addProperty("g", status == 2 ? 158 : status == 4 ? 125 : 47);
            color.addProperty("b", status == 2 ? 224 : status == 4 ? 50 : 47);
            row.addProperty("statusColor", color.toString());
            row.addProperty("statusName", Json.string(order, "status_name"));
            rows.add(row);
            total += actTotal(order);
        }
        JsonObject reply = ok();
        reply.addProperty("count", String.valueOf(rows.size()));
        reply.addProperty("total_price", String.valueOf(total));
        reply.add("list_order", page(rows, fields.integer("page", 1)));
        call.reply(reply);
    }

    private void actDetail(Call call) throws IOException {
        if (!signedIn(call)) return;
        JsonObject act = byId(call, "acts", fields(call).integer("act_id", 0));
        if (act == null) {
            call.reply(reply(1, "No such act"));
            return;
        }
        JsonObject reply = ok();
        reply.addProperty("date", day(Json.string(act, "date")) + " " + Json.string(act, "time"));
        reply.addProperty("car_number", Json.string(act, "car_number"));
        reply.addProperty("car_mark", Json.string(act, "car_mark"));
        reply.addProperty("count", act.getAsJsonArray("list_product").size());
        reply.addProperty("totalPrice", actTotal(act));
        reply.add("list_product", act.get("list_product"));
        reply.add("files", relative(files(act)));
        call.reply(reply);
    }

    private void orderDetail(Call call) throws IOException {
        if (!signedIn(call)) return;
        JsonObject order = byId(call, "orders", fields(call).integer("order_id", 0));
        if (order == null) {
            call.reply(reply(1, "No such order"));
            return;
        }
        JsonObject reply = ok();
        for (String key : new String[]{"id", "car_number", "car_mark", "date", "status", "road_name", "address", "kilometer", "geo_lat", "geo_lon", "list_product"}) {
            reply.add(key, order.get(key));
        }
        reply.addProperty("date", day(Json.string(order, "date")));
        reply.addProperty("title", "Order " + Json.integer(order, "id", 0));
        reply.addProperty("count_product", order.getAsJsonArray("list_product").size());
        reply.addProperty("total_amount", actTotal(order));
        call.reply(reply);
    }

    private void rejectOrder(Call call) throws IOException {
        if (!signedIn(call)) return;
        JsonObject order = byId(call, "orders", fields(call).integer("order_id", 0));
        if (order == null || Json.integer(order, "status", 0) != 2) {
            call.reply(reply(1, "The order can't be rejected"));
            return;
        }
        order.addProperty("status", 3);
        order.addProperty("status_name", "Rejected");
        call.reply(ok());
    }

    private void confirmationList(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data(call).getAsJsonArray("confirmations")) {
            JsonObject item = e.getAsJsonObject();
            int status = fields.integer("confirm_status", 0);
            if (status != 0 && Json.integer(item, "confirm_status", 0) != status) continue;
            if (!fields.get("date").isEmpty() && !day(Json.string(item, "created_at")).startsWith(day(fields.get("date")))) continue;
            if (matches(item, fields.get("search"), "car_number", "car_mark")) rows.add(dated(item, "created_at"));
        }
        JsonObject reply = ok();
        reply.add("list_confirm_status", data(call).get("confirm_statuses"));
        reply.add("list_service_request", page(rows, fields.integer("page", 1)));
        call.reply(reply);
    }

    private void videoList(Call call) throws IOException {
        if (!signedIn(call)) return;
        int actId = fields(call).integer("act_id", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : data(call).getAsJsonArray("videos")) {
            if (Json.integer(e.getAsJsonObject(), "act_id", 0) == actId) list.add(e);
        }
        JsonObject reply = ok();
        reply.addProperty("base_url", call.server.url() + "/");
        reply.add("list", list);
        call.reply(reply);
    }

    // ---- shifts ----

    JsonObject employee(Call call, int id) {
        return byId(call, "employees", id);
    }

    JsonArray shiftUsers(Call call, JsonObject schedule) {
        JsonArray users = new JsonArray();
        for (JsonElement id : schedule.getAsJsonArray("users")) {
            JsonObject employee = employee(call, id.getAsInt());
            if (employee == null) continue;
            JsonObject user = new JsonObject();
            user.addProperty("name", Json.string(employee, "name"));
            user.addProperty("photo", Json.string(employee, "photo"));
            JsonObject times = schedule.has("times") ? schedule.getAsJsonObject("times").getAsJsonObject(id.getAsString()) : null;
            user.addProperty("start_schedule", Json.string(times != null ? times : schedule, "start_schedule")); // the employee's own, as added
            user.addProperty("final_schedule", Json.string(times != null ? times : schedule, "final_schedule"));
            users.add(user);
        }
        return users;
    }

    /** The shifts (or the future schedule) of a day and service type, as one working day. */
    /** The shifts of the date, or (future) of the days from the date on, one entry a day in date order. */
    private void scheduleList(Call call, boolean future) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        String date = fields.get("date").isEmpty() ? today() : day(fields.get("date"));
        java.util.TreeMap<String, JsonArray> days = new java.util.TreeMap<>();
        for (JsonElement e : data(call).getAsJsonArray("schedules")) {
            JsonObject schedule = e.getAsJsonObject();
            String on = day(Json.string(schedule, "date"));
            if (Json.integer(schedule, "future", 0) != (future ? 1 : 0) || (future ? on.compareTo(date) < 0 : !date.equals(on))) continue;
            int type = fields.integer("service_type", 0);
            if (type != 0 && Json.integer(schedule, "service_type", 0) != type) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "duration", "photo", "is_closed", "need_load_photo"}) item.add(key, schedule.get(key));
            item.addProperty("date", shown(on));
            item.add("list_users", shiftUsers(call, schedule));
            days.computeIfAbsent(on, d -> new JsonArray()).add(item);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : days.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("date", shown(entry.getKey()));
            day.add("list_schedule", entry.getValue());
            result.add(day);
        }
        JsonObject reply = ok();
        reply.add("result", result);
        reply.add("list_service_type", data(call).get("service_types"));
        call.reply(reply);
    }

    /** yyyy-MM-dd as the screens show and send it (dd.MM.yyyy). */
    static String shown(String day) {
        return LocalDate.parse(day).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    private void employees(Call call) throws IOException {
        if (!signedIn(call)) return;
        JsonObject schedule = byId(call, "schedules", fields(call).integer("id", 0));
        if (schedule == null) {
            call.reply(reply(1, "No such shift"));
            return;
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : data(call).getAsJsonArray("employees")) {
            JsonObject employee = e.getAsJsonObject().deepCopy();
            boolean in = false;
            for (JsonElement id : schedule.getAsJsonArray("users")) in |= id.getAsInt() == Json.integer(employee, "id", 0);
            employee.addProperty("in_schedule", in ? 1 : 0);
            for (JsonElement d : employee.getAsJsonArray("days")) { // the shift's days as dd.MM.yy
                LocalDate date = LocalDate.parse(day(Json.string(d.getAsJsonObject(), "day")));
                d.getAsJsonObject().addProperty("day", date.format(DateTimeFormatter.ofPattern("dd.MM.yy")));
            }
            result.add(employee);
        }
        JsonObject reply = ok();
        reply.addProperty("limit_employe_in_shedule", Json.integer(schedule, "limit", 0));
        reply.add("result", result);
        call.reply(reply);
    }

    /** Puts the chosen employees (list_user_ids "[1,2]") into a future shift, within its limit. */
    private void addToFutureSchedule(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        JsonObject schedule = byId(call, "schedules", fields.integer("id", 0));
        if (schedule == null) {
            call.reply(reply(1, "No such shift"));
            return;
        }
        JsonArray users = new JsonArray();
        for (String id : fields.get("list_user_ids").replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (id.isEmpty()) continue;
            JsonElement value = new com.google.gson.JsonPrimitive(Integer.parseInt(id));
            if (!users.contains(value)) users.add(value);
        }
        int limit = Json.integer(schedule, "limit", 0);
        if (limit > 0 && users.size() > limit) {
            call.reply(reply(1, "No more than " + limit + " employees in this shift"));
            return;
        }
        schedule.add("users", users);
        call.reply(ok());
    }

    /** Adds an employee to today's shift from a start to an end time. */
    private void addToSchedule(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        JsonObject schedule = byId(call, "schedules", fields.integer("schedule_id", 0));
        int user = fields.integer("schedule_user_id", 0);
        if (schedule == null || employee(call, user) == null || fields.get("schedule_user_start").isEmpty() || fields.get("schedule_user_end").isEmpty()) {
            call.reply(reply(1, "Choose the employee and the time"));
            return;
        }
        if (fields.get("schedule_user_start").compareTo(fields.get("schedule_user_end")) >= 0) {
            call.reply(reply(1, "The end must be after the start"));
            return;
        }
        if (!schedule.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(user))) schedule.getAsJsonArray("users").add(user);
        JsonObject times = new JsonObject(); // the times sent (yyyy-MM-ddTHH:mm:ss+zz:zz) as the list shows them, HH:mm
        times.addProperty("start_schedule", fields.get("schedule_user_start").replaceAll(".*T(\\d\\d:\\d\\d).*", "$1"));
        times.addProperty("final_schedule", fields.get("schedule_user_end").replaceAll(".*T(\\d\\d:\\d\\d).*", "$1"));
        if (!schedule.has("times")) schedule.add("times", new JsonObject());
        schedule.getAsJsonObject("times").add(String.valueOf(user), times);
        call.reply(ok());
    }

    private void scheduleDetails(Call call) throws IOException {
        if (!signedIn(call)) return;
        JsonObject schedule = byId(call, "schedules", fields(call).integer("schedule_id", 0));
        if (schedule == null) {
            call.reply(reply(1, "No such shift"));
            return;
        }
        JsonObject result = new JsonObject();
        for (String key : new String[]{"name", "duration", "start_schedule", "final_schedule"}) result.add(key, schedule.get(key));
        result.add("list_user", shiftUsers(call, schedule));
        result.add("list_photo", schedule.get("photos"));
        result.addProperty("can_add_photo", Json.integer(schedule, "is_closed", 0) == 0 ? 1 : 0);
        JsonObject reply = ok();
        reply.add("result", result);
        call.reply(reply);
    }

    /** Photos of a box for a shift (file[]); answers the last one's url. */
    private void loadShiftPhotos(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        JsonObject schedule = byId(call, "schedules", fields.integer("schedule_id", 0));
        if (schedule == null || fields.fileCount() == 0) {
            call.reply(reply(1, schedule == null ? "No such shift" : "No photo sent"));
            return;
        }
        String url = "";
        for (int i = 0; i < fields.fileCount(); i++) {
            url = "/img/shift-" + Json.integer(schedule, "id", 0) + "-" + (nextId++) + ".jpg";
            schedule.getAsJsonArray("photos").add(url);
        }
        schedule.addProperty("need_load_photo", 0);
        JsonObject reply = ok();
        reply.addProperty("photo_url", url);
        call.reply(reply);
    }

    /** A worker's day statistics for the day calendar: of a month (month=yyyy-MM), or of one day (day=yyyy-MM-dd). */
    private void workdays(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        JsonArray list = new JsonArray();
        for (JsonElement seeded : data(call).getAsJsonArray("workdays")) {
            JsonObject e = seeded.getAsJsonObject().deepCopy(); // the seed's "month-DD": a day of the month the server runs in
            String day = Json.string(e, "day").replace("month", java.time.YearMonth.now().toString());
            e.addProperty("day", day);
            String wanted = fields.get("day").matches("\\d{1,2}") ? fields.get("month") + "-" + String.format("%02d", fields.integer("day", 0)) : fields.get("day");
            if (!wanted.isEmpty() ? day.equals(wanted) : fields.get("month").isEmpty() || day.startsWith(fields.get("month"))) list.add(e);
        }
        JsonObject reply = ok();
        reply.add("list_workdays", list);
        call.reply(reply);
    }

    /**
     * The older car check: a known car's mark and client status (error 0; "amount": true lets a
     * shop sell it an act, made when create_act=1 with the amount), a blocked one (warning 4), an
     * unknown one (error 1).
     */
    private void searchNumber(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        JsonObject car = car(call, fields.get("number"), "");
        if (car == null) {
            call.reply(reply(1, "No car " + fields.get("number")));
        } else if (car.has("blocked")) {
            call.reply(reply(4, Json.string(car, "blocked")));
        } else if (fields.integer("create_act", 0) == 1) {
            JsonObject act = new JsonObject();
            act.addProperty("id", nextId++);
            act.addProperty("partner_id", fields.integer("company_id", 0));
            act.addProperty("car_number", Json.string(car, "number") + Json.string(car, "region"));
            act.addProperty("amount", fields.integer("amount", 0));
            act.addProperty("date", today());
            act.add("list_product", new JsonArray());
            data(call).getAsJsonArray("acts").add(act);
            call.reply(reply(0, "Act " + Json.integer(act, "id", 0) + " made for " + fields.integer("amount", 0) + " rub"));
        } else {
            JsonObject reply = reply(0, Json.string(car, "mark") + (Json.integer(car, "client", 0) == 1 ? ": a client of the partner" : ": a regular client"));
            reply.addProperty("amount", Json.integer(car, "client", 0) == 1);
            call.reply(reply);
        }
    }


    // ---- the older add-car chain ----

    /** A month ("M-yyyy") whose acts are closed. */
    private static boolean closed(Call call, String period) {
        if (!data(call).has("closed_periods")) data(call).add("closed_periods", new JsonArray());
        return data(call).getAsJsonArray("closed_periods").contains(new com.google.gson.JsonPrimitive(period));
    }

    /** Marks, models by mark and vehicle types (the older seed's), and whether last month is closed (closeButt 1). */
    private void carData(Call call) throws IOException {
        JsonObject cars = call.server.data("older");
        JsonObject reply = ok();
        reply.add("mark", cars.get("car_marks"));
        reply.add("model", cars.get("car_models"));
        reply.add("type", cars.get("car_types"));
        LocalDate last = LocalDate.now().minusMonths(1);
        reply.addProperty("closeButt", closed(call, last.getMonthValue() + "-" + last.getYear()) ? 1 : 0);
        call.reply(reply);
    }

    /** Whether acts may still be made on a day ("dd-MM-yyyy"): notLock 1 unless its month is closed. */
    private void periodClosed(Call call) throws IOException {
        String[] day = fields(call).get("period").split("-");
        JsonObject reply = new JsonObject();
        reply.addProperty("notLock", day.length == 3 && closed(call, Integer.parseInt(day[1]) + "-" + day[2]) ? 0 : 1);
        call.reply(reply);
    }

    /** Closes a month ("M-yyyy"): no more acts on its days. */
    private void closeLoad(Call call) throws IOException {
        if (!signedIn(call)) return;
        String period = fields(call).get("period");
        if (!closed(call, period)) data(call).getAsJsonArray("closed_periods").add(period);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        call.reply(reply);
    }

    /** An act of the older form: the car, its card and the services (ids, amounts, prices as JSON arrays). */
    private void createAct2(Call call) throws IOException {
        if (!signedIn(call)) return;
        Fields fields = fields(call);
        if (fields.get("selectCarNumber").isEmpty() || fields.get("services").isEmpty() || fields.get("services").equals("[]")) {
            call.reply(reply(1, "Choose the car and its services"));
            return;
        }
        JsonObject act = new JsonObject();
        act.addProperty("id", nextId++);
        act.addProperty("partner_id", fields.integer("company_id", 0));
        for (String key : new String[]{"selectDate", "selectCardNum", "selectCarNumber", "selectMark", "selectType", "date_start"}) act.addProperty(key, fields.get(key));
        for (String key : new String[]{"services", "amounts", "prices"}) act.add(key, JsonParser.parseString(fields.get(key)));
        act.addProperty("count_files", fields.fileCount());
        act.add("list_product", new JsonArray());
        data(call).getAsJsonArray("acts").add(act);
        call.reply(ok());
    }
}
