/*
 * Snaps the vertical spacing bar to a multiple of 10 when the user lets go of its thumb, then
 * reports the snapped progress and its spacing value to the panel's spaceListener; dragging itself
 * does nothing.
 */
package com.obletec.reader.ui;

import android.widget.SeekBar;

/**
 * 纵间距监听
 */
final class VerticalSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * 用户自定义样式响应
     */
    final ReaderFormatLayout formatView;

    VerticalSpaceSeekListener(ReaderFormatLayout view) {
        formatView = view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int curProgress = progress;
        // For example, a release at 94 rounds to 90 and is written back, while 95 would give 100.
        progress = (progress % 10) == 0 ? progress : ReaderFormatLayout.roundProgress(progress);
        if (progress != curProgress) {
            formatView.verticalSpaceSeekBar.setProgress(progress);
        }

        // Type 2 takes its range from the vertical dimension resources.
        float verticalSpaceValue = ReaderFormatLayout.getSpaceValue(formatView.context, 2,
                progress);
        if (formatView.spaceListener != null) {
            formatView.spaceListener.onVerticalSpaceChanged(progress, verticalSpaceValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

}
