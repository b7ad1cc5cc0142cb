/*
 * A row of five image buttons for font size, night mode and brightness, each forwarding its click
 * to one registered observer as a ButtonType. Click listeners are wired once the layout is
 * inflated. An observer must be registered before any button is clicked, because each listener
 * calls it directly. setButtonEnabled greys a button out by disabling it and dimming its drawable,
 * and setNightModeButton swaps the night mode icon.
 */
package com.renvilia.reader.ui.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.R;

public class BottomToolbar extends RelativeLayout{
    private ImageButton mBtnFontInc;
    private ImageButton mBtnFontDec;
    private ImageButton mBtnNightMode;
    private ImageButton mBtnLightDown;
    private ImageButton mBtnLightUp;
    /**
     * Holds one observer at a time; registering another replaces it.
     */
    private ButtonPressedObserver mObserver;
    
    /**
     * One value per button, passed to the observer and to setButtonEnabled.
     */
    public enum ButtonType{
        FONT_INCREASE,
        FONT_DECREASE,
        NIGHT_MODE,
        LIGHT_UP,
        LIGHT_DOWN
    }
    /**
     * Receives every click from the five buttons.
     */
    public interface ButtonPressedObserver{
        public void notifyButtonPressed(ButtonType buttonType);
    }
    
    public BottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * The buttons exist only after inflation, so they are looked up and wired here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init(){
        this.mBtnFontInc = (ImageButton)findViewById(R.id.bottom_toolbar_increase_font);
        this.mBtnFontDec = (ImageButton)findViewById(R.id.bottom_toolbar_decrease_font);
        this.mBtnNightMode = (ImageButton)findViewById(R.id.bottom_toolbar_setting_nightmode);
        this.mBtnLightUp = (ImageButton)findViewById(R.id.bottom_toolbar_up_light);
        this.mBtnLightDown = (ImageButton)findViewById(R.id.bottom_toolbar_down_light);
        
        // Each listener sends a fixed ButtonType and reads mObserver at click time, so an observer
        // registered after inflation still gets the clicks.
        this.mBtnFontInc.setOnClickListener(new View.OnClickListener() {    
            public void onClick(View v) {
                mObserver.notifyButtonPressed(ButtonType.FONT_INCREASE);
            }
        });
        this.mBtnFontDec.setOnClickListener(new View.OnClickListener() {
           
            public void onClick(View v) {
                mObserver.notifyButtonPressed(ButtonType.FONT_DECREASE);
            }
        });
        this.mBtnNightMode.setOnClickListener(new View.OnClickListener() {
           
            public void onClick(View v) {
                mObserver.notifyButtonPressed(ButtonType.NIGHT_MODE);
            }
        });
        this.mBtnLightUp.setOnClickListener(new View.OnClickListener() {
           
            public void onClick(View v) {
                mObserver.notifyButtonPressed(ButtonType.LIGHT_UP);
            }
        });
        this.mBtnLightDown.setOnClickListener(new View.OnClickListener() {
           
            public void onClick(View v) {
                mObserver.notifyButtonPressed(ButtonType.LIGHT_DOWN);
            }
        });
    }
    /**
     * Replaces any earlier observer; only the latest one is notified.
     */
    public void registerButtonPressedObserver(ButtonPressedObserver observer){
        mObserver = observer;
    }
    
    
    /**
     * All five buttons follow the same pattern. The enabled state decides whether the button takes
     * clicks, and drawable alpha 255 is fully opaque. Disabled buttons drop to 62 of 255, roughly
     * a quarter opacity.
     */
    public void setButtonEnabled(ButtonType buttonType, boolean enabled){
        switch(buttonType){
            case FONT_INCREASE:
                mBtnFontInc.setEnabled(enabled);
                if (enabled) {
                    mBtnFontInc.getDrawable().setAlpha(255);
                } else {
                    mBtnFontInc.getDrawable().setAlpha(62);
                }
                break;
            case FONT_DECREASE:
                mBtnFontDec.setEnabled(enabled);
                if (enabled) {
                    mBtnFontDec.getDrawable().setAlpha(255);
                } else {
                    mBtnFontDec.getDrawable().setAlpha(62);
                }
                break;
            case NIGHT_MODE:
                mBtnNightMode.setEnabled(enabled);
                if (enabled) {
                    mBtnNightMode.getDrawable().setAlpha(255);
                } else {
                    mBtnNightMode.getDrawable().setAlpha(62);
                }
                break;
            case LIGHT_UP:
                mBtnLightUp.setEnabled(enabled);
                if (enabled) {
                    mBtnLightUp.getDrawable().setAlpha(255);
                } else {
                    mBtnLightUp.getDrawable().setAlpha(62);
                }
                break;
            case LIGHT_DOWN:
                mBtnLightDown.setEnabled(enabled);
                if (enabled) {
                    mBtnLightDown.getDrawable().setAlpha(255);
                } else {
                    mBtnLightDown.getDrawable().setAlpha(62);
                }
                break;
            default:
                break;
        }
    }
    /**
     * The daylight icon shows while night mode is on and the night icon while it is off, so the
     * icon matches the mode the button switches to.
     */
    public void setNightModeButton(boolean nightMode) {
        if (nightMode) {
            mBtnNightMode.setImageResource(R.drawable.reader_toolbar_daylight);
        } else {
            mBtnNightMode.setImageResource(R.drawable.reader_toolbar_night);
        }
    }

}
