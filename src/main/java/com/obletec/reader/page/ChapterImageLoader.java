/*
 * Maps each image of a chapter's laid-out content to a file in the image cache directory and makes
 * sure that file gets filled. The constructor writes a default image into that directory once and
 * hands its path to the LayoutView. fetchChapterImages walks the inline images, then the
 * background images, and gives each a local path from buildImagePath. For portal content it asks
 * the BookReader context to fetch missing files. Otherwise downloadImage pulls the bytes through
 * the ImageDownloader, and any missing width or height is read from the saved file. The context
 * must be a BookReader, or the casts throw ClassCastException.
 */
package com.obletec.reader.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.meb.ImageDownloader;
import com.obletec.reader.BookReader;
import com.obletec.reader.R;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.storage.StorageManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.LayoutView;
import com.neusoft.html.page.ImageElement;
import com.neusoft.html.page.PageContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 章节内图片加载器<br/>
 */
@NBSInstrumented
public final class ChapterImageLoader {
    /**
     * Cast to BookReader for the portal fetch and the download-start callback, so it must be that
     * activity.
     */
    private Context context;
    public ChapterImageLoader(final Context context, final LayoutView layoutView) {
        this.context = context;
        // Paths are formed by plain string concatenation with no separator added, so this
        // directory string has to end with one.
        cacheDir = StorageManager.getImagesDir();
        defaultImagePath = cacheDir + "default.jpg";
        final File tmp = new File(defaultImagePath);

        // The default image is built and written only when no file exists yet, so later instances
        // reuse the file already on disk.
        if (!tmp.exists()) {
            final Bitmap b;
            // Screens narrower than 480 px pass 2 instead of 1 as the last argument of
            // loadCompressedResource.
            if (ScreenUtils.getScreenWidth(this.context) < 480) {
                b = BitmapUtil.loadCompressedResource(this.context, R.drawable.compose_default_image, 2);
            } else {
                b = BitmapUtil.loadCompressedResource(this.context, R.drawable.compose_default_image, 1);
            }
            // The result of saveBitmap is ignored; if writing fails, the layout view still gets
            // this path.
            saveBitmap(b, defaultImagePath);
        }
        layoutView.setDefaultImagePath(defaultImagePath);
    }

    /**
     * 为章节内容中的图片和背景图片设置本地路径，需要时下载图片
     */
    public final void fetchChapterImages(final String chapterId, final String baseUrl, final PageContent content,
            final boolean isCompleteChapterPortalContent, final ImageDownloader imageDownloader) {
        final List<ImageElement> imageElementList = content.getImageList();
        if (imageElementList != null) {
            for (final ImageElement imageElement : imageElementList) {
                final String imageURL = imageElement.getUrl();
                // Stays empty when the element has no URL, so that element gets no local path.
                String path = "";
                if (imageURL != null) {
                    // This gives the same path downloadImage rebuilds from the same arguments, so
                    // the element points at the file the download writes.
                    path = buildImagePath(cacheDir, chapterId, imageURL, isCompleteChapterPortalContent);
                    imageElement.setLocalPath(path);
                }

                // Portal content never goes through the downloader and never has its size
                // attributes filled in.
                if (isCompleteChapterPortalContent) {
                    // 本地文件不存在才从门户获取
                    if (!new File(path).exists() && ((BookReader) context).fetchImageFromPortal(imageURL)) {
                        new StringBuilder("zxc fetchImageFromPortal() chapterId = + ").append(chapterId)
                                .append(" imageURL =").append(imageURL);
                    }
                    continue;
                }
                // The attributes are read before the download, so a null here means the markup
                // gave no value.
                final String strWidth = imageElement.getWidthAtrr();
                final String strHeight = imageElement.getHeightAttr();

                // Returns without doing anything when the URL is null or the file already exists.
                downloadImage(cacheDir, chapterId, baseUrl, imageURL, isCompleteChapterPortalContent,
                        imageDownloader);

                // The file is decoded only when at least one of the two attributes is missing.
                if (strWidth != null && strHeight != null) {
                    continue;
                }
                // 宽或高为空时，从实际的图片中获取
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is read, so no pixel memory is allocated just to learn the size.
                options.inJustDecodeBounds = true;
                // If the file is missing or can't be decoded, BitmapFactory sets outWidth and
                // outHeight to -1, and "-1" is then stored below.
                NBSBitmapFactoryInstrumentation.decodeFile(path, options);
                if (strWidth == null) {
                    // String concatenation turns the pixel count into a decimal string, for
                    // example 640 becomes "640".
                    imageElement.setWidthAttr("" + options.outWidth);
                }
                if (strHeight == null) {
                    imageElement.setHeightAttr("" + options.outHeight);
                }
            }
        }

        // 背景图片
        final List<ImageElement> backgroundImageList = content.getBackgroundImageList();
        // Background images follow the same path rules and fetch rules as inline images, but their
        // size attributes are never filled in.
        if (backgroundImageList != null) {
            for (final ImageElement backgroundImage : backgroundImageList) {
                final String imageURL = backgroundImage.getUrl();
                String path = "";
                if (imageURL != null) {
                    path = buildImagePath(cacheDir, chapterId, imageURL, isCompleteChapterPortalContent);
                    backgroundImage.setLocalPath(path);
                }

                if (isCompleteChapterPortalContent) {
                    // 本地文件不存在才从门户获取
                    if (!new File(path).exists() && ((BookReader) context).fetchImageFromPortal(imageURL)) {
                        new StringBuilder("zxc fetchImageFromPortal() chapterId = + ").append(chapterId)
                                .append(" imageURL =").append(imageURL);
                    }
                    continue;
                }
                downloadImage(cacheDir, chapterId, baseUrl, imageURL, isCompleteChapterPortalContent,
                        imageDownloader);
            }
        }
    }

