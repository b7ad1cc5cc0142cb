/*
 * Snaps the paragraph spacing bar to a multiple of 10 when the user lets go of its thumb, then
 * reports the snapped progress and its spacing value to the panel's spaceListener; dragging itself
 * does nothing.
 */
package com.obletec.reader.ui;

import android.widget.SeekBar;

/**
 * 段距监听
 */
final class ParagraphSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * 用户自定义样式响应
     */
    final ReaderFormatLayout formatView;

    ParagraphSpaceSeekListener(ReaderFormatLayout view) {
        formatView = view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int curProgress = progress;
        // For example, a release at 15 rounds up to 20 and is written back; a release at 14 would
        // give 10.
        progress = (progress % 10) == 0 ? progress : ReaderFormatLayout.roundProgress(progress);
        if (progress != curProgress) {
            formatView.paragraphSpaceSeekBar.setProgress(progress);
        }

        // Type 1 spans 0 to 1, so progress 20 gives 0.2.
        float paragraphSpaceValue = ReaderFormatLayout.getSpaceValue(formatView.context, 1,
                progress);
        if (formatView.spaceListener != null) {
            formatView.spaceListener.onParagraphSpaceChanged(progress, paragraphSpaceValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

}
