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
import java.util.HashMap;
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
            if (today().equals(Json.string(service, "date"))) busy++;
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
     * new checking id. The shop form also gets the vehicle types and an open order.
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
        reply.addProperty("show_start_button", 1);
        if (shop) {
            reply.add("type_list", partner.get("type_list"));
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
                amount += Json.integer(line, "price", 0) * Math.max(1, Json.integer(line, "count", 1));
            }
            service.add("list_service", JsonParser.parseString(services));
        }
        service.addProperty("amount", amount);
        service.addProperty("total_amount", fields.integer("total_amount", amount));
        service.addProperty("date", today());
        service.addProperty("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        service.addProperty("act_id", 0);
        service.addProperty("count_files", fields.fileCount());
        if (!fields.get("car_checking_id").isEmpty()) service.addProperty("checking_id", fields.integer("car_checking_id", 0));
        for (String key : new String[]{"box_id", "container_number", "comment", "car_type", "radios_id", "car_type_id", "count_service"}) {
            if (!fields.get(key).isEmpty()) service.addProperty(key, fields.get(key));
        }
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
        for (JsonElement s : data(call).getAsJsonArray("services")) {
            JsonObject service = s.getAsJsonObject();
            if (service.has("checking_id") && service.get("checking_id").getAsInt() == id) {
                service.addProperty("startDatetime".equals(fields.get("type")) ? "start" : "stop",
                        LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
                call.reply(ok());
                return;
            }
        }
        call.reply(reply(1, "No car in work with this check"));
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
                item.addProperty("price", product.getAsJsonArray("list_price").get(0).getAsJsonObject().get("price").getAsInt());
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
        act.addProperty("car_mark", order != null ? Json.string(order, "car_mark") : "");
        act.addProperty("date", today());
        act.addProperty("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        act.add("list_product", products);
        act.add("files", new JsonArray());
        data(call).getAsJsonArray("acts").add(act);
        if (order != null) {
            order.addProperty("status", 4);
            order.addProperty("status_name", "Done");
        }
        call.reply(ok());
    }
}
