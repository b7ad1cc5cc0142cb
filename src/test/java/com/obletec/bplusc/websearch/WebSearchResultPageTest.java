package com.obletec.bplusc.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.obletec.utils.AppConfig;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import host.AppLauncher;
import host.Waits;

/** The search result page: it shows the results' address below its bar, whose buttons answer a finger, and a voice search loads the spoken word's results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebSearchResultPageTest {

    private String base;
    private ActivityController<WebSearchResultPage> controller;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the page's requests go to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        // the results come from the app's own portal, this machine (nothing is fetched here)
        base = "http://127.0.0.1:" + port + "/rbc/p/t_search.jsp?vt=3";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private WebSearchResultPage open(Intent intent) {
        controller = Robolectric.buildActivity(WebSearchResultPage.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theResultsAreShownAndAVoiceSearchLoadsTheSpokenWordsResults() {
        WebSearchResultPage page = open(new Intent(RuntimeEnvironment.getApplication(), WebSearchResultPage.class)
                .putExtra("URL", base + "&kw=dragon").putExtra("Keyword", "dragon"));
        WebView results = find(page.getWindow().getDecorView());
        String shown = shadowOf(results).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith(base + "&kw=dragon"));
        // the title bar (keyword box, back arrow, search button) is on screen above the results
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        View title = page.findViewById(com.renvilia.reader.ui.R.id.search_result_title_bar);
        View frame = page.findViewById(com.renvilia.reader.ui.R.id.simple_page_content_frameLayout);
        assertTrue(title.getHeight() + " above " + frame.getTop() + ", " + frame.getHeight() + " high",
                title.getHeight() > 0 && title.getBottom() <= frame.getTop() && frame.getHeight() > 0);

        page.sendBroadcast(new Intent("VOICESEARCH").putExtra("URL", base).putExtra("KEYWORD", "tiger"));
        shadowOf(Looper.getMainLooper()).idle();
        String spoken = shadowOf(results).getLastLoadedUrl();
        assertTrue(spoken, spoken.startsWith(base + "&kw=tiger"));
        // spoken words with a space and an ampersand reach the search as one keyword
        page.sendBroadcast(new Intent("VOICESEARCH").putExtra("URL", base).putExtra("KEYWORD", "Tom & Jerry"));
        shadowOf(Looper.getMainLooper()).idle();
        spoken = shadowOf(results).getLastLoadedUrl();
        assertTrue(spoken, spoken.startsWith(base + "&kw=Tom%20%26%20Jerry"));

        page.sendBroadcast(new Intent("FINISH_COMMON_WEB_PAGEcom.ophone.reader.ui"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /** The colour that a view's picture shows inside its top left corner (clear of its word), as the window draws it. */
    private static int shownColour(View view) {
        View root = view.getRootView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return shot.getPixel(shown.left + view.getPaddingLeft() + 1, shown.top + view.getPaddingTop() + 1);
    }

    @Test
    public void theBarsClearSearchAndBackButtonsAnswerAFinger() {
        WebSearchResultPage page = open(new Intent(RuntimeEnvironment.getApplication(), WebSearchResultPage.class)
                .putExtra("URL", base + "&kw=dragon").putExtra("Keyword", "dragon"));
        // the back arrow, the clear button and the search button each show their own colour
        int back = shownColour(AppLauncher.find(page, "web_back_arrowhead"));
        int clear = shownColour(AppLauncher.find(page, "btn_cancel"));
        int search = shownColour(AppLauncher.find(page, "btn_search"));
        assertTrue(back != clear && back != search && clear != search);
        EditText box = (EditText) AppLauncher.find(page, "etSearch");
        // the box's text ends where the clear button begins
        Rect typed = new Rect();
        Rect clearShown = new Rect();
        box.getGlobalVisibleRect(typed);
        AppLauncher.find(page, "btn_cancel").getGlobalVisibleRect(clearShown);
        assertTrue(typed + " beside " + clearShown, typed.right <= clearShown.left);
        AppLauncher.tap(AppLauncher.find(page, "btn_cancel"));
        assertEquals("", box.getText().toString());

        box.setText("tiger");
        AppLauncher.tap(AppLauncher.find(page, "btn_search"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebSearchResultPage.class.getName(), next.getComponent().getClassName());
        assertEquals("tiger", next.getStringExtra("Keyword"));

        AppLauncher.tap(AppLauncher.find(page, "web_back_arrowhead"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWordTypedInTheBoxShowsItsSuggestionsOverTheResultsAndATapOnOneSearchesIt() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = Waits.gzip(exchange.getRequestURI().toString().contains("srcPlat=4")
                    ? "<SuggestionsRsp><RecordList><Record><cueword>dragon tale</cueword><cuetype>0</cuetype></Record>"
                            + "<Record><cueword>Dragon Writer</cueword><cuetype>1</cuetype></Record></RecordList></SuggestionsRsp>" : "");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        Waits.takeTrackLogs(server);
        server.start();
        try {
            System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
            AppConfig.applyEnvironmentConfig();
            WebSearchResultPage page = open(new Intent(RuntimeEnvironment.getApplication(), WebSearchResultPage.class)
                    .putExtra("URL", base + "&kw=dragon").putExtra("Keyword", "dragon"));
            // the searched word's own suggestions come, and the results stay in view
            ListView tips = (ListView) AppLauncher.find(page, "tips_listview");
            Waits.waitFor(() -> tips.getAdapter() != null);
            assertFalse(tips.isShown());
            ((EditText) AppLauncher.find(page, "etSearch")).setText("drag");
            Waits.waitFor(() -> tips.getChildCount() == 2);
            Rect row = new Rect();
            assertTrue(tips.getChildAt(1).getGlobalVisibleRect(row) && row.height() == tips.getChildAt(1).getHeight());
            AppLauncher.tap(tips.getChildAt(0));
            assertEquals("dragon tale", shadowOf(page).getNextStartedActivity().getStringExtra("Keyword"));
            assertFalse(tips.isShown());
        } finally {
            server.stop(0);
        }
    }

    private static void assertOnTheRowAndWhole(EditText box, View back, String shown) {
        float room = box.getWidth() - box.getTotalPaddingLeft() - box.getTotalPaddingRight();
        assertTrue(shown + ": " + box.getHeight() + " high beside " + back.getHeight() + ", " + room + " px for it",
                box.getHeight() <= back.getHeight() && box.getPaint().measureText(shown) <= room);
    }

    @Test
    public void theSearchedWordAndOnceClearedTheHintShowWholeInTheBarsOneRow() {
        // the search page as the app opens it: a word typed, a finger on Search
        WebSearchActivity search = (WebSearchActivity) AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class));
        search.searchEditText.setText("dragon");
        AppLauncher.tap(AppLauncher.find(search, "btn_search"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        WebSearchResultPage page = (WebSearchResultPage) AppLauncher.start(shadowOf(search).getNextStartedActivity());
        EditText box = (EditText) AppLauncher.find(page, "etSearch");
        View back = AppLauncher.find(page, "web_back_arrowhead");
        assertOnTheRowAndWhole(box, back, "dragon");
        AppLauncher.tap(AppLauncher.find(page, "btn_cancel"));
        assertOnTheRowAndWhole(box, back, String.valueOf(box.getHint()));
        AppLauncher.closeAll();
    }

    @Test
    public void withoutAnAddressThePageCloses() {
        WebSearchResultPage page = open(new Intent(RuntimeEnvironment.getApplication(), WebSearchResultPage.class)
                .putExtra("Keyword", "dragon"));
        assertTrue(page.isFinishing());
    }
}
