/*
 * Process-wide holder of the default search words shown in a search box. requestDefaultSearch
 * first reads a file cache and then, when connected, asks the server, whose reply goes through
 * DefaultSearchCallback. parseSearchParams turns a JSON reply into a list of SearchDefaults,
 * records success or failure in state, and posts to a main-thread handler. showNext then puts the
 * next title into the attached TextView, wrapping around at the end. reset drops the list, the
 * view and pending messages, and clears the singleton so the next getInstance builds a fresh one.
 */
package com.obletec.bplusc.websearch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obletec.bplusc.presenter.search.RequestUrlPresenter;
import com.obletec.config.UrlConfig;
import com.obletec.utils.net.RequestCallback;

@NBSInstrumented
public class SearchCache {

    private static final String searchParamsUrl = UrlConfig.searchAndroidUrl;
    
    /**
     * Shared instance; reset sets it back to null.
     */
    public static SearchCache instance = null;

    /**
     * Parsed default searches; null when no cache could be loaded or after reset.
     */
    private ArrayList<SearchDefaults> params = null;
    
    /**
     * -1 before any parse, 1 after an empty or unusable reply, 2 after a reply with at least one
     * entry.
     */
    private int state = -1;
    
    public SearchDefaults currentParam;
    
    /**
     * Position of the entry currently shown; -1 means the next showNext shows entry 0.
     */
    private int index = -1;
    
    /**
     * Entry count taken at the last successful parse, used by showNext to wrap.
     */
    private int count = -1;
    
    private TextView textView = null;
    
    private String cacheDir = "/data/data/com.renvilia.reader.ui/Reader/"
        + "Online/BookstoreSearch/";
    
    private String cacheFileName = "searchCacheFile";
    
    /**
     * Created lazily on the main looper in parseSearchParams, because showNext writes to a
     * TextView.
     */
    private Handler handler;

    /**
     * 获取单实例
     * @return  单实例
     */
    public static SearchCache getInstance() {
        // Lazily creates the instance, checking again inside the class lock so two threads racing
        // here end up sharing one instance.
        if(instance == null) {
            synchronized(SearchCache.class) {
                if(instance == null) {
                    instance = new SearchCache();
                }
            }
        }
        return instance;
    }
    
    /**
     * 请求搜索热词接口
     * @param callback  请求回调
     */
    public static void requestSearchParams(RequestCallback callback) {
        // Does nothing without a callback; the channel id is appended with "&", so the URL
        // returned by appendTokenParams is expected to already carry a query string.
        if(callback != null) {
            String urlTemp = searchParamsUrl;
            urlTemp = com.obletec.bplusc.appcore.AppConfig.appendTokenParams(urlTemp);
            urlTemp += "&cm=" + com.obletec.utils.AppConfig.getChannelId();
            RequestUrlPresenter presenter = new RequestUrlPresenter(callback);

            Bundle bundle = new Bundle();
            bundle.putString("url", urlTemp.trim());

            presenter.sendRequest(bundle);
        }
    }
    
    /**
     * Shows the cached default searches at once, and asks the server for fresh ones when the
     * network is up (DefaultSearchCallback parses and caches the answer).
     */
    public final void requestDefaultSearch() {
        // The cache is parsed first so cached words can show even when offline or before the
        // server answers.
        loadCache();
        if (com.obletec.network.monitor.NetworkMonitor.getInstance().isConnected()) {
            requestSearchParams(new DefaultSearchCallback(this));
        }
    }

