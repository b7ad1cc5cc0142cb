package com.cmcc.migusso.sdk.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the sign-in SDK's screens that build their content in code: the screen reads its
 * intent, makes its content view, then binds its title bar; the page title names the screen.
 */
public abstract class AbstractBaseActivity extends AbstractSsoBaseActivity implements View.OnClickListener {

    /** Reads the extras the screen was started with. */
    protected abstract void readIntent();

    /** Makes the whole content of the screen. */
    protected abstract View createContentView();

    /** Sets the listeners of the title bar that createContentView made. */
    protected abstract void bindTitleBar();

    protected abstract String getPageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setTitle(getPageTitle());
        setContentView(createContentView());
        bindTitleBar();
    }
}
