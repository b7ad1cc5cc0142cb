/*
 * Pull-to-refresh container on PtrFrameLayout that installs a PtrHeaderView as its header and
 * registers the same view through addPtrUIHandler. Every constructor calls initHeader. Content can
 * be added in code with setContentView, and releaseResources tears down the header and the
 * children.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import com.obletec.bplusc.view.ptr.PtrUiHandler;
import com.obletec.bplusc.view.ptr.header.PtrHeaderView;
import com.renvilia.reader.ui.R;

public class PullToRefreshFrameLayout extends PtrFrameLayout{

    private PtrHeaderView headerView;
    
    public PullToRefreshFrameLayout(Context context) {
        super(context);
        
        initHeader(context);
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);    
        
        initHeader(context);
    }
    
    public PullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initHeader(context);
    }
    
    private void initHeader(Context context) {
        headerView = new PtrHeaderView(context);
        try {
            // If reading the header height throws, the header is still installed, just without
            // layout params set here.
            int headerHeight = (int)context.getResources().getDimension(R.dimen.pull_refresh_view_header_height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
            headerView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setHeaderView(headerView);
        // The cast requires PtrHeaderView to implement this package's PtrUiHandler.
        this.addPtrUIHandler((PtrUiHandler) headerView);
    }
    
    /**
     * A null view is ignored. Each call adds another child. super.onFinishInflate runs only while
     * super.getContentView() returns null.
     */
    public final void setContentView(View contentView) {
        if (contentView != null) {
            super.addView(contentView);
            
            if (super.getContentView() == null) {
                super.onFinishInflate();
            }
        }
    }
    
    public final void releaseResources() {
        if (headerView != null) {
            headerView.a();
            // Nulling the field makes a second release skip the header step.
            headerView = null;
        }
        
        try {
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
