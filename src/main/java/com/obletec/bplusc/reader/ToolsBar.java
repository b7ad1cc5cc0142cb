/*
 * Reader overlay holding the title bar, bottom bar, flip-animation layer, status bar and a hidden
 * scrawl layer, and managing one popup at a time. A popup lives either in the shared PopupWindow
 * or, for non-MoreView content in comic and magazine readers, as popupView inside popViewLayout.
 * isPopupShowing, hideAllPopups, onTouchEvent and showPopupView all check both forms. The battery
 * receiver is registered on construction, so release must run to unregister it. The fields release
 * nulls must not be used afterwards.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.ReaderStatusBar;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;
import com.renvilia.reader.ui.R;

public class ToolsBar extends RelativeLayout
{
    /**
     * Must be the hosting Activity, since popup placement and the navigation-bar check cast it to
     * Activity.
     */
    private Context context;
    public TitleBar titleBar;
    public BottomBar bottomBar;
    public RelativeLayout popViewLayout;
    public LinearLayout bottomBarLayout;
    public View popupView;
    public PopupWindow popupWindow;
    /**
     * Action of the popup last shown. Requesting that same action while a popup is open closes it
     * without reopening, which makes the bar buttons toggle.
     */
    public ReaderAction popupType;
    public ReaderStatusBar statusBar;
    /**
     * Reused rects that onTouchEvent fills with the on-screen bounds of the popup view and of the
     * visible bars.
     */
    private Rect popViewRect = new Rect();
    private Rect titleBarRect = new Rect();
    private Rect bottomBarRect = new Rect();
    BottomBarListener barListener;
    private View.OnClickListener clickListener = new ToolsBarClickListener(this);
    /**
     * Registered in initViews and unregistered in release. release then sets it to null, so
     * release is meant to run once.
     */
    private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
    public BookFlipAnimationLayout flipLayout = null;
    /** The scrawl layer (the magazine reader uses it); it starts hidden. */
    public ScrawView scrawView;
    /**
     * Each constructor stores the context before initViews, which needs it for inflation and
     * receiver registration.
     */
    public ToolsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
        
    public ToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    public ToolsBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    /**
     * Inflates the toolsbar layout into this view and looks up its children. The flip layout gets
     * a ToolsBarTouchBlocker as its touch listener. The scrawl layer is added at index 0 with full
     * size, so it is drawn beneath the inflated bars.
     */
    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toolsbar, this);
        titleBar = (TitleBar) findViewById(R.id.booktitle_bar);
        bottomBar = (BottomBar) findViewById(R.id.bottombar);
        bottomBarLayout = (LinearLayout)findViewById(R.id.bottombar_layout);
        popViewLayout = (RelativeLayout)findViewById(R.id.bottombar_popview_layout);
        flipLayout = (BookFlipAnimationLayout) findViewById(com.obletec.reader.R.id.readonline_anim_layout);
        flipLayout.setOnTouchListener(new ToolsBarTouchBlocker(this));
        statusBar = (ReaderStatusBar) findViewById(R.id.reader_status_bar);
        scrawView = new ScrawView(context);
        scrawView.setVisibility(View.GONE);
        addView(scrawView, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        
    }
    /**
     * Routes events from both bars to the same listener.
     */
    public final void setBarListener(BottomBarListener listener){
        this.barListener = listener;
        this.bottomBar.setBottomBarListener(barListener);
        this.titleBar.setListener(barListener);
    }
    
    /**
     * A showing popupWindow decides the answer. popupView is looked at when popupWindow is null
     * or not showing.
     */
    public final boolean isPopupShowing(){
        boolean result = false;
        if (popupWindow != null && popupWindow.isShowing()){
            result = true;
        }else if(popupView != null && popupView.getVisibility() == View.VISIBLE){
            result = true;
        }
        return  result;
    }

    /**
     * Closes whichever popup form is open and clears both bar selections. A magazine reader is
     * asked to dismiss its own popup first, even when neither form is open.
     */
    public final void hideAllPopups(){
        if(context instanceof MagazineReader && MagazineReader.getInstance() != null)
            MagazineReader.getInstance().dismissPopup();
        if ((popupWindow != null && popupWindow.isShowing())
                || (popupView != null && popupView.getVisibility() == View.VISIBLE)) {
            if(popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
            if(popupView != null && popupView instanceof ScrollableIndicatorBar){
                ((ScrollableIndicatorBar)popupView).hidePercentPopup();
            }
            // Removing the view and dropping popupView lets the next showPopupView see no open
            // inline popup.
            if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                popViewLayout.removeAllViews();
                popupView.setVisibility(View.GONE);
                popupView = null; 
            }
            
            titleBar.clearSelection();
            bottomBar.resetSelection();
        }
    }
    
    /**
     * Tears down child views, the flip bitmap and background, the status bar and the battery
     * receiver, and drops the references. titleBar, bottomBar and context are null afterwards.
     */
    public final void release(){
        if (titleBar != null) {
            titleBar.release();
        }
        titleBar = null;
        if (bottomBar != null) {
            bottomBar.recycle();
        }
        this.popupView = null;
        if(popViewLayout != null){
            this.popViewLayout.removeAllViews();
            this.popViewLayout = null;
        }
        if(bottomBarLayout != null){
            this.bottomBarLayout.removeAllViews();
            this.bottomBarLayout = null;
        }
        bottomBar = null;
        if(flipLayout != null){
            flipLayout.setVisibility(View.GONE);
            flipLayout.releaseBitmap();
            flipLayout.clearBackground();
            flipLayout = null;
        }
        if(statusBar != null){
        	statusBar.release();
        	statusBar = null;
        }
        barListener = null;
        context.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;
        context = null;
    }

    /**
     * A touch first closes any open popup in the same way as hideAllPopups, also capturing the
     * popup and bar bounds. Then, in a ComicReader with tapEnabled, it consumes every event and
     * calls handleTap on ACTION_UP; otherwise RelativeLayout handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if (context instanceof MagazineReader && MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().dismissPopup();
        }
        if ((popupWindow != null && popupWindow.isShowing())
                || (popupView != null && popupView.getVisibility() == View.VISIBLE)) {
            if (popupWindow != null && popupWindow.isShowing()){
                try
                {
                    // The dismiss is wrapped so that a failure to close the window does not stop
                    // the touch from being processed.
                    popupWindow.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();                
                }
            }
            if(popupView != null && popupView instanceof ScrollableIndicatorBar){
                ((ScrollableIndicatorBar)popupView).hidePercentPopup();
            }
            if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                // Bounds are read before the view is removed and hidden, while it still has
                // on-screen geometry.
                popupView.getGlobalVisibleRect(popViewRect);
                popViewLayout.removeAllViews();
                popupView.setVisibility(View.GONE);
                popupView = null; 
            }
            if(titleBar != null && titleBar.getVisibility() == View.VISIBLE)
                titleBar.getGlobalVisibleRect(titleBarRect);
            if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE)
                bottomBar.getGlobalVisibleRect(bottomBarRect);
            titleBar.clearSelection();
            bottomBar.resetSelection();
        }
        
        boolean handled;
        if(context instanceof ComicReader && ComicReader.getInstance() != null && ComicReader.getInstance().tapEnabled)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                ComicReader.getInstance().handleTap();
            }            
            handled = true;
        }
		else{
        	handled = super.onTouchEvent(event);
        }
        return handled;
    }
    
    public final void showPopup(View view, ReaderAction readerAction){
        showPopupView(view, readerAction, false);
    }
        
    /**
     * Opening a popup first closes any open one. The PopupWindow is then reused: a MoreView goes
     * at the top right under the title bar, and other content sits above the bottom bar, or inline
     * in popViewLayout for comic and magazine readers.
     */
    public final void showPopupView(View contentView, ReaderAction readerAction, boolean isSlideAnimation){
        if ((popupWindow != null && popupWindow.isShowing())
                || (this.popupView != null && this.popupView.getVisibility() == View.VISIBLE)) {
            if(context instanceof MagazineReader && MagazineReader.getInstance() != null)
                MagazineReader.getInstance().dismissPopup();
            if(popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
            if(this.popupView != null && this.popupView instanceof ScrollableIndicatorBar){
                ((ScrollableIndicatorBar)this.popupView).hidePercentPopup();
            }
            if (this.popupView != null && this.popupView.getVisibility() == View.VISIBLE) {
                this.popViewLayout.removeAllViews();
                this.popupView.setVisibility(View.GONE);
                this.popupView = null;
            }
            // Only one bar's selection is cleared: the bottom bar's for a MoreView, the title
            // bar's otherwise.
            if(contentView instanceof MoreView){
                bottomBar.resetSelection();
            }else {
                titleBar.clearSelection();
            }

            // The same action as the open popup stops here after closing it, so a second request
            // acts as a toggle.
            if(this.popupType == readerAction) return;
        }
        this.popupType = readerAction;
        // Created on first use, so its background, outside-touch and interceptor settings are
        // applied only once.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new ToolsBarTouchListener(this));
        }
        // A MoreView sizes to its content; other popups span the full width.
        if(contentView instanceof MoreView){
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }else {
            popupWindow.setWidth(LayoutParams.FILL_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        
        popupWindow.setContentView(contentView);
        int[] location = new int[2];
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // The frame's right edge is taken as the screen width, and its bottom edge, read again
        // below, as the height.
        int screenWidth = frame.right;
        frame = new Rect(); /** 保存屏幕高度 */
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int screenHeight = frame.bottom;

        bottomBar.getLocationInWindow(location);
        if(contentView instanceof MoreView){
            // Right-aligns the MoreView using its current width: a screen width of 1080 and a view
            // width of 300 give x 780. An unmeasured view has width 0.
            int moreLeftPos = screenWidth - contentView.getWidth();
            // y clears the status bar and title bar, and a comic reader adds an extra dimension.
            // In comic landscape, x becomes screen height minus 7/4 of the more-layout width; for
            // example, 1080 and 100 give 905.
            int comicHeight = com.obletec.utils.settings.ReaderSettings.getStatusBarHeight() + titleBar.getHeight();
            if (context instanceof ComicReader) {
                int comicextraheight = (int) context.getResources().getDimension(com.obletec.web.R.dimen.comic_moreview_extra_height);
                comicHeight = com.obletec.utils.settings.ReaderSettings.getStatusBarHeight() + titleBar.getHeight() + comicextraheight;

                if (((ComicReader)context).isLandscape) {
                    moreLeftPos = screenHeight - (7 * titleBar.getMoreLayoutWidth()) / 4;                    
                }
            }

            popupWindow.showAtLocation(titleBar, Gravity.TOP, moreLeftPos, comicHeight);
        }else {
            // Comic and magazine readers host the popup inline instead of in the PopupWindow,
            // which is why the other methods also check popupView.
            if(context instanceof ComicReader || context instanceof MagazineReader){
                this.popupView = contentView;
                this.popViewLayout.addView(contentView, 0);
                this.popupView.setVisibility(View.VISIBLE);
            }else {
                if(isSlideAnimation){
                    if (context instanceof MagazineReader) {
                        try {
                            float bottombarheight = 0f;
                            float bottomnavigationheight = 0f;
                            bottomnavigationheight = context.getResources().getDimension(
                                    com.obletec.web.R.dimen.readerpage_bottom_navigation_height);
                            bottombarheight = bottomnavigationheight
                                    + getNavigationBarHeight((Activity) context);
                            popupWindow.showAtLocation(((MagazineReader) context).contentLayout,
                                    Gravity.BOTTOM, 0, (int) bottombarheight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (context instanceof ComicReader) {
                        popupWindow.showAtLocation(((ComicReader) context).readerView,
                                Gravity.BOTTOM, 0, (int) context.getResources()
                                        .getDimension(com.obletec.web.R.dimen.readerpage_bottom_navigation_height));
                    }
                }else {
                    // The bottom offset is the bottom-navigation dimension plus any system
                    // navigation bar, so the popup sits above both.
                    float bottombarheight = 0f;
                    float bottomnavigationheight = 0f;
                    bottomnavigationheight = context.getResources().getDimension(
                            com.obletec.web.R.dimen.readerpage_bottom_navigation_height);
                    bottombarheight = bottomnavigationheight+getNavigationBarHeight((Activity)context);
                    popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, (int)bottombarheight);
                }
            }
        }
    }
    
    
    /**
     * 
     * 刷新popupwindow
     */
    public final void refreshBottomPopup()
    {
        // Re-shows an open bottom popup by dismissing it and showing it again at showPopupView's
        // bottom offset; MoreView popups are left as they are. A magazine reader anchors to
        // contentLayout, any other host to bottomBar.
        if (popupWindow != null && popupWindow.isShowing())
        {           
            if (!(popupWindow.getContentView() instanceof MoreView))
            {
                try
                {
                    float bottombarheight = 0f;
                    float bottomnavigationheight = 0f;
                    bottomnavigationheight = context.getResources().getDimension(
                            com.obletec.web.R.dimen.readerpage_bottom_navigation_height);
                    bottombarheight = bottomnavigationheight+getNavigationBarHeight((Activity)context);
                    popupWindow.dismiss();
                    popupWindow.showAtLocation(context instanceof MagazineReader
                            ? ((MagazineReader) context).contentLayout : bottomBar,
                            Gravity.BOTTOM, 0, (int) bottombarheight);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                } 
            }
        }
    }
    
    /**
     * After a day/night change: the open popup is shown again so that it is drawn in the new theme.
     */
    public final void applyTheme()
    {
        refreshBottomPopup();
        invalidate();
    }

    /** 返回导航栏高度，没有导航栏时返回0 */
    public final int getNavigationBarHeight(Activity mActivity) {  
        boolean hasMenuKey = false;
        boolean hasBackKey = false;  
        boolean hasNavigationBar = false;
          
        // From API 17, a navigation bar is assumed when the real display height differs from the
        // usable height, for example 1920 against 1794. Earlier versions assume one only when the
        // device has neither a permanent menu key nor a back key.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();  
            Point size = new Point();  
            Point realSize = new Point();  
            display.getSize(size);  
            display.getRealSize(realSize);   
            hasNavigationBar = (realSize.y != size.y);  
        }else{  
            hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();  
            hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);  
            hasNavigationBar = !(hasMenuKey | hasBackKey);  
        }   
          
        if(hasNavigationBar){  
            Resources res = mActivity.getResources();   
            // The height comes from the platform's navigation_bar_height dimension in the android
            // package.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");  
            return res.getDimensionPixelSize(resourceId);  
        }else{  
            return 0;  
        }  
    }
    

    
}
