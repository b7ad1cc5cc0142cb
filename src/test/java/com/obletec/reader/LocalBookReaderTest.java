package com.obletec.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalBookReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private LocalBookReader openBook() throws Exception {
        File book = new File(folder.getRoot(), "book.txt");
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(book), "GBK")) {
            out.write("第一章 开始\n");
            for (int i = 0; i < 300; i++) {
                out.write("这是第" + i + "段，阅读器把这段文字排进页面里，一页一页地往后翻。\n");
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalBookReader.class)
                .putExtra(LocalBookReader.EXTRA_FROM, LocalBookReader.EXTRA_OFFLINE_OPERATION)
                .putExtra(LocalBookReader.EXTRA_FILE_PATH, book.getAbsolutePath());
        LocalBookReader reader = Robolectric.buildActivity(LocalBookReader.class, intent).setup().get();
        // the first page shows once the book is open; the chapters are parsed after it
        for (int i = 0; i < 200 && (reader.currentPosition == null || !reader.bookLoader.parserReady); i++) {
            idle(1);
        }
        idle(5);
        return reader;
    }

    /**
     * A txt book opened from the shelf shows its first page and then builds its tool bar; a turn
     * forward shows the next page.
     */
    @Test
    public void opensALocalTxtBookAndTurnsAPage() throws Exception {
        LocalBookReader reader = openBook();
        assertNotNull("the first page is shown", reader.currentPosition);
        assertEquals("the book opens at its start, also once its chapters are parsed", 0,
                reader.currentPosition.startIndex);
        assertNotNull("the tool bar is built after the first page", reader.toolsBar);
        int firstEnd = reader.currentPosition.endIndex;

        Boolean turned = reader.pageControllerCallback.requestPage(PageDirection.NEXT_PAGE);
        idle(5);

        assertEquals(Boolean.TRUE, turned);
        assertEquals("the next page starts where the first one ended", firstEnd,
                reader.currentPosition.startIndex);
    }

    /**
     * The guide covers the page on the first open only; afterwards a tap in the middle of the
     * page opens the reader's tool bar.
     */
    @Test
    public void aTapInTheMiddleOfThePageShowsTheToolBar() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        float x = reader.viewWidth / 2f;
        float y = reader.viewHeight / 2f;
        long down = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);

        assertFalse("the tool bar shows", reader.toolsBar.isToolsHidden());
    }
}
