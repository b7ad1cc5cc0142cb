package com.obletec.bookshelf;

import static org.junit.Assert.assertEquals;

import com.obletec.bookshelf.presenter.model.GetNewBookmarkRsp;
import com.obletec.common.model.bookshelf.Bookmark;
import com.obletec.common.model.bookshelf.ContentInfo;
import com.obletec.common.model.bookshelf.GetUserBookmarkRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shelf's new-bookmark answer read into shelf rows. */
@RunWith(RobolectricTestRunner.class)
public class NewBookmarkParserTest {

    private static ContentInfo content(String id) {
        ContentInfo info = new ContentInfo();
        info.setContentID(id);
        info.setBookmarkList(new ArrayList<Bookmark>());
        return info;
    }

    @Test
    public void aBookWithNoBookmarkKeepsTheBooksAfterIt() {
        List<ContentInfo> contents = new ArrayList<ContentInfo>();
        contents.add(content("1001"));
        contents.add(content("1002"));
        GetUserBookmarkRsp user = new GetUserBookmarkRsp();
        user.setContentInfoList(contents);
        GetNewBookmarkRsp rsp = new GetNewBookmarkRsp();
        rsp.setGetUserBookmarkRsp(user);

        assertEquals(2, NewBookmarkParser.parseBookmarks(rsp).getShelfBookmarkList().size());
    }
}
