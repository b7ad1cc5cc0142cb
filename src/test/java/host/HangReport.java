package host;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * A test that has run for 15 minutes is stuck (a whole run takes less): the threads' stacks are printed
 * once, the main thread running the test and the thread holding what it waits for last, so that the end of a
 * run's output shows where it stands.
 */
final class HangReport {
    private static final long LIMIT = 15 * 60 * 1000L;

    private HangReport() {
    }

    /** Marks a test's start (each test's app is made at it); the first mark starts the watch, once a process. */
    static void testStarts() {
        System.setProperty("host.testStart", String.valueOf(System.currentTimeMillis()));
        if (System.getProperty("host.hangWatch") != null) {
            return;
        }
        System.setProperty("host.hangWatch", "on");
        Thread watch = new Thread(() -> {
            String reported = null;
            while (true) {
                try {
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    return;
                }
                String start = System.getProperty("host.testStart");
                if (!start.equals(reported) && System.currentTimeMillis() - Long.parseLong(start) > LIMIT) {
                    reported = start;
                    print();
                }
            }
        }, "hang report");
        watch.setDaemon(true);
        watch.start();
    }

    private static void print() {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        ThreadInfo main = null;
        System.err.println("=== a test has run for 15 minutes; its threads:");
        for (ThreadInfo info : threads.dumpAllThreads(true, true)) {
            if (info.getThreadName().endsWith("Main Thread") && java.util.Arrays.stream(info.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().startsWith("org.junit."))) {
                main = info;
            } else {
                System.err.print(info);
            }
        }
        for (ThreadInfo info : new ThreadInfo[] {main,
                main == null || main.getLockOwnerId() < 0 ? null : threads.getThreadInfo(new long[] {main.getLockOwnerId()}, true, true)[0]}) {
            if (info != null) {
                System.err.println("=== " + info.getThreadName() + " " + info.getThreadState() + " on " + info.getLockName()
                        + " held by " + info.getLockOwnerName());
                for (StackTraceElement frame : info.getStackTrace()) {
                    System.err.println("\tat " + frame);
                }
            }
        }
    }
}
