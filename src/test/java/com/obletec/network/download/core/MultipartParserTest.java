package com.obletec.network.download.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.obletec.network.request2.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A multipart answer (a part's content, a verification picture) split into its parts' files. */
@RunWith(RobolectricTestRunner.class)
public class MultipartParserTest {

    @Test
    public void anXmlPartWhoseHeadersHaveASpaceAfterTheColonIsKnownAsXml() throws Exception {
        String xml = "<Response><GetPartContentRsp/></Response>";
        String body = "--PART\r\nContent-Type: application/xml\r\nContent-Length: " + xml.length()
                + "\r\n\r\n" + xml + "\r\n--PART--\r\n";
        MultipartParser parser = new MultipartParser("http://127.0.0.1:1/portal/part" + System.nanoTime());
        parser.boundary = "--PART";
        final List<Bundle> parts = new ArrayList<Bundle>();
        parser.setListener(new MultipartParser.Listener() {
            @Override
            public void onComplete(Bundle part) {
                parts.add(part);
            }
        });

        parser.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));

        assertEquals(1, parts.size());
        File file = new File(parts.get(0).getString(RequestManager.fileNameKey));
        try {
            assertTrue(parts.get(0).getBoolean(RequestManager.isXmlKey));
            assertArrayEquals(xml.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
        } finally {
            file.delete();
        }
    }
}
