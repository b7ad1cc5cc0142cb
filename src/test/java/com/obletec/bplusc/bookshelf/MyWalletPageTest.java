package com.obletec.bplusc.bookshelf;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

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
import host.Waits;

/** My wallet: the account's balances from the portal (reading coupons in hundredths, and the other currency). */
@RunWith(RobolectricTestRunner.class)
public class MyWalletPageTest {

    private static final String BALANCE = "<Response><GetUserAssetBalanceRsp><UserAssetList>"
            + "<UserAsset><assetId>1</assetId><balance>1250</balance></UserAsset>"
            + "<UserAsset><assetId>2</assetId><balance>30</balance></UserAsset>"
            + "</UserAssetList><isExpiredRemind>0</isExpiredRemind></GetUserAssetBalanceRsp></Response>";

    private HttpServer server;
    private ActivityController<MyWalletPage> controller;

    @Before
    public void setUp() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean balance = "getUserAssetBalance".equals(exchange.getRequestHeaders().getFirst("Action"));
            byte[] body = gzip(balance ? BALANCE : "");
            exchange.getResponseHeaders().add("result-code", balance ? "0" : "9000");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theBalancesOfTheAccountAreShown() throws Exception {
        controller = Robolectric.buildActivity(MyWalletPage.class).setup();
        MyWalletPage page = controller.get();
        TextView coupons = (TextView) page.findViewById(R.id.volume_detail);
        waitFor(() -> "12.50".equals(coupons.getText().toString()));

        assertEquals("Reading coupons",
                ((TextView) ((ViewGroup) page.findViewById(R.id.volume)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.migu_currrency).getVisibility());
        assertEquals("30\u4e2a", ((TextView) page.findViewById(R.id.migu_currrency_detail)).getText().toString());
    }

    /**
     * An account whose type is not a phone account ("1") pays by neither phone nor Alipay: both
     * rows are hidden, and the phone number that the pay-phone row names goes with its row.
     */
    @Test
    public void anAccountThatPaysByNeitherPhoneNorAlipayShowsNeitherRowNorItsNumber() throws Exception {
        LoginPreferences.setAccountType("1");
        LoginPreferences.setPayMsisdn("13800000000");
        LoginManager2.setLoginType(1);
        LoginManager2.getInstance().onLoginSuccess();
        try {
            controller = Robolectric.buildActivity(MyWalletPage.class).setup();
            MyWalletPage page = controller.get();

            TextView number = (TextView) page.findViewById(R.id.bind_phone_status);
            assertEquals("138****0000", number.getText().toString());
            assertEquals(View.GONE, page.findViewById(R.id.pay_phone).getVisibility());
            assertFalse(number.isShown());
            assertFalse(page.findViewById(R.id.bind_alipay_status).isShown());
        } finally {
            LoginManager2.authenticated = false;
            LoginManager2.setLoginType(-1);
            LoginPreferences.setAccountType("");
            LoginPreferences.setPayMsisdn("");
        }
    }

    /** The WeChat Pay and bank card statuses stand on their rows, beside the rows' names. */
    @Test
    public void theWechatAndBankCardStatusesStandOnTheirRows() throws Exception {
        controller = Robolectric.buildActivity(MyWalletPage.class).setup();
        MyWalletPage page = controller.get();
        TextView bank = (TextView) page.findViewById(R.id.bind_bank_card_status);
        waitFor(() -> "Not bound".equals(bank.getText().toString()));

        for (int[] pair : new int[][] {{R.id.wechat, R.id.bind_weixin_status}, {R.id.bank_card, R.id.bind_bank_card_status}}) {
            int[] row = new int[2];
            int[] status = new int[2];
            page.findViewById(pair[0]).getLocationInWindow(row);
            page.findViewById(pair[1]).getLocationInWindow(status);
            assertEquals(row[1], status[1]);
        }
    }

    @Test
    public void theTitleBarNamesThePageAsMyPageDoes() {
        controller = Robolectric.buildActivity(MyWalletPage.class).setup();
        assertEquals("My wallet", ((TextView) controller.get().findViewById(R.id.titlebar_text)).getText().toString());
    }
}
