/*
 * Helpers for a search-keyword EditText: a static method installs a click handler that gives the
 * field focus and toggles the soft keyboard when the input method manager reports itself inactive,
 * and onKeyDown consumes the Back key while passing every other key to the default handling.
 */
package com.renvilia.reader.midlayer;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renvilia.reader.ui.NLog;

/**
 *
 * 输入搜索关键字的EditText的OnClickListener
 *
 */
public final class EditTextSetOnListener extends InputMethodService
{
	 
	public EditTextSetOnListener()
	{
	}
	
	/**
	 * 将EditText的OnClickListener事件封装
	 * @param edittext EditText
	 */	
	public static void SetEditTextOnListener(final EditText edittext)
	{
		edittext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				edittext.setFocusable(true);
				edittext.setFocusableInTouchMode(true);
				edittext.requestFocus();
				// INPUT_METHOD_SERVICE resolves through the inherited Context constant, so the
				// lookup works with the EditText's own context.
				InputMethodManager inputManager = (InputMethodManager)edittext.getContext().getSystemService(INPUT_METHOD_SERVICE); 
				if (!inputManager.isActive())
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				else
				{
					if (inputManager.isActive())
					{}
				}
			}
		});
	}
	/**
	 * KEYCODE_BACK事件被屏蔽
	 * @param keyCode 按键码
	 * @param event 按键事件
	 * @return 是否已处理该事件
	 */
	@Override
	public boolean onKeyDown(final int keyCode,final KeyEvent event)
	{
		boolean hSuccess;

		NLog.v("wzq","cccccccccccccccccc1");
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				NLog.v("wzq","cccccccccccccccccc");
				// Returning true marks Back as handled, so the inherited key handling never sees
				// it.
				hSuccess = true;
				break;
			default:
				hSuccess = super.onKeyDown(keyCode,event);
				break;
		}
		return hSuccess;
	}
}
