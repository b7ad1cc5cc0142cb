/*
 * Overlay for the comic reader that inflates comic_toolsbar and holds the top bar (a status-bar
 * placeholder plus the title bar), the bottom bar, an area for pop-ups, the flip animation layout
 * and the reader status bar. It manages one pop-up at a time, shown either in a PopupWindow or as
 * an inline popView. showPopView, hidePopView and onTouchEvent share the same dismissal steps and
 * clear the bars' selections. initViews registers a battery receiver, and release unregisters it
 * and drops every reference, so release has to be the last call made on the bar.
 */
package com.obletec.bplusc.reader.comic;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.BookFlipAnimationLayout;
import com.obletec.bplusc.reader.BottomBarListener;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.TitleBar;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

public class ComicToolsBar extends RelativeLayout {
    public BookFlipAnimationLayout flipAnimationLayout = null;
    
    private Context context;
    
    public View topBar;
    private View statusBarPlaceholder;
    public TitleBar titleBar;
    public ComicBottomBar bottomBar;
    public LinearLayout bottomBarLayout;
    
    /**
     * The action whose pop-up was opened last; showPopView compares against it so that the same
     * button closes its own pop-up.
     */
    public ReaderAction currentButton;
    public PopupWindow popupWindow;
    /**
     * The inline pop-up, used only in ComicReader; it is non-null just while it is shown and is
     * set back to null when dismissed.
     */
    public View popView;
    public RelativeLayout popViewLayout;
    
    /**
     * Reusable rectangles filled by getGlobalVisibleRect during hit tests, which avoids allocating
     * on every touch.
     */
    private Rect popRect = new Rect();
    private Rect titleRect = new Rect();
    private Rect bottomRect = new Rect();
    
    private BottomBarListener eventListener;
    public ReaderStatusBar statusBar;
    
    /**
     * Set by showStatusBarSpace and cleared by hideStatusBarSpace; showPopView adds the live
     * status bar height to the MoreView offset only while it is true.
     */
    private boolean statusBarShown = false;

    /** The chapter loading hint, added by init; ComicReader resets it per chapter. */
    public ComicLoadingView loadingView;

    /** Whether the book is in the user's favorites (set by ComicReader on the favorite answers). */
    public boolean favorite = false;
    
    public ComicToolsBar(Context context) {
        super(context);
        
        this.context = context;
        initViews();
    }
    
