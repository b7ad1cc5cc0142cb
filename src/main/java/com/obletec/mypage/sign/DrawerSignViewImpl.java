package com.obletec.mypage.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.mypage.model.CheckInModel;
import com.obletec.mypage.presenter.Refreshable;
import com.obletec.utils.MainRouter;

/**
 * 我的页面抽屉里的签到条: 显示今天是否已签到和已连续签到的天数; 点一下打开签到页面 (checkInUrl), 回来时
 * 我的页面重新加载, 签到状态随之更新.
 */
public class DrawerSignViewImpl extends LinearLayout implements View.OnClickListener {

    private final TextView stateText;
    private CheckInModel signInfo;
    private Refreshable signListener;

    public DrawerSignViewImpl(Context context) {
        this(context, null);
    }

    public DrawerSignViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        stateText = new TextView(context);
        stateText.setTextColor(0xFF3778FF);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    /** The page that shows this view: it loads again after a sign-in. */
    public final void setSignListener(Refreshable listener) {
        this.signListener = listener;
    }

    public final void setSignState(CheckInModel info) {
        signInfo = info;
        if (info == null) {
            stateText.setText(com.obletec.web.R.string.drawer_sign_in);
        } else if (info.hasCheckIn) {
            stateText.setText(getContext().getString(com.obletec.web.R.string.drawer_signed_days,
                    TextUtils.isEmpty(info.alreadyCheckedDays) ? "1" : info.alreadyCheckedDays));
        } else {
            stateText.setText(com.obletec.web.R.string.drawer_sign_in);
        }
    }

    @Override
    public void onClick(View v) {
        if (signInfo != null && !TextUtils.isEmpty(signInfo.checkInUrl)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromMyspace", true);
            MainRouter.launchCommonWebpage(getContext(), signInfo.checkInUrl, bundle);
        }
        if (signListener != null) {
            signListener.refresh();
        }
    }
}
