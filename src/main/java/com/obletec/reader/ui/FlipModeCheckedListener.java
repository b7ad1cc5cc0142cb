/*
 * Forwards the page turning mode checked in a RadioGroup to the owner's listener, as the checked
 * button's ReaderAction tag.
 */
package com.obletec.reader.ui;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.obletec.config.action.ReaderAction;

final class FlipModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ReaderDisplaySettingView owner;

    FlipModeCheckedListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    /**
     * Each radio button's tag must hold a ReaderAction, or the cast fails.
     */
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // 选中项的 tag 即对应的操作
        this.owner.listener.onThemeChanged((ReaderAction) this.owner.findViewById(checkedId)
            .getTag());
    }
}
