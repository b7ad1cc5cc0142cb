/*
 * Shows the current user's visitors in a pull-to-refresh ListView, fetching pages through
 * GuestListTask with the user id, a 1-based page number and a mode string. onCreate requests the
 * first page behind a loading dialog. The header pull restarts at page 1, and the footer pull asks
 * for the next page. Each result comes back through onTaskResult, which dismisses the dialog,
 * drops guests with no usable name, then rebinds or appends according to the mode. pageIndex,
 * loadTask and loadingDialog are shared by the instance methods and the static helpers, and
 * onDestroy cancels the task and closes the dialog.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.BookshelfHelper;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.stealbook.GuestListAdapter;
import com.obletec.bplusc.reader.stealbook.PullToRefreshView;
import com.obletec.bplusc.reader.stealbook.model.GuestItem;
import com.obletec.bplusc.reader.stealbook.model.GuestListResult;
import com.obletec.bplusc.reader.stealbook.task.GuestListTask;
import com.obletec.bplusc.reader.ui.ColorUtils;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.renvilia.reader.ui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class GuestListActivity extends SupportActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
    
    /**
     * Set to the activity itself in onCreate and used when building the adapter and the toasts.
     */
    private Context context;
    /** 书架Helper类 */
    BookshelfHelper bookshelfHelper = null;
    /**root view*/
    private View rootView;
    /**访客列表请求结果*/
    private GuestListResult listResult;
    /** 访客列表*/
    private ArrayList guestList = new ArrayList();
    /**访客列表的适配器*/
    private GuestListAdapter adapter;
    /**下拉刷新及加载更多*/
    private PullToRefreshView refreshView;
    /**列表*/
    private ListView listView;
    /**加载中*/
    LoadingDialog loadingDialog;
    /**异步加载任务*/
    GuestListTask loadTask;
    
    /** 初始化视图*/
    private final int modeInit = 0;
    /** 刷新*/
    private final int modeRefresh = 1;
    /** 显示更多*/
    private final int modeLoadMore = 2;

    /**empty view*/
    private TextView emptyView;
    /**对话框控制类*/
    private CenterMenuPanel dialogHolder;
    private CenterMenuPanel releasableView;
    /**请求的页码*/
    int pageIndex = 0;
    /** 是否自动加载标志位*/
    boolean autoLoad = true;
    /** 点击监听*/
    protected View.OnClickListener clickListener = new GuestClickListener(this);

    /**
     * 从第一页重新加载并显示加载中对话框
     */
    static void reloadWithLoading(GuestListActivity activity) {
        // Resetting to 0 before the pre-increment in the execute call makes the request ask for
        // page "1"; mode "1" is the string form of modeRefresh, so a successful result rebinds a
        // fresh list.
        activity.pageIndex = 0;
        activity.showLoadingDialog();
        activity.autoLoad = false;
        activity.loadTask = new GuestListTask(activity);
        activity.loadTask.execute(AppConfig.getUserId(), String.valueOf(++activity.pageIndex), "1");
    }

    /**
     * 清除加载中对话框的引用
     */
    static LoadingDialog clearLoadingDialog(GuestListActivity activity) {
        activity.loadingDialog = null;
        // Returns null in every case, never the dialog that was dropped.
        return null;
    }

    /**
     * 取消正在进行的加载任务
     */
    static void cancelLoadTask(GuestListActivity activity) {
        if (activity.loadTask != null) {
            // Passing true asks for a task that is already running to be interrupted; the null
            // check covers the case where no task was ever created.
            activity.loadTask.cancel(true);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        rootView = LayoutInflater.from(this).inflate(R.layout.guest_list_layout, null);
        this.setContentView(rootView);
        
        try{
            /** 为实体按键Menu键添加功能 */
            Class<WindowManager.LayoutParams> layoutParamsClass = WindowManager.LayoutParams.class;
            // The flag is looked up by name; if the field is absent or inaccessible, getField or
            // getInt throws, and the catch lets onCreate carry on without the flag.
            Field flagNeedsMenuKey = layoutParamsClass.getField("FLAG_NEEDS_MENU_KEY");
            // getInt(null) reads the value of a static field.
            int value = flagNeedsMenuKey.getInt(null);
            getWindow().addFlags(value);            
        }catch(Exception e){
            new StringBuilder("[OthersBookShelfActivity] addMenu Exception e = ").append(e);
        }
        
        setTitleBarText(getString(R.string.steal_book_title));
        new StringBuilder("setTitle : ").append(this.getClass());
        
        initViews();
        showLoadingDialog();
        autoLoad = true;
        loadTask = new GuestListTask(this);
        // pageIndex starts at 0, so the first request is page "1" with mode "0", which is
        // modeInit.
        loadTask.execute(AppConfig.getUserId(),String.valueOf(++pageIndex),"0");
    }   

    /**
     * 初始化视图
     */
    private void initViews() {
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.main_pull_to_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        
        /** 空数据视图*/
        emptyView = (TextView) rootView.findViewById(R.id.data_empty_view);
        
        listView = (ListView) rootView.findViewById(R.id.pull_to_refresh_list);
        // The list wraps its content horizontally and fills its parent vertically, and it uses a
        // 1-pixel drawable divider.
        LinearLayout.LayoutParams itemParams = 
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        listView.setLayoutParams(itemParams);
        listView.setDivider(ColorUtils.getDrawable(R.drawable.channel_navigations_view_divider));
        listView.setDividerHeight(1);

        listView.setBackgroundColor(ColorUtils.getColor(R.color.chapterlist_bg_color));
    }
    
    /**
     * 绑定adapter
     */
    private void bindAdapter(){
        // The ListView shows data_empty_view whenever the adapter has no rows, for example when
        // every guest was filtered out.
        listView.setEmptyView(emptyView);
        // A new adapter is built over the current guestList on every call, so a refresh replaces
        // earlier pages instead of appending to them.
        adapter = new GuestListAdapter(context, guestList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {

        if (bookshelfHelper != null) {
            bookshelfHelper.release();
            bookshelfHelper = null;
        }
        
        if (dialogHolder != null) {
            dialogHolder.dismiss();
            dialogHolder = null;
        }

        if (releasableView != null) {
            releasableView.release();
            releasableView = null;
        }

        cancelLoadTask(this);

        // Dismisses a dialog that is still open when the activity goes away, for example when no
        // result has arrived yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        
        super.onDestroy();
    }

    /**
     * 接受网络请求结果并分发
     * 
     * @param what 请求类型
     * @param code 状态码
     * @param result 返回结果
     */
    public final void onTaskResult(int what, int code, Object result) {
        new StringBuilder("[GuestListActivity] onTaskResult what = ").append(what).append(" , code = ").append(code);
        // Only onCreate and reloadWithLoading show the dialog, so after a pull refresh or a load
        // more this step usually finds nothing to dismiss.
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Code 0 is success. Code 1 shows the network error hint and code 2 the JSON failure hint;
        // both error codes end any pull gesture and close the activity. Any other code only
        // dismisses the dialog.
        switch (code) {
            case 0:
                listResult = (GuestListResult) result;
                // guestList now holds only this page's named guests, not the pages loaded before
                // it.
                guestList = filterGuests();
                new StringBuilder("[GuestListActivity] onTaskResult CODE_CORRECT guestList.size = ").append(guestList.size());
                switch (what) {
                    case modeInit:
                        bindAdapter();
                        break;
                    case modeRefresh:
                        bindAdapter();
                        refreshView.onHeaderRefreshComplete();
                        break;
                    case modeLoadMore:
                        if (adapter != null) {
                            // Appends the new page to the adapter's items. With 10 rows shown and
                            // a page of 8 in which 1 guest has no name, the list grows to 17. If
                            // no adapter has been bound yet, the page is dropped but the footer is
                            // still released.
                            adapter.items.addAll(guestList);
                            adapter.notifyDataSetChanged();
                        }
                        refreshView.onFooterRefreshComplete();
                        break;
                }
                break;
            case 1:
                Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                this.finish();
                break;
            case 2:
                Toast.makeText(context, R.string.stealbook_exception_json_fail, Toast.LENGTH_LONG).show();
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                this.finish();
                break;
        }
    }
    
    /**
     * 过滤名称为空的访客
     */
    private ArrayList filterGuests(){
        // Returns listResult.guests itself, so nameless entries are removed from the task's result
        // as well; only a null listResult yields this new empty list.
        ArrayList result = new ArrayList();
        if(listResult != null){
            result = (ArrayList)listResult.guests;
            if(result != null){
                for(Iterator it = result.iterator(); it.hasNext();){
                    GuestItem item = (GuestItem)it.next();
                    String name = "";
                    // A guest is kept if displayName, nickname or userName, checked in that order,
                    // is non-null and non-empty. For example, a null displayName, an empty
                    // nickname and a userName of "abc" give "abc", and the guest stays.
                    if(item.displayName != null && !"".equals(item.displayName)){
                        name = item.displayName;
                    }else if(item.nickname != null && !"".equals(item.nickname)){
                        name = item.nickname;
                    }else if(item.userName != null && !"".equals(item.userName)){
                        name = item.userName;
                    }
                    if("".equals(name)){
                        // Removing through the iterator avoids the ConcurrentModificationException
                        // that removing directly from the list during the loop would raise.
                        it.remove();
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 刷新
     */
    @Override
    public final void onRefresh() {
        // Makes the same page-1 request as reloadWithLoading but shows no loading dialog;
        // onTaskResult then calls onHeaderRefreshComplete.
        pageIndex = 0;
        loadTask = new GuestListTask(this);
        loadTask.execute(AppConfig.getUserId(),String.valueOf(++pageIndex),"1");
    }

    /**
     * 加载更多
     */
    @Override
    public final void onLoadMore() {
        // pageIndex is not reset, so after pages 1 and 2 this requests page "3" with mode "2",
        // which is modeLoadMore.
        loadTask = new GuestListTask(this);
        loadTask.execute(AppConfig.getUserId(),String.valueOf(++pageIndex),"2");
    }
    
    /**
     * 屏蔽菜单键按下事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the Menu key is consumed; the matching ACTION_UP and every other
        // key go through the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示加载中进度条
     */
     final void showLoadingDialog() {
        // Dismissing any earlier dialog first means at most one loading dialog is referenced and
        // on screen at a time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // make loadingDialog
        loadingDialog =
            new LoadingDialog(this, false);
        // Cancel events go to a DialogListener built with this activity.
        loadingDialog.setOnCancelListener(new DialogListener(this));
        loadingDialog.show();
    }
}
