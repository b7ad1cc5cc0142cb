/*
 * Limits the nickname to 20 units and updates the clear and save buttons. onTextChanged weighs the
 * trimmed text one character at a time. Once the total passes 20, it restores the text that came
 * before the edit start, puts the cursor back and shows a toast. afterTextChanged hides the clear
 * button and uses the empty-state save styling when the field is empty; otherwise it shows the
 * button and the active styling.
 */
package com.obletec.bplusc.personal;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

final class NickNameTextWatcher implements TextWatcher {
    final PersonalModifyNickNameActivity activity;

    NickNameTextWatcher(PersonalModifyNickNameActivity personalModifyNickNameActivity) {
        this.activity = personalModifyNickNameActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable edittable = this.activity.nickNameEdit.getText();
        // Because of the trim, leading and trailing spaces do not count toward the limit.
        String newContent = s.toString().trim();
        int selEndIndex = Selection.getSelectionEnd(edittable);
        int totalLen = 0;
        for (int i = 0; i < newContent.length(); i++) {
            char temp = newContent.charAt(i);
            // printable ASCII counts as one unit, everything else as two
            if (temp < ' ' || temp > '~' || PersonalModifyNickNameActivity.isSpecialChar(String.valueOf(temp))) {
                // Characters that isSpecialChar matches also cost two, even inside the printable
                // ASCII range.
                totalLen += 2;
            } else {
                totalLen++;
            }
            // Example: ten characters outside ASCII sum to 20 and pass, while nine of them plus
            // three letters reach 21 and trigger truncation.
            if (totalLen > 20) {
                // Cutting at start drops the whole insertion, including any part that would have
                // fit, and also any text after it; setText runs this watcher again with the
                // shorter text.
                String truncated = s.toString().substring(0, start);
                this.activity.nickNameEdit.setText(truncated);
                edittable = this.activity.nickNameEdit.getText();
                int newLen = edittable.length();
                // The old selection end can lie past the shortened text, so it is clamped to the
                // new length.
                if (selEndIndex > newLen) {
                    selEndIndex = edittable.length();
                }
                Selection.setSelection(edittable, selEndIndex);
                ToastUtil.showToastWithDuration(this.activity, this.activity.getString(com.renvilia.reader.ui.R.string.server_response_4114), 0);
                // The loop stops after the first overflow, so each change shows at most one toast.
                break;
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (StringUtils2.isEmpty(this.activity.nickNameEdit.getText().toString())) {
            this.activity.clearButton.setVisibility(View.GONE);
            this.activity.modifyButton.setBackgroundResource(R.drawable.modify_btn_null);
            this.activity.saveButtonLayout.setBackgroundColor(ResourceHelper.getResourceColor(R.color.nickname_modify_save_button_color1));
            return;
        }
        this.activity.clearButton.setVisibility(View.VISIBLE);
        this.activity.modifyButton.setBackgroundResource(R.drawable.selector_modify_btn);
        this.activity.saveButtonLayout.setBackgroundColor(ResourceHelper.getResourceColor(R.color.nickname_modify_save_button_color2));
    }
}
