/*
 * Shows a loading screen over a reader activity and decides when to show ChooseReaderDialog.
 * initView inflates an animated centre image and a progress bar, sizes them from the screen width
 * and the status plus title bar heights, and sends message 0 to a new progress handler;
 * setTargetProgress and setLoading change the shared progress fields and send that message again.
 * syncUserState keys off the class of the hosting activity, reads and updates one user row in
 * UserProvider around the dialog, then refreshes the ComicReader singleton if one exists.
 */
package com.renvilia.reader.ui.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.data.UserProvider;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.MagzineReader;
import com.renvilia.reader.ui.MnPaperReader;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ChooseReaderDialog;
import com.renvilia.reader.ui.book.BookReader;

public class MiguAnimationLayout extends FrameLayout {

	private final String defaultCode = "00001";
	private ImageView centerImage;
	ProgressBar progressBar;
	Activity activity;
	boolean loading = false;
	private boolean firstShow = true;
	
	AnimationDrawable animDrawable;
	Handler progressHandler;
	int progress = 0;
	int maxProgress = 100;
	int targetProgress = 100;
	
	/**
	 * Every constructor casts the context to Activity, so only an Activity can host this layout;
	 * this one and the next also build the views at once.
	 */
	public MiguAnimationLayout(Context context) {
		super(context);
		activity = (Activity) context;
		initView( );
	}

