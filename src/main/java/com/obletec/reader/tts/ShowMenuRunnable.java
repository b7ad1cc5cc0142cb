/*
 * Shows the panel with its listening and setting layouts hidden, then themes the chooser layout
 * and its two radio buttons for night or day and slides the chooser in. The panel's fields are
 * read and written directly, and the started animation is stored back on the panel.
 */
package com.obletec.reader.tts;

import com.obletec.reader.R;
import com.obletec.utils.preferences.AppPreferences;

final class ShowMenuRunnable implements Runnable {
    final TtsBottomBar panel;

    ShowMenuRunnable(TtsBottomBar panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.setVisibility(android.view.View.VISIBLE);
        if (panel.listeningLayout != null) {
            panel.listeningLayout.setVisibility(android.view.View.GONE);
        }
        if (panel.settingLayout != null) {
            panel.settingLayout.setVisibility(android.view.View.GONE);
        }
        if (panel.chooseLayout != null) {
            // Only chooseLayout is null-checked, so defaultRadio and highQualityRadio must exist
            // whenever chooseLayout does.
            if (AppPreferences.isNightTheme()) {
                panel.chooseLayout.setBackgroundResource(R.color.reader_menu_night_bg_color);
                panel.defaultRadio.setBackgroundResource(R.drawable.reader_menu_round_rect_bg_night);
                panel.defaultRadio.setTextColor(panel.context.getResources().getColor(R.color.reader_radio_button_text_color_night));
                panel.highQualityRadio.setBackgroundResource(R.drawable.reader_menu_round_rect_bg_night);
                panel.highQualityRadio.setTextColor(panel.context.getResources().getColor(R.color.reader_radio_button_text_color_night));
            } else {
                panel.chooseLayout.setBackgroundResource(R.color.reader_tool_bar_bg);
                panel.defaultRadio.setBackgroundResource(R.drawable.reader_menu_round_rect_bg);
                panel.defaultRadio.setTextColor(panel.context.getResources().getColor(R.color.reader_radio_button_text_color));
                panel.highQualityRadio.setBackgroundResource(R.drawable.reader_menu_round_rect_bg);
                panel.highQualityRadio.setTextColor(panel.context.getResources().getColor(R.color.reader_radio_button_text_color));
            }
            // Stops any slide still running from an earlier run, so a new one starts from its
            // first frame instead of stacking.
            panel.chooseLayout.clearAnimation();
            panel.chooseLayout.setVisibility(android.view.View.VISIBLE);
            // The slide is built from selectModeHeight to 0 by the panel's
            // createTranslateAnimation.
            int i = panel.selectModeHeight;
            // The animation is kept in panel.chooserAnimation, so other code on the panel can reach the
            // one that is running.
            panel.chooserAnimation = panel.createTranslateAnimation(i, 0.0f);
            panel.chooseLayout.startAnimation(panel.chooserAnimation);
        }
    }
}
