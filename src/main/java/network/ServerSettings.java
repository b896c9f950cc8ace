package network;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The one place that reads the server setting: the Java system property {@code app.server.url}
 * (e.g. {@code http://127.0.0.1:41234}) points the app's hosts at a server on this machine.
 * When it is not set, every caller keeps the code's own host.
 */
public final class ServerSettings {

    public static final String PROPERTY = "app.server.url";

    private ServerSettings() {
    }

    /** The set server URL without a trailing slash, or null when the property is not set. */
    public static String url() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim().replaceAll("/+$", "");
    }

    /** The set server URL in place of {@code own} (a trailing slash kept as {@code own} has it), else {@code own}. */
    public static String host(String own) {
        String url = url();
        if (url == null) {
            return own;
        }
        return own.endsWith("/") ? url + "/" : url;
    }

    /**
     * Sends a request whose host is {@code host} to the set server, keeping its path and query;
     * with no setting the request goes out unchanged.
     */
    public static Interceptor hostInterceptor(String host) {
        return chain -> {
            Request request = chain.request();
            String url = url();
            if (url == null || !host.equalsIgnoreCase(request.url().host())) {
                return chain.proceed(request);
            }
            HttpUrl server = HttpUrl.get(url);
            HttpUrl moved = request.url().newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build();
            return chain.proceed(request.newBuilder().url(moved).build());
        };
    }
}
