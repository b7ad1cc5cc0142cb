/*
 * A sleep-timer picker view that inflates listenbook_timer and offers four lengths, 20, 30, 60 and
 * 90 minutes, plus a row that stops the timer. Each length row is tagged with its ReaderAction
 * constant and shares one TimerOptionClickListener, while the stop row uses a
 * TimerStopClickListener; both are given this view. At construction it hands its playback
 * controller and itself to the ListeningBookManager singleton, and release removes the controller
 * again by passing null. The timer listener and countdown text come from outside through setters
 * and sit in package-private fields next to the rows.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;
import com.obletec.listenbook.PlaybackController;
import com.obletec.utils.ResourceHelper;
import com.renvilia.reader.ui.R;

public class ListeningBookTimer extends RelativeLayout {

    /**
     * Labels for the four lengths written as minutes:seconds; they are static but not final, so
     * code in the package can change them.
     */
    static String LABEL_20_MIN = "20:00";
    static String LABEL_30_MIN = "30:00";
    static String LABEL_60_MIN = "60:00";
    static String LABEL_90_MIN = "90:00";

    /**
     * 20 × 60 × 1000 = 1,200,000 ms; the product is computed in int, which holds even 90 minutes
     * (5,400,000), before widening to long.
     */
    long timer20Millis = 20 * 60 * 1000; // 20分钟

    long timer30Millis = 30 * 60 * 1000; // 30分钟

    long timer60Millis = 60 * 60 * 1000; // 60分钟

    long timer90Millis = 90 * 60 * 1000; // 90分钟

    /**
     * Check marks for the chosen row; clearSelection hides all four with GONE.
     */
    ImageView timer20CheckBox;

    ImageView timer30CheckBox;

    ImageView timer60CheckBox;

    ImageView timer90CheckBox;

    TextView timer20Text;

    TextView timer30Text;

    TextView timer60Text;

    TextView timer90Text;

    private RelativeLayout timer20Layout;

    private RelativeLayout timer30Layout;

    private RelativeLayout timer60Layout;

    private RelativeLayout timer90Layout;

    private RelativeLayout closeTimeLayout;

    /**
     * Receives timeout and change notices; null until setTimerListener is called.
     */
    TimerListener timerListener;

    /**
     * Text for the remaining time; set by setCountdownView or start and null until then.
     */
    TextView countdownView;

    /**
     * Created in a field initializer, which Java runs before the constructor body, so it already
     * exists when initViews registers it with the manager.
     */
    PlaybackController playStateListener = new ListeningBookTimerListener(this);

    private Context context;

    /**
     * 构造函数
     *
     * @param context
     */
    public ListeningBookTimer(Context context) {
        super(context);
        this.context = context;
        // All three constructors inflate and register at once, so unlike the indicator and voice
        // bars no onFinishInflate step is needed.
        initViews();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public ListeningBookTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ListeningBookTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Init the views
     */
    private void initViews() {
        // Inflating into this adds the layout's views as children, which the findViewById calls
        // below rely on.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listenbook_timer, this);

        timer20Layout = (RelativeLayout)findViewById(R.id.timer20_layout);
        timer30Layout = (RelativeLayout)findViewById(R.id.timer30_layout);
        timer60Layout = (RelativeLayout)findViewById(R.id.timer60_layout);
        timer90Layout = (RelativeLayout)findViewById(R.id.timer90_layout);
        closeTimeLayout = (RelativeLayout)findViewById(R.id.close_time_layout);

        timer20Text = (TextView)findViewById(R.id.timer20_text);
        timer30Text = (TextView)findViewById(R.id.timer30_text);
        timer60Text = (TextView)findViewById(R.id.timer60_text);
        timer90Text = (TextView)findViewById(R.id.timer90_text);

        timer20CheckBox = (ImageView)findViewById(R.id.timer20_check_box);
        timer30CheckBox = (ImageView)findViewById(R.id.timer30_check_box);
        timer60CheckBox = (ImageView)findViewById(R.id.timer60_check_box);
        timer90CheckBox = (ImageView)findViewById(R.id.timer90_check_box);

        // The tag tells the shared click listener which length was tapped.
        timer20Layout.setTag(ReaderAction.TIMER20);
        timer30Layout.setTag(ReaderAction.TIMER30);
        timer60Layout.setTag(ReaderAction.TIMER60);
        timer90Layout.setTag(ReaderAction.TIMER90);

        // timerClickListener is declared further down, but its initializer still runs before the
        // constructor body, so it is not null here.
        timer20Layout.setOnClickListener(timerClickListener);
        timer30Layout.setOnClickListener(timerClickListener);
        timer60Layout.setOnClickListener(timerClickListener);
        timer90Layout.setOnClickListener(timerClickListener);
        closeTimeLayout.setOnClickListener(closeClickListener);

        // Runs in every constructor, so building another timer view registers it with the manager
        // again.
        ListeningBookManager.getInstance().setSleepClock(playStateListener);
        ListeningBookManager.getInstance().setTimer(this);
    }

    /**
     * Clear the selection
     */
    public final void clearSelection() {
        // Each row is reset only when both its text and its check box exist, so calling this after
        // release does nothing.
        if ((timer20Text != null) && (timer20CheckBox != null)) {
            timer20Text.setTextColor(ResourceHelper.getResourceColor(R.color.listening_timer_unselected_textColor));
            timer20CheckBox.setVisibility(View.GONE);
        }

        if ((timer30Text != null) && (timer30CheckBox != null)) {
            timer30Text.setTextColor(ResourceHelper.getResourceColor(R.color.listening_timer_unselected_textColor));
            timer30CheckBox.setVisibility(View.GONE);
        }

        if ((timer60Text != null) && (timer60CheckBox != null)) {
            timer60Text.setTextColor(ResourceHelper.getResourceColor(R.color.listening_timer_unselected_textColor));
            timer60CheckBox.setVisibility(View.GONE);
        }

        if ((timer90Text != null) && (timer90CheckBox != null)) {
            timer90Text.setTextColor(ResourceHelper.getResourceColor(R.color.listening_timer_unselected_textColor));
            timer90CheckBox.setVisibility(View.GONE);
        }
    }

    public final void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public final void setCountdownView(TextView countdownView) {
        this.countdownView = countdownView;
    }

    /**
     * Both listeners get this view, so they can reach its rows, listener and countdown text.
     */
    private OnClickListener timerClickListener = new TimerOptionClickListener(this);
    private OnClickListener closeClickListener = new TimerStopClickListener(this);

    /**
     * Empties each length row, clears its background and drops the row, text and check box
     * references along with the context, so clearSelection becomes a no-op.
     */
    protected final void release() {
        this.context = null;
        if (timer20Layout != null) {
            timer20Layout.removeAllViews();
            timer20Layout.setBackgroundDrawable(null);
            timer20Layout = null;
        }

        if (timer30Layout != null) {
            timer30Layout.removeAllViews();
            timer30Layout.setBackgroundDrawable(null);
            timer30Layout = null;
        }

        if (timer60Layout != null) {
            timer60Layout.removeAllViews();
            timer60Layout.setBackgroundDrawable(null);
            timer60Layout = null;
        }

        if (timer90Layout != null) {
            timer90Layout.removeAllViews();
            timer90Layout.setBackgroundDrawable(null);
            timer90Layout = null;
        }

        timer20Text = null;
        timer30Text = null;
        timer60Text = null;
        timer90Text = null;
        timer20CheckBox = null;
        timer30CheckBox = null;
        timer60CheckBox = null;
        timer90CheckBox = null;
        playStateListener = null;
        // Unregisters the controller from the manager by passing null.
        ListeningBookManager.getInstance().setSleepClock((PlaybackController)null);
    }

    /**
     * Listener for the timer running out
     */
    public interface TimerListener {

        /**
         * Called when the timer runs out
         */
        void onTimeout();

        /** Called when a timer length was chosen or the timer was stopped. */
        void onTimerChanged();
    }

    /** The screen that hears when the sleep timer has stopped the chapter. */
    public interface TimerCallback {
        void onPlaybackStopped();
    }

    /** Shows the countdown of the running timer in the given text. */
    public final void start(TextView countdownView) {
        // Only stores the view for the countdown display; it starts no clock itself.
        setCountdownView(countdownView);
    }

    /** The timer lengths offered, in milliseconds. */
    static final long MINUTE20_MILLIS = 20 * 60 * 1000L;
    /**
     * Same values as the per-instance timer fields, but as static constants computed in long.
     */
    static final long MINUTE30_MILLIS = 30 * 60 * 1000L;
    static final long MINUTE60_MILLIS = 60 * 60 * 1000L;
    static final long MINUTE90_MILLIS = 90 * 60 * 1000L;
}
