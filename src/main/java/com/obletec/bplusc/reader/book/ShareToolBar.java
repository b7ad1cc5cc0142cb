/*
 * Floating selection toolbar whose five buttons each report a fixed action code, 1 to 5 from
 * ShareColorIds, to a ShareActionListener. The buttons are found and wired in onFinishInflate,
 * which then applies the day or night text color. One shared touch listener paints a pressed
 * background and returns false so clicks still fire. showTriangle chooses whether the pointer sits
 * above or below the bar, and release drops backgrounds, the cached bitmap and the child views.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.utils.settings.ReaderSettings;
import com.renvilia.reader.ui.R;

/**
 * 分享操作弹出框
 */
public class ShareToolBar extends LinearLayout
{
    private Button shareButton;
    private Button noteButton;
    private Button copyButton;
    private Button deleteButton;   
    private Button underlineButton;

    private View deleteSplitter;
    private View underlineSplitter;
    private View topTriangle;
    private View bottomTriangle;
    
    private Bitmap cacheBitmap;
    
    boolean shareEnabled = true;
    
    /**
     * Last text color chosen by applyTheme.
     */
    int currentColor;
    
    /**
     * May be null; clicks are then ignored.
     */
    ShareActionListener listener;

  
    /**
     * Receives one ShareColorIds code per click.
     */
    public interface ShareActionListener
    {
        public void onActionSelected( int action );
    }

