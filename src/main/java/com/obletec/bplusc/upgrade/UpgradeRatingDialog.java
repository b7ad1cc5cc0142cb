/*
 * Shows an untitled, borderless dialog that announces a new level and the current growth value.
 * The constructor only stores the context, growth value and level. All view work happens in
 * onCreate: it inflates the layout, builds the level message with TextAppearanceSpans so the level
 * stands out, and sets the growth text. Taps outside the dialog do not close it.
 */
package com.obletec.bplusc.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Window;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public final class UpgradeRatingDialog extends Dialog {
    private Context context;
    private String growthValue;
    private String level;
    private TextView growthText;
    private TextView levelText;

    public UpgradeRatingDialog(Context context, String growthValue, String level) {
        super(context, R.style.upgradeRatingDialog);
        this.context = context;
        this.growthValue = growthValue;
        this.level = level;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A color of 0 is fully transparent, so only the layout's own background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(R.layout.rating_upgrade_dialog);
        this.levelText = (TextView) this.findViewById(R.id.tv_upgrade_level);
        this.growthText = (TextView) this.findViewById(R.id.tv_growth_value);
        String upgradeStr = "升级为" + this.level + "等级!";
        SpannableString strSpan = new SpannableString(upgradeStr);
        // The ranges follow the fixed three-character prefix.
        // With level "V5" the string is 8 chars: 0–3 normal, 3–5 big, 5–7 normal. The trailing "!"
        // gets no span.
        strSpan.setSpan(new TextAppearanceSpan(this.context, com.obletec.web.R.style.rating_upgrade_level_normal), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strSpan.setSpan(new TextAppearanceSpan(this.context, com.obletec.web.R.style.rating_upgrade_level_big), 3, this.level.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strSpan.setSpan(new TextAppearanceSpan(this.context, com.obletec.web.R.style.rating_upgrade_level_normal), this.level.length() + 3, this.level.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The SPANNABLE buffer type keeps the spans attached to the text the view holds.
        this.levelText.setText(strSpan, android.widget.TextView.BufferType.SPANNABLE);
        this.growthText.setText("当前成长值" + this.growthValue);
        this.setCanceledOnTouchOutside(false);
    }
}
