/*
 * Vertical panel that inflates two mode rows, default and high quality, and routes clicks on both
 * to one ModeClickListener created with this view. Each row carries its ReaderAction as its tag,
 * so that shared listener receives a distinct value per row.
 */
package com.obletec.bplusc.reader.tts;

import com.obletec.config.action.ReaderAction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obletec.web.R;

/**
 * 底部功能栏选择朗读模式的模块
 */
public class TTSModeSelectView extends LinearLayout {

    /**
     * Package-visible and not assigned in this class.
     */
    TtsModeListener modeListener;

    public TTSModeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        setBackgroundColor(this.context.getResources().getColor(R.color.reader_bottombar_bg));
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.renvilia.reader.ui.R.layout.book_reader_related_with_listening, this);
        defaultModeView = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.tts_mode_default_layout);
        hqModeView = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.tts_mode_hq_layout);

        // clickListener is set by a field initializer, so it is assigned before this constructor
        // body runs even though it is declared below.
        defaultModeView.setOnClickListener(clickListener);
        hqModeView.setOnClickListener(clickListener);

        // The tags give the single shared click listener a ReaderAction to tell the two modes apart.
        defaultModeView.setTag(ReaderAction.DEFAULTTTS);
        hqModeView.setTag(ReaderAction.HQTTS);
    }

    /**
     * 点击按钮处理方法
     */
    private View.OnClickListener clickListener = new ModeClickListener(this);

    /**
     * 上下文环境
     */
    private Context context;

    // 视图
    private LinearLayout defaultModeView; // 默认模式

    private LinearLayout hqModeView; // 高品质模式

}
