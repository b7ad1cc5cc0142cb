/*
 * Handles the result of the record-audio permission request and holds a prepared voice message. On
 * grant it adds the activity's hot-word names under "hotWordList" when there are any, sets arg1 to
 * 0, and sends the message to the voice search view's handler. Denial and never-ask both call the
 * same activity helper.
 */
package com.obletec.bplusc.websearch;

import android.os.Bundle;
import android.os.Message;

import com.obletec.uilib.permission.PermissionCallback;

import java.util.ArrayList;

final class VoicePermissionCallback implements PermissionCallback
{
    private WebSearchActivity activity;
    private Message message;
    
    VoicePermissionCallback(WebSearchActivity webSearchActivity, Message message)
    {
        this.activity = webSearchActivity;
        this.message = message;
    }
    
    @Override
    public final void onGranted()
    {
        if (activity.hotWords != null && !activity.hotWords.isEmpty())
        {
            Bundle bundle = new Bundle();
            ArrayList<CharSequence> arrayList = new ArrayList<CharSequence>();
            for (int i = 0; i < activity.hotWords.size(); i++)
            {
                arrayList.add(activity.hotWords.get(i).wordName);
            }
            bundle.putCharSequenceArrayList("hotWordList", arrayList);
            message.setData(bundle);
        }
        // arg1 is overwritten with 0 here, replacing the value the caller set on the message.
        message.arg1 = 0;
        activity.voiceSearchView.handler.sendMessage(message);
    }

    @Override
    public final void onDenied()
    {
        WebSearchActivity.access$6000(activity, activity);
    }

    @Override
    public final void onNeverAsk()
    {
        WebSearchActivity.access$6000(activity, activity);
    }
}