    public ComicToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        initViews();
    }
    
    public ComicToolsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        initViews();
    }
    
    /**
     * Every constructor ends here, so the view tree, the receiver registration and the initial
     * hidden status-bar space are in place whichever constructor the inflater uses.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comic_toolsbar, this);
        
        topBar = findViewById(R.id.comic_topbar_layout);
        statusBarPlaceholder = findViewById(R.id.comic_topbar_statusbar);
        titleBar = (TitleBar) findViewById(R.id.comic_topbar_titlebar);
        bottomBar = (ComicBottomBar) findViewById(R.id.comic_bottom_bar);
        bottomBarLayout = (LinearLayout) findViewById(R.id.bottombar_layout);
        popViewLayout = (RelativeLayout) findViewById(R.id.bottombar_popview_layout);
        flipAnimationLayout = (BookFlipAnimationLayout) findViewById(com.obletec.reader.R.id.readonline_anim_layout);
        flipAnimationLayout.setOnTouchListener(new ComicToolsBarTouchBlocker(this));
        
        statusBar = (ReaderStatusBar) findViewById(R.id.reader_status_bar);
        // This registration is balanced only by release, so the receiver stays registered until
        // release runs.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        
        titleBar.setBackgroundBlack();

        if (Build.MODEL.equals("SM-G9500")) {
            statusBar.setPadding(30, statusBar.getPaddingTop(), statusBar.getPaddingRight(), statusBar.getPaddingBottom());
        }

        // The bar starts with a zero-height placeholder and no top margin on the title bar.
        hideStatusBarSpace();
    }

    /**
     * LayoutParams resolves to RelativeLayout.LayoutParams here, so the title bar and the
     * placeholder must sit in RelativeLayout parents. The title bar is pushed down by the status
     * bar height and the placeholder is given that same height.
     */
    public final void showStatusBarSpace() {
        int statusBarHeight = getStatusBarHeight();
        LayoutParams params = (LayoutParams) titleBar.getLayoutParams();
        params.setMargins(params.leftMargin, statusBarHeight, params.rightMargin, params.bottomMargin);
        titleBar.setLayoutParams(params);
        params = (LayoutParams) statusBarPlaceholder.getLayoutParams();  
        params.height = statusBarHeight;
        statusBarPlaceholder.setLayoutParams(params); 
        statusBarShown = true;
    }
    
    public final void hideStatusBarSpace() {
        LayoutParams params = (LayoutParams) titleBar.getLayoutParams();
        params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
        titleBar.setLayoutParams(params);
        params = (LayoutParams) statusBarPlaceholder.getLayoutParams();  
        params.height = 0;
        statusBarPlaceholder.setLayoutParams(params);
        statusBarShown = false;
    }

    /**
     * Reads the framework's internal status_bar_height dimension id by reflection. Any Exception
     * or Error leaves the result at 0, and so does a zero-sized dimension; in either case the
     * height saved in AppPreferences is returned instead.
     */
    private int getStatusBarHeight() {
        int result = 0;

        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int x = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error err){
            err.printStackTrace();
        }
        if(result == 0){
            result = AppPreferences.getStatusBarHeight();
        }
        return result;
    }
    
    /**
     * Declared after initViews, but field initializers still run before any constructor body, so
     * the receiver is non-null when initViews registers it.
     */
    private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
    
    /**
     * Adds the chapter loading hint in the middle of the bar, spinning until the chapter loaded.
     */
    public final void init() {
        // The loading view is created and added only once; repeated calls, one per chapter, just
        // reset it.
        if (loadingView == null) {
            loadingView = new ComicLoadingView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(loadingView, params);
        }
        loadingView.reset();
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * The one listener is shared by this bar, the bottom bar and the title bar, so a press on
     * either bar reaches the same handler.
     */
    public final void setListener(BottomBarListener listener) {
        eventListener = listener;
        bottomBar.setListener(eventListener);
        titleBar.setListener(eventListener);
    }

    /** The reader's listener for the page the user picks (ComicReaderWebp). */
    private com.obletec.bplusc.reader.ReaderPageListener pageListener;

    public final void setPageListener(com.obletec.bplusc.reader.ReaderPageListener listener) {
        pageListener = listener;
    }
    
    /**
     * A showing PopupWindow or a visible inline popView both count as a pop-up showing.
     */
    public final boolean isPopViewShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        } else if (popView != null && popView.getVisibility() == View.VISIBLE) {
            return true;
        }
        
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch outside the bars while a pop-up is open closes the pop-up first.
        if (((popupWindow != null && popupWindow.isShowing()) || (popView != null && popView.getVisibility() == View.VISIBLE))) {
            if (popupWindow != null && popupWindow.isShowing()) {
                try {
                    // Errors from dismiss are caught here, unlike in showPopView and hidePopView,
                    // so the touch handling still continues.
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                if (context instanceof MagazineReader && MagazineReader.getInstance() != null) {
                    MagazineReader.getInstance().dismissPopup();
                }
            }
            if (popView != null && popView instanceof ScrollableIndicatorBar) {
                ((ScrollableIndicatorBar)popView).toggleBottomPopup(bottomBar, 0, false);
            }
            if (popView != null && popView.getVisibility() == View.VISIBLE) {
                // The pop-up's area is recorded just before the view is removed from the layout.
                popView.getGlobalVisibleRect(popRect);
                
                popViewLayout.removeAllViews();
                popView.setVisibility(GONE);
                popView = null;
            }
            
            // 获取bottomBar，titleBar的位置
            if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                titleBar.getGlobalVisibleRect(titleRect);
            }
            if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.getGlobalVisibleRect(bottomRect);
            }
            
            // Both bars lose their highlight, so the next button press opens its pop-up again
            // instead of toggling it off.
            titleBar.clearSelection();
            bottomBar.clearSelection();
        }
        
        // In ComicReader full screen every touch is consumed, but the tools bar hides only on
        // ACTION_UP, so one tap hides it once and down and move events are swallowed.
        if (context instanceof ComicReader && ComicReader.getInstance() != null && ComicReader.getInstance().fullScreen) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                ComicReader.getInstance().hideToolsBar();
            }
            return true;
        }

        return super.onTouchEvent(ev);
    }

    // 显示弹出视图；若已有弹出视图在显示，先将其隐藏，再次点击同一按钮时直接返回
    public final void showPopView(View v, ReaderAction button) {
        // The existing comment's check: either kind of pop-up counts as showing, and both are
        // closed before anything new is shown.
        if ((popupWindow != null && popupWindow.isShowing()) || (popView != null && popView.getVisibility() == View.VISIBLE)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                
                if (context instanceof MagazineReader && MagazineReader.getInstance() != null) {
                    MagazineReader.getInstance().dismissPopup();
                }
            }
            if (popView != null && popView instanceof ScrollableIndicatorBar) {
                ((ScrollableIndicatorBar)popView).toggleBottomPopup(bottomBar, 0, false);
            }
            if (popView != null && popView.getVisibility() == View.VISIBLE) {
                popViewLayout.removeAllViews();
                popView.setVisibility(GONE);
                popView = null;
            }
            // A MoreView clears the bottom bar's highlight and any other view clears the title
            // bar's, leaving the other bar's selection as it is.
            if (v instanceof MoreView) {
                bottomBar.clearSelection();
            } else {
                titleBar.clearSelection();
            }
            
            // Returning here makes a second press of the same button close its pop-up without
            // opening a new one.
            if (currentButton == button) {
                return;
            }
        }
        currentButton = button;
        
        // The window is created once and reused by every later call, along with its outside-touch
        // setting and touch interceptor.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new ComicToolsBarTouchListener(this));
        }
        
        // A MoreView wraps its content in both directions; other views span the full width with
        // wrapped height.
        if (v instanceof MoreView) {
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(v);
        
        int[] location = new int[2];
        int x;
        int y;
        
        Rect outRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // x and y start at the right and bottom edges of the window's visible display frame.
        x = outRect.right;
        
        outRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        y = outRect.bottom;
        
        bottomBar.getLocationInWindow(location);
        if (v instanceof MoreView) {
            // The MoreView is right-aligned by taking its current width off the right edge.
            x -= v.getWidth();
            y = 0;
            
            y += AppPreferences.getStatusBarHeight() + titleBar.getHeight();

            if (context instanceof ComicReader || context instanceof ComicReaderWebp) {
                // In the comic readers the offset is rebuilt from a margin dimension, plus the
                // status bar height only while statusBarShown, plus the title bar height; for
                // example 10 + 72 + 120 = 202 pixels from the top.
                y = (int) context.getResources().getDimension(com.obletec.web.R.dimen.comic_moreview_margin_top);
                if (statusBarShown) {
                    y += getStatusBarHeight();
                }
                y += titleBar.getHeight();
            }
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.showAtLocation(titleBar, Gravity.TOP, x, y);
        } else {
            // 如果是漫画阅读器，显示popview逻辑与泛化阅读器显示popview逻辑不同
            if (context instanceof ComicReader) {
                // In ComicReader the view is shown inline as popView, and the PopupWindow content
                // set above is not displayed.
                popView = v;
                popView.setVisibility(View.VISIBLE);
            } else {
                float navigationBarHeight = context.getResources()
                        .getDimension(com.obletec.web.R.dimen.readerpage_bottom_navigation_height);
                Activity activity = (Activity) context;
                // 判断是否存在虚拟导航栏
                int vk;
                // From API 17 a virtual navigation bar is assumed when the real display height
                // differs from the usable height; on older versions it is assumed when the device
                // has neither a menu key nor a back key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    Point realSize = new Point();
                    display.getSize(size);
                    display.getRealSize(realSize);
                    vk = realSize.y == size.y ? 0 : 1;
                } else {
                    boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
                    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                    vk = (hasMenuKey || hasBackKey) ? 0 : 1;
                }
                int navResult = 0;
                if (vk != 0) {
                    Resources resources = activity.getResources();
                    int resourceId = resources.getIdentifier("navigation_bar_height",
                            "dimen", "android");
                    navResult = resources.getDimensionPixelSize(resourceId);
                }
                // The window is raised above the bottom by the reader's navigation dimension plus
                // the system bar height when one was detected; for example 48 + 96 = 144 pixels,
                // or 48 without a virtual bar.
                int xy = (int) (navigationBarHeight + navResult);
                popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, xy );
            }
        }
    }

    /**
     * Runs the same dismissal steps as onTouchEvent without recording rectangles, and does nothing
     * when no pop-up is showing.
     */
    public final void hidePopView() {
        if ((popupWindow != null && popupWindow.isShowing()) || (popView != null && popView.getVisibility() == View.VISIBLE)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                
                if (context instanceof MagazineReader && MagazineReader.getInstance() != null) {
                    MagazineReader.getInstance().dismissPopup();
                }
            }
            if (popView != null && popView instanceof ScrollableIndicatorBar) {
                ((ScrollableIndicatorBar)popView).toggleBottomPopup(bottomBar, 0, false);
            }
            if (popView != null && popView.getVisibility() == View.VISIBLE) {
                popViewLayout.removeAllViews();
                popView.setVisibility(GONE);
                popView = null;
            }
            
            titleBar.clearSelection();
            bottomBar.clearSelection();
        }
    }
    
    public final void setTitleBarDisplay(boolean flag) {
        titleBar.setFlag(flag);
    }
    
    public final void refreshTitleBar() {
        if (titleBar != null) {
            titleBar.updateBookmarkIcon();
        }
    }
    
    /**
     * Measures a view that has no parent layout pass. A missing LayoutParams is treated as
     * match-parent width with wrapped height. The width spec comes from getChildMeasureSpec with
     * an unspecified parent, and the height is exact only for a positive height such as 200; wrap
     * or match gives an unspecified height, so the measured height is the view's natural height.
     */
    public static void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        
        int childHeightSpec;
        int lpHeight = p.height;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * X and Y must be in the same coordinate space as getGlobalVisibleRect. The floats are
     * truncated, Rect.contains excludes the right and bottom edges, and a hidden or absent view
     * never matches.
     */
    public final boolean isTouchInPopView(float X, float Y) {
        if (popView != null && popView.getVisibility() == View.VISIBLE) {
            popView.getGlobalVisibleRect(popRect);
            // 判断是否点击到popView
            if (popRect.contains((int) X, (int) Y)) {
                return true;
            }
        }
        
        return false;
    }
    
    public final boolean isTouchInTitleBar(float X, float Y) {
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            titleBar.getGlobalVisibleRect(titleRect);
            // 判断是否点击到titleBar
            if (titleRect.contains((int) X, (int) Y)) {
                return true;
            }
        }
        
        return false;
    }
    
    public final boolean isTouchInBottomBar(float X, float Y) {
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.getGlobalVisibleRect(bottomRect);
            // 判断是否点击到bottomBar
            if (bottomRect.contains((int) X, (int) Y)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Re-opens an inline indicator bar above the bottom bar at the bar's height plus the
     * book_name_margin dimension, for example 150 + 20 = 170 pixels.
     */
    public final void updateIndicatorBar() {
        if (popView instanceof ScrollableIndicatorBar) {
            int height = bottomBar.getHeight();
            int height1 = getResources().getDimensionPixelSize(com.obletec.web.R.dimen.book_name_margin);
            ((ScrollableIndicatorBar)popView).toggleBottomPopup(bottomBar, height1 + height, true);
        }
    }
    
    /**
     * 释放资源
     */
    public final void release() {
        // Release runs in an order where context is cleared only at the end, because
        // unregisterReceiver still needs it. After this call the bars, layouts and context are
        // null, so it must run only once and as the last call on this bar.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (titleBar != null) {
            titleBar.release();
        }
        
        titleBar = null;
        
        if (bottomBar != null) {
            popView = null;
        }
        if (popViewLayout != null) {
            popViewLayout.removeAllViews();
            popViewLayout = null;
        }
        if (bottomBarLayout != null) {
            bottomBarLayout.removeAllViews();
            bottomBarLayout = null;
        }
        
        bottomBar = null;
        if (flipAnimationLayout != null) {
            flipAnimationLayout.setVisibility(View.GONE);
            flipAnimationLayout.releaseBitmap();
            flipAnimationLayout.clearBackground();
            flipAnimationLayout = null;
        }

        if (statusBar != null) {
            // The status bar's own release unregisters its clock receiver and, if it was
            // registered, its battery receiver.
            statusBar.release();
            statusBar = null;
        }

        eventListener = null;
        
        context.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;

        context = null;
    }
    
}
