/*
 * Blocking loading screen: onCreate shows a LoadingHintView, starts its animation and queues
 * message 0 on a TimeoutHandler 45 s later; back cancels with RESULT_CANCELED, and onDestroy drops
 * the pending message.
 */
package com.renvilia.reader.ui.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.common.LoadingHintView;

public class BlockDialogActivity extends Activity {

    LoadingHintView hintView;
    
    /**
     * 45 * 1000 = 45000 ms before the timeout message is delivered.
     */
    private int timeoutMillis = 45 * 1000;
    
    private Handler timeoutHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.loading_data_hint);
        
        hintView = (LoadingHintView)findViewById(R.id.loading_data_view_layout);
        hintView.bringToFront();
        hintView.startAnimation();
        
        timeoutHandler = new TimeoutHandler(this);
        timeoutHandler.sendEmptyMessageDelayed(0, timeoutMillis);
    }

    @Override
    protected void onDestroy() {
        
        if(timeoutHandler != null) {
            // Without removing message 0 the handler could still receive the timeout after the
            // activity is gone.
            timeoutHandler.removeMessages(0);
            timeoutHandler = null;
        }
        
        hintView.destroyDrawingCache();
        hintView = null;
        
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        // Back is handled on key up and reports cancellation before finishing.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        
        return super.onKeyUp(keyCode, event);
    }
    
}
