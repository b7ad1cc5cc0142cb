/*
 * Base activity that, once its content is set, creates a SlidingView and attaches it so that a
 * drag from the edge can close the screen. It also picks the enter and exit animations for the
 * screens it starts and for its own finish. The listeners made in addSlidingView call back into
 * it: ActivityFinishListener ends it through endToFinish, SupportDragListener calls
 * onDraginFinished and hideMMtitle, and SupportKeyboardListener shares needHideImm. Subclasses
 * tune it by overriding canTouchable, animExit and the empty hooks.
 */
package com.obletec.uilib.dragview;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obletec.uilib.R;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.ScrawlFrameLayout;
import com.neusoft.track.util.Logger;

public class SupportActivity extends CMActivity {
    public final String TAG = "SupportActivity";

    SlidingView mSlidingView;
	/**
	 * True while the keyboard may still be hidden on the next drag start; SupportKeyboardListener
	 * clears it after hiding and sets it again on drag end.
	 */
	boolean needHideImm = true;
	protected ScrawlFrameLayout readerScrawl;

	@Override
    public void setContentView(View view) {
        // A failure while setting the content is printed and rethrown. The sliding layer is then
        // not added.
        try {
			super.setContentView(view);
		} catch (Exception | Error e) {
			e.printStackTrace();
			throw e;
		}
        addSlidingView();
    }

	@Override
    public void setContentView(int layoutResID) {
        try {
			super.setContentView(layoutResID);
		} catch (Exception | Error e) {
			e.printStackTrace();
			throw e;
		}
        addSlidingView();
    }


    /**
     * Runs only when animExit() is true; otherwise mSlidingView stays null and finish() skips both
     * the drag lock and the exit animation. At 1080 px wide, edgeSlop is 77 (1080 / 14,
     * truncated), snapSlop is 270 and the snap threshold is 1003.
     */
    private void addSlidingView() {
        if (animExit()) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int edgeSlop = (int) (width / 14f);
            int snapSlop = (int) (width *0.25f);
            mSlidingView = new SlidingView(this);

            mSlidingView.setDragEnabled(canTouchable());
            mSlidingView.setEdgeThresholds(edgeSlop, snapSlop);
            mSlidingView.setSnapThresholds(width - edgeSlop, snapSlop);
            mSlidingView.setContentLayout(R.layout.sliding_left);
            mSlidingView.setSlidingContent(new DragRightView(this));
			mSlidingView.attachToActivity(this);
            mSlidingView.setReleaseListener(new ActivityFinishListener(this));
            mSlidingView.setSlideCallback(new SupportDragListener(this));
            mSlidingView.setScrollListener(new SupportKeyboardListener(this));

			// The scrawl layer is created only when the intent has no true touristLogin extra.
			if (!getIntent().getBooleanExtra("touristLogin", false)) {
				readerScrawl = new ScrawlFrameLayout(this);
				readerScrawl.showScrawl();
			}
        }
    }

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The transition is chosen right after the start call, because overridePendingTransition
		// applies to the transition just requested.
		overridePendingTransition(intent);
    }

	/**
	 * 启动Activity不使用动画
	 * 
	 * @param intent
	 */
	public void startActivityWithoutAnim(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * 启动Activity有返回值，requestCode = 1的不使用动画
	 * 
	 * @param intent
	 * @param requestCode
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (1 != requestCode) {
			overridePendingTransition(intent);
		}
	}

	/**
	 * 根据不同的Activity，设置不同的切换动画，注意：如果类名包含Dialog或BookOpenAnimation则不使用切换动画
	 * 
	 * @param intent
	 */
	@Override
	public void overridePendingTransition(Intent intent) {
		Logger.debug(TAG, "overridePendingTransition, intent = " + intent);
		if (null == intent) {
			Logger.error(TAG, "overridePendingTransition, intent is null");
			return;
		}

		final ComponentName component = intent.getComponent();
		if (null == component) {
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
			return;
		}

		String className = component.getClassName();
		if (TextUtils.isEmpty(className)) {
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
		} else {
			// ProductChargeActivity is checked first, so its animation wins even when the class
			// name also contains Dialog. The Dialog, BookOpenAnimation and touristLogin cases call
			// nothing and leave the transition as it is.
			if (className.contains("ProductChargeActivity")) {
				overridePendingTransition(R.anim.anim_in_for_charge, R.anim.anim_out_none);
			} else if (className.contains("Dialog") || className.contains("BookOpenAnimation")
					|| intent.getBooleanExtra("touristLogin", false)) {
			} else {
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
			}
		}
	}

	@Override
    public void finish() {
        // Dragging is turned off first, so no new drag can begin while the activity closes.
        if (mSlidingView != null) {
			mSlidingView.setDragEnabled(false);
		}

		super.finish();
		if (animExit()) {
            overridePendingTransition(R.anim.anim_out_none, R.anim.anim_out);
        }
    }

	/**
	 * Calls the framework finish directly, skipping the drag lock and exit animation of finish();
	 * ActivityFinishListener uses it once the drag has reached the edge.
	 */
	public void endToFinish() {
        super.finish();
    }

    protected boolean canTouchable() {
        return true;
    }

    /**
     * 拖拽完成回调
     */
    protected void onDraginFinished() {
    }

    protected boolean animExit() {
        return true;
    }

    protected SlidingView getSlidingView() {
        return mSlidingView;
    }

	public void hideMMtitle() {
	}

	/**
	 * 
	 * 获取刷阅屏的类型
	 * 
	 * @return 刷阅屏的类型
	 */
	public int getScrawlType() {
		return 8;
	}
}
