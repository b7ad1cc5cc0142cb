/*
 * Search bar at the top of the web search result page, holding the keyword box, clear, search and
 * back buttons, voice search and a drop-down area for suggestions and bookshelf matches.
 * TitleSearchTextWatcher watches typing, and requestSuggestions asks the suggestions service for
 * the current keyword with suggestionsCallback. TipsAdapter renders records with each keyword
 * match highlighted. Submitting from the button, the keyboard, a tip or a voice result builds a
 * URL from the encoded keyword, channel and source and opens a result or web page. release clears
 * views, listeners and pending messages; after it, searchEdit, context, handler and searchPage are
 * null.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.ItemChoiceCallback;
import com.obletec.bplusc.presenter.model.websearch.Item;
import com.obletec.bplusc.presenter.model.websearch.RecordInfo;
import com.obletec.bplusc.presenter.model.websearch.SuggestionsResponse;
import com.obletec.bplusc.presenter.search.SuggestionsPresenter;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchController;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.websearch.bookshelf.presenter.BookShelfSearchPresenter;
import com.obletec.bplusc.websearch.bookshelf.view.BookShelfSearchResultView;
import com.obletec.bplusc.websearch.util.SearchHistoryUtil;
import com.obletec.config.UrlConfig;
import com.obletec.uilib.view.TitleBarCallback;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果页面顶部搜索框
 */
@NBSInstrumented
public class WebSearchResultTitle extends RelativeLayout implements View.OnClickListener, ItemChoiceCallback {
    ImageButton                         clearButton;              // 清除文本框输入内容
    EditText                            searchEdit;           // 搜索文本框
    /**
     * Only released here, where its background and content are cleared.
     */
    public PopupWindow                  popupWindow;
    private ImageButton                 searchButton;         // 搜索按钮
    private RelativeLayout              searchLayout;         // 搜索框布局
    private RelativeLayout              editLayout;           // 搜索输入区布局
    String                              keyword;              // 搜索关键字
    private ImageButton                 backButton;           // 返回按钮 
    private VoiceSearchController       voiceSearch;      // 语音搜索
    private String                      channel;            // 搜索入口channel
    private String                      initialKeyword;     // 初始搜索关键字
    ScrollView                          tipsScrollView;     // 输入框提示
    /**
     * Every result URL is this base plus "&kw=...", so the base is expected to already hold a
     * query string.
     */
    private final String                searchBaseUrl = UrlConfig.searchUrl; /* 基础的http搜索接口 */
    /**
     * Sent as the st parameter of every search URL built here.
     */
    private String                      searchSource = "6"; /* 搜索来源 */
    /**
     * Stamped on the delayed message from onItemsChosen, whose obj carries the result-page Intent.
     */
    private final int                   messageWhat = 999;     // handler的 what值
    Context                             context;               // 上下文
    WebSearchResultPage                 searchPage;           // 搜索结果页
    private Handler                     handler;              // Handler消息处理对象
    ListView                            tipsListView;         // 显示搜索框下面的智能tips
    int                                 tipsIndex;
    TipsAdapter                         tipsAdapter;          // tips适配器
    /**
     * Suggestion rows that TipsAdapter renders; null gives an empty list.
     */
    List<RecordInfo>                    records;              // 智能提示列表
    /**
     * Set to false by disableTips.
     */
    boolean                             tipsEnabled = true;
    BookShelfSearchResultView           bookshelfResultView;  // 搜索书架结果页面
    BookShelfSearchPresenter            bookshelfPresenter;   // 搜索书架的Presenter
    /**
     * Result of the last bookshelf search; true also makes the tips area visible.
     */
    boolean                             bookshelfMatched = false; // 书架中是否匹配到关键字
    /**
     * Appended as sid to tip URLs in openTipUrl when it is not empty.
     */
    String                              sessionId; //一次搜索的会话session
    //输入框监听搜索联想词
    private TextWatcher textWatcher = new TitleSearchTextWatcher(this);
    //提示列表及书架结果的触摸监听
    View.OnTouchListener touchListener = new HideKeyboardTouchListener(this);   
    //请求联想词的回调
    RequestCallback suggestionsCallback = new SuggestionsCallback(this);
    
