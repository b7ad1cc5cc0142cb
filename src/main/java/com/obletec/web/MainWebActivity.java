/*
 * Activity that adds no behaviour of its own; its only override, onCreate, just forwards to
 * WebBaseActivity.
 */
package com.obletec.web;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obletec.web.activity.WebBaseActivity;

public class MainWebActivity extends WebBaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
