/*
 * Copies brightness-related settings carried by a broadcast into ReaderPreferences. Only an intent
 * whose action is office_bright_broadcast_receiver is handled, and only the extras actually
 * present are written, followed by a single commit.
 */
package com.obletec.bplusc.reader.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.settings.ReaderPreferences;

public class OfficeBrightBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        int bright = 0;
        boolean isFirstInReader = true;
        boolean isAutoAdjustBright = true;
        // A null intent leaves action null, so the check below returns before intent is used
        // again.
        if (intent != null) {
            action = intent.getAction();
            bright = intent.getIntExtra("BRIGHTNESS", 0);
            isFirstInReader = intent.getBooleanExtra("FIRSTINREADER", true);
            isAutoAdjustBright = intent.getBooleanExtra("ISAUTOBRIGHT", true);
        }
        
        if (action == null || !action.equals("office_bright_broadcast_receiver")){
            return;
        }
                
        // Makes sure preferences are initialized before the setters below run.
        if(!ReaderPreferences.isInitialized()) {
            ReaderPreferences.init(context);
        }
        try{
            // Example: an intent with only BRIGHTNESS set to 120 changes the brightness alone, and
            // the defaults above are never written for absent extras. Any failure while saving is
            // swallowed.
            if(intent.hasExtra("BRIGHTNESS")){
                ReaderPreferences.setBrightness(bright);
            }
            if(intent.hasExtra("FIRSTINREADER")){
                ReaderPreferences.setFirstInReader(isFirstInReader);
            }
            
            if(intent.hasExtra("ISAUTOBRIGHT")){
                ReaderPreferences.setAutoBrightness(isAutoAdjustBright);
            }
            ReaderPreferences.commit();
        }catch(Exception e){
            
        }
        
    }
 
}
