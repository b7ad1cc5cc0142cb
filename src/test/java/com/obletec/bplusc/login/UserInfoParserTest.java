package com.obletec.bplusc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obletec.mypage.net.model.GetUserInfoRsp;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
public class UserInfoParserTest {

    private static GetUserInfoRsp read(String parameters) throws Exception {
        String xml = "<GetUserInfoRsp><UserInfo><ParameterList>" + parameters
                + "</ParameterList><totalRecordCount>2</totalRecordCount></UserInfo></GetUserInfoRsp>";
        return new Persister().read(GetUserInfoRsp.class, xml);
    }

    private static String param(String name, String value) {
        return "<Parameter><name>" + name + "</name><value>" + value + "</value></Parameter>";
    }

    @Test
    public void badVisitCountKeepsTheLastOneAndEmptyValuesAreDropped() throws Exception {
        UserInfoParser parser = UserInfoParser.getInstance();
        parser.parseUserInfo(read(param("visitCount", "3")));
        Hashtable<String, String> info = parser.parseUserInfo(
                read(param("visitCount", "many") + "<Parameter><name>Sex</name></Parameter>"));

        assertEquals(3, parser.visitCount);
        assertEquals("many", info.get("visitCount"));
        assertFalse(info.containsKey("Sex"));
        assertTrue(parser.parseUserInfo(null).isEmpty());
    }
}
