/*
 * Opens EyeProtectionSettingPage on a long press of the eye protection control.
 */
package com.obletec.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.reader.EyeProtectionSettingPage;

final class EyeProtectLongClickListener implements View.OnLongClickListener {
    final ReaderDisplaySettingView owner;

    EyeProtectLongClickListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final boolean onLongClick(View view) {
        // 跳转护眼设置页面
        Intent intent = new Intent(this.owner.context, EyeProtectionSettingPage.class);
        this.owner.context.startActivity(intent);
        // Returning true consumes the long press, so no ordinary click is also delivered for the
        // same touch.
        return true;
    }
}
