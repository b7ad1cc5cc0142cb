package com.obletec.bplusc.reader.fm.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.fm.RadioFMService;
import com.obletec.bplusc.reader.fm.RadioPanelView;

/**
 * The FM programme screen ("7"): the programme's title and subtitle, its position and length
 * (dragging the bar moves the programme there), the buttons and the programme list.
 */
public class FmPlayerView extends RadioPanelView {
    private final SeekBar seekBar;
    private final TextView timeText;
    private String contentId;

    public FmPlayerView(Context context, String bigLogo, String bookName, String contentId) {
        super(context);
        this.contentId = contentId;
        if (bookName != null) {
            setTitle(bookName);
        }
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                RadioFMService service = RadioFMService.getInstance();
                if (service != null && service.getMediaPlayer() != null && service.isMediaPlaying()) {
                    service.getMediaPlayer().seekTo(bar.getProgress());
                }
            }
        });
        addView(seekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeText = new TextView(context);
        timeText.setPadding(24, 0, 24, 8);
        addView(timeText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addControls();
    }

    /** The content (FM album) the screen shows. */
    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public final String getContentId() {
        return contentId;
    }

    @Override
    public void showProgress(int position, int duration) {
        seekBar.setMax(Math.max(duration, 0));
        seekBar.setProgress(Math.max(position, 0));
        timeText.setText(formatTime(position) + " / " + formatTime(duration));
    }
}
