package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.cryptonode.jncryptor.AES256JNCryptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in endpoints of the stand-in server: request signatures, phone sign-in with SMS codes, driver
 * registration, login and password, and the active country lists (seed: countries.json). Phones,
 * names, car numbers, logins and passwords arrive RNCryptor-encrypted; each signed request carries
 * Signature-hash = sha256 of {"body": body, "signature": the signature's token}.
 */
final class SigninEndpoints implements StubServer.Endpoints {

    private static final int SEND_CODE_TIMEOUT = 180;
    private final Map<Integer, String> signatures = new HashMap<>();
    private int signatureCount;

    @Override
    public void register(StubServer server) {
        server.route("GET", "/v1/app/signature", call -> {
            int id = ++signatureCount;
            String token = "sig-" + id + "-" + Long.toHexString(System.nanoTime());
            signatures.put(id, token);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", id);
            reply.addProperty("token", token);
            call.reply(reply);
        });
        server.route("POST", "/v1/app/auth/phone", call -> {
            JsonObject body = signedBody(call);
            if (body == null) return;
            String phone = digits(decrypt(text(body, "phone")));
            JsonObject user = userByPhone(call, phone);
            if (user == null) {
                validation(call, "register", "1", "phone", "This phone number is not registered yet: register to sign in");
            } else {
                confirm(call, phone, body, user);
            }
        });
        server.route("POST", "/v1/app/driver/auth/reg", call -> {
            JsonObject body = signedBody(call);
            if (body == null) return;
            String phone = digits(decrypt(text(body, "phone")));
            if (userByPhone(call, phone) != null) {
                validation(call, "phone", "This phone number is already registered");
                return;
            }
            JsonObject user = new JsonObject();
            JsonArray users = call.server.data("users").getAsJsonArray("users");
            int id = 1000 + users.size();
            user.addProperty("id", id);
            user.addProperty("token", "token-driver-" + id);
            user.addProperty("role", 6); // a driver, a person (users.json)
            user.addProperty("type", 0);
            user.addProperty("name", decrypt(text(body, "name")));
            user.addProperty("username", decrypt(text(body, "name"))); // a driver's, as 101's: the name (Home's title)
            user.addProperty("phone", phone);
            user.addProperty("car_number", decrypt(text(body, "car_number")));
            user.addProperty("car_number_type", Json.integer(body, "car_number_type", 1));
            user.addProperty("country", text(body, "country"));
            user.addProperty("lang", text(body, "lang"));
            if (confirm(call, phone, body, user)) users.add(user);
        });
        server.route("POST", "/v1/app/auth/send-code", call -> {
            JsonObject body = signedBody(call);
            if (body == null) return;
            call.server.issueSmsCode(digits(decrypt(text(body, "phone"))));
            call.send(200, "application/json; charset=UTF-8", "");
        });
        server.route("POST", "/v1/app/auth/pass", call -> {
            JsonObject body = signedBody(call);
            if (body == null) return;
            String login = decrypt(text(body, "username"));
            String password = decrypt(text(body, "password"));
            JsonObject user = Json.find(call.server.data("users"), "users", "login", login);
            if (login.isEmpty() || user == null || !password.equals(text(user, "password"))) {
                validation(call, "password", "Incorrect login or password.");
            } else {
                replyUser(call, user);
            }
        });
        server.route("GET", "/v1/app/country/list-active", call -> {
            String type = "phone".equals(call.query("type")) ? "phone" : "country";
            JsonObject reply = new JsonObject();
            reply.add("items", call.server.data("countries").getAsJsonArray(type));
            call.reply(reply);
        });
    }

    /**
     * Without a code a new one is sent (422 "expires" with the seconds until the next); with the
     * code last sent to the phone the user is signed in; with another code, 422 on "code".
     */
    private static boolean confirm(Call call, String phone, JsonObject body, JsonObject user) throws Exception {
        String code = text(body, "code");
        if (code.isEmpty()) {
            call.server.issueSmsCode(phone);
            validation(call, "expires", String.valueOf(SEND_CODE_TIMEOUT));
            return false;
        }
        if (!code.equals(call.server.smsCode(phone))) {
            validation(call, "code", "Invalid confirmation code");
            return false;
        }
        replyUser(call, user);
        return true;
    }

    private static void replyUser(Call call, JsonObject user) throws Exception {
        call.reply(StartupEndpoints.userReply(user, call.query("expand"))); // the card's token encrypted, as the app reads it
    }

    private static JsonObject userByPhone(Call call, String phone) {
        return phone.isEmpty() ? null : Json.find(call.server.data("users"), "users", "phone", phone);
    }

    /** The body of a signed request, or null once a 401 or 422 has been answered. */
    private JsonObject signedBody(Call call) throws Exception {
        String text = call.body();
        JsonObject body = call.json();
        String token = signatures.get(Json.integer(body, "signature_id", 0));
        String hash = call.header("Signature-hash");
        if (token == null || hash == null) {
            call.error(401, "The request is not signed.");
            return null;
        }
        String expected = sha256("{\"body\":" + quote(text) + ",\"signature\":" + quote(token) + "}");
        if (!expected.equals(hash)) {
            call.error(401, "The request signature does not match.");
            return null;
        }
        return body;
    }

    /** 422 with field errors given as field, message pairs. */
    private static void validation(Call call, String... fieldMessages) throws Exception {
        JsonArray errors = new JsonArray();
        for (int i = 0; i + 1 < fieldMessages.length; i += 2) {
            JsonObject error = new JsonObject();
            error.addProperty("field", fieldMessages[i]);
            error.addProperty("message", fieldMessages[i + 1]);
            errors.add(error);
        }
        call.reply(422, errors);
    }

    private static String decrypt(String encrypted) throws Exception {
        if (encrypted.isEmpty()) return "";
        byte[] data = Base64.getMimeDecoder().decode(encrypted.trim());
        return new String(new AES256JNCryptor().decryptData(data, StartupEndpoints.CRYPTO_PASSWORD.toCharArray()),
                StandardCharsets.UTF_8);
    }

    private static String text(JsonObject object, String name) {
        String value = Json.string(object, name);
        return value == null ? "" : value;
    }

    private static String digits(String phone) {
        return phone.replaceAll("\\D+", "");
    }

    /** A JSON string as org.json writes it (the app signs with org.json). */
    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            switch (c) {
                case '"': case '\\': case '/': out.append('\\').append(c); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c <= 0x1F) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
