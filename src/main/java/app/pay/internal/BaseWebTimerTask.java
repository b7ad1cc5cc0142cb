package app.pay.internal;

import android.os.Message;

import com.cmcc.migupaysdk.activity.BaseWebActivity;

import java.util.TimerTask;

final class BaseWebTimerTask extends TimerTask
{
    private PayWebViewClient owner;
    
    BaseWebTimerTask(PayWebViewClient owner)
    {
        this.owner = owner;
    }
    
    /**
     * Posts what 1 to the activity's handler, then cancels and purges its timer, so no later task on that timer
     * runs.
     */
    @Override
    public final void run()
    {
        Message msg = new Message();
        msg.what = 1;
        BaseWebActivity.getHandler(owner.activity).sendMessage(msg);
        // 关掉定时
        BaseWebActivity.getTimer(owner.activity).cancel();
        BaseWebActivity.getTimer(owner.activity).purge();
    }
}
