/*
 * Receives page-position broadcasts and reports reading progress for the given file path as the
 * page number plus a percentage string.
 */
package com.obletec.bplusc.reader.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.ReadProgressReporter;

import java.math.BigDecimal;

public class OfficeBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int pageCounts = intent.getIntExtra("OFFICEPAGECOUNT", 0);
        int currentPage = intent.getIntExtra("PAGENUM", 1);
        String bookURL = intent.getStringExtra("FILEPATH");
        
        // A zero or missing page count skips reporting, which also keeps the division below from
        // dividing by zero.
        if ("office_broadcast_receivercom.ophone.reader.ui".equals(action) && pageCounts != 0){
            // The percentage is rounded half-even to one decimal place. Example: page 5 of 8 gives
            // 62.5, reported as 62.5%; page 1 of 3 gives about 33.33, reported as 33.3%.
            String readpercent = String.valueOf((float)currentPage / pageCounts * 100);
            BigDecimal bb = new BigDecimal(readpercent);
            readpercent = bb.setScale(1, BigDecimal.ROUND_HALF_EVEN).toString();
            readpercent = readpercent + "%";
            ReadProgressReporter.getInstance();
    	    ReadProgressReporter.reportProgress(bookURL, "", null, String.valueOf(currentPage), readpercent);
        }
    }
}
