/*
 * Bottom-anchored settings panel for the comic reader. The constructor inflates the menu, styles
 * the window, caches the rows and wires the battery and help rows to the caller's click listener.
 * Tapping the dimmed area above the panel closes it through TouchDismissListener. Page-turn
 * choices go from three radio buttons, through one listener class per button, to
 * ModeSelectListener.onModeSelected with codes 1, 2 and 3. setHandMode must run before any radio
 * choice is reported, because only it attaches those listeners.
 */
package com.obletec.bplusc.reader.comic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.obletec.web.R;

public final class ComicSettingDialog extends Dialog {
    /**
     * Package-visible so TouchDismissListener can find pop_layout inside it.
     */
    View contentView;
    private RadioButton upDownModeRadio;
    private RadioButton leftHandModeRadio;
    private RadioButton rightHandModeRadio;
    private ImageView batteryIcon;
    private RelativeLayout pageTurnModeLayout;
    private RelativeLayout batteryTimeLayout;
    private RelativeLayout aboutHelpLayout;
    private CompoundButton.OnCheckedChangeListener checkListener = new NoOpCheckListener(this);
    
    /**
     * Package-visible so the radio listeners can read it. When it is null, choices are not
     * reported and init hides their rows.
     */
    ModeSelectListener modeListener;
    public interface ModeSelectListener {
        void onModeSelected(int nCheckedID);
    }

    /**
     * The window is placed at the bottom, full width and content height, with zero decor padding
     * and 0.6 dimming behind it. The dialog-level findViewById calls come after setContentView,
     * because the window holds none of these views before it. isShowBatteryInfo true gives
     * comic_set_open, false gives comic_set_colse.
     */
    public ComicSettingDialog(@NonNull Context context, View.OnClickListener listener, ModeSelectListener modeListener, boolean isShowBatteryInfo) {
        super(context, R.style.list_select_dialog);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(com.renvilia.reader.ui.R.layout.comic_setting_menu, null);
        Window w = getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0.6f;
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.mystyle);
        w.getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(this.contentView);
        pageTurnModeLayout = (RelativeLayout) this.contentView.findViewById(com.renvilia.reader.ui.R.id.page_turn_mode_layout);
        batteryTimeLayout = (RelativeLayout) this.contentView.findViewById(com.renvilia.reader.ui.R.id.battery_time_layout);
        aboutHelpLayout = (RelativeLayout) this.contentView.findViewById(com.renvilia.reader.ui.R.id.about_help_layout);
        batteryIcon=(ImageView) findViewById(com.renvilia.reader.ui.R.id.battery);
        upDownModeRadio=(RadioButton) findViewById(com.renvilia.reader.ui.R.id.up_down_mode_rb);
        leftHandModeRadio=(RadioButton) findViewById(com.renvilia.reader.ui.R.id.left_hand_mode_rb);
        rightHandModeRadio=(RadioButton) findViewById(com.renvilia.reader.ui.R.id.right_hand_mode_rb);
        this.modeListener = modeListener;

        if(isShowBatteryInfo){
            batteryIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.comic_set_open);
        }else{
            batteryIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.comic_set_colse);
        }


        batteryIcon.setOnClickListener(listener);
        batteryTimeLayout.setOnClickListener(listener);
        aboutHelpLayout.setOnClickListener(listener);
        this.contentView.setOnTouchListener(new TouchDismissListener(this));
    }

    /**
     * Prepares the panel before its first show: without a ModeSelectListener a page-turn choice
     * would go nowhere, so the page-turn rows are hidden then.
     */
    public final void init() {
        if (modeListener == null) {
            hidePageTurnLayout();
        }
    }

	public final void hidePageTurnLayout(){
        if(pageTurnModeLayout != null){
            pageTurnModeLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Mode 1, 2 or 3 checks exactly one button and unchecks the other two; any other value changes
     * no check. Listeners are attached after the checks, so a first call does not report the
     * initial mode. On later calls the earlier listeners are still attached, so the newly checked
     * button fires onModeSelected.
     */
    public final void setHandMode(int mode){
        switch (mode){
            case 1:
                rightHandModeRadio.setChecked(false);
                leftHandModeRadio.setChecked(false);
                upDownModeRadio.setChecked(true);
                break;
            case 2:
                rightHandModeRadio.setChecked(false);
                leftHandModeRadio.setChecked(true);
                upDownModeRadio.setChecked(false);
                break;
            case 3:
                rightHandModeRadio.setChecked(true);
                leftHandModeRadio.setChecked(false);
                upDownModeRadio.setChecked(false);
                break;
        }
        upDownModeRadio.setOnCheckedChangeListener(new UpDownModeListener(this));
        leftHandModeRadio.setOnCheckedChangeListener(new LeftHandModeListener(this));
        rightHandModeRadio.setOnCheckedChangeListener(new RightHandModeListener(this));
    }

    /**
     * Inverse of the constructor's mapping: true gives comic_set_colse, false gives
     * comic_set_open.
     */
    public final void setBatteryIcon(boolean isShowBatteryInfo){
        if(isShowBatteryInfo){
            batteryIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.comic_set_colse);
        }else{
            batteryIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.comic_set_open);
        }
    }

    /**
     * Same mapping as the constructor: true gives comic_set_open, false gives comic_set_colse.
     */
    public final void setBatteryIconReversed(boolean isShowBatteryInfo){
        if(isShowBatteryInfo){
            batteryIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.comic_set_open);
        }else{
            batteryIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.comic_set_colse);
        }
    }

    /**
     * Empties the three row layouts and nulls every view field. hidePageTurnLayout checks for
     * null, but setHandMode and both battery setters dereference their fields, so they must not
     * run after this.
     */
    public final void clearViews() {
        if(null != pageTurnModeLayout) {
            pageTurnModeLayout.removeAllViews();
            pageTurnModeLayout = null;
        }
        if(null != batteryTimeLayout) {
            batteryTimeLayout.removeAllViews();
            batteryTimeLayout = null;
        }
        if(null != aboutHelpLayout) {
            aboutHelpLayout.removeAllViews();
            aboutHelpLayout = null;
        }
        batteryIcon = null;
        
        rightHandModeRadio = null;
        leftHandModeRadio = null;
        upDownModeRadio = null;
        
        contentView = null;
        
    }
}
