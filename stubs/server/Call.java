package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server (see {@link StubServer}): reads its query parameters, form
 * fields, JSON body and headers, finds the signed-in user, and answers.
 */
public final class Call {

    public final StubServer server;
    private final HttpExchange exchange;
    private final Map<String, String> query;
    private String body;
    private byte[] raw;
    private Map<String, String> form;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private boolean answered;
    private int status;

    Call(StubServer server, HttpExchange exchange) {
        this.server = server;
        this.exchange = exchange;
        this.query = parse(exchange.getRequestURI().getRawQuery());
    }

    public String method() {
        return exchange.getRequestMethod().toUpperCase();
    }

    public String path() {
        return StubServer.path(exchange.getRequestURI());
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The request body as text (read once, kept). */
    public String body() throws IOException {
        if (body == null) {
            raw = exchange.getRequestBody().readAllBytes();
            body = new String(raw, StandardCharsets.UTF_8);
        }
        return body;
    }

    /** A field of a form body (url-encoded or multipart; a file part gives its file name), or null. */
    public String form(String name) throws IOException {
        if (form == null) {
            String type = header("Content-Type");
            form = type != null && type.startsWith("multipart/") ? multipart(type) : parse(body());
        }
        return form.get(name);
    }

    /** The bytes of a multipart body's file part, or null. */
    public byte[] file(String name) throws IOException {
        form(name);
        return files.get(name);
    }

    private Map<String, String> multipart(String type) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 keeps each byte as one char, so file parts come back unchanged.
        body();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String field = quoted(head, "name");
            if (quoted(head, "filename") != null) {
                files.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(field, quoted(head, "filename"));
            } else {
                fields.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String quoted(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The body as a JSON object (an empty one when there is none). */
    public JsonObject json() throws IOException {
        String text = body();
        return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * The signed-in user: by the "Authorization: Bearer" header, else by the form or query field
     * "token" (the older screens send it so); null when none matches.
     */
    public JsonObject user() throws IOException {
        String auth = header("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            return server.userByToken(auth.substring(7).trim());
        }
        String token = query("token");
        if (token == null && "POST".equals(method())) token = form("token");
        return server.userByToken(token);
    }

    /** The signed-in user, or answers 401 and returns null. */
    public JsonObject requireUser() throws IOException {
        JsonObject user = user();
        if (user == null) error(401, "Your request was made with invalid credentials.");
        return user;
    }

    /** Answers 200 with this value as JSON (a JsonElement, or any object Gson can write). */
    public void reply(Object value) throws IOException {
        reply(200, value);
    }

    public void reply(int status, Object value) throws IOException {
        String text = value instanceof JsonElement ? value.toString() : StubServer.GSON.toJson(value);
        send(status, "application/json; charset=UTF-8", text);
    }

    /** Answers {"name", "message", "status"} with this status. */
    public void error(int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("name", status == 401 ? "Unauthorized" : "Error");
        error.addProperty("message", message);
        error.addProperty("status", status);
        reply(status, error);
    }

    public void send(int status, String contentType, String text) throws IOException {
        send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with these bytes (e.g. an image). */
    public void send(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        answered = true;
        this.status = status;
    }

    boolean answered() {
        return answered;
    }

    int status() {
        return status;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