    /**
     * This constructor leaves searchPage, keyword, channel and initialKeyword null, so opening
     * results or tips needs the attrs constructor.
     */
    public WebSearchResultTitle(Context context) {
        super(context);
        handler = new IntentMessageHandler(this);
        this.context = context;
        initViews(context);
    }

    /**
     * Layout inflation path: the context must be a WebSearchResultPage or the cast throws, and the
     * page's values are read before initViews because initViews fills the box from them.
     */
    public WebSearchResultTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new IntentMessageHandler(this);
        this.context = context;
        searchPage = (WebSearchResultPage) context;
        keyword = searchPage.getKeyword();
        channel = searchPage.getChannel();
        initialKeyword = searchPage.getInitialKeyword();
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the title layout into this view, so every findViewById below looks inside it.
        inflater.inflate(R.layout.web_search_result_title, this);

        searchLayout = (RelativeLayout) findViewById(R.id.web_search_layout);
        editLayout = (RelativeLayout) findViewById(R.id.web_search_edit);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        clearButton = (ImageButton) findViewById(R.id.btn_cancel);
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        backButton = (ImageButton) findViewById(R.id.web_back_arrowhead);
        tipsScrollView = (ScrollView) findViewById(R.id.smart_tips_layout);
        // The watcher is attached before the box is filled, so the initial setText below also goes
        // through it.
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // 语音搜索初始化
        voiceSearch = new VoiceSearchController(this.context, "LocalVoiceSearch","");
        voiceSearch.setResultCallback(this);

        // A non-empty initial keyword takes priority and also replaces keyword.
        if (!StringUtils2.isEmpty(initialKeyword)) {
            searchEdit.setText(initialKeyword);
            keyword = initialKeyword;
        } else {
            searchEdit.setText(keyword);
        }

        // The tips area starts hidden and is shown only by a bookshelf match or other callers.
        if(tipsScrollView != null) {
            tipsScrollView.setVisibility(View.GONE);
        }
        
