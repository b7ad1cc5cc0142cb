package com.obletec.bookshelf.presenter;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.obletec.utils.database.framework.entity.BookmarkFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/** The folder sync's request body. */
@RunWith(RobolectricTestRunner.class)
public class BatchModifyBookMarkPresenterTest {

    @Test
    public void aFolderNameWithAnAmpersandIsSentAsWritten() throws Exception {
        ArrayList<BookmarkFolder> folders = new ArrayList<BookmarkFolder>();
        folders.add(new BookmarkFolder("1001", "u1", "f1", "Poems & Songs", "1500000000000"));
        Bundle params = new Bundle();
        params.putSerializable("bookmarkFolderList", folders);
        BatchModifyBookMarkPresenter presenter = new BatchModifyBookMarkPresenter(null);
        presenter.setRequestParams(params);

        String body = (String) presenter.getParamsBody();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));

        assertEquals("Poems & Songs",
                doc.getElementsByTagName("folderName").item(0).getTextContent());
    }
}
