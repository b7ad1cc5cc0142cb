package com.renvilia.reader.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvilia.reader.midlayer.XML;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order's answer read through the midlayer's XML document into the order and its receiver. */
@RunWith(RobolectricTestRunner.class)
public class OrderInfo_XMLDataParserTest {

    private static XML.Doc doc(String xml) throws Exception {
        return new XML().readXML(new ByteArrayInputStream(xml.getBytes("UTF-8")), "order");
    }

    @Test
    public void orderAnswerBecomesOrderAndReceiver() throws Exception {
        XML.Doc doc = doc("<Response><GetBookOrderInfoRsp><status>2</status><totalFee>3500</totalFee>"
                + "<cpName>Press</cpName>"
                + "<RecepterInfo><name>Ann</name><phone>5550100</phone><cityName>Springfield</cityName>"
                + "<zipCode>100000</zipCode></RecepterInfo>"
                + "</GetBookOrderInfoRsp></Response>");

        OrderInfo_Main order = new OrderInfo_XMLDataParser(doc).getContentInfo();

        assertEquals("2", order.getStatus());
        assertEquals("3500", order.getTotalFee());
        assertEquals("Press", order.getCpName());
        assertEquals("Ann", order.getmPersonInfo().getName());
        assertEquals("5550100", order.getmPersonInfo().getPhone());
        assertEquals("Springfield", order.getmPersonInfo().getCityName());
        assertEquals("100000", order.getmPersonInfo().getZipCode());
        // a part of the address the answer leaves out stays unset
        assertNull(order.getmPersonInfo().getProvinceName());
    }
}