        // Created here but not attached to a list in this class.
        tipsAdapter = new TipsAdapter();
        searchEdit.setOnKeyListener(new TitleSearchKeyListener(this));
    }

    /**
     * 获取语音搜索对象
     * @return 返回语音搜索对象VoiceSearchController
     */
    public final VoiceSearchController getVoiceSearch() {
        return voiceSearch;
    }
    
    @Override
    public void onClick(View v) {
        // Every click is wrapped in the trace enter and exit calls; the exit runs after every
        // branch because each case ends in break.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // 搜索按钮
            case R.id.btn_search:
                // 性能指标：统计搜索页加载用时
                PerformanceTracker.startTimer("time_searchResult_load");
                // The search button takes the keyword from the box at click time, not from the
                // stored field.
                keyword = searchEdit.getText().toString();
                if (!StringUtils2.isEmpty(keyword)) {
                    //生成session
                    String sid = SearchHistoryUtil.generateUuid();
                    openSearchResult(keyword, sid);
                    //搜索上报
                    UserBehaviorEvents.reportSearch(keyword, "1", sid);
                } else {
                    ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.no_search_text));
                }
                break;
            // 返回按钮
            case R.id.web_back_arrowhead:
                ((TitleBarCallback)context).onBackClickListener();
                break;
            // 清除文本框
            case R.id.btn_cancel:
                // Clearing resets both the box and keyword.
                searchEdit.setText("");
                keyword = "";
                break;
            // 搜索框
            case R.id.etSearch:
                searchEdit.setFocusable(true);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 打开在线阅读搜索结果页面
     * @param key 搜索关键字
     */
    void openSearchResult(String key, String sid) {
        // An empty key does nothing.
        if (!StringUtils2.isEmpty(key)) {
            String url = "";
            // 构建网络搜索URL
            try {
                // Example: key "a b" becomes "&kw=a+b&ot=1&it=<channel>&st=6&vt=3", because
                // URLEncoder turns a space into "+".
                url = searchBaseUrl + "&kw=" + URLEncoder.encode(key, "UTF-8")
                        + "&ot=1"
                        + "&it=" + channel
                        + "&st=" + searchSource
                        + "&vt=3";
                // sid is added only when one is given.
                if(!TextUtils.isEmpty(sid)){
                    url += "&sid=" + sid;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(tipsScrollView != null){
                tipsScrollView.setVisibility(View.GONE);
            }
            // 跳转到在线阅读搜索结果页面
            Intent intent = new Intent(context, WebSearchResultPage.class);
            intent.putExtra("Keyword", key);
            intent.putExtra("channel", channel);
            intent.putExtra("URL", url);
            searchPage.startActivityWithoutAnim(intent);
            
            // 缓存搜索历史
            SearchHistoryUtil.saveHistory(key, "0", url);
        }
    }

    /**
     * 在书架中搜索关键字，有匹配时显示提示区域
     * @param key 搜索关键字
     */
    void searchBookshelf(String key) {
        // The bookshelf result view and presenter are created once and reused by later searches.
        if (bookshelfResultView == null) {
            bookshelfResultView = (BookShelfSearchResultView) findViewById(R.id.bookshelf_search_result_view);
            bookshelfResultView.setOnTouchListener(touchListener);
        }
        if (bookshelfPresenter == null) {
            bookshelfPresenter = new BookShelfSearchPresenter(bookshelfResultView, context);
        }
        // The presenter reports whether any bookshelf entry matched.
        bookshelfMatched = bookshelfPresenter.search(key);
        // A match only shows the tips area; a miss leaves its visibility unchanged.
        if (bookshelfMatched) {
            tipsScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开智能提示对应的网页
     * @param word 提示词
     * @param url 提示链接
     */
    void openTipUrl(String word, String url) {
        // Hides the tips area before leaving the page.
        if (tipsScrollView != null) {
            tipsScrollView.setVisibility(View.GONE);
        }
        // 追加会话session
        if (!TextUtils.isEmpty(sessionId)) {
            if (url.contains("?")) {
                url = url + "&sid=" + sessionId;
            } else {
                url = url + "?sid=" + sessionId;
            }
        }
        // Tips open in a generic web page rather than a new result page.
        Intent intent = new Intent(searchPage, CommonWebPage.class);
        intent.putExtra("URL", url);
        searchPage.startActivity(intent);
        // History stores the current keyword, the chosen tip word and the final URL, including the
        // sid.
        SearchHistoryUtil.saveHistory(keyword, word, url);
    }

    /**
     * 请求当前关键字的联想词
     */
    void requestSuggestions() {
        // The list view is looked up again on every request.
        tipsListView = (ListView) findViewById(R.id.tips_listview);
        String params = "";
        try {
            // keyword must be non-null, since URLEncoder.encode rejects null; each request gets
            // its own fresh uuid as sid, independent of sessionId.
            params = String.format("?keyword=%s&srcPlat=4&sid=%s", URLEncoder.encode(keyword, "UTF-8"),
                    SearchHistoryUtil.generateUuid());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SuggestionsPresenter presenter = new SuggestionsPresenter(suggestionsCallback, SuggestionsResponse.class);
        Bundle bundle = new Bundle();
        // Only the query string goes under "url".
        bundle.putString("url", params);
        presenter.sendRequest(bundle);
        tipsListView.setItemsCanFocus(true);
        // Both listeners are set again on every request.
        tipsListView.setOnTouchListener(touchListener);
        tipsListView.setOnItemClickListener(new TitleSuggestionClickListener(this));
    }

    /**
     * Turns tips off and always returns false.
     */
    boolean disableTips() {
        tipsEnabled = false;
        return false;
    }

    /**
     * 语音搜索结果回调
     */
    @Override
    public final void onItemsChosen(String key, ArrayList<CharSequence> hotWords) {
        // Setting the text also passes through the text watcher, unlike setSearchText.
        searchEdit.setText(key);
        keyword = key;

        if (!StringUtils2.isEmpty(keyword)) {
            String url = "";
            try {
                // Same URL as openSearchResult but without a sid, and no history entry is saved on
                // this path.
                url = searchBaseUrl + "&kw=" + URLEncoder.encode(keyword, "UTF-8")
                        + "&ot=1"
                        + "&it=" + channel
                        + "&st=" + searchSource
                        + "&vt=3";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(context, WebSearchResultPage.class);
            intent.putExtra("Keyword", keyword);
            intent.putExtra("channel", channel);
            // Hot words are added only when the recognizer supplied them.
            intent.putExtra("VoiceText", key);
            intent.putExtra("URL", url);
            if (hotWords != null) {
                intent.putCharSequenceArrayListExtra("hotWordList", hotWords);
            }

            Message msg = handler.obtainMessage();
            msg.obj = intent;
            msg.what = messageWhat;
            // The Intent is handed to the handler after 300 ms rather than started here; release
            // removes it if it is still pending.
            handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * 设置searchEdit文本输入框内容
     * @param text 设置searchEdit文本输入框内容
     */
    protected final void setSearchText(String text) {
        // Null or empty text is ignored.
        if (!TextUtils.isEmpty(text)) {
            if (searchEdit != null) {
                // 不显示搜索建议
                searchEdit.removeTextChangedListener(textWatcher);
                searchEdit.setText(text);
                searchEdit.addTextChangedListener(textWatcher);
            }
        }
    }
    
    // 构造作者desc
    private String buildAuthorDesc(RecordInfo item) {
        // Returns null whenever any part is missing, so a partial description is never shown.
        if(item == null || item.getAuthorBooks() == null
                || item.getAuthorBooks().getItems() == null)
        {
            return null;
        }
        List<Item> items = item.getAuthorBooks().getItems();
        int count = 0;
        
        try {
            // A null or non-numeric item count ends in NumberFormatException and therefore null.
            count = Integer.valueOf(item.getAuthorBooks().getItemsCount());
        } catch (NumberFormatException e) {
            return null;
        }
        
        // Example: count "12" and books A and B give the formatted web_search_author_desc text
        // with 12, followed by "《A》、《B》".
        String desc = String.format(getResources()
                .getString(R.string.web_search_author_desc), count);
        StringBuilder sb = new StringBuilder(desc);
        
        // A single null item or empty book name discards the whole description.
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i) == null) {
                return null;
            }
            
            String bookName = items.get(i).getBookName();
            if(StringUtils2.isEmpty(bookName)) {
                return null;
            }
            
            sb.append("《");
            sb.append(bookName);
            sb.append("》");
            
            // The separator goes between names only, never after the last one.
            if(i != items.size() - 1) {
                sb.append("、");
            }
        }
        
        return sb.toString();
    }
    
    /**
     * 智能提示适配器
     */
    final class TipsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Null records give an empty list.
            return records == null ? 0 : records.size();
        }

        /**
         * Rows expose no item or id, so callers must look up records by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TipsViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, which avoids repeating
            // findViewById.
            if (convertView == null) {
                holder = new TipsViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.web_search_tips_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageview);
                holder.titleText = (TextView) convertView.findViewById(R.id.smart_tips_text);
                holder.tipIcon = (TextView) convertView.findViewById(R.id.tv_tip_icon);
                holder.authorDesc = (TextView) convertView.findViewById(R.id.author_des_text);
                convertView.setTag(holder);
            } else {
                holder = (TipsViewHolder) convertView.getTag();
            }

            // Rows beyond the current records are returned without being filled.
            if (position < records.size()) {
                RecordInfo item = records.get(position);
                
                String type = item.getCuetype();
                // The author line starts hidden and is shown only for type "1" with a description.
                holder.authorDesc.setVisibility(View.GONE);
                // Types "0" to "3" choose the label and icon; type "1" also adds the author's
                // books.
                if(type.equals("0")) {
                    holder.tipIcon.setVisibility(View.GONE);
                    holder.icon.setBackgroundResource(R.drawable.smart_search);
                } else if(type.equals("1")) {
                    holder.tipIcon.setText(context.getString(
                            com.obletec.web.R.string.web_search_tip_author));
                    holder.tipIcon.setBackgroundResource(
                            R.drawable.web_search_tip_author);
                    holder.tipIcon.setVisibility(View.VISIBLE);
                    String authorDesc = buildAuthorDesc(item);
                    if(!StringUtils2.isEmpty(authorDesc)) {
                        holder.authorDesc.setText(authorDesc);
                        holder.authorDesc.setVisibility(View.VISIBLE);
                    } else {
                        holder.authorDesc.setVisibility(View.GONE);
                    }
                    holder.icon.setBackgroundResource(R.drawable.web_search_tip_man_icon);
                } else if(type.equals("2")){
                    holder.tipIcon.setText(context.getString(
                            com.obletec.web.R.string.web_search_tip_classify));
                    holder.tipIcon.setBackgroundResource(
                            R.drawable.web_search_tip_classify);
                    holder.tipIcon.setVisibility(View.VISIBLE);
                    holder.icon.setBackgroundResource(
                            R.drawable.web_search_tip_classify_icon);
                } else if(type.equals("3")) {
                    holder.tipIcon.setText(context.getString(
                            com.obletec.web.R.string.web_search_tip_label));
                    holder.tipIcon.setBackgroundResource(
                            R.drawable.web_search_tip_label);
                    holder.tipIcon.setVisibility(View.VISIBLE);
                    holder.icon.setBackgroundResource(
                            R.drawable.web_search_tip_label_icon);
                }

                // 高亮显示提示词中的关键字
                try {
                    SpannableString ss = new SpannableString(item.getCueword());
                    // Pattern.quote makes regex characters in the keyword match literally, and
                    // every occurrence gets a color span; 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                    Pattern p = Pattern.compile(Pattern.quote(keyword));
                    Matcher m = p.matcher(ss);
                    while (m.find()) {
                        int start = m.start();
                        int end = m.end();
                        ss.setSpan(
                                new ForegroundColorSpan(getResources().getColor(
                                        com.obletec.web.R.color.highlight_color)), start, end, 33);
                    }
                    holder.titleText.setText(ss);
                } catch (Exception e) {
                    holder.titleText.setText(item.getCueword());
                }
            }
            return convertView;
        }

        private final class TipsViewHolder {
            public ImageView             icon;
            public TextView              titleText;
            public TextView              tipIcon;
            public TextView              authorDesc;
        }
    }

    /**
     *   释放资源
     */
    public final void release() {
        clearButton = null;
        searchEdit = null;
        if (null != popupWindow) {
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setContentView(null);
            popupWindow = null;
        }

        // The voice controller is released before its reference is dropped.
        if (voiceSearch != null) {
            voiceSearch.release();
            voiceSearch = null;
        }

        searchButton = null;
        backButton = null;
        keyword = null;
        context = null;
        channel = null;
        initialKeyword = null;

        // Child views are removed before the references are dropped.
        if (tipsScrollView != null) {
            tipsScrollView.removeAllViews();
            tipsScrollView = null;
        }
        if (searchLayout != null) {
            searchLayout.removeAllViews();
            searchLayout = null;
        }
        if (editLayout != null) {
            editLayout.removeAllViews();
            editLayout = null;
        }
        searchSource = null;
        searchPage = null;
        if (tipsListView != null) {
            tipsListView = null;
        }
        if (handler != null) {
            // Removes the pending delayed voice-result message so no result page opens after
            // release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        textWatcher = null;
        tipsAdapter = null;
        // The presenter is released only if a bookshelf search ever created it.
        if(bookshelfPresenter != null) {
            bookshelfPresenter.release();
        }
        bookshelfResultView = null;
        bookshelfPresenter = null;
    }
}
