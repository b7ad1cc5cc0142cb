/*
 * Text view that starts Sina Weibo OAuth authorization when tapped, unless it already holds a
 * valid access token. The SSO handler is created on the first tap from the view's context, so the
 * button must sit in an Activity, and the result goes to a WeiboAuthCallback that is given this
 * button.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 封装微博登录button
 */
@NBSInstrumented
public class WeiboLoginButton extends TextView implements View.OnClickListener{
    /** 微博授权类，提供登陆等功能  */
    private SsoHandler ssoHandler;
    private AuthInfo authInfo;
    /**
     * Null until set from outside this class; while it holds a valid session, a tap does nothing
     * beyond tracing.
     */
    Oauth2AccessToken accessToken;
    private Context context;
    public WeiboLoginButton(Context context, AttributeSet as) {
        super(context,as);
        this.context = context;
        authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trace enter and exit wrap the whole click, including taps that start no
        // authorization.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (accessToken == null || !accessToken.isSessionValid()) {
            if(ssoHandler == null && authInfo != null) {
                ssoHandler =new SsoHandler((Activity)context);
            }

            if(ssoHandler != null) {
                ssoHandler.authorize(new WeiboAuthCallback(this));
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