    public ShareToolBar( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Children exist only after inflation, so the lookups and wiring happen here rather than
        // in the constructor.
        shareButton = (Button) findViewById( R.id.share_button );
        noteButton = (Button) findViewById( R.id.note_button );
        copyButton = (Button) findViewById( R.id.copy_button );
        deleteButton = (Button) findViewById( R.id.btn_del );
        underlineButton = (Button) findViewById( R.id.btn_underline );
        
        deleteSplitter = findViewById( R.id.tv_del_splitter );
        underlineSplitter = findViewById( R.id.tv_underline_splitter );

        shareButton.setOnTouchListener( touchListener );
        noteButton.setOnTouchListener( touchListener );
        copyButton.setOnTouchListener( touchListener );
        deleteButton.setOnTouchListener( touchListener );
        underlineButton.setOnTouchListener( touchListener );
        
        // Codes sent by the buttons: share 1, note 2, copy 3, delete 4, underline 5.
        shareButton.setOnClickListener( new View.OnClickListener()
            {                                
                @Override
                public void onClick( View v )
                {
                    if( listener != null )
                    {
                        listener.onActionSelected( ShareColorIds.STYLE_1 );
                    }
                }
            }
        );
        
        noteButton.setOnClickListener( new View.OnClickListener()
        {                                
            @Override
            public void onClick( View v )
            {
                if( listener != null )
                {
                    listener.onActionSelected( ShareColorIds.STYLE_2 );
                }
            }
        }
        );
        
        copyButton.setOnClickListener( new View.OnClickListener()
        {                                
            @Override
            public void onClick( View v )
            {
                if( listener != null )
                {
                    listener.onActionSelected( ShareColorIds.STYLE_3 );
                }
            }
        }
        );

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionSelected(ShareColorIds.STYLE_4);
                }
            }
        });

        underlineButton.setOnClickListener( new View.OnClickListener()
        {                                
            @Override
            public void onClick( View v )
            {
                if( listener != null )
                {
                    listener.onActionSelected( ShareColorIds.STYLE_5 );
                }
            }
        }
        );

        topTriangle = findViewById( R.id.sharetoolbar_top_triangle );
        bottomTriangle = findViewById( R.id.sharetoolbar_bottom_triangle );
	      // Needs the buttons found above, so it runs last.
	      applyTheme();
    }
    
	/**
	 * 0 shows the top triangle and hides the bottom one, 1 does the reverse, and other values
	 * change nothing; only views whose state differs are touched.
	 */
	public final void showTriangle(int position) {
		switch(position) {
		case 0:
			if(topTriangle != null && topTriangle.getVisibility() != View.VISIBLE)
				topTriangle.setVisibility(View.VISIBLE);
			if(bottomTriangle != null && bottomTriangle.getVisibility() == View.VISIBLE)
				bottomTriangle.setVisibility(View.GONE);
			break;
		case 1:
			if(bottomTriangle != null && bottomTriangle.getVisibility() != View.VISIBLE)
				bottomTriangle.setVisibility(View.VISIBLE);
			if(topTriangle != null && topTriangle.getVisibility() == View.VISIBLE)
				topTriangle.setVisibility(View.GONE);
			break;
		}
		return;
	}

    /**
     * Night mode uses the sixth entry of ChapterColors.textColors and day mode uses white; all
     * five buttons get the same color.
     */
    public final void applyTheme() {
    	int color;
    	if(ReaderSettings.isNightMode()) {
    		color = ChapterColors.textColors[5];
    	}
    	else {
    		color = Color.WHITE;
    	}
    	currentColor = color;

		shareButton.setTextColor(color);
		noteButton.setTextColor(color);
		copyButton.setTextColor(color);
		deleteButton.setTextColor(color);
		underlineButton.setTextColor( color );
	}
    
    /*
     * set position on the screen
     * */
    public final void setPosition( float x, float y )
    {
    ((RelativeLayout.LayoutParams)getLayoutParams()).leftMargin = (int)x;
    ((RelativeLayout.LayoutParams)getLayoutParams()).topMargin = (int)y;
    }
    
    private OnTouchListener touchListener = new OnTouchListener()
    {
        
        // Sets the pressed background on every event, dark in night mode and light otherwise, and
        // clears it on up, cancel or scroll, so it stays during a move. Returning false lets the
        // button's own click handling run.
        public boolean onTouch(View v, MotionEvent event)
	{
		if (ReaderSettings.isNightMode()) {
			v.setBackgroundDrawable(new ColorDrawable(0xFF444444));
		} else {
			v.setBackgroundDrawable(new ColorDrawable(0xFFF0F0F0));
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundDrawable(null);
			break;
		case MotionEvent.ACTION_SCROLL:
			v.setBackgroundDrawable(null);
		}
		return false;
	}
};
    
    public final void setListener( ShareActionListener listener )
    {
        this.listener = listener ;
    }

    /**
     * flag is a View visibility constant, applied to the button and its splitter together.
     */
    public final void setDeleteVisibility(int flag ) {
        if( deleteButton != null )
        {
        	deleteSplitter.setVisibility( flag );
            deleteButton.setVisibility( flag );
        }        
    }
    
    public final void setUnderlineVisibility(int flag ){
        if( underlineButton != null )
        {
        	underlineSplitter.setVisibility( flag );
        	underlineButton.setVisibility( flag );
        }
        
    }
    
    public static final class ShareColorIds {
		public static final int STYLE_1 = 1;
		public static final int STYLE_2 = 2;
		public static final int STYLE_3 = 3;
		public static final int STYLE_4 = 4;
		public static final int STYLE_5 = 5;
		public static final int STYLE_6 = 6;
		private static final int[] STYLE_IDS = new int[] { STYLE_1, STYLE_2, STYLE_3, STYLE_4, STYLE_5, STYLE_6 };
		/**
		 * Returns a copy so callers cannot change the shared array.
		 */
		public static int[] getStyleIds() {
			return STYLE_IDS.clone();
		}
		protected ShareColorIds() {
		}
	}

    public final void release()
    {
        // Clears the backgrounds of the share, note and copy buttons and of both triangles,
        // recycles the cached bitmap unless it is already recycled, then removes all children.
        if( shareButton != null )
        {
          shareButton.setBackgroundDrawable( null );
          shareButton = null;
        }
        if( noteButton != null )
        {
          noteButton.setBackgroundDrawable( null );
          noteButton = null;
        }
        if( copyButton != null )
        {
          copyButton.setBackgroundDrawable( null );
          copyButton = null;
        }        
        
        if( topTriangle != null )
        {
        	topTriangle.setBackgroundDrawable( null );
            topTriangle = null;
        }
        
        if( bottomTriangle != null )
        {
        	bottomTriangle.setBackgroundDrawable( null );
            bottomTriangle = null;
        }
        if(cacheBitmap != null && !cacheBitmap.isRecycled())
      	  cacheBitmap.recycle();
        cacheBitmap = null;

        removeAllViews();
        setBackgroundDrawable( null );
    }
}
