package com.obletec.bi.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** An event's parameters reach the statistics server as JSON it can read. */
@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Test
    public void aParameterWithAQuoteIsReadBackWhole() throws Exception {
        String json = JsonHelper.toJson(Collections.singletonMap("bookName", "The \"Sea\" Stories"));
        assertEquals("The \"Sea\" Stories", new JSONObject(json).getString("bookName"));
    }
}
