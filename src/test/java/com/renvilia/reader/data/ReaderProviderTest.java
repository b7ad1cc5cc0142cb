package com.renvilia.reader.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's own content provider: what an insert answers. */
@RunWith(RobolectricTestRunner.class)
public class ReaderProviderTest {

    @Test
    public void anInsertedDownloadRowIsAnsweredWithItsDownloadUri() {
        Robolectric.setupContentProvider(ReaderProvider.class, Reader.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(Reader.Download.NAME, "Book one");

        Uri row = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Reader.Download.CONTENT_URI, values);

        assertEquals(ContentUris.withAppendedId(Reader.Download.CONTENT_URI, 1), row);
    }
}
