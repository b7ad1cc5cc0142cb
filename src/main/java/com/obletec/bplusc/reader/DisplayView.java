/*
 * Builds the reader's display-settings panel. initViews inflates bottombar_display_layout into
 * this view and finds the picture-format radio group and the three page-mode radio buttons. It
 * tags each button with a ReaderAction and wires the format group to a checked-change listener and
 * the page-mode buttons to a click listener. selectPageMode and restoreFormat set the checked
 * buttons from code, and restoreFormat acts once per pending request on the ComicReader instance.
 * DisplayCallback is what the host registers through setCallback, and release drops the looked-up
 * views.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.config.action.ReaderAction;
import com.renvilia.reader.ui.R;

/**
 * 阅读页底部工具栏-显示View
 */
public class DisplayView extends RelativeLayout {

    /**
     * Set by setCallback and null until then.
     */
    DisplayCallback callback;

    private RadioGroup formatGroup;

    private RadioButton standardFormatButton;

    private RadioButton compactFormatButton;

    RadioButton looseFormatButton;

    public LinearLayout autoPlayLayout;

    private RadioButton smoothButton;

    private RadioButton simulateButton;

    private RadioButton translateButton;
    public LinearLayout playModeLayout = null;
    public RadioGroup pageModeGroup;
    private final boolean enabledFlag = true;
    private final boolean disabledFlag = false;
    /**
     * Public state flags; of these, only toggled is changed within this class, by resetToggle,
     * flipToggle and setToggled.
     */
    public boolean toggled =false;
    public boolean locked = false;
    public boolean lastState = false;
    public boolean dirty = false;
    public DisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DisplayView(Context context) {
        super(context);
        initViews(context);
    }

    public DisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search this view.
        inflate.inflate(R.layout.bottombar_display_layout, DisplayView.this);

        playModeLayout = (LinearLayout) this.findViewById(R.id.playmode_layout);
        formatGroup = (RadioGroup) this.findViewById(R.id.reader_display_setting_format_group);

        standardFormatButton = (RadioButton) this.findViewById(R.id.reader_display_setting_format_standard);
        compactFormatButton = (RadioButton) this.findViewById(R.id.reader_display_setting_format_compact);
        looseFormatButton = (RadioButton) this.findViewById(R.id.reader_display_setting_format_loose);

        autoPlayLayout = (LinearLayout) this.findViewById(R.id.autoplay_layout);

