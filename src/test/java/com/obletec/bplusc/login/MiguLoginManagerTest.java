package com.obletec.bplusc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.pay.internal.ResultJsonBuilder;
import host.BindingContextShadow;
import com.obletec.utils.AppConfig;
import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;
import host.Waits;

/**
 * Signing in with an account and password: an empty password is refused before the sign-in SDK is
 * asked (answer 5, code 7076), and the login is marked as needing a new token. A third-party login
 * goes out as authenticate4 (request 16); the manager's response handler routes the server's answer
 * back, and the caller hears its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class MiguLoginManagerTest {

    private final Set<Thread> threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    private HttpServer server;

    @Before
    public void setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        // the sign-in SDK's client takes this context; an earlier test's application stays cached there
        com.obletec.bplusc.appcore.AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        // the SDKs' native library is the stand-in KeyHandlerNative: it counts as loaded (as on the host)
        ResultJsonBuilder.getInstance().ready = true;
        ResultJsonBuilder.getInstance().soLoaded = true;
        // the login manager takes the current login model (an earlier test's app may have left another)
        MiguLoginManager.loginModel = null;
        LoginManager2 model = LoginManager2.obtainModel();
        model.busy = false;
        model.tokenInvalidated = false;
    }

    /**
     * Each new sign-in SDK client (MiguAuthClient) starts a thread (TokenFetchRetryRunnable) that
     * binds the SSO service; left running, it binds in the next test's environment. Wait for it.
     */
    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < 500 && sdkThreadRunning(); i++) {
            Thread.sleep(10);
        }
        assertFalse("the SDK's thread ends", sdkThreadRunning());
        com.obletec.bplusc.appcore.AppConfig.setAppContext(null);
        if (server != null) {
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    private boolean sdkThreadRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (threadsBefore.contains(thread) || !thread.isAlive()) {
                continue;
            }
            StackTraceElement[] stack = thread.getStackTrace();
            if (stack.length == 0) {
                return true; // just started
            }
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("app.pay.internal.TokenFetchRetryRunnable")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyRequest() {
        LoginManager2 model = LoginManager2.obtainModel();
        final AtomicReference<Message> heard = new AtomicReference<Message>();
        MiguLoginManager.getInstance().loginWithPassword("13800000000", "", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                heard.set(Message.obtain(msg));
                return true;
            }
        });
        assertNotNull(heard.get());
        assertEquals(5, heard.get().what);
        assertEquals(7076, heard.get().arg1);
        assertTrue(model.tokenInvalidated);
        assertFalse(model.busy);
    }

    @Test
    public void aPasswordLoginThatTheSignInSdkRefusesEndsTheLogin() {
        // the request names no app id: the SDK answers 102203 to this login's listener
        MiguLoginManager.getInstance().loginWithPassword("13800000000", "secret1", null);
        assertFalse(LoginManager2.obtainModel().busy);
    }

    @Test
    public void theServersAnswerToAThirdPartyLoginReachesTheCaller() throws Exception {
        final StringBuffer received = new StringBuffer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.append(exchange.getRequestHeaders().getFirst("Action"));
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            new GZIPOutputStream(zipped).close();
            byte[] bytes = zipped.toByteArray();
            // 4402: the account is bound to another one
            exchange.getResponseHeaders().add("result-code", "4402");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();

        final AtomicReference<Message> heard = new AtomicReference<Message>();
        MiguLoginManager.getInstance().loginThirdParty(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                heard.set(Message.obtain(msg));
                return true;
            }
        });
        assertTrue(LoginManager2.obtainModel().busy);
        for (int i = 0; i < 200 && heard.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("authenticate4", received.toString());
        assertNotNull(heard.get());
        assertEquals(5, heard.get().what);
        assertEquals(4402, heard.get().arg1);
        assertFalse(LoginManager2.obtainModel().busy);
    }

    /**
     * A third-party account that must first be bound (4401) is polled for its bind status with
     * the account the server named; "1" polls again, and "2" (bound elsewhere) ends the login
     * with 4402 for the caller.
     */
    @Test
    public void aThirdPartyLoginThatNeedsABindPollsTheBindStatusUntilItIsSettled() throws Exception {
        final StringBuffer received = new StringBuffer();
        final java.util.concurrent.atomic.AtomicInteger polls = new java.util.concurrent.atomic.AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            received.append(action).append(' ')
                    .append(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).append('\n');
            boolean poll = "queryBindStatus".equals(action);
            String answer = poll
                    ? "<Response><QueryBindStatusRsp><result>" + (polls.incrementAndGet() == 1 ? "1" : "2")
                            + "</result></QueryBindStatusRsp></Response>"
                    : "<Response><BindInfoRsp><accountName>reader77</accountName></BindInfoRsp></Response>";
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
                zip.write(answer.getBytes("UTF-8"));
            }
            byte[] bytes = zipped.toByteArray();
            exchange.getResponseHeaders().add("result-code", poll ? "0" : "4401");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();

        final AtomicReference<Message> heard = new AtomicReference<Message>();
        MiguLoginManager.getInstance().loginThirdParty(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                heard.set(Message.obtain(msg));
                return true;
            }
        });
        for (int i = 0; i < 200 && heard.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }

        assertEquals(2, polls.get());
        String poll = received.substring(received.indexOf("queryBindStatus"));
        assertTrue(poll, poll.contains("<abcAccountName>reader77</abcAccountName>"));
        assertNotNull(heard.get());
        assertEquals(5, heard.get().what);
        assertEquals(4402, heard.get().arg1);
    }

    /** A settled bind ("0" with a token id) logs in with that token encrypted under the "random" header. */
    @Test
    public void aSettledBindLogsInWithTheTokenEncryptedUnderTheRandomHeader() throws Exception {
        final java.util.List<String> logins = new java.util.concurrent.CopyOnWriteArrayList<String>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean poll = "queryBindStatus".equals(exchange.getRequestHeaders().getFirst("Action"));
            if (!poll) {
                logins.add(exchange.getRequestHeaders().getFirst("random") + " "
                        + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            }
            String answer = poll
                    ? "<Response><QueryBindStatusRsp><result>0</result><tokenId>tk-5150</tokenId></QueryBindStatusRsp></Response>"
                    : "<Response><BindInfoRsp><accountName>reader77</accountName></BindInfoRsp></Response>";
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
                zip.write(answer.getBytes("UTF-8"));
            }
            byte[] bytes = zipped.toByteArray();
            exchange.getResponseHeaders().add("result-code", poll ? "0" : logins.size() == 1 ? "4401" : "4402");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();

        final AtomicReference<Message> heard = new AtomicReference<Message>();
        MiguLoginManager.getInstance().loginThirdParty(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                heard.set(Message.obtain(msg));
                return true;
            }
        });
        for (int i = 0; i < 200 && heard.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }

        assertEquals(2, logins.size());
        String login = logins.get(1);
        assertTrue(login, login.contains("<miguToken>"));
        String token = login.substring(login.indexOf("<miguToken>") + 11, login.indexOf("</miguToken>"));
        assertEquals("tk-5150", CryptoUtil.decryptWithPassword(token, login.substring(0, login.indexOf(' '))));
    }
}
