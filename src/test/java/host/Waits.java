package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

/** What the tests against a local server share: waiting for the app's threads, and gzipped answers. */
public final class Waits {
    /** The build's reader.server (pom.xml): this machine, on a port where nothing listens. */
    public static final String DEFAULT_SERVER = "127.0.0.1:1";

    private Waits() {
    }

    /** A test that set its own server puts the build's back, so that no later test reaches a fixed address. */
    public static void restoreServer() {
        System.setProperty("reader.server", DEFAULT_SERVER);
    }

    /**
     * The app's network singletons keep the ConnectivityManager of the first app that asked them, for
     * the whole process; a test that takes its network away lets them go when it ends, so that a
     * later test's app is asked afresh rather than found offline.
     */
    public static void forgetNetwork() {
        ReflectionHelpers.setStaticField(com.obletec.network.monitor.NetworkMonitor.class, "connectivityManager", null);
        ReflectionHelpers.setStaticField(com.obletec.utils.sms.NetworkManager.class, "connectivityManager", null);
    }

    /** Runs the main looper until the condition holds (30 s at most: a busy machine runs the app's threads slowly), and fails if it does not. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !holds(condition); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** While waiting, a condition that reads what the app has not set yet (a null before its answer) does not hold; the last check throws. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /**
     * Runs the main looper until the portal has told the chapter lists' invalid time that a cache check asked for.
     * The next check (CacheValidityChecker) keeps the main thread waiting for that answer, which only the main
     * thread can take; a finger's next screen comes after it.
     */
    public static void waitForCacheCheck() throws Exception {
        waitFor(() -> !Boolean.FALSE.equals(ReflectionHelpers.getField(com.obletec.reader.ui.chapterlist.CacheValidityChecker
                .getInstance(org.robolectric.RuntimeEnvironment.getApplication()), "loaded")));
    }

    /** The server sends its answers gzipped, as the presenters expect. */
    public static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    /**
     * The app posts its tracking log to the collector at reader.server (neusoft.track.upload2.CacheUploader)
     * whenever it flushes it: a test's server answers those posts on their own path, apart from what
     * it counts.
     */
    public static void takeTrackLogs(com.sun.net.httpserver.HttpServer server) {
        server.createContext("/alllog.datacollector.web/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }
}
