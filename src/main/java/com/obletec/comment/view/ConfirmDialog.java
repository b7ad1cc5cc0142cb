package com.obletec.comment.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 用户确认Dialog
 * 
 */
@NBSInstrumented
public final class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * 事件处理接口
     *
     */
    public interface ConfirmDialogListener {
        
        /**
         * 确认事件
         * @param dialog
         */
        void onConfirm(ConfirmDialog dialog);
        /**
         * 取消事件处理
         * @param dialog
         */
        void onCancel(ConfirmDialog dialog);
    }

    /**
     * 提示文字
     */
    private String message;

    /**
     * 构造函数
     * @param context 上下文
     * @param message 提示的文字
     */
    public ConfirmDialog(Context context, String message) {
        super(context, R.style.birthday_select_dialog);
        this.message = message;
    }

    /**
     * The text view id comes from the reader UI resources, while both button ids come from
     * com.obletec.web.R. The inflated layout must contain all three views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.common_selection_dialog);

        TextView content = (TextView) findViewById(com.renvilia.reader.ui.R.id.dialog_content);
        Button confirm = (Button) findViewById(R.id.button_ok);
        Button cancel = (Button) findViewById(R.id.button_cancel);
        content.setText(message);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Clicks go to the listener without a null check, so setListener must be called before the
     * dialog can be clicked. The dialog does not dismiss itself; the listener decides.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.button_ok:
            listener.onConfirm(this);
            break;
        case R.id.button_cancel:
            listener.onCancel(this);
            break;
        default:
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 事件处理类
     */
    private ConfirmDialogListener listener;
    
    /**
     * 设置事件处理类
     * @param listener 事件处理类
     */
    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }
}
