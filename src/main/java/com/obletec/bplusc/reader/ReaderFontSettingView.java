/*
 * Compound view holding the reader's font controls: two buttons that shrink or grow the text size,
 * and a radio group choosing between system, song-dynasty, printed and group fonts. Both
 * constructors inflate the layout into this view and look up its children. They then tag each
 * control with a ReaderAction constant and register two listener objects built around this view.
 * The system font starts checked.
 */
package com.obletec.bplusc.reader;

import com.obletec.config.action.ReaderAction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obletec.reader.R;

public class ReaderFontSettingView extends RelativeLayout {

    FontChangeListener changeListener;
    RadioButton systemFontButton;
    RadioButton songDynastyFontButton;
    RadioButton printedFontButton;
    RadioButton groupFontButton;
    
    private ImageButton decreaseFontButton;
    private ImageButton increaseFontButton;
    
    private RadioGroup fontGroup;
    /**
     * Looked up for the three non-system font choices; nothing in this class changes them after
     * lookup.
     */
    private TextView songDynastyNoInstallText;
    private TextView printedNoInstallText;
    private TextView groupNoInstallText;
    
    /**
     * Kept from the constructor because initViews needs it to get the LayoutInflater.
     */
    private Context context;

    public ReaderFontSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs after super(), when field initializers, including the two listeners at the bottom
        // of the class, have already run, so those listeners are non-null here.
        initViews();
    }

    public ReaderFontSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, so every lookup below must come after it. The two size buttons
        // take their ids from com.renvilia.reader.ui.R, the rest from com.obletec.reader.R.
        mInflater.inflate(R.layout.reader_font_settiing_layout, this);
        decreaseFontButton = (ImageButton)this.findViewById(com.renvilia.reader.ui.R.id.reader_decrease_font);
        increaseFontButton = (ImageButton)this.findViewById(com.renvilia.reader.ui.R.id.reader_increase_font);
        fontGroup = (RadioGroup)this.findViewById(R.id.reader_display_setting_font_group);
        systemFontButton = (RadioButton)this.findViewById(R.id.reader_display_setting_font_system);
        songDynastyFontButton = (RadioButton)this.findViewById(R.id.reader_display_setting_font_song_dynasty_style);
        printedFontButton = (RadioButton)this.findViewById(R.id.reader_display_setting_font_printed);
        groupFontButton = (RadioButton)this.findViewById(R.id.reader_display_setting_font_groups);
        songDynastyNoInstallText = (TextView)this.findViewById(R.id.setting_font_song_dynasty_style_no_install_text);
        printedNoInstallText = (TextView)this.findViewById(R.id.setting_font_printed_no_install_text);
        groupNoInstallText = (TextView)this.findViewById(R.id.setting_font_groups_no_install_text);
        
        // Each control gets a distinct ReaderAction tag. Because the two size buttons share one
        // click listener, the tag is the value on the view that tells them apart.
        decreaseFontButton.setTag(ReaderAction.DECREASEBUTTON);
        increaseFontButton.setTag(ReaderAction.INCREASEBUTTON);
        systemFontButton.setTag(ReaderAction.FONTSYSTEM);
        songDynastyFontButton.setTag(ReaderAction.FONTSONGDYNASTY);
        printedFontButton.setTag(ReaderAction.FONTPRINTED);
        groupFontButton.setTag(ReaderAction.FONTGROUP);
        
        decreaseFontButton.setOnClickListener(clickListener);
        increaseFontButton.setOnClickListener(clickListener);
        // The listener is attached to the group, not to each button, so it fires whenever the
        // checked button in the group changes.
        fontGroup.setOnCheckedChangeListener(checkedListener);
        // This runs after the listener is attached, so the initial check of the system font also
        // passes through checkedListener.
        systemFontButton.setChecked(true);

    }

    // Handles the font size decrease/increase buttons
    private OnClickListener clickListener = new FontButtonClickListener(this);
    
    // Handles switching between the font radio buttons
    private RadioGroup.OnCheckedChangeListener checkedListener = new FontCheckedChangeListener(this);

    public interface FontChangeListener {
    }

}
