/*
 * Builds the comic reader's bottom toolbar from the comic_bottom_bar layout and ties its four
 * buttons and their enclosing layouts to one shared click listener. Each button and its layout
 * carry the same ReaderAction tag, so a tap on either one reports the same action. The click
 * listener calls selectButton first and then the registered BottomBarListener. selectButton swaps
 * icons from two maps keyed by action and toggles a single remembered selection. updateOrientation
 * switches the orientation icon and label and shows either the landscape or the portrait indicator
 * layout.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.BottomBarListener;
import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.Map;

public class ComicBottomBar extends RelativeLayout {
    /**
     * Kept from the constructor; initViews casts it to Activity, so the bar can only be built with
     * an Activity context.
     */
    private Context context;
    /**
     * 目录按钮
     */
    private Button contentsButton;
    /**
     * 亮度调节按钮
     */
    private Button lightningButton;
    /**
     * 横竖切换按钮
     */
    private Button orientationButton;
    /**
     *  设置按钮
     */
    private Button settingButton;
    /**
     * 横竖屏文字变化
     */
    private TextView orientationText;

    /**
     * 章节名称: shown in portrait for .p2f comics, hidden for .dmh.
     */
    public TextView chapterNameView;
    
    public RelativeLayout indicatorBar = null;
    public LinearLayout indicatorBarLayout;
    public RelativeLayout indicatorBarPortrait;
    public LinearLayout indicatorBarPortraitLayout;
    
    /**
     * The action whose button is highlighted, or null when none is; selectButton uses it to turn a
     * repeated press into a deselect.
     */
    private ReaderAction selectedButton;
    
    /**
     * Package-private so ComicBottomBarClickListener can read it; it stays null until setListener
     * is called, and clicks then only update the highlight.
     */
    BottomBarListener eventListener;

    public LinearLayout settingLayout;
    public LinearLayout lightningLayout;
    public LinearLayout orientationLayout;
    public LinearLayout contentsLayout;
    
    /**
     * Icon resource ids keyed by action; setButtonBackground takes an int, so looking up an action
     * missing from a map would fail when the null is unboxed.
     */
    private Map<ReaderAction, Integer> normalIcons = new HashMap<ReaderAction, Integer>();
    private Map<ReaderAction, Integer> pressedIcons = new HashMap<ReaderAction, Integer>();
    
    
    /**
     * Field initializers run before the constructor body, so this single listener already exists
     * when initViews attaches it to all eight views.
     */
    private OnClickListener clickListener = new ComicBottomBarClickListener(this);
    
    public ComicBottomBar(Context context) {
        super(context);

        this.context = context;
        initViews();
    }
    
    public ComicBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }
    
    public ComicBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        initViews();
    }
    
    /**
     * Inflates the layout into this view, looks up the child views, tags them, attaches the
     * listener and fills the icon maps; every later method depends on these fields being set here.
     */
    private void initViews() {        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comic_bottom_bar, this);

        contentsButton = (Button) findViewById(R.id.button_contents);
        lightningButton = (Button) findViewById(R.id.button_lightning);
        orientationButton = (Button) findViewById(R.id.button_orientation);
        settingButton = (Button) findViewById(R.id.button_setting);
        contentsLayout = (LinearLayout) findViewById(R.id.buttom_contents_layout);
        lightningLayout = (LinearLayout) findViewById(R.id.buttom_lightning_layout);
        orientationLayout = (LinearLayout) findViewById(R.id.buttom_orientation_layout);
        settingLayout = (LinearLayout) findViewById(R.id.buttom_setting_layout);
        orientationText = (TextView)findViewById(R.id.bottom_orientation_text);
        
        contentsButton.setTag(ReaderAction.CONTENTSBUTTON);
        lightningButton.setTag(ReaderAction.LIGHTNING);
        orientationButton.setTag(ReaderAction.ORIENTATIONBUTTON);
        settingButton.setTag(ReaderAction.SETTING);

        indicatorBar = (RelativeLayout)findViewById(R.id.indicator_bar);
        indicatorBarLayout = (LinearLayout)findViewById(R.id.comic_indicatorbar_layout);
        indicatorBarPortrait = (RelativeLayout)findViewById(R.id.indicator_bar_portrait);
        indicatorBarPortraitLayout = (LinearLayout)findViewById(R.id.indicator_bar_portrait_layout);
        // The chapter name goes above the portrait indicator.
        chapterNameView = new TextView(context);
        // The new label takes the text color of the orientation label so both match, and index 0
        // places it before the portrait indicator's existing children.
        chapterNameView.setTextColor(orientationText.getCurrentTextColor());
        indicatorBarPortraitLayout.addView(chapterNameView, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        DisplayMetrics dm = new DisplayMetrics();
        //获取Activity对象
        Activity activity = (Activity)context;
        // The display metrics are read through the Activity's window manager, which is why the
        // context must be an Activity.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        options.outWidth = dm.widthPixels;
        options.outHeight = dm.heightPixels;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        contentsButton.setOnClickListener(clickListener);
        lightningButton.setOnClickListener(clickListener);
        orientationButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);
        contentsLayout.setOnClickListener(clickListener);
        lightningLayout.setOnClickListener(clickListener);
        orientationLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        
        // The layouts get the same tags as their buttons because the click listener reads the
        // action from whichever view was tapped.
        contentsLayout.setTag(ReaderAction.CONTENTSBUTTON);
        lightningLayout.setTag(ReaderAction.LIGHTNING);
        orientationLayout.setTag(ReaderAction.ORIENTATIONBUTTON);
        settingLayout.setTag(ReaderAction.SETTING);
        
        normalIcons.put(ReaderAction.PROGRESSBUTTON, com.obletec.common.R.drawable.bottom_bar_progress);
        normalIcons.put(ReaderAction.SETTING, R.drawable.comic_setting);
        normalIcons.put(ReaderAction.LIGHTNING, R.drawable.comic_brightness);
        normalIcons.put(ReaderAction.CONTENTSBUTTON, R.drawable.comic_contents);
        normalIcons.put(ReaderAction.ORIENTATIONBUTTON, R.drawable.comic_hscreen);
        
        pressedIcons.put(ReaderAction.PROGRESSBUTTON, com.obletec.common.R.drawable.bottom_bar_progress_click);
        pressedIcons.put(ReaderAction.SETTING, R.drawable.comic_setting);
        pressedIcons.put(ReaderAction.LIGHTNING, R.drawable.comic_brightness);
        pressedIcons.put(ReaderAction.CONTENTSBUTTON, R.drawable.comic_contents);
        pressedIcons.put(ReaderAction.ORIENTATIONBUTTON, R.drawable.comic_sscreen);
    }
    
    /**
     * In landscape the orientation button shows the pressed-map icon and the vertical label, and
     * only the landscape indicator layout is visible; portrait reverses all three.
     */
    public final void updateOrientation(boolean isHorizontalOrient) {
        if (isHorizontalOrient) {
            setButtonBackground(orientationButton, pressedIcons.get(ReaderAction.ORIENTATIONBUTTON));
            orientationText.setText(context.getResources().getText(com.obletec.web.R.string.bottom_orientation_vertical));
            indicatorBarPortraitLayout.setVisibility(View.GONE);
            indicatorBarLayout.setVisibility(View.VISIBLE);
        } else {
            setButtonBackground(orientationButton, normalIcons.get(ReaderAction.ORIENTATIONBUTTON));
            orientationText.setText(context.getResources().getText(com.obletec.web.R.string.bottom_orientation_horizontal));
            indicatorBarPortraitLayout.setVisibility(View.VISIBLE);
            indicatorBarLayout.setVisibility(View.GONE);
        }
    }

    public final void setListener(BottomBarListener listener) {
        eventListener = listener;
    }

    /** Whether the reader shows in day mode (ComicReaderWebp keeps it in the settings). */
    private boolean dayMode = true;

    public final void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
    }

    private void setButtonBackground(View buttonView, int drawableId) {
        buttonView.setBackgroundDrawable(context.getResources().getDrawable(drawableId));
    }

    /**
     * The setting and contents icons are reset to normal first, so at most one of them is left
     * highlighted after the call.
     */
    public final void selectButton(ReaderAction selected) {
        setButtonBackground(settingButton, normalIcons.get(ReaderAction.SETTING));
        setButtonBackground(contentsButton, normalIcons.get(ReaderAction.CONTENTSBUTTON));
        
        // Pressing the selected action again deselects it; the exception is FONTSIZE while
        // ReaderDisplaySettingView.permissionRequested is set, which stays selected. For example,
        // SETTING pressed twice highlights it and then clears it.
        if (selectedButton == selected
                && (selected != ReaderAction.FONTSIZE || !ReaderDisplaySettingView.permissionRequested)) {
            selectedButton = null;
        } else {
            selectedButton = selected;
            // The flag is reset on every new selection, so the FONTSIZE exception covers only the
            // first repeated press after the flag was set.
            ReaderDisplaySettingView.permissionRequested = false;
            
            if (selected != null) {
                switch (selected) {
                case SETTING:
                    setButtonBackground(settingButton, pressedIcons.get(selected));
                    break;
                case CONTENTSBUTTON:
                    setButtonBackground(contentsButton, pressedIcons.get(selected));
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Trace: selectedButton becomes null and selectButton(null) takes the deselect branch, because
     * null equals null and is not FONTSIZE. The net effect is that both icons are reset and
     * nothing is selected.
     */
    public final void clearSelection() {
        selectedButton = null;
        selectButton(selectedButton);
    }
}
