/*
 * Decides whether to show the guide overlay for the hosting activity's type, and can hand a close
 * callback to the dialog it shows. showScrawl skips entirely when the first stored count row has
 * attr10 and attr11 both equal to "1". Otherwise MainRouter decides between a first showing, which
 * also routes an insert request, and a repeat showing. Touches that reach the layout itself are
 * all consumed.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.MainRouter;
import com.obletec.utils.database.framework.entity.ExtendedRow;
import com.obletec.utils.database.repository.ScrawlCountStore;

import java.util.List;

/**
 * [引导动效控制层]
 */
public final class ScrawlFrameLayout extends FrameLayout {

    public static int VALUE_ONE = 1;
    
    /**
     *  activity
     */
    private SupportActivity activity;
    
    /**
     * [当前展示的scrawlDialog]
     */
    private ScrawlDialog dialog = null;
    
    /**
     * [<默认构造函数>]
     * 
     * @param context
     */
    public ScrawlFrameLayout(Context context) {
        super(context);
        // The context must be a SupportActivity; any other context throws ClassCastException here.
        activity = (SupportActivity) context;
    }
    
    /**
     * [展现引导动效]
     */
    public final void showScrawl() {
        int scrawlType = activity.getScrawlType();
        List<ExtendedRow> scrawlCountList = ScrawlCountStore.getInstance().findAllScrawlCounts();
        ExtendedRow scrawlCount = null;
        // With no stored rows, the skip check is bypassed and MainRouter alone decides.
        if (!scrawlCountList.isEmpty()) {
            scrawlCount = scrawlCountList.get(0);
        }
        if (scrawlCount != null)
        {
            String strFirstLogin = scrawlCount.getAttr10();
            String strSyncCount = scrawlCount.getAttr11();
            if ("1".equals(strFirstLogin) && "1".equals(strSyncCount))
            {
                return;
            }
        }
        int showResult = MainRouter.getScrawlCount(activity);
        try
        {
            // A result of 0 shows the dialog and records the type through the router. Any other
            // result shows it only if updateScrawlData returns true.
            if (showResult == 0)
            {
                dialog = new ScrawlDialog(activity, scrawlType);
                dialog.show();
                // 插入数据
                try
                {
                    RouterRequest request = RouterRequest.obtain(activity).provider("provider_main")
                            .action("action_main_insertScrawlData").data("scrawlType", String.valueOf(scrawlType));
                    Router.getInstance(MaApplication.getMaApplication()).route(activity, request);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // 触发展示
            else if (MainRouter.updateScrawlData(activity, scrawlType))
            {
                dialog = new ScrawlDialog(activity, scrawlType);
                dialog.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 消费所有触摸事件
     * 
     * @param event
     * @return true
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }
    
    /**
     * [关闭指引]
     * 
     * @param listener
     */
    public final void dismissWithCallback(ScrawlDialog.OnAnimationEndListener listener) {
        // While any hint icon is still visible, the listener is deferred until the hint animation
        // ends. With no dialog, or with all hints hidden, it runs at once, so the listener must be
        // non-null in that case.
        if (dialog != null && !dialog.allHintsHidden()) {
            dialog.setOnAnimationEndListener(listener);
        } else {
            listener.onAnimationEnd();
        }
    }
}
