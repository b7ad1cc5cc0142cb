package com.renvilia.reader.ui.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download list reads its rows by column index, through TagDef.PROJECTION. */
@RunWith(RobolectricTestRunner.class)
public class TagDefTest {

    @Test
    public void downloadRowReadsByTheScreensIndexes() {
        Robolectric.setupContentProvider(ReaderProvider.class, Reader.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Reader.Download.NAME, "Book one");
        values.put(Reader.Download.TYPE, "3");
        values.put(Reader.Download.CONTENTID, "c1");
        values.put(Reader.Download.PATH, "/books/c1.meb");
        values.put(Reader.Download.CHAPTERID, "ch9");
        values.put(Reader.Download.IMAGEURI, "http://covers/c1");
        values.put(Reader.Download.PAGE, 4);
        values.put(Reader.Download.AUDIOBOOKDESC, "desc");
        resolver.insert(Reader.Download.CONTENT_URI, values);

        Cursor cursor = resolver.query(Reader.Download.CONTENT_URI, TagDef.PROJECTION, "type=3", null, null);
        cursor.moveToFirst();
        assertEquals("Book one", cursor.getString(1));
        assertEquals(3, cursor.getInt(2));
        assertEquals("c1", cursor.getString(5));
        assertEquals("/books/c1.meb", cursor.getString(8));
        assertEquals("ch9", cursor.getString(14));
        assertEquals("http://covers/c1", cursor.getString(16));
        assertEquals(4, cursor.getInt(18));
        assertEquals("desc", cursor.getString(19));
        cursor.close();
    }
}
