package com.obletec.web.hybride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obletec.web.view.JSBridgeWebView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    /** A page's view that records the calls the page makes. */
    static final class PageView extends JSBridgeWebView {
        Actions action;
        HashMap<String, String> data;

        PageView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onCallBack(Actions action, HashMap<String, String> data) {
            this.action = action;
            this.data = data;
        }

        @Override
        public void getNewsContentCallback(String content) {
        }
    }

    @Test
    public void aCallFromThePageReachesTheViewWithItsValues() {
        PageView view = new PageView();
        boolean handled = view.JSBridgeUrlLoading(view,
                "obletec://call/notifyResultToast?data=%7B%22msg%22%3A%22saved%22%7D");

        assertTrue(handled);
        assertEquals(JSBridgeWebView.Actions.notifyResultToast, view.action);
        assertEquals("saved", view.data.get("msg"));
        assertFalse(view.JSBridgeUrlLoading(view, "https://www.example.com/page"));
    }

    @Test
    public void valuesLeftOnAChannelAreBroadcastToTheNextPage() {
        PageView view = new PageView();
        view.JSBridgeUrlLoading(view, "obletec://listen/channel?key=cart&data=one");
        view.JSBridgeUrlLoading(view, "obletec://listen/channel?key=cart&data=two");
        view.JSBridgeUrlLoading(view, "obletec://broadcast/channel?key=cart&retMethod=onCart&cleanType=1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("onCart([\"one\",\"two\"])", shadowOf(view).getLastEvaluatedJavascript());
        assertTrue(JSBridgeUtil.getBridgeData("cart", "0").isEmpty());
    }

    @Test
    public void aListenWithCleanTypeOneReplacesTheChannel() {
        JSBridgeUtil.saveBridgeData("k", "old");
        PageView view = new PageView();
        view.JSBridgeUrlLoading(view, "obletec://listen/channel?key=k&data=new&cleanType=1");

        assertEquals("[new]", JSBridgeUtil.getBridgeData("k", "2").toString());
        assertEquals("notify", JSBridgeUtil.getMethodNameFromUrl("obletec://fetch/notify?retMethod=f"));
    }
}
