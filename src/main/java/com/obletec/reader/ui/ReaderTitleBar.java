/*
 * Builds the reader's top toolbar from a layout: back, more, share, interaction count and a
 * reminder toggle. Each clickable view is tagged with a ReaderAction and wired to one shared click
 * listener. The reminder icon follows a stored state string: "1" shows the "on" icon and anything
 * else the "off" icon. applyTheme re-reads that state when switching day/night. A toggled
 * selection on the more button, visibility helpers and release complete the public surface.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.BookReader;
import com.obletec.reader.R;
import com.obletec.uilib.view.CMToolBar;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;

public class ReaderTitleBar extends CMToolBar {

    ReaderMenuListener titleBarListener;
    private Context context;
    private View titleContainer;
    private RelativeLayout backLayout;
    private RelativeLayout moreLayout;
    private ImageView backButton;
    private ImageView moreButton;
    private TextView interactionNumView;
    private ImageView interactionIcon;
    private ImageView reserveUpgradeButton;
    private RelativeLayout reserveUpgradeLayout;
    private RelativeLayout shareLayout;
    private ImageView shareButton;

    /**
     * Only MOREBUTTON produces a visible highlight. Other actions are just recorded.
     */
    private ReaderAction selectedButton = null; // 记录选中的按键

    /**
     * Starts empty, so the reminder icon shows the "off" state until a setter stores "1".
     */
    private String remindState = "";
    
    private View.OnClickListener clickListener = new TitleBarClickListener(this);

    public ReaderTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(this.context);
    }

    public ReaderTitleBar(Context context) {
        super(context);
        this.context = context;
        initView(this.context);
    }

    // 初始化各按钮
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_title_bar, this);
        // The layout is inflated into this bar, so its root is the first child and all lookups go
        // through it.
        titleContainer = getChildAt(0);
        backLayout = (RelativeLayout)titleContainer.findViewById(R.id.back_layout);
        backButton = (ImageView)titleContainer.findViewById(R.id.list_go_back);
        shareLayout = (RelativeLayout)titleContainer.findViewById(R.id.share_layout);
        shareButton = (ImageView)titleContainer.findViewById(R.id.share_layout_btn);
        moreLayout = (RelativeLayout)titleContainer.findViewById(R.id.more_layout);
        moreButton = (ImageView)titleContainer.findViewById(R.id.more);
        interactionNumView = (TextView) titleContainer.findViewById(R.id.bookreader_interaction_num);
        interactionIcon = (ImageView)titleContainer.findViewById(R.id.bookreader_interaction_icon);
        // 点击
        interactionNumView.setOnClickListener(clickListener);
        interactionIcon.setOnClickListener(clickListener);
        
        reserveUpgradeLayout = (RelativeLayout)titleContainer.findViewById(R.id.reserve_upgrade_layout);
        reserveUpgradeButton = (ImageView)titleContainer.findViewById(R.id.reserve_upgrade_btn);
        
        // 设置所有按钮的点击监听器
        backLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        // 追更
        reserveUpgradeLayout.setOnClickListener(clickListener);
        reserveUpgradeButton.setOnClickListener(clickListener);
        
        // 设置动作
        backLayout.setTag(ReaderAction.LEAVEREADERPAGE);
        backButton.setTag(ReaderAction.LEAVEREADERPAGE);
        moreLayout.setTag(ReaderAction.MOREBUTTON);
        moreButton.setTag(ReaderAction.MOREBUTTON);
        interactionNumView.setTag(ReaderAction.INTERACTIONLAYOUT);
        interactionIcon.setTag(ReaderAction.INTERACTIONLAYOUT);
        reserveUpgradeLayout.setTag(ReaderAction.RESERVEUPGRADE);
        reserveUpgradeButton.setTag(ReaderAction.RESERVEUPGRADE);
        shareLayout.setTag(ReaderAction.SHAREBUTTON);
        
        // 渲染view
        applyTheme();
        
        // 隐藏互动
        interactionNumView.setVisibility(View.INVISIBLE);
        interactionIcon.setVisibility(View.INVISIBLE);

        // 只有在阅读器界面才显示读者书评信息，本地阅读器不显示
        if (context instanceof BookReader){
            showButton(ReaderAction.INTERACTIONLAYOUT);
        } 
        
    }

    private boolean bookmarked;

    /** Whether the page under the bar has a bookmark; the reader keeps every indicator in step. */
    public final void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public final boolean isBookmarked() {
        return bookmarked;
    }

    public final void setTitleBarListener(ReaderMenuListener listener) {
        titleBarListener = listener;
    }

    /**
     * More uses INVISIBLE, which keeps its space in the layout, while reminder and share use GONE,
     * which collapses it. Any other action hides More.
     */
    public final void hideButton(ReaderAction action) {
        switch (action) {
        case MOREBUTTON:
            moreLayout.setVisibility(View.INVISIBLE);
            break;
        case RESERVEUPGRADE:
            reserveUpgradeLayout.setVisibility(View.GONE);
            break;
        case SHAREBUTTON:
            shareLayout.setVisibility(View.GONE);
            break;
        default:
            moreLayout.setVisibility(View.INVISIBLE);
            break;
        }
    }

    /**
     * Actions not listed here are ignored.
     */
    public final void showButton(ReaderAction action) {
        switch (action) {
        case MOREBUTTON:
            moreLayout.setVisibility(View.VISIBLE);
            break;
        case INTERACTIONLAYOUT:
            interactionNumView.setVisibility(View.VISIBLE);
            interactionIcon.setVisibility(View.VISIBLE);
            break;
        case RESERVEUPGRADE:
            reserveUpgradeLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
    
    /**
     * 是否显示追更按钮
     * @return ture 显示；false 不显示
     */
    public final boolean isReserveUpgradeVisible(){
        return reserveUpgradeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears view references. applyTheme, the reminder setters and the visibility helpers all
     * dereference these fields, so call this last.
     */
    public final void release() {
        context = null;
        
        
        
        if (titleContainer != null) {
            titleContainer.setBackgroundDrawable(null);
            titleContainer = null;
        }
        titleBarListener = null;
        if (backLayout != null) {
            backLayout.removeAllViews();
            backLayout.setBackgroundDrawable(null);
            backLayout = null;
        }
        if (moreLayout != null) {
            moreLayout.removeAllViews();
            moreLayout.setBackgroundDrawable(null);
            moreLayout = null;
        }
        if (backButton != null) {
            backButton.setBackgroundDrawable(null);
            backButton = null;
        }
        if (moreButton != null) {
            moreButton.setBackgroundDrawable(null);
            moreButton.setImageDrawable(null);
            moreButton = null;
        }
        if (interactionIcon != null) {
            interactionIcon.setBackgroundDrawable(null);
            interactionIcon = null;
        }
        if (shareLayout != null) {
            shareLayout.removeAllViews();
            shareLayout = null;
        }
        if (shareButton != null) {
            shareButton.setBackgroundDrawable(null);
            shareButton = null;
        }
        interactionNumView = null;
        selectedButton = null;
        removeAllViews();
        setBackgroundDrawable(null);
    }

    /**
     * The reminder icon must follow remindState here too, or a theme switch would reset it to
     * "off".
     */
    public final void applyTheme() {
        if (AppPreferences.isNightTheme()) {
            titleContainer.setBackgroundResource(R.color.reader_menu_night_bg_color);
            backButton.setImageResource(R.drawable.rd_btn_back_night);
            shareButton.setImageResource(R.drawable.rd_btn_share_night);
            interactionIcon.setImageResource(R.drawable.rd_btn_readers_night);
            interactionNumView.setTextColor(context.getResources().getColor(R.color.reader_menu_night_blue_color));
            if ("1".equals(remindState)){
                reserveUpgradeButton.setImageResource(R.drawable.rd_btn_remindon_night);
            }
            else {
                reserveUpgradeButton.setImageResource(R.drawable.rd_btn_remindoff_night);
            }
            moreButton.setImageResource(R.drawable.rd_icon_moreset_night);
        } else {
            titleContainer.setBackgroundResource(R.color.reader_tool_bar_bg);
            backButton.setImageResource(R.drawable.rd_btn_back_day);
            shareButton.setImageResource(R.drawable.rd_btn_share_day);
            interactionIcon.setImageResource(R.drawable.rd_btn_readers_day);
            interactionNumView.setTextColor(context.getResources().getColor(R.color.common_blue_color));
            if ("1".equals(remindState)){
                reserveUpgradeButton.setImageResource(R.drawable.rd_btn_remindon_day);
            }
            else {
                reserveUpgradeButton.setImageResource(R.drawable.rd_btn_remindoff_day);
            }
            moreButton.setImageResource(R.drawable.rd_icon_moreset_day);
        }
    }

    // 设置按钮是否处于选择状态 
    // 此处 只处理更多按钮，再次选中同一按钮时取消选中
    public final void setSelectedButton(ReaderAction action) {
        moreButton.setSelected(false);
        if (selectedButton == action) {
            selectedButton = null;
        } else {
            selectedButton = action;
            if (selectedButton != null) {
                switch (selectedButton) {
                case MOREBUTTON:
                    moreButton.setSelected(true);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * With selectedButton set to null first, the toggle sees a match and keeps it null, which
     * still deselects More.
     */
    public final void clearSelection() {
        selectedButton = null;
        setSelectedButton(selectedButton);
    }

    // 设置读者互动数目，大于99显示99+
    public final void setInteractionNum(String text) {
        int num = 1;
        try {
            num = Integer.valueOf(text);
        } catch (Exception ex) {
        }

        if (num <= 0) {
            text = "1";
        }
        if (num > 99){
            interactionNumView.setText("99+");
        }else{
            interactionNumView.setText(text);
        }

        if (interactionNumView.getVisibility() == View.INVISIBLE) {
            interactionNumView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据追更状态设置追更按钮icon
     * 
     * @param bookState
     *            书籍状态
     */
    public final void setRemindIconByState(String bookState) {
        remindState = bookState;
        if (bookState.equals("1")) {
            reserveUpgradeButton.setImageDrawable(AppPreferences.isNightTheme() ? ResourceHelper.getDrawable(R.drawable.rd_btn_remindon_night)
                    : ResourceHelper.getDrawable(R.drawable.rd_btn_remindon_day));
        }
        else {
            reserveUpgradeButton.setImageDrawable(AppPreferences.isNightTheme() ? ResourceHelper.getDrawable(R.drawable.rd_btn_remindoff_night)
                    : ResourceHelper.getDrawable(R.drawable.rd_btn_remindoff_day));
        }
    }
    
    /**
     * 根据值设置追更按钮icon
     * 0 未追更icon,1 已追更icon
     */
    public final void setRemindIconFromValue(String value){
    	if ("0".equals(value)){
    		remindState = value;
    		reserveUpgradeButton.setImageDrawable(AppPreferences.isNightTheme() ? ResourceHelper.getDrawable(R.drawable.rd_btn_remindoff_night)
                    : ResourceHelper.getDrawable(R.drawable.rd_btn_remindoff_day));
        }
    	else if ("1".equals(value)){
    		remindState = value;
    		reserveUpgradeButton.setImageDrawable(AppPreferences.isNightTheme() ? ResourceHelper.getDrawable(R.drawable.rd_btn_remindon_night)
                    : ResourceHelper.getDrawable(R.drawable.rd_btn_remindon_day));
    	}
    }
    
    /**
     * 值为0时追更按钮不可点
     */
    public final void disableRemind(String output){
    	if (output.equals("0")){
    		reserveUpgradeButton.setEnabled(false);
    		reserveUpgradeButton.setImageDrawable(AppPreferences.isNightTheme() ? ResourceHelper.getDrawable(R.drawable.rd_btn_remindoff_night)
                    : ResourceHelper.getDrawable(R.drawable.rd_btn_remindoff_day));
    	}
    }
}
