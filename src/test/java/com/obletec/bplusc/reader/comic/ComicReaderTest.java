package com.obletec.bplusc.reader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {

    /** A downloaded chapter (a zip of two page images) opens offline, from its file, at its first page. */
    @Test
    public void aDownloadedChapterShowsItsPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.setContext(app);
        // no network: the reader reads the chapter from its file only
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File zip = new File(app.getFilesDir(), "C1-c1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] { "001.png", "002.png" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(png.toByteArray());
                out.closeEntry();
            }
        }
        ChapterInfo row = new ChapterInfo();
        row.contentId = "C1";
        row.contentName = "Comic C1";
        row.chapterId = "c1";
        row.chapterName = "Chapter 1";
        row.path = zip.getPath();
        row.uri = "http://dl.example/C1/c1";
        row.isFinished = "3";
        DownloadRepository.getInstance().insertDownload(row);

        Intent intent = new Intent(app, ComicReader.class)
                .putExtra("CONTENT_ID_TAG", "C1").putExtra("CHAPTER_ID_TAG", "c1").putExtra("BOOKNAME_TAG", "Comic C1");
        ActivityController<ComicReader> controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ComicReader reader = controller.get();

        assertFalse(ComicReader.isOnLine);
        assertEquals(2, reader.comicView.getPageCount());
        assertEquals(0, reader.comicView.getCurrentPage());
        controller.pause().stop().destroy();
    }
}
