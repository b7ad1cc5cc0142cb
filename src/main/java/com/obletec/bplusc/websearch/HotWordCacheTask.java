/*
 * Serializes the hot-word response into a JSON array and stores it as a string under the hot-words
 * cache key in app preferences. It first deletes any file or empty directory named websearch under
 * the images directory. It then builds one JSON object with seven fields per ContentInfo. The
 * preference editor is committed at the end whether or not serialization succeeded.
 */
package com.obletec.bplusc.websearch;

import com.obletec.bplusc.presenter.model.websearch.ContentInfo;
import com.obletec.bplusc.presenter.model.websearch.HotWordSmartResponse;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
final class HotWordCacheTask implements Runnable
{
    private WebSearchActivity activity;
    private HotWordSmartResponse hotWordSmartResponse;

    HotWordCacheTask(WebSearchActivity webSearchActivity, HotWordSmartResponse hotWordSmartResponse)
    {
        this.activity = webSearchActivity;
        this.hotWordSmartResponse = hotWordSmartResponse;
    }

    @Override
    public final void run()
    {
        String cacheDir = StorageManager.getImagesDir() + "websearch";
        File cacheFile = new File(cacheDir);
        if (cacheFile.exists())
        {
            cacheFile.delete();
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            // With a null response or null list the loop is skipped and an empty array is still
            // saved, replacing any earlier cached value.
            if(this.hotWordSmartResponse != null && this.hotWordSmartResponse.getContentInfoList() != null)
            {
                for(int i = 0; i < this.hotWordSmartResponse.getContentInfoList().size(); i++){
                    // Each entry maps ContentInfo getters to fixed keys; note the mixed casing,
                    // such as RecommendType next to wordsType, which readers of the cache must
                    // match.
                    ContentInfo temp = (ContentInfo)this.hotWordSmartResponse.getContentInfoList().get(i);
                    jsonObject  = new JSONObject();
                    jsonObject.put("hotword", temp.getHotword());
                    jsonObject.put("RecommendType", temp.getRecommendType());
                    jsonObject.put("wordsType", temp.getWordsType());
                    jsonObject.put("url", temp.getUrl());
                    jsonObject.put("smallLogo", temp.getSmallLogo());
                    jsonObject.put("searchWord", temp.getSearchWord());
                    jsonObject.put("isHot", temp.getIsHot());
                    jsonArray.put(jsonObject);
                }
            }
            AppPreferences.init(this.activity);
            AppPreferences.setWebsearchHotWordsCache(NBSJSONArrayInstrumentation.toString((JSONArray)jsonArray));
        } catch (JSONException e) {
            // On a JSON error the cache is set to null rather than to the partially built array.
            AppPreferences.setWebsearchHotWordsCache(null);
        }
        // The commit sits outside the try, so both the success value and the null from the error
        // path are written.
        AppPreferences.commitEditor();
    }
}
