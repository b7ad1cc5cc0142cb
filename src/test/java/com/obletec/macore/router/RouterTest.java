package com.obletec.macore.router;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.obletec.action.GetScrawlCountAction;
import com.obletec.action.UpdateScrawlDataAction;
import com.obletec.macore.ActionProvider;
import com.obletec.macore.ActionResult;
import com.obletec.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** The two scrawl actions under the names the main provider gives them. */
    static final class ScrawlProvider extends ActionProvider {
        @Override
        protected void registerActions() {
            registerAction("action_main_getScrawlCountSize", new GetScrawlCountAction());
            registerAction("action_main_updateScrawlData", new UpdateScrawlDataAction());
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.setContext(app);
        Router.getInstance(app).register("provider_main", new ScrawlProvider());
    }

    @After
    public void tearDown() {
        Router.getInstance(app).unregister("provider_main");
    }

    private RouterResponse route(String action, String key, String value) {
        RouterRequest request = RouterRequest.obtain(app).provider("provider_main").action(action);
        if (key != null) {
            request.data(key, value);
        }
        return Router.getInstance(app).route(app, request);
    }

    @Test
    public void aRoutedActionWritesTheScrawlRowThatTheCountActionReads() {
        int before = Integer.parseInt(route("action_main_getScrawlCountSize", null, null).getData());
        route("action_main_updateScrawlData", "scrawlType", "9");
        // The first update writes the one row; later updates change it in place.
        int expected = before == 0 ? 1 : before;
        assertEquals(String.valueOf(expected), route("action_main_getScrawlCountSize", null, null).getData());
        route("action_main_updateScrawlData", "scrawlType", "8");
        assertEquals(String.valueOf(expected), route("action_main_getScrawlCountSize", null, null).getData());
    }

    @Test
    public void anUnknownActionAnswersNotFound() {
        RouterResponse response = route("action_main_noSuchAction", null, null);
        assertEquals(ActionResult.CODE_NOT_FOUND, response.getCode());
    }
}
