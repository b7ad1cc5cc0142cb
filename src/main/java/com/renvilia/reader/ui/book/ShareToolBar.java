/*
 * Shows a bottom bar with share, reset and cancel buttons, and reports each click as a ButtonType
 * to one registered observer. After inflation, init finds the buttons and builds a show and a hide
 * animation from a dimension resource; each animation slides the bar vertically while fading.
 * animationSetVisibility starts the matching animation, sets a busy flag and applies the
 * visibility at once. Further calls are ignored until the shared listener posts a runnable that
 * clears the flag after the animation ends.
 */
package com.renvilia.reader.ui.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.R;

public class ShareToolBar extends RelativeLayout
{
	public enum ButtonType
	{
		SHARE,
		RESET,
		CANCEL
	};

	public interface ButtonPressedObserver
	{
		void notifyButtonPressed(ButtonType button);
	}

	/**
	 * Holds one observer at a time; registering replaces the previous one, and while it is null
	 * clicks are dropped.
	 */
	private ButtonPressedObserver mObserver;

	private Button mConfirmButton;
	private Button mResetButton;
	private Button mCancelButton;

	private int mVisibility;

	// 底部按钮条高度
	private float mToolbarHeight;
	// 底部按钮条显示动画
	private Animation mToolbarShow;
	// 底部按钮条隐藏动画
	private Animation mToolbarHide;
	// 底部按钮条动画时间
	private static final int ANIMATION_DURATION = 200;
	// 底部按钮条显示时透明度
	private static final float ANIMATION_SHOWALPHA = 1.0f;
	// 底部按钮条隐藏时透明度
	private static final float ANIMATION_HIDEALPHA = 0.3f;

	/**
	 * While true, animationSetVisibility returns at once; it is cleared only by mRunnable, which
	 * runs after an animation ends.
	 */
	private boolean mIsAnmationOnProsess;

	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener()
	{
		private Runnable mRunnable = new Runnable()
		{
			public void run()
			{
				mIsAnmationOnProsess = false;
			}
		};

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// The reset is posted to the view's queue rather than done inline, so the flag clears
			// on a later pass of the UI thread.
			post(mRunnable);
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}

	};

	public ShareToolBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * init must run here, because the buttons exist only once inflation has finished; looking them
	 * up earlier would return null.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		init();
	}

	private void buttonClick(ButtonType type)
	{
		if (null != mObserver)
		{
			mObserver.notifyButtonPressed(type);
		}
	}

	private void init()
	{
		mConfirmButton = (Button) findViewById(R.id.share_button);
		mResetButton = (Button) findViewById(R.id.reset_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);

		mConfirmButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buttonClick(ButtonType.SHARE);
			}
		});

		mResetButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buttonClick(ButtonType.RESET);
			}
		});

		mCancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buttonClick(ButtonType.CANCEL);
			}
		});

		// The int cast drops the fraction before storing into the float field, so a height of 48.7
		// becomes 48.0.
		mToolbarHeight = (int) getContext().getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
		// Positive Y is downward: show starts mToolbarHeight below the bar's place and ends at 0,
		// and hide does the reverse.
		mToolbarShow = createAnimation(mToolbarHeight, 0, true);
		mToolbarHide = createAnimation(0, mToolbarHeight, false);
	}

	private Animation createAnimation(float fromYDelta, float toYDelta, boolean isShow)
	{
		// With true, both child animations share the set's interpolator, and the set's duration
		// covers both of them.
		AnimationSet animSet = new AnimationSet(true);
		if (isShow)
		{
			animSet.addAnimation(new AlphaAnimation(ANIMATION_HIDEALPHA, ANIMATION_SHOWALPHA));
		}
		else
		{
			animSet.addAnimation(new AlphaAnimation(ANIMATION_SHOWALPHA, ANIMATION_HIDEALPHA));
		}
		animSet.addAnimation(new TranslateAnimation(0, 0, fromYDelta, toYDelta));
		animSet.setDuration(ANIMATION_DURATION);
		// The transform is not kept after the end, so the final state comes only from
		// setVisibility.
		animSet.setFillAfter(false);

		animSet.setAnimationListener(mAnimListener);
		return animSet;
	}

	public void animationSetVisibility(int visibility)
	{
		// A request made during an animation, even one in the opposite direction, is discarded
		// rather than queued.
		if (mIsAnmationOnProsess)
		{
			return;
		}

		mVisibility = visibility;
		switch (mVisibility)
		{
			case View.VISIBLE:
				startAnimation(mToolbarShow);
				break;

			case View.INVISIBLE:
			case View.GONE:
				startAnimation(mToolbarHide);
				break;

			default:
				break;
		}

		mIsAnmationOnProsess = true;
		// Visibility is applied right after the animation starts, not when it ends.
		setVisibility(mVisibility);
	}

	public void registerButtonPressedObserver(ButtonPressedObserver ob)
	{
		mObserver = ob;
	}
}