        pageModeGroup = (RadioGroup) this.findViewById(R.id.reader_display_setting_pagemode_group);
        smoothButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_smooth);
        simulateButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_simulate);
        translateButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_translate);

        // selectPageMode relies on the same pairing set here: comfort to smooth, slow to simulate
        // and close to translate.
        standardFormatButton.setTag(ReaderAction.mixMode);
        compactFormatButton.setTag(ReaderAction.bigPictureMode);
        looseFormatButton.setTag(ReaderAction.morePictureMode);
        smoothButton.setTag(ReaderAction.comfort);
        simulateButton.setTag(ReaderAction.slow);
        translateButton.setTag(ReaderAction.close);

        // The listener fields are declared below, but field initializers run before the
        // constructor body calls initViews, so both are already set here.
        formatGroup.setOnCheckedChangeListener(formatListener);

        smoothButton.setOnClickListener(clickListener);
        simulateButton.setOnClickListener(clickListener);
        translateButton.setOnClickListener(clickListener);
    }

    /**
     * 描述：这个地方主要回调点击函数事件
     */
    public static interface DisplayCallback {
        public void onPageModeChanged(ReaderAction action);

        public void onDisplayClosed();
    }

    /**
     * Clears children and backgrounds before dropping each reference. restoreFormat and
     * selectPageMode use these fields without null checks, so they must not run afterwards.
     */
    public final void release() {
        if (null != playModeLayout) {
            playModeLayout.removeAllViews();
            playModeLayout.setBackgroundDrawable(null);
            playModeLayout = null;
        }
        if (null != formatGroup) {
            formatGroup.removeAllViews();
            formatGroup = null;
        }
        if (null != standardFormatButton) {
            standardFormatButton.setBackgroundDrawable(null);
            standardFormatButton = null;
        }
        if (null != compactFormatButton) {
            compactFormatButton.setBackgroundDrawable(null);
            compactFormatButton = null;
        }
        if (null != looseFormatButton) {
            looseFormatButton.setBackgroundDrawable(null);
            looseFormatButton = null;
        }
        if (null != autoPlayLayout) {
            autoPlayLayout.removeAllViews();
            autoPlayLayout.setBackgroundDrawable(null);
            autoPlayLayout = null;
        }
        if (null != pageModeGroup) {
            pageModeGroup.removeAllViews();
            pageModeGroup = null;
        }

        if (null != smoothButton) {
            smoothButton.setBackgroundDrawable(null);
            smoothButton = null;
        }
        if (null != simulateButton) {
            simulateButton.setBackgroundDrawable(null);
            simulateButton = null;
        }
        if (null != translateButton) {
            translateButton.setBackgroundDrawable(null);
            translateButton = null;
        }

    }

    public final void setCallback(DisplayCallback callback) {
        this.callback = callback;
    }


    /**
     * 漫画阅读器待恢复版式时，选中多图模式并关闭自动播放
     */
    public final void restoreFormat(final int pageModeIndex) {
        // Acts only when a ComicReader instance exists and has restoreFormatPending set.
        if (ComicReader.getInstance() != null && ComicReader.getInstance().restoreFormatPending) {
            switch (pageModeIndex) {
                // Indexes 0, 1 and 2 each check looseFormatButton and refresh the reader's picture
                // mode. Any other index skips that but still reaches the page-mode step below.
                case 1: {
                    looseFormatButton.setChecked(true);
                    if (ComicReader.getInstance() != null) {
                        ComicReader.getInstance().refreshPictureMode();
                    }
                    break;
                }
                case 2: {
                    looseFormatButton.setChecked(true);
                    if (ComicReader.getInstance() != null) {
                        ComicReader.getInstance().refreshPictureMode();
                    }
                    break;
                }
                case 0: {
                    looseFormatButton.setChecked(true);
                    if (ComicReader.getInstance() != null) {
                        ComicReader.getInstance().refreshPictureMode();
                   }
                    break;
                }
            }
            // Checks translateButton, which is tagged ReaderAction.close, then clears the pending
            // flag. A later call then changes nothing until the flag is set again.
            translateButton.setChecked(true);
            ComicReader.getInstance().restoreFormatPending = false;
        }

    }


    private RadioGroup.OnCheckedChangeListener formatListener = new DisplayFormatListener(this);

    private View.OnClickListener clickListener = new DisplayClickListener(this);

    public final void selectPageMode(ReaderAction action) {
        // action must be non-null, since switching on a null enum throws NullPointerException.
        // Each branch checks one button and clears the other two, so exactly one of the three ends
        // up checked; any other action leaves them as they are.
        switch (action) {
            case comfort: {
                smoothButton.setChecked(true);
                simulateButton.setChecked(false);
                translateButton.setChecked(false);
                break;
            }
            case slow: {
                simulateButton.setChecked(true);
                smoothButton.setChecked(false);
                translateButton.setChecked(false);
                break;
            }
            case close: {
                translateButton.setChecked(true);
                smoothButton.setChecked(false);
                simulateButton.setChecked(false);
                break;
            }
            default:
        }
    }



    public final void resetToggle() {
        // Forces toggled to false and then flips it, so after this call toggled is always true
        // whatever it was before.
        if (toggled) {
            toggled = false;
        }
        flipToggle();
    }

    public final void flipToggle() {
        // Inverts toggled on each call: true becomes false and false becomes true.
        if (toggled) {
            toggled = false;
        } else if(!toggled){
            toggled = true;
        }
    }
    public final void setToggled(Boolean bool) {
        // The Boolean is unboxed, so a null argument throws NullPointerException; otherwise
        // toggled takes its value.
        if (bool) {
            toggled = true;
        } else {
            toggled= false;
        }
    }




}
