package com.obletec.bplusc.httpservice.service;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.obletec.bplusc.httpservice.aidl.RemoteService;
import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.utils.AppConfig;
import com.obletec.utils.storage.StorageManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.BindingContextShadow;
import host.Waits;

/**
 * Another program binds the request service by the RemoteService action and asks it, through the
 * binder, to run a request that it names by class: the request goes to the server, and the
 * server's answer is kept where the app keeps the answers of such requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class RemoteBinderTest {

    private HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final String identity = "u" + System.nanoTime();
    private IBinder binder;

    @Before
    public void startServerAndBind() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!"getUserInfo".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            received.add(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            byte[] bytes = gzip("<Response><GetUserInfoRsp><nickName>n" + identity + "</nickName></GetUserInfoRsp></Response>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();

        Context app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(RemoteService.class.getName()).setPackage(app.getPackageName()),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        binder = service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        waitFor(() -> binder != null);
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        try (java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** What another program writes for execute: the request (its class name and values), then its callback. */
    private void execute(String requestClass) throws Exception {
        Bundle values = new Bundle();
        values.putString("identityID", identity);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteService.DESCRIPTOR);
            data.writeInt(1);
            data.writeString(requestClass);
            data.writeBundle(values);
            data.writeStrongBinder(null);
            assertTrue(binder.transact(RemoteService.TRANSACTION_execute, data, reply, 0));
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Test
    public void aRequestNamedByAnotherProgramReachesTheServerAndItsAnswerIsKept() throws Exception {
        execute("getUserInfo");

        waitFor(() -> received.size() == 1);
        assertTrue(received.get(0), received.get(0).contains("<GetUserInfoReq><identityID>" + identity + "</identityID></GetUserInfoReq>"));
        File kept = new File(StorageManager.getResponseCacheDir() + "getUserInfo_0.xml");
        waitFor(() -> kept.exists() && new String(readKept(kept)).contains("n" + identity));
    }

    private static byte[] readKept(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    @Test
    public void onlyRequestClassesOfTheConfiguredPackageAreRun() throws Exception {
        // a class outside the request package, and a name that is no class, are not run
        execute(MainService.class.getName());
        execute("noSuchRequest");
        execute("getUserInfo");

        waitFor(() -> received.size() == 1);
        Thread.sleep(300);
        assertEquals(1, received.size());
    }
}
