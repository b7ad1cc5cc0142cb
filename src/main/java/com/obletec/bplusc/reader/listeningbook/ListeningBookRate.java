/*
 * Shows up to three audio-quality rows, normal, clear and high. Each row is a clickable
 * RelativeLayout tagged LISTENTQUALITYL, LISTENTQUALITYH or LISTENTQUALITYS, and all three share
 * one RateClickListener. highlightQuality and showQuality take the numeric codes 0x20, 0x40 and
 * 0x80, which map to those same rows. highlightQuality restyles the rows, setQualityEnabled
 * toggles them, and showQuality and showAllQualities change which rows are visible.
 * releaseResources nulls the views and the context, so it has to be the last call made on the
 * object.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;
import com.renvilia.reader.ui.R;

/**
 * 有声书码率切换快捷设置控件
 * 
 */
public class ListeningBookRate extends RelativeLayout {
    /**
     * highlightQuality needs this context for colors and drawables. It is nulled by
     * releaseResources.
     */
    private Context context;

    private RelativeLayout normalLayout; // 标清

    private RelativeLayout clearLayout; // 高清

    private RelativeLayout highLayout; // 超清

    /**
     * 容器布局
     */
    private RelativeLayout container;

    private TextView normalText;
    private TextView clearText;
    private TextView highText;
    private TextView normalSpeedText;
    private TextView clearSpeedText;
    private TextView highSpeedText;
    private ImageView normalCheckBox;
    private ImageView clearCheckBox;
    private ImageView highCheckBox;

    private ImageView normalImage;
    private ImageView clearImage;
    private ImageView sqImage;

    // 码率切换快捷按钮点击事件
    private OnClickListener clickListener = new RateClickListener(this);
    
    /**
     * Null until setOnRateListener is called.
     */
    RateActionListener listener;
    /**
     * 码率按钮被选中的响应接口
     *
     */
    public interface RateActionListener {
        /**
         * 码率切换按钮被选中调用的回调函数
         * @param type 动作类型
         */
        void onRate(ReaderAction type);
    }

    public ListeningBookRate(Context context) {
        super(context);
        this.context = context;
        // initViews reads the context field, so the assignment has to come first.
        initViews();
    }

    public ListeningBookRate(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the rate layout becomes this view's children, so the lookups
        // below can find them.
        li.inflate(R.layout.listenbook_rate, this);

        normalLayout = (RelativeLayout) findViewById(R.id.rate_normal_layout);
        clearLayout = (RelativeLayout) findViewById(R.id.rate_clear_layout);
        highLayout = (RelativeLayout) findViewById(R.id.rate_high_layout);

        normalImage = (ImageView) findViewById(R.id.rate_normal_image);
        clearImage = (ImageView) findViewById(R.id.rate_clear_image);
        sqImage = (ImageView) findViewById(R.id.rate_sq_image);

        normalText = (TextView) findViewById(R.id.rate_normal_text);
        clearText = (TextView) findViewById(R.id.rate_clear_text);
        highText = (TextView) findViewById(R.id.rate_high_text);

        normalSpeedText = (TextView) findViewById(R.id.rate_normal_text_speed);
        clearSpeedText = (TextView) findViewById(R.id.rate_clear_text_speed);
        highSpeedText = (TextView) findViewById(R.id.rate_high_text_speed);

        normalCheckBox = (ImageView) findViewById(R.id.rate_normal_check_box);
        clearCheckBox = (ImageView) findViewById(R.id.rate_clear_check_box);
        highCheckBox = (ImageView) findViewById(R.id.rate_high_check_box);

        // The shared click listener is given the clicked row, and that row's tag tells which
        // quality was chosen.
        normalLayout.setTag(ReaderAction.LISTENTQUALITYL);
        clearLayout.setTag(ReaderAction.LISTENTQUALITYH);
        highLayout.setTag(ReaderAction.LISTENTQUALITYS);

        normalLayout.setOnClickListener(clickListener);
        clearLayout.setOnClickListener(clickListener);
        highLayout.setOnClickListener(clickListener);
    }
    
    /**
     * 
     * 选择相应的码率时，对应的标识项选中
     * 
     * @param quality
     */
    public final void highlightQuality(int quality) {
        // sqTextColor marks the selected row and textColor marks the other two.
        int textColor = context.getResources().getColor(R.color.listening_hq_layout_textColor);
        int sqTextColor = context.getResources().getColor(R.color.listening_hq_layout_titleText);
        // Example: 0x40 turns the clear row's text sqTextColor, shows its check mark and swaps in
        // the hq_select image, then resets the other two rows. Each case sets all three rows, so
        // the result does not depend on the previous highlight. Any other value, such as 0 or
        // 0x60, changes nothing and leaves the old highlight in place.
        switch (quality) {
            case 0x20:
                normalText.setTextColor(sqTextColor);
                normalSpeedText.setTextColor(sqTextColor);
                normalCheckBox.setVisibility(View.VISIBLE);
                // A fresh drawable is loaded from resources on every call.
                normalImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listening_rate_lq_select));

