package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Stand-in for the app's backend (its API hosts, api.lo.cards and the older screens' host), for
 * running and testing the app on this machine. It binds 127.0.0.1 (port 0 = a free port) and does
 * the real work of each endpoint a job calls, keeping its data in memory, seeded from small JSON
 * files next to it (stubs/server/NAME.json, read through {@link #data(String)}; {@link #reset()}
 * drops the changes). The app is pointed at it by the system property {@code app.server.url}.
 *
 * How a part adds endpoints: write {@code stubs/server/<Part>Endpoints.java} implementing
 * {@link Endpoints}, whose {@code register} calls {@code server.route("POST", "/phone/v2/x", call -> ...)}
 * once per endpoint (a path ending in "*" matches every path it begins), put its seed data in
 * {@code stubs/server/<part>.json}, and add one line ({@code <Part>Endpoints::new,}) to {@link #PARTS}. In a handler, {@link Call}
 * reads query parameters, form fields, the JSON body and headers, finds the signed-in user and
 * answers JSON. Run alone: {@code java -cp <class path> server.StubServer [port]}.
 */
public final class StubServer {

    /** One endpoint's work. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    /** A part's endpoints: registers each with one {@link #route} call. */
    public interface Endpoints {
        void register(StubServer server);
    }

    /** Every part's endpoints, one line each (a new set for each server). */
    static final List<Supplier<Endpoints>> PARTS = Arrays.asList(
            StartupEndpoints::new,
            OlderEndpoints::new,
            SigninEndpoints::new,
            PartnerEndpoints::new,
            MainEndpoints::new,
            CoreEndpoints::new,
            DriverEndpoints::new,
            AvailableEndpoints::new,
            DatabaseEndpoints::new
    );

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    /** The port the app talks to: see {@link #relay(Socket)}. */
    private final ServerSocket front = new ServerSocket();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> data = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    /** "METHOD /path?query" of each request received, for tests that check what the app sent. */
    public final List<String> requests = new CopyOnWriteArrayList<>(); // tests read it while the app's requests come in

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread accept = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    Thread relay = new Thread(() -> relay(client), "stub-server-relay");
                    relay.setDaemon(true);
                    relay.start();
                } catch (IOException closed) {
                    // stopped
                }
            }
        }, "stub-server-accept");
        accept.setDaemon(true);
        accept.start();
        for (Supplier<Endpoints> part : PARTS) {
            part.get().register(this);
        }
    }

    /** Starts a server with every part's endpoints on the given port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        log("listening on " + server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    /** The base URL, e.g. http://127.0.0.1:41234 (the value of app.server.url). */
    public String url() {
        return "http://127.0.0.1:" + front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
    }

    /**
     * Passes one connection of the app on to the HttpServer. The JDK's HttpServer (17.0.2x) answers
     * 400 to a request whose target starts with "//" before any handler runs, and the older screens
     * ask for pictures so (their image base URL ends in "/", the paths begin with "/img/"); the relay
     * sends such a target's second slash as "%2F", which the handler reads back as the same path.
     * Both sides are told "Connection: close", so each connection holds one request.
     */
    private void relay(Socket client) {
        try (Socket app = client; Socket inner = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            java.io.OutputStream toServer = inner.getOutputStream();
            toServer.write(closing(head(in).replaceFirst("^(\\S+ )//", "$1/%2F")));
            toServer.flush();
            Thread body = new Thread(() -> {
                try {
                    in.transferTo(toServer);
                } catch (IOException closed) {
                    // the answer is complete
                }
            }, "stub-server-relay-body");
            body.setDaemon(true);
            body.start();
            InputStream answer = inner.getInputStream();
            String answerHead = head(answer);
            app.getOutputStream().write(closing(answerHead));
            java.util.regex.Matcher length = java.util.regex.Pattern.compile("(?im)^Content-length: *(\\d+)").matcher(answerHead);
            if (length.find()) {
                // a client that stops sending on the answer (curl) would otherwise leave the HttpServer waiting for the rest of its body
                app.getOutputStream().write(answer.readNBytes(Integer.parseInt(length.group(1))));
            } else {
                answer.transferTo(app.getOutputStream());
            }
        } catch (IOException e) {
            // the app or the server closed the connection
        }
    }

    /** A request's or answer's first line and headers, up to the empty line. */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0; ) head.append((char) b);
        return head.toString();
    }

    /** The head with "Connection: close" in place of its own Connection header. */
    private static byte[] closing(String head) {
        return head.replaceAll("(?im)^Connection:.*\r\n", "").replaceFirst("\r\n", "\r\nConnection: close\r\n")
                .getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Registers an endpoint; a path ending in "*" matches every path that begins with the rest. */
    public void route(String method, String path, Handler handler) {
        routes.put(method.toUpperCase() + " " + path, handler);
    }

    /** Forgets every change and code: the next {@link #data} reads the seed files again. */
    public synchronized void reset() {
        data.clear();
        smsCodes.clear();
        requests.clear();
    }

    /** The in-memory data of stubs/server/NAME.json (loaded once, kept until {@link #reset()}). */
    public synchronized JsonObject data(String name) {
        JsonObject value = data.get(name);
        if (value == null) {
            value = readSeed(name + ".json");
            data.put(name, value);
        }
        return value;
    }

    /** Issues a new SMS code for the phone and writes it to the log, as the phone would receive it. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": code " + code);
        return code;
    }

    /** The last code issued for the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The user (from users.json) holding this access token, or null. */
    public synchronized JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonElement user : data("users").getAsJsonArray("users")) {
            if (token.equals(Json.string(user.getAsJsonObject(), "token"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    static void log(String line) {
        System.out.println("[server] " + line);
        System.out.flush();
    }

    private static JsonObject readSeed(String file) {
        File onDisk = new File("stubs/server/" + file);
        try (InputStream in = onDisk.isFile() ? Files.newInputStream(onDisk.toPath())
                : StubServer.class.getResourceAsStream(file)) {
            if (in == null) {
                throw new IllegalStateException("no seed file stubs/server/" + file);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Handler find(String method, String path) {
        Handler exact = routes.get(method + " " + path);
        if (exact != null) return exact;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                return route.getValue();
            }
        }
        return null;
    }

    /** The request's path, decoded (the relay's "/%2Fimg/oil.png" is "//img/oil.png" as the app asked). */
    static String path(java.net.URI uri) {
        return uri.getPath();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = path(exchange.getRequestURI());
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        Call call = new Call(this, exchange);
        try {
            Handler handler = find(method, path);
            if (handler == null) {
                log("no endpoint for " + method + " " + path);
                call.error(404, "Not Found");
            } else {
                synchronized (this) {
                    handler.handle(call);
                }
            }
        } catch (Exception e) {
            log(method + " " + path + " failed: " + e);
            if (!call.answered()) call.error(500, String.valueOf(e.getMessage()));
        } finally {
            log(method + " " + path + " -> " + call.status());
            exchange.close();
        }
    }
}
