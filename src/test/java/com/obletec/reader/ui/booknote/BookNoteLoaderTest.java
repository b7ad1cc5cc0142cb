package com.obletec.reader.ui.booknote;

import static org.junit.Assert.assertEquals;

import com.obletec.common.model.reader.NoteInfo;
import com.obletec.reader.presenter.model.GetUserNotesRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A page of the book's notes from the server becomes the reader's notes. */
@RunWith(RobolectricTestRunner.class)
public class BookNoteLoaderTest {

    @Test
    public void aNoteWithoutPositionKeepsTheNotesAfterIt() {
        List<NoteInfo> infos = new ArrayList<NoteInfo>();
        infos.add(note("n1", null, null));
        infos.add(note("n2", "10", "20"));
        GetUserNotesRsp response = new GetUserNotesRsp();
        response.setTotalCount("2");
        response.setNoteInfoList(infos);

        BookNoteLoader loader = new BookNoteLoader(RuntimeEnvironment.getApplication());

        assertEquals(2, loader.parseNotes(response).size());
    }

    private static NoteInfo note(String id, String start, String end) {
        NoteInfo info = new NoteInfo();
        info.setNoteId(id);
        info.setCreateTime("20261214100500");
        info.setStartPosition(start);
        info.setEndPosition(end);
        return info;
    }
}
