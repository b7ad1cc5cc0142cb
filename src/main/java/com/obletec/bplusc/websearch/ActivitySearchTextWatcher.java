package com.obletec.bplusc.websearch;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.renvilia.reader.ui.R;

final class ActivitySearchTextWatcher implements TextWatcher {
    final WebSearchActivity activity;

    ActivitySearchTextWatcher(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (this.activity.searchEdit != null) {
        	this.activity.keyword = this.activity.searchEdit.getText().toString();
            if (TextUtils.isEmpty(this.activity.keyword)) {
            	this.activity.searchEdit.setHint(this.activity.hintText);
            	this.activity.clearButton.setVisibility(View.GONE);
            	this.activity.actionButton.setImageResource(R.drawable.qr_code_scan_scanning);
                this.activity.keyword = "";
                if (this.activity.tipsView != null) {
                	this.activity.tipsView.setVisibility(View.GONE);
                }
            } else {
            	this.activity.searchEdit.setHint("");
            	this.activity.clearButton.setVisibility(View.VISIBLE);
            	this.activity.actionButton.setImageResource(com.obletec.web.R.drawable.title_bar_search);
            	WebSearchActivity.access$7100(
               			this.activity, this.activity.keyword);
                WebSearchActivity.access$8600(this.activity);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
