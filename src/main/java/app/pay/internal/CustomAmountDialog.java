/*
 * A full-width, non-cancelable dialog for entering a custom amount. onCreate shows the starting
 * amount formatted to two decimals, then attaches AmountTextWatcher, which keeps the amount field
 * in step with the edit text; tapping the main button passes that amount to the StringCallback,
 * and any button tap dismisses.
 */
package app.pay.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migupaysdk.customview.view.ClearEditText;
import com.cmcc.util.ResourceUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

//自定义金额弹框的View
public final class CustomAmountDialog
        extends Dialog
        implements View.OnClickListener {
    //上下文
    private Context context;
    //设置确认按钮监听
    private StringCallback callback;
    //某金额
    String amount;

    /**
     * Set in onCreate, so null before the dialog is first created; AmountTextWatcher and
     * MoveCursorToEndListener read and rewrite it.
     */
    ClearEditText amountEdit;

    public CustomAmountDialog(Context context, String amount, StringCallback listener) {
        super(context);
        this.context = context;
        this.amount = amount;
        this.callback = listener;
    }

    @Override
    public final void onClick(View view) {
        if (isShowing()) {
            // Only the main button reports; the secondary button just dismisses.
            if ((this.callback != null) && (view.getId() == ResourceUtil.getId(this.context, "tv_main_choice"))) {
                this.callback.onResult(amount);
            }
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this.context, "union_pay_dialog_edit"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        amountEdit = (ClearEditText) findViewById(ResourceUtil.getId(this.context, "union_pay_tv_repay_fee_custom"));
        TextView mainChoiceView = (TextView) findViewById(ResourceUtil.getId(this.context, "tv_main_choice"));
        TextView secondaryChoiceView = (TextView) findViewById(ResourceUtil.getId(this.context, "tv_secondary_choice"));
        // HALF_UP with "##0.00": "1.125" shows "1.13", "5" shows "5.00" and ".5" shows "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        if (!TextUtils.isEmpty(this.amount)) {
            // A non-numeric amount makes parseDouble throw NumberFormatException here.
            double value = Double.parseDouble(amount);
            // This setText runs before the watcher is attached, so amount keeps the caller's raw
            // string (e.g. "5", not "5.00") until the user edits.
            amountEdit.setText(decimalFormat.format(value));
        }
        mainChoiceView.setOnClickListener(this);
        secondaryChoiceView.setOnClickListener(this);
        amountEdit.setOnClickListener(new MoveCursorToEndListener(this));
        amountEdit.addTextChangedListener(new AmountTextWatcher(this));
    }
}
