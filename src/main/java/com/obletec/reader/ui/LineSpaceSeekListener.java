/*
 * Snaps the line spacing bar to a multiple of 10 when the user lets go of its thumb, then reports
 * the snapped progress and its spacing value to the panel's spaceListener; dragging itself does
 * nothing.
 */
package com.obletec.reader.ui;

import android.widget.SeekBar;

/**
 * 行距监听
 */
final class LineSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * 用户自定义样式响应
     */
    final ReaderFormatLayout formatView;

    LineSpaceSeekListener(ReaderFormatLayout view) {
        formatView = view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int curProgress = progress;
        // For example, a release at 63 rounds to 60 and is written back to the bar; a multiple of
        // 10 is left alone.
        progress = (progress % 10) == 0 ? progress : ReaderFormatLayout.roundProgress(progress);
        if (progress != curProgress) {
            formatView.lineSpaceSeekBar.setProgress(progress);
        }

        // Type 0 gives the line multiplier; progress 60 gives 1.0 + 0.094 * 6 = 1.564.
        float lineSpaceValue = ReaderFormatLayout.getSpaceValue(formatView.context, 0,
                progress);
        if (formatView.spaceListener != null) {
            formatView.spaceListener.onLineSpaceChanged(progress, lineSpaceValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

}
