/*
 * Drives press-to-talk voice search from touches on the voice button by sending state messages to
 * the voice search view's handler. Each message carries arg2 1 and, as arg1, half the keyboard
 * height, plus the voice bar height when the bar is shown. A press sends 6. Moves send 9 when
 * dragged more than 50 px up and 2 otherwise. A release sends 7 within a second, else 4, or 8 if
 * the last move was over 50 px up. Cancel sends 8.
 */
package com.obletec.bplusc.websearch;

import android.Manifest;
import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class VoiceButtonTouchListener implements View.OnTouchListener {

    private WebSearchActivity activity;
    
    /**
     * Press time in ms, reset to 0 on release and cancel, used to tell a short tap from a held
     * press.
     */
    private long downTime = 0;
    
    /**
     * Y of the press relative to the view, used as the origin for offsetY.
     */
    private float downY = 0;
    
    /**
     * Vertical drag since the press, negative upward; only moves update it, so a release with no
     * move sees the 0 left by the last reset.
     */
    private float offsetY = 0;
    
    VoiceButtonTouchListener(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        int action = event.getAction();
        // Example: a keyboard of 820 and a shown 120 px bar give 940, so every arg1 below is 470.
        int heightPixels = this.activity.voiceBar.isShown() ?
                this.activity.keyboardHeight + this.activity.voiceBar.getMeasuredHeight() : this.activity.keyboardHeight;
        // Offline, only a press shows the toast; the switch below is skipped for every action and
        // true is returned.
        if (!NetworkMonitor.getInstance().isConnected() && action == MotionEvent.ACTION_DOWN) {
            Context context = this.activity;
            ToastUtil.showToast(context, context.getResources().getString(R.string.error_connect_update_dialog_msg));
        }
        if (NetworkMonitor.getInstance().isConnected()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    downY = event.getY();
                    Message message = this.activity.voiceSearchView.handler.obtainMessage();
                    message.what = 6;
                    message.arg1 = heightPixels / 2;
                    message.arg2 = 1;
                    new StringBuilder("action down  arg1:").append(message.arg1);
                    // Without the permission, the prepared message is passed to an activity helper
                    // instead of being sent.
                    if (PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO))
                    {
                        this.activity.voiceSearchView.handler.sendMessage(message);
                    }
                    else
                    {
                        WebSearchActivity.access$6100(this.activity, message);
                    }
                    consumed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    new StringBuilder("up begTime:").append(System.currentTimeMillis());
                    // A release within 1000 ms of the press counts as a tap, whatever the drag
                    // distance.
                    if (System.currentTimeMillis() - downTime <= 1000)
                    {
                        Message message2 = this.activity.voiceSearchView.handler.obtainMessage();
                        message2.arg1 = heightPixels / 2;
                        message2.arg2 = 1;
                        message2.what = 7;
                        this.activity.voiceSearchView.handler.sendMessage(message2);
                    } else if (offsetY >= -50){
                        Message message3 = this.activity.voiceSearchView.handler.obtainMessage();
                        message3.arg1 = heightPixels / 2;
                        message3.arg2 = 1;
                        message3.what = 4;
                        this.activity.voiceSearchView.handler.sendMessage(message3);
                    } else {
                        Message message4 = this.activity.voiceSearchView.handler.obtainMessage();
                        message4.arg1 = heightPixels / 2;
                        message4.arg2 = 1;
                        message4.what = 8;
                        this.activity.voiceSearchView.handler.sendMessage(message4);
                    }
                    this.downTime = 0;
                    this.offsetY = 0;
                    // Release, move, cancel and unknown actions return false; only a connected
                    // press and the offline path return true.
                    consumed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a press at y 400 and a move to 320 give -80 and send 9; moving back
                    // to 380 gives -20 and sends 2.
                    offsetY = event.getY() - downY;
                    if (offsetY <
                            -50) {
                        Message message5 = this.activity.voiceSearchView.handler.obtainMessage();
                        message5.arg1 = heightPixels / 2;
                        message5.arg2 = 1;
                        message5.what = 9;
                        this.activity.voiceSearchView.handler.sendMessage(message5);
                        consumed = false;
                        break;
                    } else {
                        Message message6 = this.activity.voiceSearchView.handler.obtainMessage();
                        message6.arg1 = heightPixels / 2;
                        message6.arg2 = 1;
                        message6.what = 2;
                        this.activity.voiceSearchView.handler.sendMessage(message6);
                        consumed = false;
                        break;
                    }
                case MotionEvent.ACTION_CANCEL:
                    // An interrupted gesture ends the recording the same way as a swipe-up release.
                    Message message7 = this.activity.voiceSearchView.handler.obtainMessage();
                    message7.arg1 = heightPixels / 2;
                    message7.arg2 = 1;
                    message7.what = 8;
                    this.activity.voiceSearchView.handler.sendMessage(message7);
                    this.downTime = 0;
                    this.offsetY = 0;
                    consumed = false;
                    break;
                default:
                    consumed = false;
                    break;
            }
        }
        return consumed;
    }
}
