package com.renvilia.reader.ui;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renvilia.reader.midlayer.CM_Utility;

import host.AppLauncher;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old comic reader plays a chapter through the comic live player (ComicPlayerView -> ComicNS ->
 * com.dalnobex ComicLivePlayerWrapper, whose engine is a stand-in showing one frame). The wrapper
 * builds its J2ME MIDlet (javax.microedition), which Robolectric loads outside its sandbox like
 * every javax.* class: the runner below loads the app's own javax.microedition in the sandbox.
 */
@RunWith(ComicLivePlayerTest.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ComicLivePlayerTest {

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            InstrumentationConfiguration c = super.createClassLoaderConfig(method);
            try {
                return new InstrumentationConfiguration((Map<String, String>) get(c, "classNameTranslations"),
                        (Collection) get(c, "interceptedMethods"), (Collection<String>) get(c, "instrumentedPackages"),
                        (Collection<String>) get(c, "instrumentedClasses"), (Collection<String>) get(c, "classesToNotAcquire"),
                        (Collection<String>) get(c, "packagesToNotAcquire"), (Collection<String>) get(c, "classesToNotInstrument"),
                        (Collection<String>) get(c, "packagesToNotInstrument"), (String) get(c, "classesToNotInstrumentRegex")) {
                    @Override
                    public boolean shouldAcquire(String name) {
                        return name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")
                                || super.shouldAcquire(name);
                    }

                    // a sandbox of its own: the other test classes' sandboxes load javax.* outside
                    @Override
                    public boolean equals(Object o) {
                        return o != null && o.getClass() == getClass() && super.equals(o);
                    }

                    @Override
                    public int hashCode() {
                        return ~super.hashCode();
                    }
                };
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Object get(InstrumentationConfiguration c, String name) throws ReflectiveOperationException {
            Field f = InstrumentationConfiguration.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(c);
        }
    }

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        CM_Utility.setUserID("8800123"); // signed in: the reader keeps the user's place under this id
    }

    @After
    public void tearDown() {
        service.stop();
        CM_Utility.setUserID(null);
    }

    /**
     * A chapter read online: its content goes to the comic player (ComicPlayerView -> ComicNS ->
     * ComicLivePlayerWrapper), whose start ends the loading state; a tap on the right of the page
     * turns it (nextStep), and turning past the last page reports the end, which shows the
     * end-of-chapter dialog with the chapter's name.
     */
    @Test
    public void turningPastTheLastPageShowsTheEndOfChapterDialog() throws Exception {
        OldUiService.forgetCachedPages("getChapterInfo");
        service.answer("getChapterInfo", "0", "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>mc4</chapterID>"
                + "<chapterName>Chapter Four</chapterName><content>http://203.0.113.5/mc4.clp</content>"
                + "</ChapterInfo></GetChapterInfoRsp></Response>");
        Intent intent = new Intent().setComponent(new ComponentName(AppLauncher.application(), ComicReader.class.getName()))
                .putExtra("CONTENT_ID_TAG", "m201").putExtra("CHAPTER_ID_TAG", "mc4");
        ActivityController<ComicReader> controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        try {
            ComicReader reader = controller.get();
            OldUiService.await(() -> ComicReader.mComicview != null && ComicReader.mComicview.getTotalPages() > 0);
            ComicPlayerView page = ComicReader.mComicview;

            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            long now = SystemClock.uptimeMillis();
            float x = page.mWidth * 0.8f, y = page.mHeight * 0.5f;
            reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            OldUiService.await(() -> ShadowDialog.getLatestDialog() != loading);

            AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
            String shown = AppLauncher.dump(end.getWindow().getDecorView());
            assertTrue(shown, end.isShowing() && shown.contains("Chapter Four"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** With the title bar shown (a finger on the page's middle), a finger on its List button opens the book's chapter list, the slider at the bottom covering none of it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFingerOnTheTitleBarsListOpensTheChapterList() throws Exception {
        service.answer("getChapterInfo", "0", "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>mc4</chapterID>"
                + "<content>http://203.0.113.5/mc4.clp</content></ChapterInfo></GetChapterInfoRsp></Response>");
        Intent intent = new Intent().setComponent(new ComponentName(AppLauncher.application(), ComicReader.class.getName()))
                .putExtra("CONTENT_ID_TAG", "m201").putExtra("CHAPTER_ID_TAG", "mc4").putExtra("BOOKNAME_TAG", "The Long Voyage of the Comic");
        ActivityController<ComicReader> controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        try {
            ComicReader reader = controller.get();
            OldUiService.await(() -> ComicReader.mComicview != null && ComicReader.mComicview.getTotalPages() > 0);
            android.view.View page = reader.getWindow().getDecorView();
            AppLauncher.drag(page, page.getWidth() / 2f, page.getHeight() / 2f, page.getWidth() / 2f, page.getHeight() / 2f);
            // a long book name ends short of the buttons, on one line
            android.widget.TextView title = reader.findViewById(R.id.comic_title);
            int[] at = new int[2], titleAt = new int[2];
            reader.findViewById(R.id.ib_reader_autoplay).getLocationInWindow(at);
            title.getLocationInWindow(titleAt);
            assertTrue(titleAt[0] + title.getWidth() + " " + at[0], titleAt[0] + title.getWidth() <= at[0] && title.getLineCount() == 1);
            AppLauncher.tap(reader.findViewById(R.id.ib_reader_content));
            Intent next = org.robolectric.Shadows.shadowOf(reader).getNextStartedActivity();
            assertTrue(String.valueOf(next), next != null && BookChapterList.class.getName().equals(next.getComponent().getClassName()));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * On the last chapter the end dialog offers the previous chapter by name and no next chapter; on a phone
     * held upright, beside the previous chapter's free mark, the chapter's name, "You have reached the end of
     * the free part." and "Continue with:" each show whole, above the link that "Continue with:" introduces.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theLastChaptersEndDialogOffersNoNextChapter() throws Exception {
        OldUiService.forgetCachedPages("getChapterInfo");
        service.answer("getChapterInfo", "0", "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>mc5</chapterID>"
                + "<chapterName>Chapter Five</chapterName><content>http://203.0.113.5/mc5.clp</content>"
                + "<PrevChapter><chapterID>mc4</chapterID><chapterName>Chapter Four</chapterName><type>0</type></PrevChapter>"
                + "</ChapterInfo></GetChapterInfoRsp></Response>");
        Intent intent = new Intent().setComponent(new ComponentName(AppLauncher.application(), ComicReader.class.getName()))
                .putExtra("CONTENT_ID_TAG", "m201").putExtra("CHAPTER_ID_TAG", "mc5");
        ActivityController<ComicReader> controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        try {
            ComicReader reader = controller.get();
            OldUiService.await(() -> ComicReader.mComicview != null && ComicReader.mComicview.getTotalPages() > 0);
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            // a finger on the right of the page turns past its last
            android.view.View page = reader.getWindow().getDecorView();
            AppLauncher.drag(page, page.getWidth() * 0.8f, page.getHeight() / 2f, page.getWidth() * 0.8f, page.getHeight() / 2f);
            OldUiService.await(() -> ShadowDialog.getLatestDialog() != loading);

            android.view.View end = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(AppLauncher.dump(end), end.findViewById(R.id.alert_text_content_prv).isShown()
                    && !end.findViewById(R.id.alert_text_content_next).isShown());
            int[] link = new int[2];
            end.findViewById(R.id.alert_text_content_prv).getLocationInWindow(link);
            for (int id : new int[] { R.id.alert_text_content, R.id.alert_text, R.id.alert_text_title2 }) {
                android.widget.TextView line = end.findViewById(id);
                int[] at = new int[2];
                line.getLocationInWindow(at);
                assertTrue(AppLauncher.dump(end), at[1] + line.getHeight() <= link[1]);
                for (int i = 0; i < line.getLineCount(); i++) {
                    assertTrue(AppLauncher.dump(end), line.getLayout().getLineWidth(i) <= line.getWidth());
                }
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
