package com.obletec.bookshelf.advert;

import java.io.File;

import com.obletec.network.download.file.DownloadFileNames;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.storage.StoragePaths;

/**
 * The welcome page's advertisement: whether its downloaded picture is there, and how often the
 * default page and the ad were shown during this run.
 */
public final class WelcomeAdManager {

    private static WelcomeAdManager instance;

    private int defaultPageShown;

    private int adShown;

    private WelcomeAdManager() {
    }

    public static synchronized WelcomeAdManager getInstance() {
        if (instance == null) {
            instance = new WelcomeAdManager();
        }
        return instance;
    }

    /** True when the picture of this address has been downloaded into the image folder. */
    public static boolean isAdImageReady(String adImageUrl) {
        if (StringUtils2.isEmpty(adImageUrl)) {
            return false;
        }
        String extension = adImageUrl.endsWith(".png") ? ".png" : ".jpg";
        return new File(StoragePaths.getImageDir() + DownloadFileNames.getFileName(adImageUrl, extension)).exists();
    }

    public synchronized void onDefaultPageShown() {
        defaultPageShown++;
    }

    public synchronized void onAdShown() {
        adShown++;
    }
}
