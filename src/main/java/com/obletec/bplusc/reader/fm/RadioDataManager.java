package com.obletec.bplusc.reader.fm;

import android.os.Handler;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.config.UrlConfig;
import com.obletec.utils.database.dao.RadioProgramDao;
import com.obletec.utils.database.entity.RadioProgram;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The radio's data: the programme list of a station page by page (from the portal), the station's
 * last listened programme (RadioProgramDao), and the user's favourite flag of the station
 * (query, add, cancel). Results go to RadioFMService's handler (RadioHandler's messages).
 * The station type sent to the portal (rst) is 1 for live radio ("6") and 2 for FM programmes
 * ("7").
 */
final class RadioDataManager {
    /** The programme list of a station: rsi, rst (as the favourite URLs), the page (from 1) and its size. */
    static final String PROGRAMS_PATH = "p/radioPrograms.jsp?rsi=%s&rst=%s&startPage=%d&pageSize=%d&vt=9&tokenid=";

    private static final int TIMEOUT_MILLIS = 15000;

    private final String deviceUuid;

    private Handler handler;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private String bookName;

    private volatile int selectedIndex;

    private volatile RadioProgram lastProgram;

    RadioDataManager(String deviceUuid, Handler handler) {
        this.deviceUuid = deviceUuid;
        this.handler = handler;
    }

    /** The index of the programme to show first in the last loaded list. */
    final int getSelectedIndex() {
        return selectedIndex;
    }

    /** The station's name, given to programmes that the portal sends without one. */
    final void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /** Loads a page of the station's programmes (on the calling thread, a worker). */
    final void loadPrograms(String contentId, int startPage, int pageSize) {
        try {
            send(RadioHandler.PROGRAMS_LOADED, 0, fetchPrograms(contentId, startPage, pageSize));
        } catch (IOException e) {
            e.printStackTrace();
            send(RadioHandler.LOAD_FAILED, 0, null);
        } catch (JSONException e) {
            e.printStackTrace();
            send(RadioHandler.LOAD_FAILED, 0, null);
        }
    }

    /** Loads the station's last listened programme (on the calling thread, a worker). */
    final void loadProgramInfo(String contentId) {
        lastProgram = RadioProgramDao.getInstance().find(contentId);
        send(RadioHandler.PROGRAM_INFO, 0, lastProgram);
    }

    final void queryFavorite(final String contentId) {
        submit(new Runnable() {
            @Override
            public void run() {
                String url = "2".equals(stationType()) ? UrlConfig.radioCollectionAltUrl : UrlConfig.radioCollectionUrl;
                try {
                    String body = get(String.format(url, contentId) + token()).trim();
                    boolean favorite;
                    if (body.startsWith("{")) {
                        favorite = new JSONObject(body).optBoolean("favorite");
                    } else {
                        favorite = "1".equals(body) || "true".equalsIgnoreCase(body);
                    }
                    send(RadioHandler.FAVORITE, favorite ? 1 : 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void addFavorite(String contentId) {
        changeFavorite(UrlConfig.addFavoriteRadioUrl, contentId, true);
    }

    final void removeFavorite(String contentId) {
        changeFavorite(UrlConfig.cancelFavoriteRadioUrl, contentId, false);
    }

    private void changeFavorite(final String url, final String contentId, final boolean favorite) {
        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    get(String.format(url, contentId, stationType()) + token());
                    send(RadioHandler.FAVORITE, favorite ? 1 : 0, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    send(RadioHandler.FAVORITE, favorite ? 0 : 1, null);
                }
            }
        });
    }

    /**
     * One page of the station's programmes. Also picks the programme to show first: the one on air
     * for live radio, else the last listened one, else the first.
     */
    final List<RadioProgram> fetchPrograms(String contentId, int startPage, int pageSize) throws IOException, JSONException {
        String body = get(String.format(UrlConfig.rbcBaseUrl + PROGRAMS_PATH, contentId, stationType(), startPage, pageSize) + token());
        JSONObject json = new JSONObject(body);
        String radioName = json.optString("radioName", bookName);
        JSONArray items = json.optJSONArray("programs");
        List<RadioProgram> programs = new ArrayList<RadioProgram>();
        int liveIndex = -1;
        int lastIndex = -1;
        RadioProgram last = lastProgram;
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            RadioProgram program = new RadioProgram();
            program.setContentId(contentId);
            program.setName(radioName);
            program.setTitle(item.optString("programName"));
            program.setSubtitle(item.optString("subtitle", null));
            program.setScheduleDate(item.optString("date", null));
            program.setStartTime(item.optString("beginTime", null));
            program.setEndTime(item.optString("endTime", null));
            program.setPlayUrl(item.optString("liveAddress", null));
            program.setReplayUrl(item.optString("replayAddress", null));
            if (liveIndex < 0 && RadioUtils.isLive(program.getStartTime(), program.getEndTime())) {
                liveIndex = i;
            }
            if (lastIndex < 0 && last != null && program.getTitle().equals(last.getTitle())) {
                // The last listened programme goes on where it was left.
                program.setPlayPosition(last.getPlayPosition());
                lastIndex = i;
            }
            programs.add(program);
        }
        int selected = liveIndex >= 0 ? liveIndex : Math.max(lastIndex, 0);
        selectedIndex = selected;
        return programs;
    }

    final void release() {
        handler = null;
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void submit(Runnable task) {
        ExecutorService executor = this.executor;
        if (executor != null) {
            executor.execute(task);
        }
    }

    private void send(int what, int arg1, Object obj) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }

    private static String stationType() {
        return "7".equals(RadioPlayerManager.getInstance().getContentType()) ? "2" : "1";
    }

    private static String token() {
        String token = AppConfig.getTokenId();
        return token == null ? "" : token;
    }

    private String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (deviceUuid != null) {
                connection.setRequestProperty("uuid", deviceUuid);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
