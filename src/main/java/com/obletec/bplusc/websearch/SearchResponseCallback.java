/*
 * Receives network responses for the search screen and dispatches by response id: 205 carries hot
 * words, 203 carries suggestions, and other ids are ignored. A failed hot-word response passes
 * View.GONE to an activity helper only when no cached list exists. A successful response is
 * applied directly when a refetch flag is set and the cache is empty, and that flag is then
 * cleared. Otherwise the response goes to another activity helper. Suggestions replace the
 * activity's list and sid and decide whether the suggestion view shows.
 */
package com.obletec.bplusc.websearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obletec.bplusc.presenter.model.websearch.HotWordSmartResponse;
import com.obletec.bplusc.presenter.model.websearch.SuggestionsResponse;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;

final class SearchResponseCallback extends RequestCallback
{
    private WebSearchActivity activity;

    SearchResponseCallback(WebSearchActivity webSearchActivity)
    {
        this.activity = webSearchActivity;
    }
    
    @Override
    public final void onSuccess(int responseId, String responseCode, Object message, Bundle extraData)
    {
        SuggestionsResponse sResponse;
        switch (responseId)
        {
            case 205:
                try
                {
                    // A code other than "0", or a null body, counts as failure; when a cache is
                    // present nothing changes.
                    if(!"0".equals(responseCode) || message == null){
                        if(TextUtils.isEmpty(AppPreferences.getWebsearchHotWordsCache())){
                            WebSearchActivity.access$5900(this.activity, View.GONE);
                        }
                        return;
                    }
                    final HotWordSmartResponse hotWordSmartResponse = (HotWordSmartResponse) message;
                    new StringBuilder("hotWordSize: ").append(
                                            hotWordSmartResponse.getTotalRecordCount());
                    // When the flag is set but a cache exists, control falls through to the same
                    // helper as when the flag is unset.
                    if (AppPreferences.isWebsearchRequestAgain()){
                        if (TextUtils.isEmpty(AppPreferences.getWebsearchHotWordsCache())){
                             // The response is handed over and View.VISIBLE is applied before the
                             // refresh; the flag is then cleared and committed, so this path runs
                             // once each time the flag is set.
                             WebSearchActivity.access$6200(this.activity, hotWordSmartResponse);
                             WebSearchActivity.access$5900(this.activity, View.VISIBLE);
                             this.activity.refreshHotWordView();
                             AppPreferences.clearWebsearchRequestAgain();
                             AppPreferences.commitEditor();
                             return;
                        }
                    } 
                    WebSearchActivity.access$6600(this.activity, hotWordSmartResponse);
                    return;
                }
                catch (Exception e)
                {
                    // Any exception, including a ClassCastException from an unexpected message
                    // type, is printed and not passed on.
                    e.printStackTrace();
                    return;
                }catch(OutOfMemoryError e){
                    // OutOfMemoryError is caught too, so a huge response ends this callback
                    // instead of propagating.
                    e.printStackTrace();
                    return;
                }
            case 203:
                try
                {
                    if ("0".equals(responseCode) && message != null)
                    {
                        sResponse = (SuggestionsResponse) message;
                        this.activity.suggestionList = sResponse.getRecordList();
                        this.activity.suggestionSid = sResponse.getSid();
                        // A null record list leaves the adapter and view alone, but the new sid
                        // has already been stored.
                        if (this.activity.suggestionList != null)
                        {
                            this.activity.suggestionAdapter.notifyDataSetChanged();
                            this.activity.suggestionCount = this.activity.suggestionList.size();
                            // An empty keyword hides the view whatever the results; a null keyword
                            // skips this check.
                            if(this.activity.keyword != null && "".equals(this.activity.keyword)){
                                this.activity.suggestionView.setVisibility(View.GONE);
                            } else if (this.activity.suggestionCount > 0){
                                this.activity.suggestionView.setVisibility(View.VISIBLE);
                            } else {
                                // With zero results the view keeps its current visibility when
                                // keepSuggestionView is true.
                                if (this.activity.suggestionCount == 0 && !this.activity.keepSuggestionView){
                                    this.activity.suggestionView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                    }
                    else
                    {
                        // Unlike hot words, a failed suggestion request shows a toast.
                        ToastUtil.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.no_tips));
                        break;
                    }
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                    return;
                }catch(OutOfMemoryError e2){
                    e2.printStackTrace();
                    return;
                }
                break;
            default:
        }
    }
}
