/*
 * Maps the checked line-spacing radio button to a stored format type. For the three preset
 * spacings it also notifies the owning view's listener with the matching ReaderAction.
 */
package com.obletec.reader.ui;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;
import com.obletec.utils.preferences.AppPreferences;

final class LineSpaceCheckedListener implements
        RadioGroup.OnCheckedChangeListener {
    final LineSpaceSettingView owner;
    LineSpaceCheckedListener(LineSpaceSettingView lineSpaceSettingView) {
        owner = lineSpaceSettingView;
    }

    /**
     * Stored types are loose 3, standard 2, compact 1 and user defined 4, the same numbers
     * LineSpaceSettingView.setFormat switches on. An id matching none of the four buttons leaves
     * the stored type unchanged.
     */
    public final void onCheckedChanged(RadioGroup group,
            @IdRes int checkedId) {
        if (checkedId == R.id.reader_display_setting_format_loose) {
            AppPreferences.setReaderFormatType(3);
            // While setFormat runs, owner.listener is temporarily null, so programmatic checks
            // still store the type but notify nobody.
            if(owner.listener != null) 
        	{
        		owner.listener.onFormatSelected(ReaderAction.FORMATLOOSE);
        	}
        } else if (checkedId == R.id.reader_display_setting_format_standard) {
            AppPreferences.setReaderFormatType(2);
            if(owner.listener != null) 
        	{
        		owner.listener.onFormatSelected(ReaderAction.FORMATSTANDARD);
        	}
        } else if (checkedId == R.id.reader_display_setting_format_compact) {
            AppPreferences.setReaderFormatType(1);
            if(owner.listener != null) 
        	{
        		owner.listener.onFormatSelected(ReaderAction.FORMATCOMPACT);
        	}
        } else if (checkedId == R.id.reader_display_setting_format_user_defined) {
            // User defined is only stored here. Its listener call comes from
            // UserDefinedSpaceClickListener instead.
            AppPreferences.setReaderFormatType(4);
        }
    }
}
