/*
 * Status line for the reader that shows the chapter name, page, network type, a battery icon with
 * a percentage, and a clock. All setup runs in onFinishInflate, after the XML children exist. In
 * the comic readers the battery icon is white and a receiver keeps the percentage current; other
 * readers get a different icon color and no battery receiver. A clock receiver is always
 * registered, and the first time is written straight away. release unregisters what was
 * registered.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.book.BatteryView;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.renvilia.reader.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReaderStatusBar extends LinearLayout {
    private Context context;

    public TextView chapterName;
    public TextView currentPage;
    public TextView networkType;
    private BatteryView batteryView;
    public TextView batteryPercent;
    private TextView clockView;

    private BatteryReceiver batteryReceiver;

    /**
     * Only the XML-inflation constructor exists, so the bar must be created from a layout for
     * onFinishInflate to run.
     */
    public ReaderStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOrientation(0x11);

        chapterName = (TextView) findViewById(R.id.chapter_name);
        currentPage = (TextView) findViewById(R.id.current_page);
        networkType = (TextView) findViewById(R.id.network_type);

        batteryView = (BatteryView) findViewById(R.id.reader_bat_info);
        batteryPercent = (TextView) findViewById(R.id.battery_percent);
        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        if (activity instanceof ComicReader || activity instanceof ComicReaderWebp) {
            batteryView.setPaintColor(context.getResources().getColor(com.obletec.web.R.color.white));

            // The null check keeps the battery receiver from being registered more than once.
            if (batteryReceiver == null) {
                // 注册接收电量变化
                IntentFilter batInfoFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                batteryReceiver = new BatteryReceiver();
                context.registerReceiver(batteryReceiver, batInfoFilter);
            }
        } else {
            batteryView.setPaintColor(context.getResources()
                    .getColor(com.obletec.web.R.color.reader_progress_title_color));
        }

        clockView = (TextView) findViewById(R.id.reader_clock);

        // Update the clock once a minute.
        IntentFilter clockFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        // Both the minute tick and manual time changes are delivered to timeReceiver, a
        // StatusBarUpdateReceiver built with this bar.
        clockFilter.addAction(Intent.ACTION_TIME_TICK);

        context.registerReceiver(timeReceiver, clockFilter);

        // The clock is written once right away instead of staying empty until the first tick.
        updateClock();
    }

    private BroadcastReceiver timeReceiver = new StatusBarUpdateReceiver(this);

    final void updateClock() {
        Date now = new Date(System.currentTimeMillis());
        // A 24-hour HH:mm format with a fixed locale, so 2:05 pm shows as 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String clock = sdf.format(now);
        clockView.setText(clock);
    }

    public final void setBatteryColor(int level) {
        // The value is passed straight to BatteryView.setLevel.
        batteryView.setLevel(level);
    }

    // 电量变化时，修改电池百分比显示
    final class BatteryReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Integer percentage: level 57 with scale 100 gives 57%, and level 3 with scale 4
                // gives 75%. If the extras are missing the defaults are 0 and 100, which gives 0%.
                int percent = level * 100 / scale;
                batteryPercent.setText(percent + "%");
            }
        }

    }

    /**
     * 释放资源
     */
    public final void release() {
        context.unregisterReceiver(timeReceiver);
        timeReceiver = null;

        // Only the comic readers registered a battery receiver, so it stays null elsewhere and is
        // skipped here.
        if (batteryReceiver != null) {
            context.unregisterReceiver(batteryReceiver);
        }
    }
}
