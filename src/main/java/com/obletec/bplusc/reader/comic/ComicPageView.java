package com.obletec.bplusc.reader.comic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The comic reader's page view (ComicReader.comicView): shows one page of the chapter at a time
 * and pages through it, by hand or on a timer (auto play).
 *
 * The pages are the images of the chapter file: a folder of images, a zip archive of images, or
 * one image file, in name order. The encrypted engine formats (.p2f, .dmh) are played by the
 * comic engines of other versions (ComicPlayerView2 and its players), which this view does not
 * reach: such a file shows no page (page count 0).
 */
public class ComicPageView extends FrameLayout {

    /** Size of the view, the display's at first; resize changes it. */
    public int viewWidth;

    public int viewHeight;

    /** Set once a chapter is loaded; it holds the page settings (auto play, volume...). */
    public PageController pageController = null;

    /** True once the pages of the loaded chapter are known. */
    public boolean pageReady = false;

    /** 0: whole page mode (the menu key toggles the bars), 1: landscape mode. */
    public int pageMode = 0;

    /** Set while the chapter waits for its subscription; the reader clears it on the answer. */
    public boolean awaitingSubscribe = false;

    private final ImageView pageImage;

    private final ProgressBar loadingView;

    private final List<String> pages = new ArrayList<String>();

    private ZipFile zipFile;

    private String localPath;

    private String fileExt;

    private int currentPage = 0;

    private boolean fullScreen = false;

    private int nightMode = 0;

