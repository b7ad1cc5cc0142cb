/*
 * An emoticon keyboard layout that switches between the system soft keyboard and an emoticon panel
 * held in a FuncLayout container. The constructor inflates the bar, registers the emoticon panel
 * under FUNC_TYPE_EMOTION and wires its page events to the indicator. An edit field or WebView
 * must be attached before the switch methods are used. The shared allowAutoFix flag decides
 * whether a soft keyboard popping up forces the container into the keyboard-only key. The switch
 * methods, the edit-field touch listener and initEditView turn it on, and reset turns it off.
 */
package com.obletec.emoticonkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obletec.emoticonkeyboard.adpater.PageSetAdapter;
import com.obletec.emoticonkeyboard.data.PageSetEntity;
import com.obletec.emoticonkeyboard.utils.EmoticonsKeyboardUtils;
import com.obletec.emoticonkeyboard.widget.AutoHeightLayout;
import com.obletec.emoticonkeyboard.widget.EmoticonsEditText;
import com.obletec.emoticonkeyboard.widget.EmoticonsFuncView;
import com.obletec.emoticonkeyboard.widget.EmoticonsIndicatorView;
import com.obletec.emoticonkeyboard.widget.FuncLayout;

/**
 * 表情键盘
 *
 */
public class MiguEmoticonsKeyBoard extends AutoHeightLayout implements EmoticonsFuncView.OnEmoticonsPageViewListener
{

	public static final int MIGU_KEYBOARD_HEIGHT_DP = 216;
	/**
	 * The emoticon panel is registered under this key, and switchKeyBoard compares the container's
	 * current key against it to choose what to toggle.
	 */
	public static final int FUNC_TYPE_EMOTION = -1;

	protected LayoutInflater mInflater;
	protected FuncLayout mKeyboardContainer;
	protected EmoticonsFuncView mEmoticonsFuncView;
	protected EmoticonsIndicatorView mEmoticonsIndicatorView;
	private EmoticonsEditText mTargetEditText;
	private WebView webViewBeAttached;

