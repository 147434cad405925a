package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in support, not vendor code: the one place that sets the address of the stand-in server
 * on this machine (StandInServer), which the stand-in SDKs in stubs/ share, and the main-loop
 * post with which they answer later, as the vendors' SDKs would.
 * The address is the system property "standin.url", by default http://127.0.0.1:18765.
 */
public final class StandIn {
    public static final int DEFAULT_PORT = 18765;

    private StandIn() {
    }

    public static String baseUrl() {
        return System.getProperty("standin.url", "http://127.0.0.1:" + DEFAULT_PORT);
    }

    public static String url(String path) {
        return baseUrl() + path;
    }

    /** Runs the task on a later turn of the main loop. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
