/*
 * Snaps the horizontal spacing bar to a multiple of 10 when the user lets go of its thumb, then
 * reports the snapped progress and its spacing value to the panel's spaceListener; nothing happens
 * while dragging.
 */
package com.obletec.reader.ui;

import android.widget.SeekBar;

/**
 * 横向间距监听
 */
final class HorizontalSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * 用户自定义样式响应
     */
    final ReaderFormatLayout formatView;

    HorizontalSpaceSeekListener(ReaderFormatLayout view) {
        formatView = view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int curProgress = progress;
        // For example, a release at 47 becomes 50 and the bar is moved there, while a release at
        // 40 is kept as it is.
        progress = (progress % 10) == 0 ? progress : ReaderFormatLayout.roundProgress(progress);
        if (progress != curProgress) {
            formatView.horizontalSpaceSeekBar.setProgress(progress);
        }

        // Type 3 selects the horizontal range, which comes from dimension resources.
        float horizontalSpaceValue = ReaderFormatLayout.getSpaceValue(formatView.context,
                3, progress);
        // Without a listener the bar is still snapped, but nothing is reported.
        if (formatView.spaceListener != null) {
            formatView.spaceListener.onHorizontalSpaceChanged(progress, horizontalSpaceValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

}
