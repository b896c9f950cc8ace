package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The stand-in server's endpoints of the driver screens (see {@link StubServer}): service types,
 * the partner list and card, bookings (create, move, cancel, list), new reviews and money-back
 * requests (list, new one with a receipt photo). Data: driver.json (partners, bookings, reviews,
 * service types, money-back requests, drivers' cards).
 */
final class DriverEndpoints implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        post(server, "company/get-service-types", this::serviceTypes);
        post(server, "company/partner-list", this::partnerList);
        post(server, "shop-client/partner-list", this::partnerList);
        post(server, "company/city-list", this::cityList);
        post(server, "company/get-list-filter", this::filters);
        post(server, "company/road-list", this::roads);
        post(server, "shop-client/road-list", this::roads);
        post(server, "shop-client/city-list", this::cityList);
        post(server, "company/get-partner-info", this::partnerInfo);
        post(server, "company/get-photos-partner", this::photos);
        post(server, "booking/partner-booking-free", this::freePlaces);
        post(server, "booking/list-partner-booking-free", this::freePlacesList);
        post(server, "booking/create", this::createBooking);
        post(server, "booking/update", this::moveBooking);
        post(server, "booking/reject", this::cancelBooking);
        post(server, "booking/list", this::bookings);
        post(server, "company/send-feedback", this::sendFeedback);
        post(server, "drivers/list-request-money-back", this::moneyBackList);
        post(server, "drivers/add-request-money-back", this::addMoneyBack);
    }

    private static void post(StubServer server, String path, StubServer.Handler handler) {
        server.route("POST", OlderEndpoints.API + path, handler);
    }

    private static JsonObject data(Call call) {
        return call.server.data("driver");
    }

    private static JsonObject partner(Call call, int id) {
        return Json.find(data(call), "partners", "id", String.valueOf(id));
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", code);
        reply.addProperty("message", message);
        return reply;
    }

    private void serviceTypes(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonObject reply = OlderEndpoints.ok();
        reply.addProperty("result", data(call).getAsJsonArray("service_types").toString());
        call.reply(reply);
    }

    /** Partners of the type (or the shop's), in the city and with every property asked for, whose name or address holds the search. */
    private static JsonArray partners(Call call) throws Exception {
        int type = call.form("list_product") != null ? 14 : OlderEndpoints.formInt(call, "type", 0); // a cart goes to the shops
        String search = OlderEndpoints.formText(call, "search").toLowerCase();
        int city = OlderEndpoints.formInt(call, "city_id", 0);
        String properties = OlderEndpoints.formText(call, "list_properties");
        return OlderEndpoints.filter(data(call).getAsJsonArray("partners"), p -> {
            if (type != 0 && Json.integer(p, "service_type", 0) != type) return false;
            if (city != 0 && Json.integer(p, "city_id", 0) != city) return false;
            for (String property : properties.isEmpty() ? new String[0] : properties.split(",")) {
                if (!p.getAsJsonArray("properties").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(property.trim())))) return false;
            }
            return search.isEmpty() || Json.string(p, "name_obj").toLowerCase().contains(search)
                    || Json.string(p, "full_address").toLowerCase().contains(search);
        });
    }

    /** The partner list's rows under the names the list reads (cash, lat, lng, mts_point), 50 a page with a look-ahead row. */
    private void partnerList(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        int page = OlderEndpoints.formInt(call, "page", 1);
        JsonArray rows = new JsonArray();
        for (JsonElement e : partners(call)) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.add("cash", p.get("status_cash"));
            p.add("lat", p.get("geo_lat"));
            p.add("lng", p.get("geo_lon"));
            p.add("mts_point", p.get("our_object"));
            rows.add(p);
        }
        JsonObject reply = OlderEndpoints.ok();
        reply.add("result", page < 1 ? rows : OlderEndpoints.page(rows, page));
        call.reply(reply);
    }

    /** Cities whose name holds the search, with how many partners (of the type) each has. */
    private void cityList(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        String search = OlderEndpoints.formText(call, "search").toLowerCase();
        JsonArray cities = new JsonArray();
        for (JsonElement c : data(call).getAsJsonArray("cities")) {
            JsonObject city = c.getAsJsonObject().deepCopy();
            if (!Json.string(city, "name").toLowerCase().contains(search)) continue;
            int count = 0;
            for (JsonElement p : partners(call)) {
                if (Json.integer(p.getAsJsonObject(), "city_id", 0) == Json.integer(city, "id", 0)) count++;
            }
            city.addProperty("count", count);
            if (count > 0) cities.add(city);
        }
        JsonObject reply = OlderEndpoints.ok();
        reply.add("city", cities);
        call.reply(reply);
    }

    /** The roads on which a partner (of the type) stands. */
    private void roads(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonArray partners = partners(call);
        JsonArray roads = OlderEndpoints.filter(data(call).getAsJsonArray("roads"), road -> {
            for (JsonElement p : partners) {
                if (Json.string(road, "name").equals(Json.string(p.getAsJsonObject(), "road_name"))) return true;
            }
            return false;
        });
        JsonObject reply = OlderEndpoints.ok();
        reply.add("road", roads);
        call.reply(reply);
    }

    /** The filter panel: property icons, the cities (of the road, when one is given) and the road's two directions. */
    private void filters(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonObject select = new JsonObject();
        select.add("city", data(call).getAsJsonArray("cities"));
        select.add("direction", data(call).getAsJsonArray("directions"));
        JsonObject reply = OlderEndpoints.ok();
        reply.add("filters", data(call).getAsJsonArray("filters"));
        reply.add("select", select);
        call.reply(reply);
    }

    private void partnerInfo(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonObject p = partner(call, OlderEndpoints.formInt(call, "id", 0));
        if (p == null) {
            call.reply(error(1, "Partner not found"));
            return;
        }
        JsonObject reply = p.deepCopy();
        reply.addProperty("error", 0);
        reply.addProperty("name", Json.string(p, "name_obj"));
        reply.addProperty("road", Json.string(p, "road_name"));
        reply.add("photo", p.get("photo"));
        call.reply(reply);
    }

    private void photos(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonObject p = partner(call, OlderEndpoints.formInt(call, "partner_id", 0));
        JsonObject reply = OlderEndpoints.ok();
        reply.add("result", p == null ? new JsonArray() : p.get("photo"));
        reply.add("result_prop", new JsonArray());
        call.reply(reply);
    }

    /** Places left: the partner's places less its bookings not cancelled. */
    private static int free(Call call, JsonObject p) {
        int taken = 0;
        for (JsonElement b : data(call).getAsJsonArray("bookings")) {
            JsonObject booking = b.getAsJsonObject();
            if (Json.integer(booking, "partner_id", 0) == Json.integer(p, "id", 0) && Json.integer(booking, "status", 0) == 0) taken++;
        }
        return Math.max(0, Json.integer(p, "places", 0) - taken);
    }

    private void freePlaces(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonObject p = partner(call, OlderEndpoints.formInt(call, "partner_id", 0));
        if (p == null) {
            call.reply(error(1, "Partner not found"));
            return;
        }
        JsonObject reply = OlderEndpoints.ok();
        reply.addProperty("count_places", Json.integer(p, "places", 0));
        reply.addProperty("free_places", free(call, p));
        call.reply(reply);
    }

    private void freePlacesList(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonArray result = new JsonArray();
        for (JsonElement e : data(call).getAsJsonArray("partners")) {
            JsonObject p = e.getAsJsonObject();
            if (Json.integer(p, "places", 0) == 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("partner_id", Json.integer(p, "id", 0));
            row.addProperty("free_places", free(call, p));
            result.add(row);
        }
        JsonObject reply = OlderEndpoints.ok();
        reply.add("result", result);
        call.reply(reply);
    }

    private static Date when(String date, String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            format.setLenient(false);
            return format.parse(date + " " + time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A booking of another user (or another of this one) at the partner's same date and time. */
    private static boolean slotTaken(Call call, int partnerId, String date, String time, int exceptId) {
        for (JsonElement b : data(call).getAsJsonArray("bookings")) {
            JsonObject booking = b.getAsJsonObject();
            if (Json.integer(booking, "partner_id", 0) == partnerId && Json.integer(booking, "status", 0) == 0
                    && Json.integer(booking, "id", 0) != exceptId
                    && date.equals(Json.string(booking, "date")) && time.equals(Json.string(booking, "time"))) return true;
        }
        return false;
    }

    private void createBooking(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        int partnerId = OlderEndpoints.formInt(call, "partner_id", 0);
        String date = OlderEndpoints.formText(call, "date");
        String time = OlderEndpoints.formText(call, "time");
        JsonObject p = partner(call, partnerId);
        if (p == null || when(date, time) == null) {
            call.reply(error(1, "Choose a partner, a date and a time"));
            return;
        }
        if (slotTaken(call, partnerId, date, time, 0)) {
            call.reply(error(1, "This time is already taken"));
            return;
        }
        JsonArray bookings = data(call).getAsJsonArray("bookings");
        int id = 900;
        for (JsonElement b : bookings) id = Math.max(id, Json.integer(b.getAsJsonObject(), "id", 0));
        JsonObject booking = new JsonObject();
        booking.addProperty("id", id + 1);
        booking.addProperty("user_id", call.user().get("id").getAsInt());
        booking.addProperty("partner_id", partnerId);
        booking.addProperty("date", date);
        booking.addProperty("time", time);
        booking.addProperty("status", 0);
        booking.addProperty("cost", 0);
        bookings.add(booking);
        JsonObject reply = OlderEndpoints.ok();
        reply.addProperty("message", "Booked for " + date + " " + time);
        reply.addProperty("booking_id", id + 1);
        call.reply(reply);
    }

    private static JsonObject ownBooking(Call call) throws Exception {
        JsonObject booking = Json.find(data(call), "bookings", "id", OlderEndpoints.formText(call, "booking_id"));
        if (booking == null || Json.integer(booking, "user_id", 0) != call.user().get("id").getAsInt()) return null;
        return booking;
    }

    /** Moves a booking; a taken time answers error 34, as the form expects. */
    private void moveBooking(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonObject booking = ownBooking(call);
        String date = OlderEndpoints.formText(call, "date");
        String time = OlderEndpoints.formText(call, "time");
        if (booking == null || when(date, time) == null) {
            call.reply(error(1, "No such booking or time"));
            return;
        }
        if (slotTaken(call, Json.integer(booking, "partner_id", 0), date, time, Json.integer(booking, "id", 0))) {
            call.reply(error(34, "This time is already taken, choose another"));
            return;
        }
        booking.addProperty("date", date);
        booking.addProperty("time", time);
        JsonObject reply = OlderEndpoints.ok();
        reply.addProperty("message", "Moved to " + date + " " + time);
        call.reply(reply);
    }

    private void cancelBooking(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonObject booking = ownBooking(call);
        if (booking == null) {
            call.reply(error(1, "No such booking"));
            return;
        }
        booking.addProperty("status", 1);
        JsonObject reply = OlderEndpoints.ok();
        reply.addProperty("message", "Booking cancelled");
        call.reply(reply);
    }

    /** The user's bookings: future ones (from now on, not cancelled) and past ones. */
    private void bookings(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        int userId = call.user().get("id").getAsInt();
        JsonArray future = new JsonArray();
        JsonArray past = new JsonArray();
        Date now = new Date();
        for (JsonElement b : data(call).getAsJsonArray("bookings")) {
            JsonObject booking = b.getAsJsonObject();
            if (Json.integer(booking, "user_id", 0) != userId) continue;
            JsonObject p = partner(call, Json.integer(booking, "partner_id", 0));
            JsonObject row = new JsonObject();
            row.addProperty("id", Json.integer(booking, "id", 0));
            row.addProperty("partner_id", Json.integer(booking, "partner_id", 0));
            row.addProperty("name_obj", p == null ? "" : Json.string(p, "name_obj"));
            row.addProperty("full_address", p == null ? "" : Json.string(p, "full_address"));
            row.addProperty("photo_path", "/img/booking.png");
            row.addProperty("serviced_at", Json.string(booking, "date") + " " + Json.string(booking, "time"));
            row.addProperty("status", Json.integer(booking, "status", 0));
            row.addProperty("cost", Json.integer(booking, "cost", 0));
            Date at = when(Json.string(booking, "date"), Json.string(booking, "time"));
            boolean upcoming = at != null && at.after(now) && Json.integer(booking, "status", 0) == 0;
            (upcoming ? future : past).add(row);
        }
        JsonObject reply = OlderEndpoints.ok();
        reply.add("future", future);
        reply.add("past", past);
        call.reply(reply);
    }

    /** Whether the offline data (startup.json, which the driver's database holds) has this company, e.g. a roadside complex. */
    private static boolean offlineCompany(Call call, int id) {
        JsonObject section = call.server.data("startup").getAsJsonObject("offline").getAsJsonObject("get-company-available");
        for (JsonElement e : section.getAsJsonArray("data")) {
            if (Json.integer(e.getAsJsonObject().getAsJsonObject("company"), "id", 0) == id) return true;
        }
        return false;
    }

    /** A new review: rate 1 to 5 and a text, for a known partner (the server's or the offline data's). */
    private void sendFeedback(Call call) throws Exception {
        int partnerId = OlderEndpoints.formInt(call, "id", 0);
        int rate = OlderEndpoints.formInt(call, "rate", 0);
        String text = OlderEndpoints.formText(call, "text").trim();
        if ((partner(call, partnerId) == null && !offlineCompany(call, partnerId)) || rate < 1 || rate > 5 || text.isEmpty()) {
            call.reply(error(1, "A rating from 1 to 5 and a comment are needed"));
            return;
        }
        JsonArray feedback = data(call).getAsJsonArray("feedback");
        JsonObject row = new JsonObject();
        row.addProperty("id", 700 + feedback.size() + 1);
        row.addProperty("company_id", partnerId);
        row.addProperty("user_id", OlderEndpoints.formInt(call, "user_id", 0));
        row.addProperty("rate", rate);
        row.addProperty("text", text);
        row.addProperty("created_at", System.currentTimeMillis() / 1000);
        feedback.add(row);
        JsonObject reply = OlderEndpoints.ok();
        reply.addProperty("feedback_id", Json.integer(row, "id", 0));
        reply.addProperty("feedback_created_at", Json.integer(row, "created_at", 0));
        call.reply(reply);
    }

    /** The user's money-back requests, newest first, 50 a page, with the user's card and phone encrypted as the app decrypts them. */
    private void moneyBackList(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonObject user = call.user();
        JsonArray all = data(call).getAsJsonArray("money_back");
        JsonArray rows = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject row = all.get(i).getAsJsonObject().deepCopy();
            if (Json.integer(row, "user_id", 0) != Json.integer(user, "id", 0)) continue;
            JsonObject p = partner(call, Json.integer(row, "company_id", 0));
            row.addProperty("name_obj", p == null ? "" : Json.string(p, "name_obj"));
            row.addProperty("full_address", p == null ? "" : Json.string(p, "full_address"));
            row.addProperty("index", "");
            rows.add(row);
        }
        JsonObject card = Json.find(data(call), "cards", "user_id", Json.string(user, "id"));
        JsonObject owner = new JsonObject();
        owner.addProperty("credit_card", card == null ? "" : StartupEndpoints.encrypt(Json.string(card, "credit_card")));
        String phone = Json.string(user, "phone");
        owner.addProperty("phone", phone == null || phone.isEmpty() ? "" : StartupEndpoints.encrypt(phone));
        JsonObject reply = OlderEndpoints.ok();
        reply.add("user", owner);
        reply.add("result", OlderEndpoints.page(rows, OlderEndpoints.formInt(call, "page", 1)));
        call.reply(reply);
    }

    /** A number field of a form (url-encoded or multipart), 0 when absent or not a number. */
    private static int number(Call call, String name) throws Exception {
        String value = call.form(name);
        return value == null || !value.trim().matches("-?\\d+") ? 0 : Integer.parseInt(value.trim());
    }

    /** A new money-back request: a receipt photo for a cash partner, paid to the card (type_reception 0) or the phone (1). */
    private void addMoneyBack(Call call) throws Exception {
        if (!OlderEndpoints.signedIn(call)) return;
        JsonObject p = partner(call, number(call, "company_id"));
        byte[] photo = call.file("files");
        if (p == null || Json.integer(p, "status_cash", 0) != 1) {
            call.reply(error(1, "This partner does not return money"));
            return;
        }
        if (photo == null || photo.length == 0) {
            call.reply(error(1, "Attach a photo of the receipt"));
            return;
        }
        JsonArray requests = data(call).getAsJsonArray("money_back");
        JsonObject row = new JsonObject();
        row.addProperty("id", requests.size() + 1);
        row.addProperty("user_id", Json.integer(call.user(), "id", 0));
        row.addProperty("company_id", Json.integer(p, "id", 0));
        row.addProperty("date_registration", System.currentTimeMillis() / 1000);
        row.addProperty("status_pay", 0);
        row.addProperty("transfer_amount", 0);
        row.addProperty("type_reception", number(call, "type_reception"));
        row.addProperty("photo_path", "/img/receipt-" + (requests.size() + 1) + ".jpg");
        row.addProperty("photo_bytes", photo.length);
        requests.add(row);
        call.reply(OlderEndpoints.ok());
    }
}
