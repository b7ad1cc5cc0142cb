/*
 * Fetches first-time guide content from a server and caches it in the "user.guide.pref"
 * SharedPreferences file, which every static method here reads or writes. refreshIfExpired starts
 * fetchGuide on a background thread when the stored timestamp is a day old or more. fetchGuide
 * saves imgUrl, desc and that timestamp only after a parsed 200 response, and loadGuideInfo reads
 * the cache back with a resource fallback. isGuideEnabled and disableGuide keep a separate on/off
 * flag in the same file.
 */
package com.obletec.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.config.UrlConfig;
import com.obletec.uilib.utils.SessionCookieHelper;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@NBSInstrumented
public class UserGuide {
    public static final String TAG = UserGuide.class.getSimpleName();
    private static final String guideUrl = UrlConfig.firstTimeGuideUrl;
    public static final String guideHostUrl = UrlConfig.membershipTermsUrl;
    private final int bufferSize;

    /**
     * Fields start as empty strings rather than null.
     */
    public static final class GuideInfo {
        public String imgUrl;
        public String title;
        public String desc;

        public GuideInfo() {
            this.imgUrl = "";
            this.title = "";
            this.desc = "";
        }
    }

    /**
     * last.update.time defaults to 0, so a guide that was never fetched counts as expired. A fetch
     * that fails writes no timestamp, so the next call tries again. For example, 23 hours since
     * the last save starts nothing, while 25 hours starts a thread.
     */
    public static void refreshIfExpired() {
        boolean isExpired;
        if (System.currentTimeMillis() - AppConfig.getContext().getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE).getLong("last.update.time", 0) >= TimeUnit.DAYS.toMillis(1)) {
            isExpired = true;
        } else {
            isExpired = false;
        }
        if (isExpired) {
            new Thread(new GuideFetchTask()).start();
        }
    }

    public UserGuide() {
        this.bufferSize = 8192;
    }

    public static void fetchGuide() {
        String url = guideUrl;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
            conn.addRequestProperty("User-Agent", AppConfig.buildUserAgent());
            conn.addRequestProperty("client_version", AppConfig.getClientVersion());
            DeviceInfo.getInstance();
            conn.addRequestProperty("terminalUniqueId", DeviceInfo.getDeviceId());
            conn.addRequestProperty("Cookie", SessionCookieHelper.getInstance().getCookiesForRequest(guideUrl));
            // Math.random() * 9000 truncates to 0..8999, so str is a four-digit number from 1000
            // to 9999. The same value goes to getLtk and, when a token comes back, to the x-random
            // header.
            String str = String.valueOf((int) (Math.random() * 9000.0) + 1000);
            if (!StringUtils2.isEmpty(LoginPreferences.getLtk(str))) {
                conn.addRequestProperty("cltk", LoginPreferences.getLtk(str));
                conn.addRequestProperty("x-random", str);
                conn.addRequestProperty("x-user-id", AppPreferences.getUserId());
            }
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();
            String responseString = "";
            // Any other status leaves the cache and timestamp unchanged.
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                byte[] data = readAll(is);
                // new String uses the platform default charset, which is UTF-8 on Android.
                responseString = new String(data);
                JSONObject responseObj = NBSJSONObjectInstrumentation.init(responseString);
                GuideInfo guideInfo = new GuideInfo();
                // JSONObject.get throws when a key is missing, and the catch below then skips
                // every write, including the timestamp.
                guideInfo.imgUrl = responseObj.get("imgUrl").toString();
                guideInfo.desc = responseObj.get("desc").toString();
                SessionCookieHelper.getInstance().updateSetCookieToLocal(conn.getHeaderField("Set-Cookie"), url);
                SharedPreferences sp = AppConfig.getContext().getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("imgUrl", guideInfo.imgUrl);
                editor.putString("desc", guideInfo.desc);
                editor.putLong("last.update.time", System.currentTimeMillis());
                // commit writes synchronously on the calling thread.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
     * streams.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bouts = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (true) {
            int len = in.read(buf);
            if (len == -1) {
                break;
            }
            bouts.write(buf, 0, len);
        }
        bouts.close();
        in.close();
        return bouts.toByteArray();
    }

    /**
     * Reads the cached guide: imgUrl stays empty until a fetch succeeds, and an empty desc falls
     * back to the listmode_user_guide_bg_text string resource.
     */
    public static GuideInfo loadGuideInfo() {
        GuideInfo guideInfo = new GuideInfo();
        SharedPreferences sp = AppConfig.getContext().getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE);
        guideInfo.imgUrl = sp.getString("imgUrl", "");
        guideInfo.desc = sp.getString("desc", "");
        if (guideInfo.desc.equals("")) {
            guideInfo.desc = AppConfig.getContext().getString(R.string.listmode_user_guide_bg_text);
        }
        return guideInfo;
    }

    /**
     * The flag defaults to true, so the guide counts as enabled until disableGuide stores false;
     * nothing here sets it back.
     */
    public static boolean isGuideEnabled() {
        return AppConfig.getContext().getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE).getBoolean("is.enabled", true);
    }

    public static void disableGuide() {
        SharedPreferences sp = AppConfig.getContext().getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is.enabled", false);
        editor.commit();
    }
}
