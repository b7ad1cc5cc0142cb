package com.obletec.bplusc.gexin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pushed message is read into its fields. */
@RunWith(RobolectricTestRunner.class)
public class MessageParserTest {

    @Test
    public void aMessageWithoutExtraFieldsIsRead() throws Exception {
        MessageParser parser = new MessageParser("{\"Title\":\"Morning paper\",\"Msg\":\"Today\"}");
        assertEquals(1, parser.getMessages().size());
        assertEquals("Morning paper", parser.getMessages().get(0).getTitle());
    }
}
