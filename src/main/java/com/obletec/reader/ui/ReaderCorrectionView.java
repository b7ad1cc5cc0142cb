/*
 * Builds the error-report panel from one layout: eight error-type check boxes, a clickable label
 * beside each and a submit label. Clicking a label toggles its box through a separate listener
 * class per label. Check changes on boxes one to seven go to one shared listener. Box eight has
 * its own listener, which tells the CorrectionListener that a type was selected. The helper
 * classes read the boxes and the listener through package-private fields at event time, so the
 * listener may still be null when they run.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.reader.R;

public final class ReaderCorrectionView extends RelativeLayout {
    private Context    context;
    // 报错类型勾选
    CheckBox           errorType1Box;
    CheckBox           errorType2Box;
    CheckBox           errorType3Box;
    CheckBox           errorType4Box;
    CheckBox           errorType5Box;
    CheckBox           errorType6Box;
    CheckBox           errorType7Box;
    CheckBox           errorType8Box;
    // 各个类别标题
    private TextView   errorType1Label;
    private TextView   errorType2Label;
    private TextView   errorType3Label;
    private TextView   errorType4Label;
    private TextView   errorType5Label;
    private TextView   errorType6Label;
    private TextView   errorType7Label;
    private TextView   errorType8Label;
    // 提交按钮
    TextView           reportErrorLabel;
    // 改变事件
    CorrectionListener listener;

    /**
     * Host callbacks: onErrorTypeSelected fires when the eighth box becomes checked, and
     * onReportError takes an error text and a detail text.
     */
    public interface CorrectionListener {
        public void onErrorTypeSelected();

        public void onReportError(String errorText, String detailText);
    }

    // 构造函数
    public ReaderCorrectionView(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated with this view as its root, so every findViewById below searches
        // inside it. Any id missing from the layout leaves a null field, and the
        // setOnClickListener or setOnCheckedChangeListener call on it then throws.
        LayoutInflater.from(context).inflate(R.layout.reader_correction_layout,
                this);

        errorType1Box = (CheckBox) findViewById(R.id.error_type_1_cb);
        errorType2Box = (CheckBox) findViewById(R.id.error_type_2_cb);
        errorType3Box = (CheckBox) findViewById(R.id.error_type_3_cb);
        errorType4Box = (CheckBox) findViewById(R.id.error_type_4_cb);
        errorType5Box = (CheckBox) findViewById(R.id.error_type_5_cb);
        errorType6Box = (CheckBox) findViewById(R.id.error_type_6_cb);
        errorType7Box = (CheckBox) findViewById(R.id.error_type_7_cb);
        errorType8Box = (CheckBox) findViewById(R.id.error_type_8_cb);

        errorType1Label = (TextView) findViewById(R.id.error_type_1_tv);
        errorType2Label = (TextView) findViewById(R.id.error_type_2_tv);
        errorType3Label = (TextView) findViewById(R.id.error_type_3_tv);
        errorType4Label = (TextView) findViewById(R.id.error_type_4_tv);
        errorType5Label = (TextView) findViewById(R.id.error_type_5_tv);
        errorType6Label = (TextView) findViewById(R.id.error_type_6_tv);
        errorType7Label = (TextView) findViewById(R.id.error_type_7_tv);
        errorType8Label = (TextView) findViewById(R.id.error_type_8_tv);
        reportErrorLabel = (TextView) findViewById(R.id.reader_report_error_tv);

        // 点击类别标题切换对应的勾选框
        errorType1Label.setOnClickListener(new ErrorType1ClickListener(this));
        // Labels two to eight use the ToggleOption1 to ToggleOption7 listeners, one number lower
        // than the error type each one serves.
        errorType2Label.setOnClickListener(new ToggleOption1ClickListener(this));
        errorType3Label.setOnClickListener(new ToggleOption2ClickListener(this));
        errorType4Label.setOnClickListener(new ToggleOption3ClickListener(this));
        errorType5Label.setOnClickListener(new ToggleOption4ClickListener(this));
        errorType6Label.setOnClickListener(new ToggleOption5ClickListener(this));
        errorType7Label.setOnClickListener(new ToggleOption6ClickListener(this));
        errorType8Label.setOnClickListener(new ToggleOption7ClickListener(this));

        // 前七个复选框共用同一个改变事件
        OptionCheckChangeListener changeListener = new OptionCheckChangeListener(
                this);
        errorType1Box.setOnCheckedChangeListener(changeListener);
        errorType2Box.setOnCheckedChangeListener(changeListener);
        errorType3Box.setOnCheckedChangeListener(changeListener);
        errorType4Box.setOnCheckedChangeListener(changeListener);
        errorType5Box.setOnCheckedChangeListener(changeListener);
        errorType6Box.setOnCheckedChangeListener(changeListener);
        errorType7Box.setOnCheckedChangeListener(changeListener);
        // Box eight is left out of the shared listener and reports through ErrorType8CheckListener
        // instead.
        errorType8Box.setOnCheckedChangeListener(new ErrorType8CheckListener(
                this));

        // 提交
        reportErrorLabel
                .setOnClickListener(new CorrectionSubmitClickListener(this));
    }

    /**
     * The field is read when each event fires, so a listener set later, or a replacement, takes
     * effect at once.
     */
    public final void setListener(CorrectionListener correctionListener) {
        this.listener = correctionListener;
    }

}