    /**
     * 解析搜索热词接口响应
     * @param response  接口响应Json
     */
    public final void parseSearchParams(String response) {
        // An empty reply marks failure and deletes the cache file, so stale words are not reloaded
        // next time.
        if(response == null || "".equals(response)) {
            state = 1;
            deleteFile(cacheDir + cacheFileName);
            return;
        }

        // Reuses the existing list so entries from the previous parse are discarded.
        if(params == null) {
            params = new ArrayList<SearchDefaults>();
        } else {
            params.clear();
        }
        
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            // A field that is missing or null leaves that SearchDefaults field at its default; any
            // parse exception is swallowed and keeps the entries read so far.
            JSONArray arr = obj.getJSONArray("searchParams");
            int count = arr.length();
            for(int i = 0; i < count; i++) {
                JSONObject item = arr.getJSONObject(i);
                SearchDefaults newDefaultsItem = new SearchDefaults();
                if(!item.isNull("searchType")) {
                    newDefaultsItem.type = item.getString("searchType");
                }
                if(!item.isNull("searchTitle")) {
                    newDefaultsItem.title = item.getString("searchTitle");
                }
                if(!item.isNull("searchUrl")) {
                    newDefaultsItem.url = item.getString("searchUrl");
                }
                params.add(newDefaultsItem);
            }
        } catch(Exception e) {

        }
        
        // Success resets index to -1 and posts message 0, so the handler shows the first entry on
        // the main thread.
        if(params != null && params.size() > 0) {
            state = 2;
            this.count = params.size();
            index = -1;
            
            if(handler == null) {
                handler = new SearchCacheHandler(this, Looper.getMainLooper());
            }
            handler.sendEmptyMessage(0);
        } else {
            state = 1;
        }
    }
    
    /**
     * 获取上次从服务器获取的初始化数据是否成功    
     * @return  状态
     */
    public final int getState() {
        return state;
    }
    
    /**
     * 保存缓存到本地缓存文件
     * @param content   缓存内容
     */
    public final void saveCache(String content) {
        // Writes the text with the platform default charset, replacing any earlier file; failures
        // are only logged.
        try {
            byte[] buffer = content.getBytes();
            String cacheFilePath = cacheDir + cacheFileName;
            File f = new File(cacheFilePath);
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(buffer);
                fos.flush();
            } finally {
                fos.close();
            }

            // 完成文件缓存写入，更改last modify时间
            f.setLastModified(System.currentTimeMillis());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换到下一个搜索热词
     *   
     */
    public final void showNext() {
        // Wrap example: with count 3 and index 2, index goes to -1 and then to 0.
        if(params == null || params.size() <= 0 ) {
            return;
        }
        if(index >= count -1 ) {
            index = -1;
        }
        index++;
        if(params == null || params.size() <= 0 ) {
            return;
        }
        currentParam = params.get(index);
        String text = currentParam.title;
        
        if(textView != null) {
            // Titles are trimmed only when a view is attached.
            text = text.trim();
            textView.setText(text);
        }
    }

    /**
     * 加载搜索缓存
     */
    public final void loadCache() {
        // Reads the whole file in one read call into a buffer sized to the file length, then
        // parses it as a server reply.
        String cacheFilePath = cacheDir + cacheFileName;
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists()) {
            try {
                byte[] buffer = new byte[(int) cacheFile.length()];
                FileInputStream fis = new FileInputStream(cacheFile);
                try {
                    fis.read(buffer);
                } finally {
                    fis.close();
                }

                // Refreshes the modification time on every successful load.
                cacheFile.setLastModified(System.currentTimeMillis());
                parseSearchParams(new String(buffer));
                return;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the file is missing or reading failed, leaving no list for showNext.
        params = null;
    }
    
    /**
     * 设置tv
     * @param tv    TextView
     */
    public final void setTextView(TextView tv) {
        textView = tv;
    }
    
    /**
     * 删除文件
     * @param filePath  文件路径
     */
    private static  void deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            if(file.exists()) {
                file.delete();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 清除搜索缓存
     */
    public final void clearCache() {
        deleteFile(cacheDir + cacheFileName);
    }

    /**
     * 重置搜索缓存
     */
    public final void reset() {
        // After this, the old object keeps no view or list, and getInstance returns a new object.
        textView = null;
        if(params != null) {
            params.clear();
            params = null;
        }
        instance = null;

        if(handler != null) {
            // Removes pending show messages so a queued showNext does not run after the reset.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