	public MiguEmoticonsKeyBoard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The order matters: the bar layout is inflated first because initFuncView looks up the
		// func_layout container in it, and the panel is added to that container before its pager
		// and indicator are looked up.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateKeyboardBar();
		initFuncView();
		addOnResizeListener(this);

	}

	protected void inflateKeyboardBar()
	{
		mInflater.inflate(R.layout.view_keyboard_emoiton, this);
	}

	protected View inflateFunc()
	{
		return mInflater.inflate(R.layout.view_func_emoticon, null);
	}

	protected void initFuncView()
	{
		mKeyboardContainer = (FuncLayout) findViewById(R.id.func_layout);
		initEmoticonFuncView();
	}

	protected void initEmoticonFuncView()
	{
		View view = inflateFunc();
		mKeyboardContainer.addFuncView(FUNC_TYPE_EMOTION, view);
		mEmoticonsFuncView = (EmoticonsFuncView) findViewById(R.id.keyboard_layout);
		mEmoticonsIndicatorView = (EmoticonsIndicatorView) findViewById(R.id.page_indicator);
		mEmoticonsFuncView.setOnIndicatorListener(this);
	}

	/**
	 * This must run before switchKeyBoard, which uses mTargetEditText. It installs the emoticon
	 * filter and the touch listener that returns the container to keyboard-only mode.
	 */
	public void initEditView(EmoticonsEditText editText)
	{
		mTargetEditText = editText;
		allowAutoFix = true;
		mTargetEditText.addEmoticonFilter(new MiguEmoticonsFilter());
		mTargetEditText.setOnTouchListener(new KeyboardTouchListener(this));
	}

	public void initEditViewForWebView(WebView editText)
	{
		webViewBeAttached = editText;
	}

	public void setAdapter(PageSetAdapter pageSetAdapter)
	{
		mEmoticonsFuncView.setAdapter(pageSetAdapter);
	}

	/**
	 * reset
	 */
	public void reset()
	{
		// Disabling allowAutoFix stops a later soft keyboard pop-up from changing the container
		// until a switch or a touch turns it back on.
		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
		mKeyboardContainer.hideAllFuncView();
		allowAutoFix = false;
	}

	public void switchKeyBoard()
	{
		allowAutoFix = true;

		// When the emoticon panel is current, this only toggles the soft keyboard. If the keyboard
		// opens, OnSoftPop then moves the container to keyboard-only mode because allowAutoFix is
		// true. Otherwise the keyboard is closed and the emoticon panel is shown.
		if (mKeyboardContainer.getCurrentFuncKey() == FUNC_TYPE_EMOTION)
		{
			if (isSoftKeyboardPop())
			{
				EmoticonsKeyboardUtils.closeSoftKeyboard(mTargetEditText);
			}
			else
			{
				EmoticonsKeyboardUtils.openSoftKeyboard(mTargetEditText);
			}
		}
		else
		{
			if (isSoftKeyboardPop())
			{
				EmoticonsKeyboardUtils.closeSoftKeyboard(mTargetEditText);
			}
			mKeyboardContainer.showFuncView(FUNC_TYPE_EMOTION);
		}
	}

	public void switchKeyBoardForWeb()
	{
		// This mirrors switchKeyBoard, but the soft keyboard is opened and closed on the WebView
		// set by initEditViewForWebView.
		allowAutoFix = true;

		if (mKeyboardContainer.getCurrentFuncKey() == FUNC_TYPE_EMOTION)
		{
			if (isSoftKeyboardPop())
			{
				EmoticonsKeyboardUtils.closeSoftKeyboard(webViewBeAttached);
			}
			else
			{
				EmoticonsKeyboardUtils.openSoftKeyboard(webViewBeAttached);
			}
		}
		else
		{
			if (isSoftKeyboardPop())
			{
				EmoticonsKeyboardUtils.closeSoftKeyboard(webViewBeAttached);
			}
			mKeyboardContainer.showFuncView(FUNC_TYPE_EMOTION);
		}
	}

	public void showContainer()
	{
		mKeyboardContainer.setVisibility(true);
	}

	protected void setFuncViewHeight(int height)
	{
		// The cast only works when the container's parent gives it LinearLayout.LayoutParams. Any
		// other parent type throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mKeyboardContainer.getLayoutParams();
		params.height = height;
		mKeyboardContainer.setLayoutParams(params);
	}

	@Override
	public void emoticonSetChanged(PageSetEntity pageSetEntity)
	{
	}

	@Override
	public void playTo(int position, PageSetEntity pageSetEntity)
	{
		// Pager position changes are passed on unchanged to the indicator, both for jumps (playTo)
		// and for swipes (playBy).
		mEmoticonsIndicatorView.playTo(position, pageSetEntity);
	}

	@Override
	public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity)
	{
		mEmoticonsIndicatorView.playBy(oldPosition, newPosition, pageSetEntity);
	}

	@Override
	public void onSoftKeyboardHeightChanged(int height)
	{
		// Passing the soft keyboard's height to the container lets the panel take the same space
		// the keyboard used.
		mKeyboardContainer.updateHeight(height);
	}

	@Override
	public void OnSoftPop(int height)
	{
		super.OnSoftPop(height);
		// 仅显示软键盘
		if (allowAutoFix)
			mKeyboardContainer.showFuncView(Integer.MIN_VALUE);
	}

	@Override
	public void OnSoftClose()
	{
		super.OnSoftClose();
		// The container is hidden only when it was in keyboard-only mode. If the keyboard closed
		// because the emoticon panel opened, the panel stays visible.
		if (mKeyboardContainer.isOnlyShowSoftKeyboard())
		{
			mKeyboardContainer.hideAllFuncView();
		}
	}
	public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener onFuncKeyBoardListener)
	{
		mKeyboardContainer.addOnKeyBoardListener(onFuncKeyBoardListener);
	}

	public boolean isEmotionKeyboardShow()
	{
		// This is true whenever the container is not in keyboard-only mode, as reported by
		// isOnlyShowSoftKeyboard.
		return !mKeyboardContainer.isOnlyShowSoftKeyboard();
	}
}
