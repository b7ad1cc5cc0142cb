package app.pay.internal;

import android.os.Message;

import com.cmcc.migupaysdk.activity.BaseWebActivity;

import java.util.TimerTask;

final class BaseWebTimerTask extends TimerTask
{
    private AppState owner;
    
    BaseWebTimerTask(AppState owner)
    {
        this.owner = owner;
    }
    
    /**
     * Posts what 1 to handler b, then cancels and purges timer a, so no later task on that timer
     * runs.
     */
    @Override
    public final void run()
    {
        Message msg = new Message();
        msg.what = 1;
        BaseWebActivity.b(owner.activity).sendMessage(msg);
        // 关掉定时
        BaseWebActivity.a(owner.activity).cancel();
        BaseWebActivity.a(owner.activity).purge();
    }
}
