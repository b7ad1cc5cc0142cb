/*
 * Builds in code a full-width agreement dialog: a white card holding a title, a fixed-height
 * scrolling notice, two links and an agree button, with a close icon below the card. Each tap is
 * passed to a PrivacyListener through four small click listener classes, which read the
 * package-private listener field. The dialog never dismisses itself and ignores back and outside
 * taps, so the listener decides when it closes.
 */
package app.pay.internal;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.cmcc.migusso.ssoutil.ResUtil.dp2px;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

/**
 * 隐私协议弹窗
 */
public final class PrivacyDialog extends Dialog {
    private Context context;

    private ImageView closeButton;
    private TextView userAgreementView;
    private TextView privacyPolicyView;
    private StyledButton agreeButton;

    /**
     * Package-private so the click listener classes can read it; if null, every tap is ignored and
     * the user cannot close the dialog.
     */
    PrivacyListener listener;

    /**
     * 隐私协议弹窗监听器
     */
    public interface PrivacyListener {
        /**
         * Each method runs once per tap on its own view; none runs on back or outside taps, since
         * both are disabled.
         */
        void onUserAgreementClick();
        void onPrivacyPolicyClick();
        void onAgreeClick();
        void onCloseClick();
    }

    /**
     * 构造方法
     * @param context 用于弹窗显示的Context对象
     * @param listener 弹窗事件监听器
     */
    public PrivacyDialog(Context context, PrivacyListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView below, because Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // With both off, only a dismiss call from the listener's side can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        LinearLayout contentLayout = new LinearLayout(context);
        // One LayoutParams object is shared by the outer, card and close layouts, so changing
        // fullParam affects all three.
        LinearLayout.LayoutParams fullParam = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        contentLayout.setLayoutParams(fullParam);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout dialogLayoutView = new LinearLayout(context);
        dialogLayoutView.setLayoutParams(fullParam);
        dialogLayoutView.setOrientation(LinearLayout.VERTICAL);
        dialogLayoutView.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        param.setMargins(dp2px(context, 24), dp2px(context, 18), dp2px(context, 24), 0);
        title.setLayoutParams(param);
        title.setGravity(Gravity.CENTER);
        title.setText("示例用户服务协议及隐私权政策");
        title.setTextColor(ResourceUtil.getColor(context, "main_text_color"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        dialogLayoutView.addView(title);

        ScrollView scrollView = new ScrollView(context);
        // A fixed 220dp height caps the notice; longer text scrolls inside instead of pushing the
        // links and button off screen.
        param = new LinearLayout.LayoutParams(WRAP_CONTENT, dp2px(context, 220));
        param.setMargins(dp2px(context, 12), dp2px(context, 20), dp2px(context, 12), 0);
        scrollView.setLayoutParams(param);
        TextView textView = new TextView(context);
        // Joined from three literal pieces; the styling below counts chars in this joined string.
        String t = new StringBuffer("在您注册示例产品账号的过程中，您需要完成注册流程并确认同意在线签署《示例用户服务协议》和《示例隐私权政策》（以下简称“法律文件”）。")
                .append("请您在确认同意之前务必仔细阅读、充分理解法律文件中的条款内容，尤其是在法律文件中以粗体或下划线标识的条款部分。\n\n")
                .append("如果您不同意上述法律文件或其中的任何条款约定，请您停止注册。如您按照注册流程提示填写信息、阅读并确认同意上述法律文件且完成注册流程后，即表示您已充分阅读、理解并接受上述法律文件的全部内容；并表明您同意示例公司可以依据法律文件约定来处理您的个人信息。").toString();
        // Span offsets are char indexes into t. Text shorter than 66 chars makes setSpan throw
        // IndexOutOfBoundsException, and editing the opening text shifts which words get styled.
        // The bold span is EXCLUSIVE_INCLUSIVE, so text appended at its end would also be bold,
        // while the underline span would not grow.
        SpannableString spannableString = new SpannableString(t);
        // 从第66个字符起至文末加下划线并加粗
        spannableString.setSpan(new UnderlineSpan(), 66, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 66, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
        textView.setTextColor(ResourceUtil.getColor(context, "sso_color_dialog_text_secondary"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLineSpacing(0, 1.2f);
        scrollView.addView(textView);
        dialogLayoutView.addView(scrollView);

        // Link-coloured text for the user agreement; its click listener is attached only at the
        // end of onCreate.
        userAgreementView = new TextView(context);
        param = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        param.setMargins(dp2px(context, 12), dp2px(context, 12), 0, 0);
        userAgreementView.setLayoutParams(param);
        userAgreementView.setText("《示例用户服务协议》>");
        userAgreementView.setTextColor(ResourceUtil.getColor(context, "main_theme_color"));
        userAgreementView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dialogLayoutView.addView(userAgreementView);

        privacyPolicyView = new TextView(context);
        param = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        param.setMargins(dp2px(context, 12), dp2px(context, 12), 0, 0);
        privacyPolicyView.setLayoutParams(param);
        privacyPolicyView.setText("《示例隐私权政策》>");
        privacyPolicyView.setTextColor(ResourceUtil.getColor(context, "main_theme_color"));
        privacyPolicyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dialogLayoutView.addView(privacyPolicyView);

        // ButtonFactory supplies the styled agree button, which fills the card width at 44dp tall
        // with 16dp margins on every side.
        agreeButton = ButtonFactory.createButton(context);
        param = new LinearLayout.LayoutParams(MATCH_PARENT, dp2px(context, 44));
        param.setMargins(dp2px(context, 16), dp2px(context, 16), dp2px(context,16), dp2px(context, 16));
        agreeButton.setLayoutParams(param);
        agreeButton.setText("同意并继续");
        dialogLayoutView.addView(agreeButton);

        contentLayout.addView(dialogLayoutView);

        // A separate centred column under the card places the close icon 20dp below it.
        LinearLayout closeLayout = new LinearLayout(context);
        closeLayout.setLayoutParams(fullParam);
        closeLayout.setOrientation(LinearLayout.VERTICAL);
        closeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        closeButton = new ImageView(context);
        param = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        param.setMargins(0, dp2px(context, 20), 0, 0);
        closeButton.setLayoutParams(param);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeButton.setImageResource(ResourceUtil.getDrawableId(context,"icon_close"));
        closeLayout.addView(closeButton);
        contentLayout.addView(closeLayout);

        setContentView(contentLayout);

        // Listeners are attached last, once all four views exist.
        userAgreementView.setOnClickListener(new PrivacyAgreementClickListener(this));

        privacyPolicyView.setOnClickListener(new PrivacyPolicyClickListener(this));

        agreeButton.setOnClickListener(new PrivacyAgreeClickListener(this));

        closeButton.setOnClickListener(new PrivacyCloseClickListener2(this));
    }
}
