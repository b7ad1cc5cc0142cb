/*
 * Shows a title, a tappable link and a confirm button; the back arrow and the confirm button both
 * just close the activity. initData wraps the link text in a SpannableString with a
 * URLSpanNoUnderline over its whole length. LinkMovementMethod makes that span respond to taps,
 * and a tap is handled by URLSpan's own click behaviour.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

public class SetPasswordByUserCenter extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView ivTitleBack;
    private TextView tv_title;
    private TextView tvUrl;
    private Button btConfirm;
    private String getPWUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // requestWindowFeature must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context,"activity_setpassword_by_usercenter"));
        initView();
        // initData runs after initView because it writes into tvUrl, which initView looks up.
        initData();
    }

    /**
     * 初始化activity
     */
    private void initView() {
        tv_title=((TextView)findViewById(ResourceUtil.getId(context,"tv_title_name")));
        tvUrl=((TextView)findViewById(ResourceUtil.getId(context,"tv_url")));
        tv_title.setText(ResourceUtil.getStringId(context, "setpassword_title"));
        ivTitleBack=((ImageView)findViewById(ResourceUtil.getId(context, "iv_title_back")));
        ivTitleBack.setOnClickListener(this);
        btConfirm=(Button)findViewById(ResourceUtil.getId(context, "btn_confirm"));
        btConfirm.setOnClickListener(this);
    }
    /**
     * 初始化数据
     */
    private void initData(){
        getPWUrl="http://passport.example";
        SpannableString text = new SpannableString(getPWUrl);
        URLSpan span=new URLSpanNoUnderline(getPWUrl);
        // The span covers every character, so a tap anywhere on the text follows the link.
        text.setSpan(span, 0, getPWUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUrl.setText(text);//设置textview内容
        // Without LinkMovementMethod the TextView would draw the span but ignore taps on it.
        tvUrl.setMovementMethod(LinkMovementMethod.getInstance());//设置事件，必须的
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "iv_title_back")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(context, "btn_confirm")) {
            finish();
        }
    }
    /**
     * Keeps URLSpan's click behaviour but draws the link without an underline. The color is set
     * after super, so blue replaces the default link color.
     */
    class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.BLUE);
        }
    }
}
