package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginHelper;
import com.obletec.web.R;

/**
 * Shown in place of a personal page while no user is logged in: a hint and a button that opens the
 * login.
 */
public class UnLoginView extends LinearLayout implements View.OnClickListener {

    private final Activity activity;
    private final Button loginButton;

    public UnLoginView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView hint = new TextView(context);
        hint.setText(R.string.personal_unlogin_hint);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        loginButton = new Button(context);
        loginButton.setText(R.string.personal_unlogin_login);
        loginButton.setOnClickListener(this);
        addView(loginButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The button that opens the login. */
    public Button getLoginButton() {
        return loginButton;
    }

    @Override
    public void onClick(View v) {
        LoginHelper.startLogin(activity != null ? activity : getContext());
    }
}
