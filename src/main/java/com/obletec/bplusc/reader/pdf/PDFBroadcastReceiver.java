/*
 * Copies brightness, first-launch and auto-brightness settings sent in a broadcast into
 * ReaderPreferences, then saves them with one commit.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.settings.ReaderPreferences;

public class PDFBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // These defaults are never stored, because each write below happens only when its extra is
    // present.
    int brightness = intent.getIntExtra("BRIGHTNESS", 0);
    boolean firstInReader = intent.getBooleanExtra("FIRSTINREADER", true);
    boolean autoBright = intent.getBooleanExtra("ISAUTOBRIGHT", true);
    // Only this exact action string is handled; any other action changes no setting.
    if (action.equals("pdf_broadcast_receivercom.ophone.reader.ui"))
    {
      if (intent.hasExtra("BRIGHTNESS"))
        ReaderPreferences.setBrightness(brightness);
      if (intent.hasExtra("FIRSTINREADER"))
        ReaderPreferences.setFirstInReader(firstInReader);
      if (intent.hasExtra("ISAUTOBRIGHT"))
        ReaderPreferences.setAutoBrightness(autoBright);
      // The commit runs even when no extras were sent.
      ReaderPreferences.commit();
    }
  }
}
