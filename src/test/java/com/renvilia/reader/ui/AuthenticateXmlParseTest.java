package com.renvilia.reader.ui;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.renvilia.reader.midlayer.XML;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in answer (Authenticate4Rsp) read as the old sign-in screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateXmlParseTest {

    private static XML.Doc doc(String xml) throws Exception {
        return new XML().readXML(new ByteArrayInputStream(xml.getBytes("UTF-8")), "authenticate");
    }

    @Test
    public void answerWithoutUserInfoGivesNoUserId() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).get();

        assertNull(new AuthenticateXmlParse(screen, doc("<Response><Authenticate4Rsp/></Response>"))
                .parseAuthenUserIDFromXml());
        assertNull(new AuthenticateXmlParse(screen, null).parseAuthenUserIDFromXml());
    }
}
