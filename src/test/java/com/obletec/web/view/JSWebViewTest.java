package com.obletec.web.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page title that a link carries in its address. */
@RunWith(RobolectricTestRunner.class)
public class JSWebViewTest {

    @Test
    public void aTitleWithAPercentSignIsKeptAsWritten() {
        assertEquals("Save 50%", JSWebView.getTitleInUrl("http://host/p.jsp?ftl_title=Save 50%&vt=3"));
    }
}
