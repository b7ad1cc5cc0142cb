/*
 * Seek bar listener that maps the volume bar's progress straight to the music stream volume, and
 * sets the bar's autoHideEnabled flag only while the user drags.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VoiceBarSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final ListeningBookVoiceBar voiceBar;
    
    VoiceBarSeekBarListener(ListeningBookVoiceBar bar)
    {
        voiceBar = bar;
    }
    
    /**
     * 进度发生改变时同步调整媒体音量
     * 
     * @param seekBar
     * @param progress
     * @param fromUser
     * @see SeekBar.OnSeekBarChangeListener#onProgressChanged(SeekBar, int, boolean)
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The comparison skips the volume call when the progress already equals the stored volume.
        if (progress != voiceBar.currentVolume)
        {
            voiceBar.volumeSeekBar.setProgress(progress);
            voiceBar.currentVolume = progress;
            // Progress is passed without scaling, so one bar step is one stream volume step; flag
            // 0 asks for no system volume UI.
            voiceBar.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceBar.currentVolume, 0);
        }
    }

    /**
     * 开始拖动音量条时
     * 
     * @param seekBar
     * @see SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(SeekBar)
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        ListeningBookVoiceBar.recordEvent(voiceBar, "list_adjustVolume", "");
        // autoHideEnabled is true only between touch start and touch stop.
        voiceBar.autoHideEnabled = true;
    }

    /**
     * 停止拖动音量条时
     * 
     * @param seekBar
     * @see SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(SeekBar)
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        voiceBar.autoHideEnabled = false;
    }

}
