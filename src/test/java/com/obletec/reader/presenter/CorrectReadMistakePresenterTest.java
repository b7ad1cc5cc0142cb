package com.obletec.reader.presenter;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** The reader's error report: its request body. */
@RunWith(RobolectricTestRunner.class)
public class CorrectReadMistakePresenterTest {

    @Test
    public void aCommentWithAnAmpersandIsSentAsWritten() throws Exception {
        Bundle params = new Bundle();
        params.putString("contentId", "b1");
        params.putString("chapterId", "c1");
        params.putString("mistakeType", "1");
        params.putString("quote", "The river ran east.");
        params.putString("otherContent", "Salt & pepper");
        CorrectReadMistakePresenter presenter = new CorrectReadMistakePresenter(223, null, null);
        presenter.setRequestParams(params);

        String body = (String) presenter.getParamsBody();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));

        assertEquals("Salt & pepper", doc.getElementsByTagName("otherContent").item(0).getTextContent());
    }
}
