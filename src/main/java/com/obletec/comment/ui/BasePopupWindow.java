/*
 * Full-width, focusable popup base that wraps a given content view, keeps its context and item
 * list, and closes on a touch outside. The constructor sets up the window, then calls the subclass
 * hooks initViews and initListeners in that order, so both run before the subclass constructor
 * body.
 */
package com.obletec.comment.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvilia.reader.ui.R;

import java.util.List;

/**
 * base popup window
 * 
 */
public abstract class BasePopupWindow<T> extends PopupWindow {
	
    /**
     * context
     */
    protected Context context;
    
    /**
     * content view
     */
    protected View anchorView;
    
    /**
     * data source
     */
    protected List<T> items;

    
    public BasePopupWindow(final View view, final int height, final List<T> data) {
        // Width matches the parent, height is supplied by the caller, and focusable is true.
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // 参数赋初值
        this.anchorView = view;
        this.context = anchorView.getContext();
        // A null list leaves items unset rather than storing null over it.
        if (data != null) {
            this.items = data;
        }
        // 设置触摸外面时消失
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new PopupTouchListener(this));
        // Runs during the superclass constructor, so subclass fields declared with initializers
        // would be reset afterwards; hooks should rely on fields assigned here.
        initViews();
        initListeners();
    }
    
    public final View getListView() {
        // Looks the list up by a fixed id inside the content view, so each content layout used
        // here must contain id_list_dir.
        return anchorView.findViewById(R.id.id_list_dir);
    }
    
    /**
     * init Views
     */
    public abstract void initViews();
    
    /**
     * init Listeners
     */
    public abstract void initListeners();

}
