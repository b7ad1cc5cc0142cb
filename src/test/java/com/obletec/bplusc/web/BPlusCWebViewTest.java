package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web view's picture choice: the page names the function that gets the picture. */
@RunWith(RobolectricTestRunner.class)
public class BPlusCWebViewTest {

    @Test
    public void aPictureChoiceWithTwoCallbacksKeepsTheSuccessName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BPlusCWebView view = new BPlusCWebView(activity) {
            @Override
            public void getNewsContentCallback(String html) {
            }

            @Override
            public void onCallBack(Actions action, HashMap<String, String> params) {
            }
        };
        activity.setContentView(view);
        Object kf = shadowOf(view).getJavascriptInterface("kf");
        Method chooseImage = kf.getClass().getMethod("chooseImage", String.class, String.class);
        chooseImage.setAccessible(true);

        chooseImage.invoke(kf, "onPicked", "onFailed");

        assertEquals("onPicked", view.getSuccessName());
    }
}