    /** The chapter file the reader saved from the part content (online), under cache/response/. */
    private String contentData;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (pageController != null && pageController.autoPlaying) {
                if (currentPage + 1 < pages.size()) {
                    showPage(currentPage + 1);
                    postDelayed(this, pageController.autoPlayInterval);
                } else {
                    pageController.autoPlaying = false;
                    notifyChapterEnd();
                }
            }
        }
    };

    public ComicPageView(Context context) {
        super(context);
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        viewWidth = display.widthPixels;
        viewHeight = display.heightPixels;
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Loads the chapter file and shows the given zero-based page. Online, path is the server's
     * path of the chapter and the pages are read from the file saved from its content.
     */
    public void load(String path, boolean online, int page, String ext, boolean landscape) {
        clear();
        localPath = online && contentData != null ? contentData : path;
        fileExt = ext;
        pageMode = landscape ? 1 : 0;
        pageController = new PageController();
        readPages();
        pageReady = true;
        loadingView.setVisibility(GONE);
        showPage(page);
        // The chapter is ready: the reader's handler ends its loading hint and shows this view.
        if (getContext() instanceof ComicReader && ((ComicReader) getContext()).handler != null) {
            ((ComicReader) getContext()).handler.sendEmptyMessage(1);
        }
    }

    /** Reads the chapter file again, keeping the page. */
    public void reload() {
        int page = currentPage;
        closeZip();
        pages.clear();
        if (localPath != null) {
            readPages();
            pageReady = true;
            showPage(page);
        }
    }

    public void setLocalPath(String path) {
        localPath = path;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pages.size();
    }

    public void gotoPage(int page) {
        showPage(page);
    }

    /** Past the last page, the reader is told that the chapter ended. */
    public void nextPage() {
        if (currentPage + 1 < pages.size()) {
            showPage(currentPage + 1);
        } else {
            notifyChapterEnd();
        }
    }

    public void prevPage() {
        if (currentPage > 0) {
            showPage(currentPage - 1);
        }
    }

    public void startAutoPlay() {
        if (pageController != null) {
            pageController.autoPlaying = true;
            removeCallbacks(autoPlayTask);
            postDelayed(autoPlayTask, pageController.autoPlayInterval);
        }
    }

    public void stopAutoPlay() {
        if (pageController != null) {
            pageController.autoPlaying = false;
        }
        removeCallbacks(autoPlayTask);
    }

    /** 0 reads the chapter again from its first page; any other state stops the auto play. */
    public void setPlayState(int state) {
        if (state == 0) {
            showPage(0);
        } else {
            stopAutoPlay();
        }
    }

    /** 0: portrait, 1: landscape. */
    public void setOrientationMode(int mode) {
        pageMode = mode;
        showPage(currentPage);
    }

    public void setFullScreen(boolean full) {
        fullScreen = full;
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    /** 1 shows the page dimmed (night mode), 0 as it is. */
    public void refreshPage(int night) {
        nightMode = night;
        showPage(currentPage);
    }

    public void setContentData(String data) {
        contentData = data;
    }

    public void resize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        showPage(currentPage);
    }

    /** Drops the pages of the chapter. */
    public void clear() {
        stopAutoPlay();
        pages.clear();
        closeZip();
        currentPage = 0;
        pageReady = false;
        pageImage.setImageBitmap(null);
    }

    /** Frees the view's resources; the view is not used again. */
    public void release() {
        clear();
        pageController = null;
    }

    private void notifyChapterEnd() {
        if (getContext() instanceof ComicReader) {
            ((ComicReader) getContext()).handleChapterEnd();
        }
    }

    private void readPages() {
        if (localPath == null) {
            return;
        }
        File file = new File(localPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (isImage(f.getName())) {
                        pages.add(f.getAbsolutePath());
                    }
                }
            }
        } else if (file.isFile()) {
            if (isImage(file.getName())) {
                pages.add(file.getAbsolutePath());
            } else {
                try {
                    zipFile = new ZipFile(file);
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        if (!entry.isDirectory() && isImage(entry.getName())) {
                            pages.add(entry.getName());
                        }
                    }
                } catch (Exception e) {
                    // Not an archive (an engine format): no pages.
                    closeZip();
                }
            }
        }
        Collections.sort(pages);
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".gif") || lower.endsWith(".bmp");
    }

    private void showPage(int page) {
        if (pages.isEmpty()) {
            currentPage = 0;
            pageImage.setImageBitmap(null);
            return;
        }
        currentPage = Math.max(0, Math.min(page, pages.size() - 1));
        Bitmap bitmap = decodePage(pages.get(currentPage));
        pageImage.setImageBitmap(bitmap);
        if (nightMode == 1) {
            pageImage.setColorFilter(Color.argb(128, 0, 0, 0));
        } else {
            pageImage.clearColorFilter();
        }
        if (getContext() instanceof ComicReader) {
            ((ComicReader) getContext()).updateControlPanelText();
        }
    }

    private Bitmap decodePage(String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            if (zipFile == null) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(name, options);
                options.inSampleSize = sampleSize(options);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(name, options);
            }
            ZipEntry entry = zipFile.getEntry(name);
            InputStream in = zipFile.getInputStream(entry);
            try {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            in = zipFile.getInputStream(entry);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Halves the image until it fits twice the view, to keep the memory use low. */
    private int sampleSize(BitmapFactory.Options options) {
        int sample = 1;
        int width = Math.max(1, viewWidth) * 2;
        int height = Math.max(1, viewHeight) * 2;
        while (options.outWidth / sample > width || options.outHeight / sample > height) {
            sample *= 2;
        }
        return sample;
    }

    private void closeZip() {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception e) {
                // already closed
            }
            zipFile = null;
        }
    }

    /**
     * The page settings of the loaded chapter, from the reader's settings.
     */
    public final class PageController {

        /** Milliseconds between two pages in auto play. */
        int autoPlayInterval = 2000;

        boolean autoPlaying = false;

        /** When set, the window brightness follows the system's. */
        boolean brightnessFollow = true;

        /** When set, the volume keys turn the pages. */
        boolean volumeKeyTurning = false;

        /** Volume of the page sounds, 0..255. */
        int volume = 255;

        public void setAutoPlayInterval(int millis) {
            autoPlayInterval = millis;
        }

        public void setBrightnessFollow(boolean follow) {
            brightnessFollow = follow;
        }

        public void setVolumeKeyTurning(boolean enabled) {
            volumeKeyTurning = enabled;
        }

        public void setVolume(int value) {
            volume = value;
        }

        /** Draws the current page again. */
        public void redraw() {
            showPage(currentPage);
        }
    }
}
