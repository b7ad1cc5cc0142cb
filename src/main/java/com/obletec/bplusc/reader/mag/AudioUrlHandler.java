/*
 * Message handler that reads the audio URL from the message's "magAudioUrl" bundle entry and
 * stores it on the reader and as the audio bar's media key. It then shows the audio bar marked
 * completed and hides the reader menu's top and bottom bars.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AudioUrlHandler extends Handler
{
    AudioUrlHandler(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void handleMessage(Message message)
    {
        Bundle bundle = message.getData();
        reader.audioUrl = bundle.getString("magAudioUrl");
        reader.audioBar.mediaKey = reader.audioUrl;
        reader.audioBar.setVisibility(View.VISIBLE);
        reader.audioBar.markCompleted();
        reader.readerMenu.topBar.setVisibility(View.GONE);
        reader.readerMenu.bottomBar.setVisibility(View.GONE);
    }
}
