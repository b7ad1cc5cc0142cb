/*
 * ListActivity counterpart of SupportActivity: every setContentView call attaches a SlidingView
 * with dragging always on, wired to ListFinishListener, ListDragListener and ListKeyboardListener,
 * and starting or finishing plays fixed animations. Unlike SupportActivity, it has no switch to
 * skip the sliding view or the exit animation.
 */
package com.obletec.uilib.dragview;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obletec.uilib.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SupportListActivity extends ListActivity {
    SlidingView slidingView;
	boolean needHideImm = true;

	@Override
    public void setContentView(View view) {
        super.setContentView(view);
        initSlidingView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initSlidingView();
    }
    
    /**
     * At 1080 px wide, edgeSlop is 360 and snapSlop is 270, and the snap thresholds are 720 and
     * 432, which is 0.4 of the width.
     */
    private void initSlidingView(){
        int width = getResources().getDisplayMetrics().widthPixels;
        int edgeSlop = (int) (width / 3.0F);
        int snapSlop = (int) (width *0.25F);
        slidingView = new SlidingView(this);
        
        slidingView.setDragEnabled(true);
        slidingView.setEdgeThresholds(edgeSlop , snapSlop);
        slidingView.setSnapThresholds( width - edgeSlop, (int)(width *0.4F));
        slidingView.setContentLayout(R.layout.sliding_left);
        slidingView.setSlidingContent(new DragRightView(this));
        slidingView.attachToActivity(this);
        slidingView.setReleaseListener(new ListFinishListener(this));
        slidingView.setSlideCallback(new ListDragListener(this));
        slidingView.setScrollListener(new ListKeyboardListener(this));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        ComponentName component = intent.getComponent();
        if(component == null) {
			overridePendingTransition(R.anim.anim_in, 0);
        }else{
            String className = component.getClassName();
            // Only Dialog and BookOpenAnimation class names skip the slide-in; an empty class name
            // still gets it.
            if(TextUtils.isEmpty(className) || !(className.contains("Dialog")||className.contains("BookOpenAnimation"))){
				overridePendingTransition(R.anim.anim_in, 0);
            }
        }
    }

    @Override
    public void finish() {
        // Dragging is turned off before finishing so no new drag begins while the screen closes;
        // the exit animation follows the finish call.
        if(slidingView!=null)
            slidingView.setDragEnabled(false);
        super.finish();
        overridePendingTransition(0, R.anim.anim_out);
    }
    /**
     * Skips the drag lock and exit animation; ListFinishListener calls it when the drag reaches
     * the edge.
     */
    public final void finishWithoutAnim(){
        super.finish();
    }
    protected static void onListDragFinished(){}
}
