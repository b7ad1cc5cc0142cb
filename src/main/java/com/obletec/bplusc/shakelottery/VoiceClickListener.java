package com.obletec.bplusc.shakelottery;

import android.view.View;

import com.obletec.utils.ResourceUtils;
import com.renvilia.reader.ui.R;

/**
 * The voice button switches a shake between the sound and the vibration, and shows which.
 */
final class VoiceClickListener implements View.OnClickListener {

    final ShakelotteryActivity activity;

    VoiceClickListener(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.voiceOn = !activity.voiceOn;
        activity.voiceImage.setBackgroundDrawable(ResourceUtils.getDrawable(
                activity.voiceOn ? R.drawable.close_voice : R.drawable.voice_imagebg));
    }
}
