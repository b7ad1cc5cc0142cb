/*
 * Overlay view that shows a "current/total" page label. showPage acts only when the page differs
 * from the last one seen. When the label may disappear, showPage restarts a Timer that schedules a
 * PaginationTimerTask after two seconds. init and resetPage set the remembered page back to -1, so
 * any following page other than -1 passes the change check. release cancels the timer and drops
 * the inflated views.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import java.util.Timer;

/**
 * 分页显示view
 * 
 */
public class PaginationView extends RelativeLayout
{

    private Context context;
    /**
     * 页码布局
     */
    private RelativeLayout layout;
    /**
     * 显示页码控件
     */
    private TextView pageText;
    /**
     * 上一页当前页码
     */
    private int currentPage = -1;
    /**
     * 隐藏计时
     */
    private Timer timer;
    
    public PaginationView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }
    
    public PaginationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    /**
     * 初始化控件
     */
    private void initView()
    {
        layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pagination_layout, this);
        pageText = (TextView) layout.findViewById(R.id.page);
    }
    
    /**
     * 显示页码
     * 
     * @param currentPage
     * @param totalPage
     */
    public final void showPage(int currentPage, int totalPage, boolean canDisappear)
    {
        // Repeated calls with the same page return at once without restarting the timer; for
        // example, two calls to showPage(3, 10, true) schedule only one task.
        if (this.currentPage != currentPage)
        {
            this.currentPage = currentPage;
            if (canDisappear)
            {
            // The previous timer is cancelled before a new one is created, so an earlier pending
            // hide task cannot fire later.
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
            
            timer = new Timer();
        
            // Page 0 hides the label instead of showing "0/total".
            if (currentPage != 0)
            {
                pageText.setText(currentPage + "/" + totalPage);
    
                //显示控件
                this.show();
                    
                //2秒之后回调TimerTask
                timer.schedule(new PaginationTimerTask(PaginationView.this), 2000);
                
            }
            else
            {
                hide();
            }
            }
            else
            {
                // When canDisappear is false the label is hidden rather than shown without a
                // timeout.
                hide();
            }
        }
    }

    Handler handler = new PaginationHandler(this);


    /**
     * 显示控件
     */
    public final void show()
    {
        layout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 隐藏控件
     */
    public final void hide()
    {
        if (layout != null)
        {
            layout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 初始化: 无当前页码, 控件隐藏, 直到首次显示页码
     */
    public final void init()
    {
        currentPage = -1;
        hide();
    }
    
    /**
     * 重设当前页码
     */
    public final void resetPage()
    {
        currentPage = -1;
    }
    
    /**
     * After this call, layout and pageText are null. hide still works because it checks layout,
     * but show, or a showPage that displays a page, needs them.
     */
    public final void release()
    {
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        
        layout = null;
        pageText = null;
    }
    
}
