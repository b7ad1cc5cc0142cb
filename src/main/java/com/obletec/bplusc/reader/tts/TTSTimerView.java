/*
 * Sleep-timer panel with buttons for 10, 20, 30, 60, 90 and 120 minutes plus a stop button. Each
 * button is tagged with its ReaderAction and wired to one shared TimerClickListener.
 * highlightButton keeps one option shown as selected through the selectedOption, selectedButton
 * and selectedIcon fields, and clearTimerOption falls back to the stop option. Touches passing
 * through the panel are also reported to the TTSController singleton as touch begin and end. Two
 * slide animations are built at construction but are not started in this class.
 */
package com.obletec.bplusc.reader.tts;

import com.obletec.config.action.ReaderAction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.web.R;

/**
 * TTS定时选择视图
 */
public class TTSTimerView extends LinearLayout {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move report touch begin, up and cancel report touch end, whenever a controller
        // instance exists. The event is then dispatched normally, so child buttons still receive
        // it.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE: {
            if (TTSController.getInstance() != null) {
                TTSController.getInstance().onTouchBegin();
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            if (TTSController.getInstance() != null) {
                TTSController.getInstance().onTouchEnd();
            }
            break;
        }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Both constructors store context before initViews, which reads it.
     */
    public TTSTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TTSTimerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(this.context.getResources().getColor(R.color.reader_bottombar_bg));
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.renvilia.reader.ui.R.layout.tts_timer_layout, this);

        timer10Button = (TextView) findViewById(com.renvilia.reader.ui.R.id.tts_timer_10minutes_button);
        timer20Button = (TextView) findViewById(com.renvilia.reader.ui.R.id.tts_timer_20minutes_button);
        timer30Button = (TextView) findViewById(com.renvilia.reader.ui.R.id.tts_timer_30minutes_button);
        timer60Button = (TextView) findViewById(com.renvilia.reader.ui.R.id.tts_timer_60minutes_button);
        timer90Button = (TextView) findViewById(com.renvilia.reader.ui.R.id.tts_timer_90minutes_button);
        timer120Button = (TextView) findViewById(com.renvilia.reader.ui.R.id.tts_timer_120minutes_button);
        stopButton = (TextView) findViewById(com.renvilia.reader.ui.R.id.tts_timer_stoptimer_button);

        timer10Icon = findViewById(com.renvilia.reader.ui.R.id.tts_timer_10minutes_iv);
        timer20Icon = findViewById(com.renvilia.reader.ui.R.id.tts_timer_20minutes_iv);
        timer30Icon = findViewById(com.renvilia.reader.ui.R.id.tts_timer_30minutes_iv);
        timer60Icon = findViewById(com.renvilia.reader.ui.R.id.tts_timer_60minutes_iv);
        timer90Icon = findViewById(com.renvilia.reader.ui.R.id.tts_timer_90minutes_iv);
        timer120Icon = findViewById(com.renvilia.reader.ui.R.id.tts_timer_120minutes_iv);
        timer0Icon = findViewById(com.renvilia.reader.ui.R.id.tts_timer_0minutes_iv);

        // highlightButton casts these tags to ReaderAction to know which button it was given.
        timer10Button.setTag(ReaderAction.TIMER10);
        timer20Button.setTag(ReaderAction.TIMER20);
        timer30Button.setTag(ReaderAction.TIMER30);
        timer60Button.setTag(ReaderAction.TIMER60);
        timer90Button.setTag(ReaderAction.TIMER90);
        timer120Button.setTag(ReaderAction.TIMER120);
        stopButton.setTag(ReaderAction.TIMER0);

        // timerClickListener is set by a field initializer, so it is already assigned when these
        // calls run.
        timer10Button.setOnClickListener(timerClickListener);
        timer20Button.setOnClickListener(timerClickListener);
        timer30Button.setOnClickListener(timerClickListener);
        timer60Button.setOnClickListener(timerClickListener);
        timer90Button.setOnClickListener(timerClickListener);
        timer120Button.setOnClickListener(timerClickListener);
        stopButton.setOnClickListener(timerClickListener);

        // The measured height is read at construction time. The slide-in animation moves from that
        // offset to 0, and the slide-out from 0 back to it.
        slideDistance = this.getMeasuredHeight();
        slideInAnimation = createSlideAnimation(slideDistance, 0.0f);
        slideOutAnimation = createSlideAnimation(0.0f, slideDistance);
        // 默认选中停止定时
        highlightButton(stopButton);
    }

    /**
     * 点击监听器
     */
    private OnClickListener timerClickListener = new TimerClickListener(this);

    /**
     * 方法描述：设置定时监听器
     * 
     * @param l
     */
    public final void setTimerListener(TimerListener l) {
        this.timerListener = l;
    }

    /**
     * 成员变量声明部分
     */
    TimerListener timerListener;

    private Context context;

    // 定时按钮
    private TextView timer10Button; // 10分钟

    private TextView timer20Button; // 20分钟

    private TextView timer30Button; // 30分钟

    private TextView timer60Button; // 60分钟

    private TextView timer90Button; // 90分钟

    private TextView timer120Button; // 120分钟

    private TextView stopButton; // 不定时

    private View timer10Icon;

    private View timer20Icon;

    private View timer30Icon;

    private View timer60Icon;

    private View timer90Icon;

    private View timer120Icon;

    private View timer0Icon;

    /**
     * Written only by highlightButton, together with selectedButton and selectedIcon.
     */
    private ReaderAction selectedOption; // 选中选项

    private TextView selectedButton;

    private View selectedIcon;

    private int slideDistance;

    private TranslateAnimation slideInAnimation;

    private TranslateAnimation slideOutAnimation;

    /**
     * 高亮选中的定时按钮，并取消之前的选中状态
     * 
     * @param v
     */
    private void highlightButton(View v) {
        // The view must carry a ReaderAction tag and be a TextView, because it is cast at both
        // places.
        ReaderAction buttonType = (ReaderAction) v.getTag();
        // The previous button is reset only when the option changes. On the first call
        // selectedOption is null, and re-selecting the same option just reapplies its highlight.
        // E.g. TIMER30 selected, then TIMER60: the 30-minute button gets the plain timer color,
        // loses its selected state and its icon hides.
        if (selectedOption != null && selectedOption != buttonType) {
            selectedButton.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.tts_timer_text_color));
            selectedButton.setSelected(false);
            if (selectedIcon != null) {
                selectedIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Each case colors the matching button and points selectedIcon at that button's icon; a
        // value with no case here leaves selectedIcon as it was.
        switch (buttonType) {
        case TIMER10: {
            timer10Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
            selectedIcon = timer10Icon;
            break;
        }
        case TIMER20: {
            timer20Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
            selectedIcon = timer20Icon;
            break;
        }
        case TIMER30: {
            timer30Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
            selectedIcon = timer30Icon;
            break;
        }
        case TIMER60: {
            timer60Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
            selectedIcon = timer60Icon;
            break;
        }
        case TIMER90: {
            timer90Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
            selectedIcon = timer90Icon;
            break;
        }
        case TIMER120: {
            timer120Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
            selectedIcon = timer120Icon;
            break;
        }
        case TIMER0: {
            stopButton.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
            selectedIcon = timer0Icon;
            break;
        }
        default:
        }
        // The three fields are updated together so the next call can undo exactly this highlight.
        selectedOption = buttonType;
        selectedButton = (TextView) v;
        if (selectedIcon != null) {
            selectedIcon.setVisibility(View.VISIBLE);
        }
        selectedButton.setSelected(true);
    }

    /**
     * 方法描述：清除定时选项
     * 
     * @param option 定时选项
     */
    public final void clearTimerOption(ReaderAction option) {

        // A null option skips the reset; either way the stop button ends up highlighted.
        if (null != option) {
            switch (option) {
            case TIMER10: {
                // Resets this button to the plain timer look directly. highlightButton below then
                // resets the current selection again if it is not the stop option.
                timer10Button.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.tts_timer_text_color));
                timer10Button.setSelected(false);
                timer10Icon.setVisibility(View.INVISIBLE);
                break;
            }
            case TIMER20: {
                timer20Button.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.tts_timer_text_color));
                timer20Button.setSelected(false);
                timer20Icon.setVisibility(View.INVISIBLE);
                break;
            }
            case TIMER30: {
                timer30Button.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.tts_timer_text_color));
                timer30Button.setSelected(false);
                timer30Icon.setVisibility(View.INVISIBLE);
                break;
            }
            case TIMER60: {
                timer60Button.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.tts_timer_text_color));
                timer60Button.setSelected(false);
                timer60Icon.setVisibility(View.INVISIBLE);
                break;
            }
            case TIMER90: {
                timer90Button.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.tts_timer_text_color));
                timer90Button.setSelected(false);
                timer90Icon.setVisibility(View.INVISIBLE);
                break;
            }
            case TIMER120: {
                timer120Button.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.tts_timer_text_color));
                timer120Button.setSelected(false);
                timer120Icon.setVisibility(View.INVISIBLE);
                break;
            }
            default:
            }
        }

        // Selects the stop option, matching the default chosen at construction.
        highlightButton(stopButton);

    }

    /**
     * 方法描述：创建Slide 动画
     * 
     * @param startY
     * @param endY
     * @return TranslateAnimation
     */
    private static TranslateAnimation createSlideAnimation(float startY, float endY) {
        // Only the Y position moves; fill-after holds the end position once the 500 ms run ends.
        TranslateAnimation trAnim = new TranslateAnimation(0, 0, startY, endY);
        trAnim.setDuration(500);
        trAnim.setFillAfter(true);
        return trAnim;
    }

}
