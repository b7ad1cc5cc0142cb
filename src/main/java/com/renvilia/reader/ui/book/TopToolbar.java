/*
 * Binds five image buttons (menu, table of contents, bookmark, next and previous) to ButtonType
 * values and forwards each click to one registered observer. init looks the buttons up after
 * inflation, so no method may be used before then. setButtonEnabled changes a button's enabled
 * state and its look: most buttons are dimmed through the alpha of their drawable, while the
 * bookmark is hidden instead.
 */
package com.renvilia.reader.ui.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.R;

public class TopToolbar extends RelativeLayout
{
	public enum ButtonType
	{
		MENU,
		TOC,
		BOOK_MARK,
		NEXT_PAGE,
		PREV_PAGE
	};

	public interface ButtonPressedObserver
	{
		void notifyButtonPressed(ButtonType button);
	}

	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;
	private ImageButton mBtnBookmark;
	private ImageButton mBtnList;
	private ImageButton mBtnMenu;

	/**
	 * There is a single observer slot; registering replaces it, and a click made while it is null
	 * does nothing.
	 */
	private ButtonPressedObserver mObserver;

	public TopToolbar(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	/**
	 * The buttons come from the inflated layout, so they can only be looked up once inflation has
	 * finished.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		init();
	}

	private void init()
	{
		mBtnPrev = (ImageButton) findViewById(R.id.top_toolbar_prev_chapter);
		mBtnNext = (ImageButton) findViewById(R.id.top_toolbar_next_chapter);
		mBtnBookmark = (ImageButton) findViewById(R.id.top_toolbar_bookmark);
		mBtnList = (ImageButton) findViewById(R.id.top_toolbar_chapter_list);
		mBtnMenu = (ImageButton) findViewById(R.id.top_toolbar_menu);

		mBtnPrev.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != mObserver)
					mObserver.notifyButtonPressed(ButtonType.PREV_PAGE);
			}
		});
		mBtnNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != mObserver)
					mObserver.notifyButtonPressed(ButtonType.NEXT_PAGE);
			}
		});
		mBtnBookmark.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != mObserver)
					mObserver.notifyButtonPressed(ButtonType.BOOK_MARK);
			}
		});
		mBtnList.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != mObserver)
					mObserver.notifyButtonPressed(ButtonType.TOC);
			}
		});
		mBtnMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != mObserver)
					mObserver.notifyButtonPressed(ButtonType.MENU);
			}
		});
	}

	public void registerButtonPressedObserver(ButtonPressedObserver ob)
	{
		mObserver = ob;
	}

	/**
	 * For MENU, TOC, NEXT_PAGE and PREV_PAGE, disabling sets the drawable alpha to 62 of 255,
	 * about 24 percent opacity, and enabling sets it back to 255; the view's enabled flag changes
	 * alongside.
	 */
	public void setButtonEnabled(ButtonType button, boolean enabled)
	{
		switch (button)
		{
			case MENU:
				mBtnMenu.setEnabled(enabled);
				if (enabled)
				{
					mBtnMenu.getDrawable().setAlpha(255);
				}
				else
				{
					mBtnMenu.getDrawable().setAlpha(62);
				}
				break;

			case TOC:
				mBtnList.setEnabled(enabled);
				if (enabled)
				{
					mBtnList.getDrawable().setAlpha(255);
				}
				else
				{
					mBtnList.getDrawable().setAlpha(62);
				}
				break;
			// The bookmark is hidden rather than dimmed; INVISIBLE keeps its layout space, so the
			// other buttons do not shift.
			case BOOK_MARK:
				mBtnBookmark.setEnabled(enabled);

				if (enabled)
					mBtnBookmark.setVisibility(View.VISIBLE);
				else
					mBtnBookmark.setVisibility(View.INVISIBLE);

				break;
			case NEXT_PAGE:
				mBtnNext.setEnabled(enabled);
				if (enabled)
				{
					mBtnNext.getDrawable().setAlpha(255);
				}
				else
				{
					mBtnNext.getDrawable().setAlpha(62);
				}
				break;
			case PREV_PAGE:
				mBtnPrev.setEnabled(enabled);
				if (enabled)
				{
					mBtnPrev.getDrawable().setAlpha(255);
				}
				else
				{
					mBtnPrev.getDrawable().setAlpha(62);
				}
				break;
			// No current enum value reaches this branch; a null button throws NullPointerException
			// at the switch.
			default:
				break;
		}
	}
}
