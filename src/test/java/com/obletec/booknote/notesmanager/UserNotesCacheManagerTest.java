package com.obletec.booknote.notesmanager;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import com.obletec.bplusc.presenter.booknote.PublishNoteModel;
import com.obletec.common.model.reader.NoteInfo;
import com.obletec.utils.preferences.AppPreferences;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** My notes' cache: published notes are kept per user on the card, and a deleted note leaves it. */
@RunWith(RobolectricTestRunner.class)
public class UserNotesCacheManagerTest {

    private static PublishNoteModel note(String contentId) {
        PublishNoteModel note = new PublishNoteModel();
        note.setContentId(contentId);
        return note;
    }

    @Test
    public void publishedNotesAreKeptPerUserAndADeletedOneIsGone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPreferences.setUserId("reader-1");
        UserNotesCacheManager.getInstance().writePublishNotes(Arrays.asList(note("book-1"), note("book-2")));
        UserNotesCacheManager.getInstance().deletePublishNote("book-1");

        AppPreferences.setUserId("reader-2");
        assertEquals(0, UserNotesCacheManager.getInstance().getPublishNotes().size());

        AppPreferences.setUserId("reader-1");
        assertEquals(1, UserNotesCacheManager.getInstance().getPublishNotes().size());
        assertEquals("book-2", UserNotesCacheManager.getInstance().getPublishNotes().get(0).getContentId());
    }

    @Test
    public void rewritingABooksNotesKeepsTheCachedNotesOfABookWhoseIdHoldsItsId() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPreferences.setUserId("reader-3");
        NoteInfo other = new NoteInfo();
        other.setNoteId("n11");
        NoteInfo own = new NoteInfo();
        own.setNoteId("n1");
        UserNotesCacheManager.getInstance().writeSecondPageNotes("book-11", Collections.singletonList(other));
        UserNotesCacheManager.getInstance().writeSecondPageNotes("book-1", Collections.singletonList(own));
        UserNotesCacheManager.getInstance().writeSecondPageNotes("book-1", Collections.singletonList(own));

        // read again from the card, as after the user comes back
        AppPreferences.setUserId("reader-4");
        UserNotesCacheManager.getInstance();
        AppPreferences.setUserId("reader-3");
        assertEquals(1, UserNotesCacheManager.getInstance().getSecondNotes("book-11").size());
    }
}
