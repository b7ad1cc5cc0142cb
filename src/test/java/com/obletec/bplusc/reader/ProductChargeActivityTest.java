package com.obletec.bplusc.reader;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import host.Waits;

/**
 * A chapter bought on the charge page: the signed-in reader confirms, the order (subscribeContent)
 * goes to the server, and its acceptance hands the reader "bought" (2) with the price; a refused
 * order says so and hands back "not bought" (1).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductChargeActivityTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private volatile String answerCode = "0";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            if (!"subscribeContent".equals(action) && !"getSignSeedForSecurity".equals(action)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            try (InputStream in = exchange.getRequestBody()) {
                received.append(action).append(' ')
                        .append(exchange.getRequestURI().getRawQuery()).append(' ')
                        .append(new String(in.readAllBytes(), "UTF-8")).append('\n');
            }
            boolean seed = "getSignSeedForSecurity".equals(action);
            byte[] bytes = gzip(seed ? "<Response><GetSignSeedForSecurityRsp><signSeed>s1</signSeed></GetSignSeedForSecurityRsp></Response>"
                    : "<Response><SubscribeContentRsp><paymentId>pay5</paymentId></SubscribeContentRsp></Response>");
            exchange.getResponseHeaders().add("result-code", seed ? "0" : answerCode);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
    }

    @After
    public void stopServer() {
        LoginManager2.clearLoginState();
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** The charge page as the comic reader opens it, for chapter c7 of book 42. */
    private static ActivityController<ProductChargeActivity> open() {
        ContentProductInfo product = new ContentProductInfo();
        product.productID = "P9";
        product.productName = "Chapter 7";
        product.fee = "0.20";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductChargeActivity.class)
                .putExtra("CONTENT_ID_TAG", "42").putExtra("CHAPTER_ID_TAG", "c7").putExtra("CATALOG_ID_TAG", "2")
                .putExtra("BOOKNAME_TAG", "The Long River").putExtra("CONTENT_PRODUCT_INFO", product);
        return Robolectric.buildActivity(ProductChargeActivity.class, intent).setup();
    }

    @Test
    public void theOrderGoesToTheServerAndItsAcceptanceHandsBackBought() throws Exception {
        ActivityController<ProductChargeActivity> controller = open();
        ProductChargeActivity page = controller.get();
        assertEquals("The Long River", ((TextView) page.findViewById(R.id.charge_book_name)).getText().toString());
        assertEquals(page.getString(R.string.charge_fee_text, "0.20"),
                ((TextView) page.findViewById(R.id.charge_fee)).getText().toString());

        AppLauncher.tap(page.findViewById(R.id.charge_confirm));
        waitFor(page::isFinishing);

        String log = received.toString();
        assertTrue(log, log.startsWith("subscribeContent "));
        assertTrue(log, log.contains("productId=P9") && log.contains("contentId=42") && log.contains("chapterId=c7"));
        assertEquals(2, shadowOf(page).getResultCode());
        assertEquals("0.20", shadowOf(page).getResultIntent().getStringExtra("PRODUCT_PRICE"));
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("iChecked", 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void aRefusedOrderIsShownAndHandsBackNotBought() throws Exception {
        answerCode = "9001";
        ActivityController<ProductChargeActivity> controller = open();
        ProductChargeActivity page = controller.get();

        AppLauncher.tap(page.findViewById(R.id.charge_confirm));
        waitFor(() -> shadowOf(page).getResultCode() == 1);

        assertFalse("the page stays until its message is read", page.isFinishing());
        assertEquals(page.getString(R.string.charge_failed, "9001"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.obletec.uilib.R.id.message)).getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * An order the portal hands to the pay SDK (9229) asks for the sign seed first, then pays
     * through the SDK; the SDK's stand-in answers unpaid, so the page hands back not bought.
     */
    @Test
    public void anOrderForThePaySdkTakesTheSignSeedAndEndsNotBoughtWhenUnpaid() throws Exception {
        answerCode = "9229";
        ActivityController<ProductChargeActivity> controller = open();
        ProductChargeActivity page = controller.get();

        AppLauncher.tap(page.findViewById(R.id.charge_confirm));
        waitFor(page::isFinishing);

        String log = received.toString();
        assertTrue(log, log.startsWith("subscribeContent ") && log.contains("\ngetSignSeedForSecurity "));
        assertEquals(1, shadowOf(page).getResultCode());
        assertEquals(page.getString(R.string.charge_unpaid), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
