/*
 * Placeholder drawn where a comic page will appear. The constructor inflates one layout into this
 * LinearLayout and caches its sub-views. setPageState then picks which of the wait, reload and
 * limit panels are visible. The state is a plain int taken from the PageState constants.
 */
package com.obletec.bplusc.reader.comic.WebpComic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class ComicPageLoadingView extends LinearLayout{

	/**
	 * These are the int codes for setPageState. values() returns a copy of the backing array, so a
	 * caller writing into it cannot change what later callers get.
	 */
	public static final class PageState {
		public static final int WAIT = 1;
		public static final int RELOAD = 2;
		public static final int ERROR = 3;
		public static final int LIMIT = 4;
		private static final int[] stateValues = {
			WAIT,
			RELOAD,
			ERROR,
			LIMIT
		};
		protected PageState(){}
		public static int[] values()
		{
			return stateValues.clone();
		}
	}
	
	private Context context;
	private View contentLayout;
	private View waitLayout;
	private View reloadLayout;
	private View limitPageLayout;
	private TextView waitText;
	private View reloadClickArea;
	private TextView errorInfoText;
	private int pageState;
	private TextView verticalReloadText;
	private TextView horizontalReloadText;
	
	public ComicPageLoadingView (Context context) {
        this(context, null);
    }

    public ComicPageLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passing this as the inflate root attaches the layout's views as children here, so the
     * findViewById calls below can find them. The reload labels and the click area are searched
     * for only inside reloadLayout.
     */
    public ComicPageLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        
        LayoutInflater
        .from(this.context)
        .inflate(R.layout.item_comic_page_loading_view, this);
        
        this.contentLayout = findViewById(com.obletec.web.R.id.content_layout);
        this.waitLayout = findViewById(R.id.wait_layout);
        this.reloadLayout = findViewById(R.id.reload_layout);
        this.limitPageLayout = findViewById(R.id.limit_page);
        
        this.waitText = (TextView)findViewById(R.id.wait_tv);
        this.reloadClickArea = reloadLayout.findViewById(R.id.reload_click_area_layout);
        
        this.errorInfoText = (TextView)findViewById(R.id.error_info_tv);
        this.verticalReloadText = (TextView)reloadLayout.findViewById(R.id.reload_vertical_reload);
        this.horizontalReloadText = (TextView)reloadLayout.findViewById(R.id.reload_horizontal_reload);
    }
    
    /**
     * Edits the wait panel's existing LayoutParams, which inflation supplies. setLayoutParams is
     * then called so the new size is applied on the next layout pass.
     */
    public final void setWaitLayoutSize(int width, int height){
    	ViewGroup.LayoutParams layoutParams = waitLayout.getLayoutParams();
    	layoutParams.width = width;
    	layoutParams.height = height;
    	waitLayout.setLayoutParams(layoutParams);
    }
	
	/**
	 * All four panels are hidden first, so nothing from an earlier state stays on screen. Then the
	 * content layout and the panel for the state are shown; for example, RELOAD leaves content and
	 * reload visible. ERROR, or any value without a case, leaves all four hidden.
	 */
	public final void setPageState(int pageState)
	{
		this.pageState = pageState;	
		
		this.contentLayout.setVisibility(View.GONE);
		this.waitLayout.setVisibility(View.GONE);
		this.reloadLayout.setVisibility(View.GONE);
		this.limitPageLayout.setVisibility(View.GONE);
		
		switch(this.pageState)
		{
		case PageState.WAIT:
			this.waitLayout.setVisibility(View.VISIBLE);
			this.contentLayout.setVisibility(View.VISIBLE);
			break;
		
		case PageState.RELOAD:
			this.reloadLayout.setVisibility(View.VISIBLE);
			this.contentLayout.setVisibility(View.VISIBLE);
			break;
		case PageState.LIMIT:
			this.contentLayout.setVisibility(View.VISIBLE);
			this.limitPageLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public final void setWaitText(String text){
		waitText.setText(text);
	}
	
	public final TextView getVerticalReloadText() {
		return verticalReloadText;
	}
}
