package testsupport;

import org.junit.rules.ExternalResource;

import server.StubServer;

/**
 * Starts the stand-in server (stubs/server) once per test JVM on a free port, points the app at it
 * (system property app.server.url) and resets its data before each test. Use:
 * {@code @Rule public final ServerRule server = new ServerRule();} then {@code server.get()}.
 */
public class ServerRule extends ExternalResource {

    private static StubServer running;

    /** The running server (started when first asked). */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            running = StubServer.start(0);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> running.stop()));
        }
        System.setProperty("app.server.url", running.url());
        return running;
    }

    @Override
    protected void before() throws Throwable {
        start().reset();
    }

    public StubServer get() {
        return running;
    }

    /** Stops the server (the app then finds no server at its URL); {@link #up()} starts it again. */
    public synchronized void down() {
        running.stop();
    }

    /** Starts the server again on the same port, with fresh data. */
    public synchronized void up() throws Exception {
        running = StubServer.start(Integer.parseInt(running.url().replaceAll(".*:", "")));
    }
}