    /**
     * Returns true only when compress succeeds and close does not throw. A null bitmap throws
     * inside the try, which is caught, so the method returns false.
     */
    private static boolean saveBitmap(final Bitmap bmp, final String strFileName) {
        boolean ret = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(strFileName);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            ret = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (final Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e1) {
                    e1.printStackTrace();
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * Builds the file name from the URL's hashCode plus the text from the URL's last dot to its
     * end. For example, with dir "D/", chapterId "c7" and url "p.png" the result is "D/c7" + hash
     * + ".png". A URL with no dot gets ".jpg".
     */
    @SuppressLint("DefaultLocale")
    private static String buildImagePath(final String image_dir, final String chapterId, final String url,
            final boolean isCompleteChapterPortalContent) {

        final int pos = url.lastIndexOf(".");
        String ext = null;
        if (pos >= 0) {
            ext = url.substring(pos);
        }
        if (ext == null) {
            ext = ".jpg";
        }

        String uri = null;
        // Portal images leave out the chapterId, so the same URL maps to one shared file across
        // chapters. Otherwise each chapter keeps its own copy.
        if (isCompleteChapterPortalContent) {
            uri = image_dir + url.hashCode() + ext;
        } else {
            uri = image_dir + chapterId + url.hashCode() + ext;

        }

        return uri;
    }

    /**
     * Field initializers run before the constructor body, so the assignments in the constructor
     * replace these empty strings.
     */
    private String cacheDir = "";
    public String defaultImagePath = "";

    /**
     * Downloads baseUrl + url into the cache only when the target file is absent. Any exception
     * deletes the file and is swallowed, so callers can't tell whether the download worked.
     */
    private void downloadImage(final String image_dir, final String chapterId, final String baseUrl,
            final String url, final boolean isCompleteChapterPortalContent, final ImageDownloader imageDownloader) {
        FileOutputStream outputStream = null;
        if (url == null) {
            return;
        }

        final String strPath = buildImagePath(image_dir, chapterId, url, isCompleteChapterPortalContent);
        final File file = new File(strPath);
        // An existing file counts as a complete download and is never refreshed.
        if (!file.exists()) {
            ((BookReader) context).onImageDownloadStart();

            try {
                byte[] tmpbs = null;
                // With no downloader the start callback has still fired, but nothing is written.
                if (imageDownloader != null) {
                    // The full address is plain concatenation, so "B/" + "img/a.png" gives
                    // "B/img/a.png".
                    final String tmp = baseUrl + url;
                    tmpbs = imageDownloader.download(tmp);
                }
                if (tmpbs != null) {
                    // The false flag truncates rather than appends.
                    outputStream = new FileOutputStream(file, false);
                    outputStream.write(tmpbs);
                    outputStream.flush();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Removes a partly written file, so the next call sees it as absent and tries
                // again.
                file.delete();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (final IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