	public MiguAnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		initView( );
	}

	/**
	 * This constructor stores the activity without calling initView, so the child views, animation
	 * and handler stay null until initView is called.
	 */
	public MiguAnimationLayout(Context context ,boolean flag) {
		super(context);
		activity = (Activity) context;	
	}
	
	public final void initView( )
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate( R.layout.bookreader_migu_anim, this, true);
		centerImage = (ImageView)findViewById( R.id.migu_center );
		progressBar = (ProgressBar)findViewById( R.id.migu_progress);
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int top = 0, left = 0;
		
		
		// The cast requires the centre image's parent in bookreader_migu_anim to be a
		// RelativeLayout, whose margins are set below.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)centerImage.getLayoutParams( );
		// 基准值 0.29
		DataManager.init( activity );
		int topHeight = DataManager.getStatusBarHeight( )+DataManager.getTitleBarHeight( );
		float dh = 0.26f;
		float dw = 0.58333f;
		// Width 0.58333 and left margin 0.20833 of the screen width centre the image: at 720 px
		// the width is round(419.9976) = 420 and the left margin round(149.9976) = 150, leaving
		// 150 px on each side.
		int itemW = Math.round( width * dw );
		// Height and top margin scale with the status plus title bar height, not the screen
		// height: a topHeight of 100 gives 26 and 29.
		int itemH = Math.round( topHeight*dh );
		
		float vpw = 0.20833f;
		float vph = 0.29f;
		left = Math.round(width*vpw);
		top = Math.round(topHeight*vph)+0;
		
		params.height = itemH;
		params.width = itemW;
		params.leftMargin = left;
		params.topMargin = top;
		centerImage.setLayoutParams(params);
		
		animDrawable = (AnimationDrawable)centerImage.getBackground();
		float rh = 0.055f;
		progressBar.getLayoutParams( ).height = Math.round(topHeight*rh);
		progressBar.setMax( maxProgress );
		progressHandler = new ProgressHandler(this);
		progressHandler.sendEmptyMessage( 0 );
	}
	
	
	/**
	 * Needs initView to have run, as animDrawable and progressHandler are used here without null
	 * checks.
	 */
	public final void setTargetProgress( int target  )
	{
		animDrawable.start( );
		progressBar.setMax( maxProgress );		
		this.targetProgress = target;
		progressHandler.sendEmptyMessage( 0 );
	}

	/**
	 * Its null checks let it run on a layout whose initView never ran. Passing false rewinds
	 * progress to 0 and restarts the animation from its first frame; passing true sets progress to
	 * maxProgress and calls setVisible(false) to stop the animation, only when it is running.
	 */
	public final void setLoading( boolean loading )
	{
		
		this.loading = loading;
		if( !loading )
		{
			progress = 0;
			if( animDrawable != null )
			{
				animDrawable.setVisible( true, true );
			}
		}else
		{
			progress = maxProgress;
			if( animDrawable != null && animDrawable.isRunning( ) )
			{
				animDrawable.setVisible( false, false );
			}
		}
		if( progressHandler != null )
		{
			progressHandler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public final void resetFirstShow( )
	{
		firstShow = true;
	}
	
	public final void syncUserState() {
		// Codes passed to the dialog: 4 for BookReader, 5 for ComicReader, 3 for MagzineReader, 6
		// for MnPaperReader and 0 for any other activity.
		int bookType = 0;
		if (activity instanceof BookReader) {
			bookType = 4;
		}else if(activity instanceof ComicReader){
			bookType = 5;
		}else if(activity instanceof MagzineReader){
			bookType = 3;
		}
		else if(activity instanceof MnPaperReader){
			bookType = 6;
		}

		ContentResolver contentResovler = activity.getContentResolver();
		String clientVers = CM_Utility.getClientVersion();
		String userClientVersion = null;
		boolean clickFlag = false;
		Cursor cursor = null;
		try {
			// Only the first row of the result is read, and its user_id selects the row that is
			// updated.
			cursor = contentResovler.query(UserProvider.CONTENT_URI, null,
					null, null, null);
			ContentValues values = new ContentValues();

			if (cursor != null) {
				cursor.moveToFirst();

				// An empty table means first use: the dialog is shown and a row is inserted with
				// only the current reader's flag at 1 and every client version column at the
				// current version.
				if( cursor.getCount( ) == 0  )
				{
					ChooseReaderDialog dialog = new ChooseReaderDialog(activity, bookType);
					dialog.show();
					values.clear();

					if (activity instanceof BookReader) {
						values.put("user_comic_clicked_falg", 0);
						values.put("user_magzine_clicked_falg", 0);
						values.put("user_book_clicked_falg", 1);
						values.put("user_mnpaper_clicked_falg",0);
					} else if(activity instanceof ComicReader) {
						values.put("user_comic_clicked_falg", 1);
						values.put("user_magzine_clicked_falg", 0);
						values.put("user_book_clicked_falg", 0);
						values.put("user_mnpaper_clicked_falg",0);
					}else if(activity instanceof MagzineReader) {
						values.put("user_comic_clicked_falg", 0);
						values.put("user_magzine_clicked_falg", 1);
						values.put("user_book_clicked_falg", 0);
						values.put("user_mnpaper_clicked_falg",0);
					}
					
					else if(activity instanceof MnPaperReader) {
						values.put("user_comic_clicked_falg", 0);
						values.put("user_magzine_clicked_falg", 0);
						values.put("user_book_clicked_falg", 0);
						values.put("user_mnpaper_clicked_falg",1);
					}
					values.put("user_id", CM_Utility.getUserId());
					values.put("user_clicked_falg", 0);
					values.put("user_bookshelf_clicked_falg", 0);
					values.put("client_version", CM_Utility.getClientVersion());
					values.put("magzine_client_version", CM_Utility.getClientVersion());
					values.put("comic_client_version", CM_Utility.getClientVersion());
					values.put("bookshelf_client_version", CM_Utility.getClientVersion());
					values.put("book_client_version", CM_Utility.getClientVersion());
					values.put("mnpaper_client_version",CM_Utility.getClientVersion());
					contentResovler.insert(UserProvider.CONTENT_URI, values);
				}
				else
				{
					// Each reader reads its own flag and version column; for any other activity
					// they stay false and null, so the version check below fails and the last
					// branch runs with no columns put.
					if (activity instanceof BookReader) {
						clickFlag = cursor.getInt(cursor
								.getColumnIndex("user_book_clicked_falg")) != 0;
						userClientVersion = cursor.getString(cursor
								.getColumnIndex("book_client_version"));
					} else if(activity instanceof ComicReader){
						clickFlag = cursor.getInt(cursor
								.getColumnIndex("user_comic_clicked_falg")) != 0;
						userClientVersion = cursor.getString(cursor
								.getColumnIndex("comic_client_version"));
					} else if(activity instanceof MagzineReader){
						clickFlag = cursor.getInt(cursor
								.getColumnIndex("user_magzine_clicked_falg")) != 0;
						userClientVersion = cursor.getString(cursor
								.getColumnIndex("magzine_client_version"));
					}
					else if(activity instanceof MnPaperReader){
						clickFlag = cursor.getInt(cursor
								.getColumnIndex("user_mnpaper_clicked_falg")) != 0;
						userClientVersion = cursor.getString(cursor
								.getColumnIndex("mnpaper_client_version"));
					}

					// Same version with flag 0 shows the dialog and sets the flag; same version
					// with the flag set does nothing; a different version shows it and stores the
					// new version with the flag set, so each version change shows the dialog once
					// more per reader.
					if (clientVers.equals(userClientVersion)) {
						if (!clickFlag) {
							ChooseReaderDialog dialog = new ChooseReaderDialog(activity, bookType);
							dialog.show();
							values.clear();

							if (activity instanceof BookReader) {
								values.put("user_book_clicked_falg", 1);
							}else if(activity instanceof ComicReader){
								values.put("user_comic_clicked_falg", 1);
							}else if(activity instanceof MagzineReader){
								values.put("user_magzine_clicked_falg", 1);
							}
							
							else if(activity instanceof MnPaperReader){
								values.put("user_mnpaper_clicked_falg", 1);
							}

							contentResovler.update(UserProvider.CONTENT_URI,
									values, "user_id=?",
									new String[] { cursor.getString(cursor
											.getColumnIndex("user_id")) });
						}
					} else {
						ChooseReaderDialog dialog = new ChooseReaderDialog(activity, bookType);
						dialog.show();
						values.clear();

						if (activity instanceof BookReader) {
							values.put("book_client_version", clientVers);
							values.put("user_book_clicked_falg", 1);
						} else if(activity instanceof ComicReader) {
							values.put("comic_client_version", clientVers);
							values.put("user_comic_clicked_falg", 1);
						}else if(activity instanceof MagzineReader) {
							values.put("magzine_client_version", clientVers);
							values.put("user_magzine_clicked_falg", 1);
						}else if(activity instanceof MnPaperReader) {
							values.put("mnpaper_client_version", clientVers);
							values.put("user_mnpaper_clicked_falg", 1);
						}

						contentResovler.update(UserProvider.CONTENT_URI,
								values, "user_id=?",
								new String[] { cursor.getString(cursor
										.getColumnIndex("user_id")) });
					}
				}
			}
		} catch (Exception e) {
			// A failure in the query, dialog or write is only printed; the cursor is still closed
			// and the ComicReader step below still runs.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// firstShow is cleared by the first sync that finds the singleton, so loadData and
		// refreshView run once until resetFirstShow; needRefresh is set on every sync while the
		// singleton exists.
		if (ComicReader.getInstance() != null && firstShow) {
			ComicReader.getInstance().loadData();
			ComicReader.getInstance().refreshView();
			firstShow = false;
		}
		
		if(ComicReader.getInstance() != null)
		ComicReader.getInstance().needRefresh = true;
	}
}
