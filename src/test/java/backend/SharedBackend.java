package backend;

/**
 * The one stub backend of a test run. Its package is kept out of Robolectric's sandboxes
 * (AppTestRunner), so every sandbox sees this same instance.
 */
public final class SharedBackend {

    private static BackendServer server;

    private SharedBackend() {
    }

    /** Starts the backend on a free loopback port once and points the app at it. */
    public static synchronized BackendServer get() throws java.io.IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("doctor.api.base", server.baseUrl());
        }
        return server;
    }
}
