/*
 * Inflates the line-spacing panel with four radio buttons: standard, compact, loose and user
 * defined. The radio group reports changes through LineSpaceCheckedListener, and the user-defined
 * button's clicks go through UserDefinedSpaceClickListener. setFormat checks a button from a
 * stored type or spacing value while the listener is detached, so restoring state is never
 * reported back to the listener. applyTheme paints day or night backgrounds and can be called
 * again whenever the theme changes.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obletec.reader.R;
import com.obletec.utils.preferences.AppPreferences;

public final class LineSpaceSettingView extends RelativeLayout
{

    /**
     * Static, so it is shared by every instance. It is set true by UserDefinedSpaceClickListener
     * and only initialised to false here.
     */
    public static boolean userDefinedSelected = false;
    /**
     * Package-visible because both helper listeners read it. May be null, and every reader checks
     * for that before calling it.
     */
    DisplaySettingListener    listener;
    private Context             context;
    private RadioButton         standardButton;
    private RadioButton         compactButton;
    private RadioButton         looseButton;
    private RadioButton         userDefinedButton;

    public LineSpaceSettingView(Context context)
    {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.reader_line_space_layout, this);
        RadioGroup searchRG = (RadioGroup) findViewById(R.id.reader_display_setting_format_rg);
        searchRG.setOnCheckedChangeListener(new LineSpaceCheckedListener(this));
        standardButton = (RadioButton) findViewById(R.id.reader_display_setting_format_standard);
        compactButton = (RadioButton) findViewById(R.id.reader_display_setting_format_compact);
        looseButton = (RadioButton) findViewById(R.id.reader_display_setting_format_loose);

        userDefinedButton = (RadioButton) findViewById(R.id.reader_display_setting_format_user_defined);
        // A click listener also fires when the button is already checked, which the group's change
        // listener does not.
        userDefinedButton.setOnClickListener(new UserDefinedSpaceClickListener(this));

        // Must run after all four buttons are found, since it sets a background on each of them.
        applyTheme();
    }

    public final void setListener(DisplaySettingListener displaysettinglistener)
    {
        listener = displaysettinglistener;
    }

    /**
     * A type of -1 picks the button by matching the spacing value i. Types 1 to 4 pick compact,
     * standard, loose and user defined, and any other type picks user defined.
     */
    public final void setFormat(int type, float i)
    {
        DisplaySettingListener displaysettinglistener = listener;
        // Checking a button still runs LineSpaceCheckedListener, which saves the type to
        // preferences but skips the listener while it is null.
        listener = null;

        switch (type) {
        case -1:
        	// 按行距数值匹配预设格式
        	if(Math.abs(i - 1.34F) < 1E-06)
        	{
        		// Uses a 1E-06 tolerance, so i = 1.14F checks compact, while a value such as 1.2F
        		// matches no preset and checks user defined.
        		standardButton.setChecked(true);
        	}
        	else if(Math.abs(i - 1.14F) < 1E-06)
        	{
        		compactButton.setChecked(true);
        	}
        	else if(Math.abs(i - 1.54F) < 1E-06)
        	{
        		looseButton.setChecked(true);
        	}
        	else
        	{
        		userDefinedButton.setChecked(true);
        	}
            break;
        case 1:
            compactButton.setChecked(true);
            break;
        case 2:
            standardButton.setChecked(true);
            break;
        case 3:
            looseButton.setChecked(true);
            break;
        case 4:
            userDefinedButton.setChecked(true);
            break;
        default:
            userDefinedButton.setChecked(true);
            break;
        }
        // Restored only after the switch completes.
        listener = displaysettinglistener;
    }

    public final void applyTheme() {
        if(AppPreferences.isNightTheme()) {
            setBackgroundResource(R.color.reader_menu_night_bg_color);
            standardButton.setBackgroundResource(R.drawable.format_standard_night);
            compactButton.setBackgroundResource(R.drawable.format_compact_night);
            looseButton.setBackgroundResource(R.drawable.format_loose_night);
            userDefinedButton.setBackgroundResource(R.drawable.format_user_defined_night);
        } else {
            setBackgroundResource(R.color.reader_tool_bar_bg);
            standardButton.setBackgroundResource(R.drawable.format_standard);
            compactButton.setBackgroundResource(R.drawable.format_compact);
            looseButton.setBackgroundResource(R.drawable.format_loose);
            userDefinedButton.setBackgroundResource(R.drawable.format_user_defined);
        }
    }
}
