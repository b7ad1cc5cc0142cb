/*
 * Shows a brightness dialog that leaves the background undimmed. Its seek bar holds brightness
 * minus 30, so a max of 225 covers levels 30..255. onCreate loads the layout, attaches a
 * ComicSeekBarListener and starts the bar at the saved night setting; setBrightness moves the bar
 * later. scrollListener is only stored in this class.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
public final class LightSettingDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private SeekBar seekBar;
    AbsScrollableIndicatorBar.IndicatorListener scrollListener;

    public LightSettingDialog(@NonNull Context context) {
        super(context, R.style.ComicLightBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.comic_light_setting_dialog);

        super.onCreate(savedInstanceState);

        seekBar = (SeekBar) this.findViewById(R.id.light_control_seekbar);
        // 亮度范围30~255
        seekBar.setMax(225);
        seekBar.setOnSeekBarChangeListener(new ComicSeekBarListener(this));

        // Converts the saved level to bar progress: 130 gives 100, and a saved value below 30,
        // such as 20, gives -10, which is clamped to 0.
        int progress = AppPreferences.getNightSetting() - 30;
        if (progress < 0) progress = 0;

        seekBar.setProgress(progress);

        //layout背景不变暗
        getWindow().setDimAmount(0.0F);
    }

    /**
     * Moves the bar to the given brightness (30..255) once the dialog has its views.
     */
    public void setBrightness(int brightness) {
        if (seekBar != null) {
            // Does nothing before onCreate, while seekBar is still null. A brightness of 200 gives
            // progress 170, and anything under 30 gives 0.
            seekBar.setProgress(Math.max(0, brightness - 30));
        }
    }

    public void setScrollListener(AbsScrollableIndicatorBar.IndicatorListener scrollListener){
        this.scrollListener=scrollListener;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        NBSEventTraceEngine.onClickEventExit();
    }
}
