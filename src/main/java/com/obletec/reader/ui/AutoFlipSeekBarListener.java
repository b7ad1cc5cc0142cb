/*
 * Forwards user drags on the auto-flip setting's seek bar to
 * ReaderAutoFlipSettingView.showSpeedPopup with the new progress; changes set from code, touch
 * start and touch stop do nothing.
 */
package com.obletec.reader.ui;

import android.widget.SeekBar;

final class AutoFlipSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  final ReaderAutoFlipSettingView view;

  AutoFlipSeekBarListener(ReaderAutoFlipSettingView settingView)
  {
    this.view = settingView;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (fromUser)
      ReaderAutoFlipSettingView.showSpeedPopup(this.view, progress);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
