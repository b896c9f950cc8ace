package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Small readers for the stand-in server's JSON data (see {@link StubServer}). */
public final class Json {

    private Json() {
    }

    /** The member as text, or null when absent or JSON null. */
    public static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The member as a number, or the fallback when absent, JSON null or not a number. */
    public static int integer(JsonObject object, String name, int fallback) {
        try {
            String value = string(object, name);
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The first object of the array member whose field {@code key} has this value, or null. */
    public static JsonObject find(JsonObject holder, String array, String key, String value) {
        for (JsonElement item : holder.getAsJsonArray(array)) {
            if (value != null && value.equals(string(item.getAsJsonObject(), key))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
