/*
 * Inflates a panel of five buttons: comment, share, download, detail and read. Each button is
 * tagged with a ReaderAction, and all five share one MoreViewClickListener built around this view.
 * The four buttons other than read also share a MoreViewTouchListener. Their text color is chosen
 * once, at inflation, from the night-mode preference. The action callback is stored by
 * setOnActionListener.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.renvilia.reader.ui.R;

public class ListeningBookMoreView extends RelativeLayout {

    /**
     * 上下文
     */
    Context context;

    /**
     * 更多中的几个动作
     */
    public Button shareButton, commentButton, downloadButton, detailButton, readButton;

    MoreViewActionListener listener;
    
    public TextView readLine;
    
    public TextView downloadLine;
    
    private TextView detailLine;
    
    /**
     * 点击监听器
     */
    private OnClickListener clickListener = new MoreViewClickListener(this);

    /**
     * 更多接口动作回调接口
     */
    public interface MoreViewActionListener {
        void onAction(ReaderAction actionType);
    }

    public ListeningBookMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is stored before initView runs.
        this.context = context;
        initView(context);
    }

    public ListeningBookMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    public ListeningBookMoreView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, which is what lets
        // the findViewById calls below find them.
        li.inflate(R.layout.listeningbook_more_view_layout, this);

        commentButton = (Button) findViewById(R.id.comment_button);
        shareButton = (Button) findViewById(R.id.share_button);
        downloadButton = (Button) findViewById(R.id.download);
        downloadLine = (TextView) findViewById(R.id.download_line);
        detailButton = (Button) findViewById(R.id.detail_button);
        detailLine = (TextView) findViewById(R.id.line_detail);
        

        //设置动作类型标签
        commentButton.setTag(ReaderAction.COMMENTBUTTON);
        shareButton.setTag(ReaderAction.SHAREBUTTON);
        downloadButton.setTag(ReaderAction.DOWNLOAD);
        detailButton.setTag(ReaderAction.DETAILBUTTON);

        // One listener instance serves all five buttons. It receives the clicked view, whose tag
        // holds its ReaderAction.
        commentButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        detailButton.setOnClickListener(clickListener);
        
        // The read button is wired separately below, with a click listener and a tag only.
        commentButton.setOnTouchListener(touchListener);
        downloadButton.setOnTouchListener(touchListener);
        shareButton.setOnTouchListener(touchListener);
        detailButton.setOnTouchListener(touchListener);

        readButton = (Button) findViewById(R.id.read_button);
        readButton.setOnClickListener(clickListener);
        readButton.setTag(ReaderAction.TO_BOOK_READER);
        readLine = (TextView) findViewById(R.id.line_read);
        
        int textColorId;

        // The color is read once here, so switching night mode later does not recolor a panel that
        // already exists.
        if (ReaderPreferences.isNightMode()) {
            textColorId = R.color.readerpage_night_text_color;
        }else{
            textColorId = R.color.listening_more_layout_textColor;
        }
        
        commentButton.setTextColor(context.getResources().getColor(textColorId));
        shareButton.setTextColor(context.getResources().getColor(textColorId));
        downloadButton.setTextColor(context.getResources().getColor(textColorId));
        detailButton.setTextColor(context.getResources().getColor(textColorId));
    }

    /**
     * 设置该控件的action监听器
     * @param listener
     */
    public final void setOnActionListener(MoreViewActionListener listener) {
        // Replaces any earlier listener; only one receiver is kept.
        this.listener = listener;
    }
    
    /**
     * Java runs field initializers before the constructor body, so this field is already set when
     * initView attaches it, even though it is declared last.
     */
    private OnTouchListener touchListener = new MoreViewTouchListener(this);
}
