package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's endpoints of the older driver search and favourites (features/unused,
 * see {@link StubServer}): the available companies (those of the offline data's
 * "get-company-available" in startup.json, which the app's database holds) of a type near a typed
 * address, with their distance from the driver's position, and a driver's favourite companies
 * (available.json).
 */
final class AvailableEndpoints implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.route("POST", OlderEndpoints.API + "company/available", call -> reply(call, search(call), "ranges"));
        server.route("POST", OlderEndpoints.API + "company/available-individual", call -> reply(call, search(call), "distance"));
        server.route("POST", OlderEndpoints.API + "company/favorite", call -> reply(call, favorites(call), "ranges"));
    }

    /** The available companies of the form's type (0: every type), each as a row the screens read. */
    private static List<JsonObject> companies(Call call) throws Exception {
        int type = OlderEndpoints.formInt(call, "type", 0);
        JsonObject offline = call.server.data("startup").getAsJsonObject("offline");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : offline.getAsJsonObject("get-company-available").getAsJsonArray("data")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject company = entry.getAsJsonObject("company");
            if (Json.integer(company, "is_delete", 0) == 1 || (type != 0 && Json.integer(company, "service_type", 0) != type)) continue;
            JsonObject address = entry.getAsJsonArray("company_address_list").get(0).getAsJsonObject();
            JsonObject road = Json.find(offline.getAsJsonObject("get-list-road").getAsJsonObject("data"), "road", "id", Json.string(company, "road_id"));
            JsonObject row = new JsonObject();
            row.add("id", company.get("id"));
            row.add("name_obj", company.get("name_obj"));
            row.add("full_address", address.get("full_address"));
            row.add("index", address.get("index"));
            row.addProperty("place", Json.string(address, "city_or_settlement_name") + " " + Json.string(address, "region_name"));
            row.add("lat", address.get("geo_lat"));
            row.add("lng", address.get("geo_lon"));
            row.addProperty("road_name", road == null ? "" : Json.string(road, "name"));
            row.add("kilometer", company.get("kilometer"));
            row.add("cash", company.get("status_cash"));
            JsonObject hours = entry.getAsJsonArray("company_time").size() == 0 ? new JsonObject() : entry.getAsJsonArray("company_time").get(0).getAsJsonObject();
            row.addProperty("start_at", Json.string(hours, "start_at") == null ? "" : Json.string(hours, "start_at"));
            row.addProperty("end_at", Json.string(hours, "end_at") == null ? "" : Json.string(hours, "end_at"));
            rows.add(row);
        }
        return rows;
    }

    /** The companies whose name, address, city or region holds the address, within range km (0: any) of the position. */
    private static List<JsonObject> search(Call call) throws Exception {
        String address = OlderEndpoints.formText(call, "address").trim().toLowerCase(Locale.ROOT);
        int range = OlderEndpoints.formInt(call, "range", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : companies(call)) {
            String text = (Json.string(row, "name_obj") + " " + Json.string(row, "full_address") + " " + Json.string(row, "place")).toLowerCase(Locale.ROOT);
            double km = distance(call, row);
            if (text.contains(address) && (range <= 0 || km < 0 || km <= range)) found.add(row);
        }
        return found;
    }

    /** The user's favourite companies. */
    private static List<JsonObject> favorites(Call call) throws Exception {
        int user = OlderEndpoints.formInt(call, "user_id", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : companies(call)) {
            for (JsonElement f : call.server.data("available").getAsJsonArray("favorites")) {
                JsonObject favorite = f.getAsJsonObject();
                if (Json.integer(favorite, "user_id", 0) == user && Json.integer(favorite, "company_id", 0) == Json.integer(row, "id", 0)) found.add(row);
            }
        }
        return found;
    }

    /** Km from the form's lat/lng to the row's, or -1 without a position. */
    private static double distance(Call call, JsonObject row) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(OlderEndpoints.formText(call, "lat")));
            double lng1 = Math.toRadians(Double.parseDouble(OlderEndpoints.formText(call, "lng")));
            double lat2 = Math.toRadians(Double.parseDouble(Json.string(row, "lat")));
            double lng2 = Math.toRadians(Double.parseDouble(Json.string(row, "lng")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(a));
        } catch (Exception noPosition) {
            return -1;
        }
    }

    /** The rows with their distance, nearest first, 50 a page with a look-ahead row; error 1 for an unknown user. */
    private static void reply(Call call, List<JsonObject> rows, String distanceName) throws Exception {
        if (Json.find(call.server.data("users"), "users", "id", OlderEndpoints.formText(call, "user_id")) == null) {
            call.reply(OlderEndpoints.error(1));
            return;
        }
        rows.sort(Comparator.comparingDouble(row -> distance(call, row) < 0 ? 0 : distance(call, row)));
        JsonArray all = new JsonArray();
        for (JsonObject row : rows) {
            double km = distance(call, row);
            row.addProperty(distanceName, km < 0 ? "" : String.format(Locale.ROOT, "%.2f", km));
            all.add(row);
        }
        JsonObject reply = OlderEndpoints.ok();
        reply.addProperty("result", OlderEndpoints.page(all, OlderEndpoints.formInt(call, "page", 1)).toString());
        call.reply(reply);
    }
}
