/*
 * Keeps ShareSMSActivity's message text within 40 characters and shows the count in numberText.
 * Only onTextChanged acts: it counts the text without whitespace, trims the text when it is over
 * the limit, and writes the count followed by a black label.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class SMSInputTextWatcher implements TextWatcher {

    final ShareSMSActivity activity;

    SMSInputTextWatcher(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        String string;
        // If the field or its text is null, the count from the previous call is shown unchanged.
        if (!(this.activity.contentEditText == null || this.activity.contentEditText.getText() == null)) {
            string = this.activity.contentEditText.getText().toString();
            // The pattern "\\s*" removes all whitespace, so spaces and line breaks are not
            // counted; "ab cd" gives 4.
            this.activity.contentLength = string.replaceAll("\\s*", "").length();
            // 判断是否超过40字
            if (this.activity.contentLength > 40) {
                ToastUtil.showToastWithDuration(this.activity.getBaseContext(), this.activity.getResources().getString(R.string.share_content_limited), Toast.LENGTH_LONG);
                // Truncation works on the whitespace-free text, so the kept text loses its spaces
                // too. For example, 45 letters separated by spaces become their first 40 letters
                // run together.
                String substring = string.replaceAll("\\s*", "").substring(0, 40);
                this.activity.contentEditText.setText(substring);
                this.activity.contentEditText.setSelection(substring.length());
                // The cursor moves to the end of the trimmed text and the count becomes its
                // length, which is 40.
                this.activity.contentLength = substring.length();
            }
        }
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(this.activity.contentLength));
        string = this.activity.getResources().getString(R.string.share_sms_total_text_size);
        // Only the label sits inside the black font tag, so the number keeps the view's own text
        // color.
        this.activity.numberText.setText(Html.fromHtml(new StringBuilder(String.valueOf(stringBuilder.toString()))
                .append("<font color='#000000'>").append(string).append("</font>").toString()));
    }
}
