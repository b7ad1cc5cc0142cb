package com.obletec.bplusc.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import com.obletec.bplusc.websearch.view.VoiceSearchFailureDialog;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import host.AppLauncher;
import host.Waits;

/** Typing in the search box: the clear button and the search button follow the text, the suggestions show; the search button, the back arrow, a suggestion, the history's Clear and Voice answer a finger. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the tips requests go to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aTypedWordShowsTheClearButtonAndAnEmptiedBoxHidesIt() {
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        CharSequence hint = activity.searchEditText.getHint();
        // the empty box's hint has the box to itself: no clear button over it
        assertEquals(View.GONE, activity.cancelButton.getVisibility());

        activity.searchEditText.setText("dragon");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dragon", activity.searchKeyword);
        assertEquals(View.VISIBLE, activity.cancelButton.getVisibility());
        assertEquals("", activity.searchEditText.getHint().toString());

        activity.searchEditText.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.searchKeyword);
        assertEquals(View.GONE, activity.cancelButton.getVisibility());
        assertEquals(String.valueOf(hint), String.valueOf(activity.searchEditText.getHint()));
    }

    @Test
    public void theSearchKeyOpensTheResultPageForTheTypedWord() {
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        activity.searchEditText.setText("dragon tale");
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebSearchResultPage.class.getName(), next.getComponent().getClassName());
        assertEquals("dragon tale", next.getStringExtra("Keyword"));
        String url = next.getStringExtra("URL");
        assertTrue(url, url.startsWith(com.obletec.config.AppConfig.searchUrl) && url.contains("&kw=dragon+tale&"));
    }

    /** The colour that a view shows at its middle, as the window draws it. */
    private static int shownColour(View view) {
        View root = view.getRootView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return shot.getPixel(shown.centerX(), shown.centerY());
    }

    /** The contrast, as the window draws a view, between its most common colour (its ground) and the colour that stands out most from it (its text). */
    private static double contrastIn(View view) {
        View root = view.getRootView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (int x = shown.left; x < shown.right; x++) {
            for (int y = shown.top; y < shown.bottom; y++) {
                counts.merge(shot.getPixel(x, y), 1, Integer::sum);
            }
        }
        int ground = java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
        double most = 1;
        for (int colour : counts.keySet()) {
            double a = android.graphics.Color.luminance(colour) + 0.05, b = android.graphics.Color.luminance(ground) + 0.05;
            most = Math.max(most, Math.max(a, b) / Math.min(a, b));
        }
        return most;
    }

    @Test
    public void theSearchButtonOpensTheResultPageAndTheBackArrowLeaves() {
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        activity.searchEditText.setText("dragon");
        // the back arrow and the search button each show their own colour
        assertNotEquals(shownColour(AppLauncher.find(activity, "web_back_arrowhead")),
                shownColour(AppLauncher.find(activity, "btn_search")));
        AppLauncher.tap(AppLauncher.find(activity, "btn_search"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSearchResultPage.class.getName(), next.getComponent().getClassName());
        assertEquals("dragon", next.getStringExtra("Keyword"));
        AppLauncher.tap(AppLauncher.find(activity, "web_back_arrowhead"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyBoxSearchesNothingAndSaysSo() {
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        activity.searchEditText.setText("   ");
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text);
        assertEquals(activity.getString(com.obletec.web.R.string.no_search_text), toast.getText().toString());
    }

    @Test
    public void aTypedWordShowsItsSuggestionsAndATapOnOneSearchesIt() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = Waits.gzip(exchange.getRequestURI().toString().contains("cuesearch?p=read&t=0&q=dragon")
                    ? "<SearchResponse><AppType><Records><Column ColName=\"cueword\">dragon tale</Column>"
                            + "<Column ColName=\"cuetype\">0</Column></Records><Records><Column ColName=\"cueword\">Dragon Writer</Column>"
                            + "<Column ColName=\"cuetype\">1</Column></Records></AppType></SearchResponse>" : "");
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
            WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
            activity.searchEditText.setText("dragon");
            ListView tips = (ListView) AppLauncher.find(activity, "tips_listview");
            Waits.waitFor(() -> tips.getChildCount() == 2);
            // an author's row: its "Author" label reads on its placeholder
            assertTrue(contrastIn(tips.getChildAt(1).findViewById(com.renvilia.reader.ui.R.id.tv_tip_icon)) >= 3);
            AppLauncher.tap(tips.getChildAt(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebSearchResultPage.class.getName(), next.getComponent().getClassName());
            assertEquals("dragon tale", next.getStringExtra("Keyword"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void clearEmptiesTheHistoryAndVoiceTakesATapWhileTheKeyboardIsUp() {
        // a word searched for before
        RuntimeEnvironment.getApplication().getSharedPreferences("history_strs", 0).edit()
                .putString("history", "{\"commonSearchHistory\":[{\"keyword\":\"river\",\"keyType\":\"0\"}]}").commit();
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        assertTrue(AppLauncher.find(activity, "his_line").isShown());
        AppLauncher.tap(AppLauncher.find(activity, "history_record_clear"));
        assertEquals("", activity.getSharedPreferences("history_strs", 0).getString("history", ""));
        assertFalse(AppLauncher.find(activity, "history_record_clear").isShown());

        // the keyboard takes the lower part of the screen: the voice bar shows, and a press on it
        // starts listening, the microphone allowed (this phone has no recognizer, which the voice
        // search says)
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(150);
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.tap(AppLauncher.find(activity, "btn_voice"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceSearchFailureDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