                clearText.setTextColor(textColor);
                clearSpeedText.setTextColor(textColor);
                clearCheckBox.setVisibility(View.GONE);
                clearImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listening_rate_hq));

                highText.setTextColor(textColor);
                highSpeedText.setTextColor(textColor);
                highCheckBox.setVisibility(View.GONE);
                sqImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listening_rate_sq));

                break;
            case 0x40:
                clearText.setTextColor(sqTextColor);
                clearSpeedText.setTextColor(sqTextColor);
                clearCheckBox.setVisibility(View.VISIBLE);
                clearImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listening_rate_hq_select));

                normalText.setTextColor(textColor);
                normalSpeedText.setTextColor(textColor);
                normalCheckBox.setVisibility(View.GONE);
                normalImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listening_rate_lq));

                highText.setTextColor(textColor);
                highSpeedText.setTextColor(textColor);
                highCheckBox.setVisibility(View.GONE);
                sqImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listening_rate_sq));
                break;
            case 0x80:
                highText.setTextColor(sqTextColor);
                highSpeedText.setTextColor(sqTextColor);
                highCheckBox.setVisibility(View.VISIBLE);
                sqImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listening_rate_sq_select));
                
                clearText.setTextColor(textColor);
                clearSpeedText.setTextColor(textColor);
                clearCheckBox.setVisibility(View.GONE);
                clearImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listening_rate_hq));
                
                normalText.setTextColor(textColor);
                normalSpeedText.setTextColor(textColor);
                normalCheckBox.setVisibility(View.GONE);
                normalImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listening_rate_lq));
                break;
            default:
                break;
        }
    }

    /**
     * 启用指定的码率
     * @param action - 指定码率的标签
     * @param isenable - true启用，false禁用
     */
    public final void setQualityEnabled(ReaderAction action,
            boolean isenable) {
        // Switching on an enum throws NullPointerException when action is null. Actions other than
        // the three quality tags are ignored.
        switch (action) {
            case LISTENTQUALITYL:
                // A disabled row stays visible; only its enabled state changes.
                if (isenable)
                    normalLayout.setEnabled(true);
                else
                    normalLayout.setEnabled(false);
                break;
            case LISTENTQUALITYH:
                if (isenable)
                    clearLayout.setEnabled(true);
                else
                    clearLayout.setEnabled(false);
                break;
            case LISTENTQUALITYS:
                if (isenable)
                    highLayout.setEnabled(true);
                else
                    highLayout.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * 展示所有的码率
     */
    public final void showAllQualities() {
        // Undoes any earlier showQuality. Highlight and enabled state are left as they were.
        normalLayout.setVisibility(View.VISIBLE);
        clearLayout.setVisibility(View.VISIBLE);
        highLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 展示某一个码率
     */
    public final void showQuality(int quality) {
        // Example: 0x80 leaves only the high row visible. Any other code leaves visibility as it
        // was, whereas showAllQualities shows every row.
        if (quality == 0x20) {
            normalLayout.setVisibility(View.VISIBLE);
            clearLayout.setVisibility(View.GONE);
            highLayout.setVisibility(View.GONE);
        } else if (quality == 0x40) {
            normalLayout.setVisibility(View.GONE);
            clearLayout.setVisibility(View.VISIBLE);
            highLayout.setVisibility(View.GONE);
        } else if (quality == 0x80) {
            normalLayout.setVisibility(View.GONE);
            clearLayout.setVisibility(View.GONE);
            highLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 
     * 设置快捷设置码率对应的监听器
     * 
     * @param listener 
     */
    public final void setOnRateListener(RateActionListener listener) {
        // Replaces any earlier listener.
        this.listener = listener;
    }

    /**
     * 在此函数中释放资源。
     */
    protected final void releaseResources() {
        // After this, highlightQuality would throw when it reaches context.getResources().
        context = null;
        // The background is cleared before the reference is dropped, which detaches the drawable
        // from the view that still sits in the hierarchy.
        if (normalLayout != null) {
            normalLayout.setBackgroundDrawable(null);
            normalLayout = null;
        }
        if (clearLayout != null) {
            clearLayout.setBackgroundDrawable(null);
            clearLayout = null;
        }
        if (highLayout != null) {
            highLayout.setBackgroundDrawable(null);
            highLayout = null;
        }
        // The text views are only dereferenced; they stay attached and unchanged.
        normalText = null;
        clearText = null;
        highText = null;

        normalSpeedText = null;
        clearSpeedText = null;
        highSpeedText = null;

        if (sqImage != null) {
            sqImage.setBackgroundDrawable(null);
            sqImage = null;
        }

        if (highCheckBox != null) {
            highCheckBox.setBackgroundDrawable(null);
            highCheckBox = null;
        }

        if (clearImage != null) {
            clearImage.setBackgroundDrawable(null);
            clearImage = null;
        }

        if (clearCheckBox != null) {
            clearCheckBox.setBackgroundDrawable(null);
            clearCheckBox = null;
        }

        if (normalImage != null) {
            normalImage.setBackgroundDrawable(null);
            normalImage = null;
        }

        if (normalCheckBox != null) {
            normalCheckBox.setBackgroundDrawable(null);
            normalCheckBox = null;
        }

        // Only the field is cleared. The rows still hold the listener that setOnClickListener gave
        // them.
        clickListener = null;

        if(container != null){
            // Child views are removed before the container reference is dropped.
            container.removeAllViews();
            container.setBackgroundDrawable(null);
            container = null;
        }
    }
}
