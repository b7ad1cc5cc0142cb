package com.obletec.bplusc.bookshelf;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the picture of the welcome page's second advertisement (the one the login page answer
 * announced) into the image folder as LoadImage.jpg, where the welcome page looks for it on the
 * next start. The picture's address is the "ad_image_url" that the ad settings stored.
 */
public class SecondAdLoader {

    /** The file the welcome page shows. */
    public static final String FILE_NAME = "LoadImage.jpg";

    /** Fetches the picture on a thread of its own; nothing happens without an address. */
    public void load() {
        final String url = imageUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, new File(StoragePaths.getImageDir() + FILE_NAME));
            }
        }, "SecondAdLoader").start();
    }

    static String imageUrl() {
        SharedPreferences prefs = AppPreferences.getPrefs();
        return prefs == null ? null : prefs.getString("ad_image_url", null);
    }

    /** Writes the picture to a temporary file, then puts it in place; false on any failure. */
    static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        File temp = new File(target.getPath() + ".tmp");
        try {
            File folder = target.getParentFile();
            if (folder != null && !folder.exists() && !folder.mkdirs()) {
                return false;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return temp.renameTo(target) || (target.delete() && temp.renameTo(target));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // nothing more to do
            }
            if (connection != null) {
                connection.disconnect();
            }
            temp.delete();
        }
    }
}
