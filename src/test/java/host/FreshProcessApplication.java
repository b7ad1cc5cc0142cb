package host;

import com.renvilia.reader.ui.ObletecApplication;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app under test (robolectric.properties), made afresh for each test: it starts with the
 * app's process-wide waits of a fresh process. Robolectric keeps plain statics from one test to
 * the next in the same JVM, but drops the main looper's messages at a test's end, so an earlier
 * test's pending answer never comes.
 */
public class FreshProcessApplication extends ObletecApplication {

    @Override
    public void onCreate() {
        // a chapter list's cache check waits, on the main thread, for the invalid time that an
        // earlier test asked the server for (its answer or its timeout comes on the main looper)
        ReflectionHelpers.setStaticField(com.obletec.reader.ui.chapterlist.CacheValidityChecker.class, "instance", null);
        // an earlier test's tap keeps the next 2.5 s of taps on throttled buttons from going through
        com.obletec.utils.ClickThrottle.reset();
        // the sign-in's manager keeps the sign-in SDK's client, made with the context of the app it was first used in
        ReflectionHelpers.setStaticField(com.obletec.bplusc.login.MiguLoginManager.class, "instance", null);
        // a spinner (or gallery) tells its listener of a selection at its layout, when the selection has
        // changed, as a phone's does: Robolectric's stand-in told it at each setSelection, of the item
        // already selected too (the rank pages' catalog chooser then put their time back on the first)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        super.onCreate();
    }

    /**
     * Robolectric ends each test's app here: a download still running then would call its listener, which
     * writes this app's settings, once the next test has begun; that write never ends, and its thread keeps
     * the locks it holds (a whole run hung on DeviceIds). A request sent and awaited on a worker thread
     * (an AsyncTask's sendSynRequest) waits so for its answer, and the AsyncTasks queued after it with it (a
     * whole run hung). The app ends once its downloads and its requests have (30 s at most).
     */
    @Override
    public void onTerminate() {
        com.obletec.network.queue.RequestManager downloads = com.obletec.network.queue.RequestManager.instance;
        java.util.Set<?> running = downloads == null ? null : ReflectionHelpers.getField(downloads.getQueue(), "requests");
        for (int i = 0; i < 600 && (running != null && !running.isEmpty() || answersPending()); i++) {
            // the main thread runs on meanwhile, as a phone's does: a download's answer comes to its thread
            // through it (Volley's delivery); stopped, no download ended, and the answer, dropped with the
            // test's messages, left the request queued for good (each later app end waited its 30 s)
            try {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            } catch (RuntimeException lateAnswer) {
                // an answer that comes after the test has ended meets what the test left (a sync whose
                // server the test closed): it is the ended app's, not the test's
                lateAnswer.printStackTrace();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        // a request that outlives its app's 30 s (a server that never answers) is not waited for again
        outlived.addAll(pendingRequests());
        super.onTerminate();
    }

    /** Requests that an earlier app's end waited for in vain. */
    private static final java.util.Set<Object> outlived = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** Whether a request of the app's two request queues is still to end (its answer handed on through the main thread). */
    private static boolean answersPending() {
        return !outlived.containsAll(pendingRequests());
    }

    private static java.util.List<Object> pendingRequests() {
        java.util.List<Object> pending = new java.util.ArrayList<>();
        for (String name : new String[] {"normalQueue", "singleThreadQueue"}) {
            Object queue = ReflectionHelpers.getStaticField(com.obletec.network.request2.RequestManager.class, name);
            java.util.Set<?> current = queue == null ? null : ReflectionHelpers.getField(queue, "currentRequests");
            if (current != null) {
                synchronized (current) {
                    pending.addAll(current);
                }
            }
        }
        return pending;
    }
}
