/*
 * Shows one or two chapter-list blocks for a book in a scroll view. onCreate builds one
 * ChapterListBlock from the "list" and "list1" extras and another from "ChapterNameArrayList",
 * which it passes as both of that block's lists. It adds each block's view to the page layout, and
 * onDestroy releases the blocks. A static instance lets a new chapter list finish an older one,
 * and back closes the screen on key up.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class BlockChapterList extends ScreenManager {

	/**
	 * 防止重复点击生成多个页面
	 */
	private static BlockChapterList instance = null;

	/**
	 * 主页面的Layout父类
	 */
	private LinearLayout contentLayout = null;

	/**
	 * block save
	 */
	private ArrayList blocks = new ArrayList();

	/**
	 * scroll view
	 */
	private ScrollView scrollView = null;

	private static LinkedList chapterListHistory = new LinkedList();

	/**
	 * others error process
	 */
	public ErrorDialogHelper requestHelper = null;

	/**
	 * 页面是否处于活动状态
	 */
	private int activeFlag = 0;

	/**
	 * back键是否已按下
	 */
	private boolean backKeyPressed = false;

	public boolean visible = true;

	private String bookName = null;

	@Override
	protected void onCreate(Bundle icicle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);

		// Check if there is an instance in the back
		if (instance != null && instance != this) {
			// stop the other chapter list activity and start this one instead
			instance.finish();
			instance = null;
		}
		// mark as the current screen
		currentScreen = this;

		// Content background color
		getWindow().getDecorView().setBackgroundColor(
				getResources().getColor(R.color.background_color_oct));

		activeFlag = 1;
		instance = this;
		blocks.clear();

		Intent intent = getIntent();

		ArrayList arrList = intent.getStringArrayListExtra("list");
		ArrayList arrList1 = intent.getStringArrayListExtra("ChapterNameArrayList");
		ArrayList arrList2 = intent.getStringArrayListExtra("list1");
		
		// The local list block is built only when "list" has entries, and bookName is read only
		// here, so it stays null when only the network list is present.
		if(arrList != null && 0 != arrList.size())
		{
			bookName = intent.getStringExtra("BOOKNAME_TAG");
			com.renvilia.reader.ui.block.ChapterListBlock chapterListBlock = new com.renvilia.reader.ui.block.ChapterListBlock(
					this, bookName, arrList,arrList2,false,false);
			blocks.add(chapterListBlock);
		}
		// The network block takes its name from the BOOKNAME extra and is built with both flags
		// true.
		if(arrList1 != null && 0 != arrList1.size())
		{
			String netBookName = intent.getStringExtra("BOOKNAME");
			com.renvilia.reader.ui.block.ChapterListBlock netList = new com.renvilia.reader.ui.block.ChapterListBlock(
					this, netBookName, arrList1,arrList1,true,true);
			blocks.add(netList);
		}
		// The blocks are built before the layout is set, and setContentView must come before any
		// findViewById.
		setContentView(R.layout.chapter_main_page);

		TextView tv = (TextView) findViewById(R.id.chapter_list_title);
		tv.setText(bookName);

		contentLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		// Cleared first so only this screen's blocks are shown, in the order they were added.
		contentLayout.removeAllViews();
		for (int i = 0; i < blocks.size(); i++) {
			if (blocks.get(i) != null) {
				contentLayout.addView(((com.renvilia.reader.ui.block.BaseBlock) blocks.get(i)).getBlockView());
			}
		}
		contentLayout.setBackgroundColor(getResources().getColor(
				R.color.background_color_oct));

		// set scroll view
		scrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
		// Starts the list at the top.
		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		activeFlag = 0;
		if (instance == this) {
			instance = null;
		}

		// Release runs once: blocks is nulled afterwards, so a later call returns at this check.
		if (blocks == null || blocks.isEmpty()) {
			return;
		}
		for (int i = 0; i < blocks.size(); i++) {
			if (blocks.get(i) != null) {
				((com.renvilia.reader.ui.block.BaseBlock) blocks.get(i)).release();
			}
		}
		blocks.clear();
		blocks = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean boolResult = true;
		// Back key down only records the press and is consumed; the close happens on key up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.backKeyPressed = true;
		} else {
			boolResult = super.onKeyDown(keyCode, event);
		}
		return boolResult;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean boolResult = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_UP)) {
			// Finishes only when the back press began on this screen.
			if (this.backKeyPressed) {
				this.backKeyPressed = false;
				finish();
			}
		} else {
			boolResult = super.onKeyUp(keyCode, event);
		}
		return boolResult;

	}

	@Override
	protected void onPause() {

		super.onPause();
	}
}
