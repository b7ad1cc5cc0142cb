package com.cmcc.migupaysdk.activity;

import android.os.Bundle;

/**
 * A page of the Migu money account on the web: its address comes as "appSignature" (the unified
 * page the server names, or the activity page), "pageType" tells which page it is ("1" the
 * instructions, "6" the activity, "7" the details).
 */
public class MiguManageWebActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void markPageReady() {
        super.markPageReady();
        url = getIntent().getStringExtra("appSignature");
    }
}
