/*
 * Polls the server every 3 seconds for the payment result of one barcode, as long as the Activity
 * in context is not finishing. obtain keeps a single live instance in a static field, and
 * stopQuery ends polling and drops that instance. Results go to the listener given when the thread
 * was created.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;

/**
 * 查询支付结果的轮询工具
 */
public class QueryPayInfoThread extends Thread {
	//是否运行
	public volatile boolean running = true;
    private Context context;
    private static  QueryPayInfoThread instance;
	private PayMessage.ResultCallback listener;
	private String barcode;
	private static final String TAG = QueryPayInfoThread.class.getSimpleName();
	
    /**
     * A RUNNABLE or TIMED_WAITING thread is reused, and the new context, barcode and listener are
     * ignored. No thread, or one in any other state, is replaced by a new one. A sleeping thread
     * also gets running set back to true.
     */
    public static synchronized QueryPayInfoThread obtain (Context context, String barcode, Handler handler, PayMessage.ResultCallback listener) {
		//已有线程在运行或等待时不再新建
        boolean flag = !(instance != null
                && (instance.getState() == Thread.State.RUNNABLE || instance.getState() == Thread.State.TIMED_WAITING));
		if (instance != null ) {
		    LogUtil.error("线程状态", instance.getState().toString());
		}
		if (flag) {
    		instance = new QueryPayInfoThread(context, barcode, handler ,listener);
    		instance.start();
    	}else{
    	    if (instance.getState().equals(Thread.State.TIMED_WAITING)) {
    	        instance.running = true;  
    	    }
    	}
    	return instance;
    }
    
    private QueryPayInfoThread(Context context, String barcode, Handler handler, PayMessage.ResultCallback listener) {
		this.context  = context;
		this.barcode = barcode;
		this.listener = listener ;
		
		if (handler != null) {
            LogUtil.debug(handler.toString());
        }
	}
	
    /**
     * 停止时执行
     */
    public final void stopQuery () {
    	this.running = false;
    	instance = null;
    }
    
    @Override
    public void run() {
        //轮询处理
        try {
            // context must be an Activity for this cast.
            while (running && !((Activity) context).isFinishing()) {
                
                // While the app is in the background, the request is skipped but the sleep still
                // runs, so polling resumes on return.
                if (CommonUtils.isBackground(context)) {
                    LogUtil.error("task", "程序处于后台，无需执行");
                } else {
                    LogUtil.error("task", "任务执行");
                    new PayRequestBuilder(context, TAG).post("/query/queryPayInfo4MGBarCode", PayRequestBuilder.buildAuthRequest(barcode), listener);
                    
                }
                sleep(3000);
            }
            // Uses the same lock as obtain. Example: stopQuery nulls instance, obtain starts a new
            // thread, and the old one leaves its loop later; this check stops it from clearing the
            // new instance.
            synchronized (QueryPayInfoThread.class) {
                if (instance == this) {
                    instance = null;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
