/*
 * Second bottom tab bar implementing BottomNavigation, keeping the same kind of parallel per-tab
 * lists of tags, icon ids, title ids and views, plus title and tag maps. The code here only stores
 * the context and reports currentTag, while the click listener receives this view. The tip image
 * and its animation start out null.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPageBottomNavigationView extends LinearLayout implements BottomNavigation {
    TabListener tabListener;
    String currentTag;
    /**
     * Public flag that code outside the class can read and set directly.
     */
    public boolean selected;
    private Context context;
    private ArrayList<Integer> normalIconIds = new ArrayList<>();
    private ArrayList<Integer> selectedIconIds = new ArrayList<>();
    private ArrayList<Integer> titleIds = new ArrayList<>();
    private ArrayList<String> tabTags = new ArrayList<>();
    private ArrayList<ImageView> iconViews = new ArrayList<>();
    private ArrayList<TextView> titleViews = new ArrayList<>();
    private HashMap<String, String> titleMap = new HashMap<>();
    private HashMap<String, String> tagMap = new HashMap<>();
    private ImageView tipView = null;
    private AnimationDrawable animation = null;
    /**
     * Built during field initialization with this view, before the constructor body sets context.
     */
    private View.OnClickListener clickListener = new MainTabClickListener(this);
    
    public MainPageBottomNavigationView(Context context) {
        super(context);
        this.context = context;
    }
    
    public MainPageBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    @Override 
    public final String getCurrentTag() {
        return this.currentTag;
    }
    
}
