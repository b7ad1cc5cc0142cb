package com.obletec.bplusc.reader.pdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.preferences.BindPrefs;

public class PDFBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // These defaults only fill locals; each preference is written only when its extra is present,
    // so missing extras keep stored values.
    int brightness = intent.getIntExtra("BRIGHTNESS", 0);
    boolean firstInReader = intent.getBooleanExtra("FIRSTINREADER", true);
    boolean autoBright = intent.getBooleanExtra("ISAUTOBRIGHT", true);
    // Other actions are ignored.
    if (action.equals("pdf_broadcast_receivercom.ophone.reader.ui"))
    {
      if (intent.hasExtra("BRIGHTNESS"))
        BindPrefs.setBrightness(brightness);
      if (intent.hasExtra("FIRSTINREADER"))
        BindPrefs.setFirstInReader(firstInReader);
      if (intent.hasExtra("ISAUTOBRIGHT"))
        BindPrefs.setAutoBrightness(autoBright);
      BindPrefs.commit();
    }
  }
}
