/*
 * Full-screen activity that shows one picture chapter. onCreate copies the chapter's ids, names,
 * logos, counts and picture URL list from intent extras into a PicChapterInfo, inflates the layout
 * and calls showPage with an empty option map. The createPage override builds a PicShortReaderView
 * from that info and stores it in pageMap under the option map, and getContentContainer returns
 * the activity_content frame. The view receives touch events and is paused and destroyed with the
 * activity; the static current exposes the live instance.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obletec.bplusc.common.PicChapterInfo;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

public class PicShortReader extends SuperAbstractActivity {
	
	protected static PicShortReader current = null;
	private PicShortReaderView reader;
	private LayoutInflater inflater;
	private View rootView;
	private FrameLayout contentFrame;
	private PicChapterInfo pictureInfo;
	
	public static PicShortReader getInstance() {
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set before super.onCreate, so the window has it before any
		// content is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		current = this;
		Intent intent = getIntent();
		pictureInfo = new PicChapterInfo();
		pictureInfo.setContentId(intent.getStringExtra("CONTENT_ID_TAG"));
		pictureInfo.setChapterId(intent.getStringExtra("CHAPTER_ID_TAG"));
		pictureInfo.setChapterName(intent.getStringExtra("CHAPTER_NAME_TAG"));
		pictureInfo.setBookName(intent.getStringExtra("BOOKNAME_TAG"));
		pictureInfo.setChargeMode(intent.getStringExtra("CHARGEMODE"));
		pictureInfo.setBigLogo(intent.getStringExtra("BIG_LOGO_TAG"));
		pictureInfo.setSmallLogo(intent.getStringExtra("SMALL_LOGO_TAG"));

		// Chapter number and picture count default to 0 when the extras are missing.
		pictureInfo.setChapterNum(intent.getIntExtra("CHAPTER_NUM_TAG", 0));
		pictureInfo.setPictureCount(intent.getIntExtra("PICTURE_COUNT", 0));
		pictureInfo.setPictureUrlList(intent.getStringExtra("PICTURE_URL_LIST"));
		pictureInfo.setAuthorName(intent.getStringExtra("AUTHOR_NAME_TAG"));

		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.picshortreader, null);
		contentFrame = (FrameLayout)(rootView.findViewById(R.id.activity_content));
		setContentView(rootView);

		HashMap<String, String> map = new HashMap<String, String>();
		showPage(map);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (reader != null) {
			reader.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();			
		if (reader != null) {
			reader.destroy();
		}
		reader = null;
		// Cleared on every destroy, so getInstance then returns null.
		current = null;
		inflater = null;
		rootView = null;
	}

	@Override
	protected final ViewGroup getContentContainer() {
		return contentFrame;
	}
	
	@Override
	protected final void createPage(HashMap<String, String> displayOptionMap) {
		// If the view constructor throws IndexOutOfBoundsException, the trace is printed and
		// nothing is added to pageMap.
		try {
			reader = new PicShortReaderView(this, pictureInfo);
			pageMap.put(displayOptionMap, reader);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The reader sees every touch first; the result of super is what gets returned.
		if (reader != null) {
			reader.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	public final PicShortReaderView getReader(){
		return reader;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}
}
