/*
 * Shows the user's reading notes grouped by book as a paged list with pull-to-refresh and
 * load-more. onCreate wires the views and listener objects and starts the first request through
 * loadNotes, which records the load type and asks GetUserNotesPresenter for one page. The response
 * comes back through responseListener and is merged into bookGroups by onNotesLoaded. bookGroups
 * is the same list object that NoteGroupAdapter reads, so every merge ends with
 * notifyDataSetChanged. pageIndex, loadType and totalCount are state shared by the request and
 * response paths, and a failed load-more steps pageIndex back by one. Delete confirmation,
 * result-code handling and network checks are static helpers that take the activity as a
 * parameter.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.utils.net.RequestCallback;
import com.obletec.bplusc.appcore.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.reader.GetUserNotesBeanRsp;
import com.obletec.bplusc.presenter.notes.GetUserNotesPresenter;
import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.ContentNoteInfo;
import com.obletec.common.model.reader.NoteInfo;
import com.obletec.common.presenter.reader.DeleteUserNotePresenter;
import com.obletec.message.view.RefreshLayout;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.image.ImageLoader;
import com.obletec.reader.ui.booknote.BookNoteGroup;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.utils.TimeUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.web.view.WebpageErrorView;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记一览列表
 */
public class MySpaceNoteActivity extends SupportActivity
{
    /**
     * Set to the activity itself in onCreate; the static helpers reach resources, dialogs and
     * toasts through it.
     */
    Context context;
    
    /**
     * 请求根据书名分组的笔记的Presenter
     */
    private GetUserNotesPresenter requestPresenter;
    
    /**
     * 删除Presenter
     */
    DeleteUserNotePresenter deletePresenter;

    /**
     * 异常提示框
     */
    ErrorDialogManager errorAlert;
    
    /**
     * 请求数据类型 1--加载更多，2--刷新，3--首次进入加载
     */
    String loadType;
    
    /**
     * 每页请求数据量
     */
    private final int pageSize = 10;
    
    /**
     * 请求参数noteCount的值
     */
    private final int maxNoteCount = 100;
    
    /**
     * 页面名称
     */
    private final String pageName = "MySpaceNotes";
    
    /**
     * 获取数据的页码
     */
    int pageIndex = 0;
    
    /**
     * 按书分组的笔记列表
     */
    ArrayList<BookNoteGroup> bookGroups = new ArrayList<BookNoteGroup>();
    
    /**
     * Built in onCreate over bookGroups itself; onNotesLoaded merges data only while this is
     * non-null.
     */
    NoteGroupAdapter adapter;
    
    /**
     * 需加载数据的总数
     */
    int totalCount = -1;
    
    /**
     * 需操作Item的位置
     */
    int selectedIndex = -1;
    
    /**
     * 是否需要刷新页面
     */
    private boolean needRefresh = false;
    
    /**
     * 标题栏
     */
    CMTitleBar titleBar;
    
    /**
     * Wraps listView; loadNotes and onNotesLoaded end its loading state or set its footer text
     * when a load-more finishes.
     */
    RefreshLayout refreshLayout;
    
    /**
     * Becomes the list's empty view in onCreate, so it is what is shown while bookGroups is empty;
     * it has its own refresh listener.
     */
    SwipeRefreshLayout swipeRefreshLayout;
	
    /**
     * 内容为空和网络异常页的容器
     */
    private RelativeLayout emptyContainer;
	
	/**
     * 无内容的视图
     */
    LinearLayout emptyLayout;

    /**
     * 网络异常页
     */
    WebpageErrorView errorView;
    
    /**
     * Nulled in onDestroy along with the other views.
     */
    private ListView listView;
    
    /**
     * 最近一次绑定的分组View，用于计算条目高度
     */
    View groupView;
    
    // 响应返回结果
    RequestCallback responseListener = new NotesResponseCallback(this);

    /**
     * 获取数据后的处理
     * @param obj 反馈数据
     */
    static void onNotesLoaded(MySpaceNoteActivity activity, Object obj)
    {
        // With no adapter the response is ignored and only the empty layout is made visible.
        if (activity.adapter == null)
        {
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            try
            {
                // Refresh ("2") and first load ("3") replace the list, so old groups are dropped
                // before the new page is added; load-more ("1") keeps them and appends.
                if (!"1".equals(activity.loadType) && activity.bookGroups != null)
                {
                    activity.bookGroups.clear();
                }
                GetUserNotesBeanRsp rsp = (GetUserNotesBeanRsp) obj;
                // A null response is treated like a failure: a load-more steps pageIndex back by
                // one and ends the loading state, and the empty layout is shown.
                if (rsp == null)
                {
                    if ("1".equals(activity.loadType))
                    {
                        activity.pageIndex = activity.pageIndex - 1;
                        activity.refreshLayout.setLoading(false);
                    }
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    String totalCount = rsp.getTotalCount();
                    try
                    {
                        // A missing or non-numeric total makes parseInt throw; the catch keeps the
                        // previous totalCount, which starts at -1, ends loading and lets the page
                        // still be processed.
                        activity.totalCount = Integer.parseInt(totalCount);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        activity.refreshLayout.setLoading(false);
                    }
                    // Only an exact total of 0 shows the empty layout; any other value, including
                    // the initial -1, hides it and shows errorView.
                    if (activity.totalCount == 0)
                    {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        activity.errorView.setVisibility(View.GONE);
                    }
                    else
                    {
                        activity.emptyLayout.setVisibility(View.GONE);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    // A non-empty note list builds one BookNoteGroup per book; a null or empty
                    // list during load-more is taken as the end of the data.
                    if (rsp.getContentNoteInfoList() != null && rsp.getContentNoteInfoList().size() != 0)
                    {
                        for (ContentNoteInfo info : rsp.getContentNoteInfoList())
                        {
                            BookNoteGroup group = new BookNoteGroup();
                            String contentId = info.getContentId();
                            String bigLogo = info.getBigLogo();
                            String authorName = info.getAuthorName();
                            List<NoteInfo> noteInfoList = info.getNoteInfoList();
                            // The group's chapter name and time come from the first note in the
                            // book's list; if that list is null, empty or starts with null they
                            // stay unset.
                            if (noteInfoList != null && !noteInfoList.isEmpty() && noteInfoList.get(0) != null)
                            {
                                String chapterName = noteInfoList.get(0).getChapterName();
                                String createTime = TimeUtils.formatTime(noteInfoList.get(0).getCreateTime());
                                group.setChapterName(chapterName);
                                group.setCreateTime(createTime);
                            }
                            group.setContentId(contentId);
                            group.setContentName(info.getContentName());
                            group.setBigLogo(bigLogo);
                            group.setAuthorName(authorName);

                            // 已存在同一本书的分组时不再重复添加
                            boolean exists = false;
                            // Linear scan by contentId over the groups already held. For example,
                            // if a load-more page repeats a book from page 1, the second copy and
                            // all its notes are skipped. A held group with a null contentId never
                            // matches.
                            for (int index = 0; index < activity.bookGroups.size(); index++)
                            {
                                BookNoteGroup existing = activity.bookGroups.get(index);
                                if (existing.getContentId() != null && existing.getContentId().equals(contentId))
                                {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists)
                            {
                                // Each NoteInfo becomes a BookNote that carries the book's
                                // contentId and name besides its own fields.
                                for (NoteInfo noteInfo : info.getNoteInfoList())
                                {
                                    BookNote note = new BookNote();
                                    String noteId = noteInfo.getNoteId();
                                    String noteContent = noteInfo.getNoteContent();
                                    String createTime = TimeUtils.formatTime(noteInfo.getCreateTime());
                                    String quote = noteInfo.getQuote();
                                    String content = noteInfo.getContent();
                                    String chapterId = noteInfo.getChapterId();
                                    String startPosition = noteInfo.getStartPosition();
                                    String endPosition = noteInfo.getEndPosition();
                                    String clientVerType = noteInfo.getClientVerType();
                                    String chapterName = noteInfo.getChapterName();
                                    note.setNoteId(noteId);
                                    note.setNoteContent(noteContent);
                                    note.setCreateTime(createTime);
                                    note.setQuote(quote);
                                    note.setContent(content);
                                    note.setContentId(contentId);
                                    note.setChapterId(chapterId);
                                    note.setChapterName(chapterName);
                                    // Positions arrive as strings; an empty or non-numeric value
                                    // leaves the position unset and only logs the parse failure,
                                    // so one bad note does not stop the page.
                                    if (startPosition != null && startPosition.length() > 0)
                                    {
                                        try
                                        {
                                            note.setStartPosition(Integer.parseInt(startPosition));
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (endPosition != null && endPosition.length() > 0)
                                    {
                                        try
                                        {
                                            note.setEndPosition(Integer.parseInt(endPosition));
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    note.setClientVerType(clientVerType);
                                    note.setContentName(info.getContentName());
                                    group.addNote(note);
                                }
                                // Groups are appended in response order after the existing ones;
                                // the loading state is ended only when a group is actually added.
                                activity.bookGroups.add(group);
                                activity.refreshLayout.setLoading(false);
                            }
                        }
                    }
                    else if ("1".equals(activity.loadType))
                    {
                        // An empty load-more page steps pageIndex back by one, then decides
                        // whether the no-more footer is shown.
                        activity.pageIndex = activity.pageIndex - 1;
                        // 列表超出一屏时才提示没有更多
                        int screenHeight = DisplayUtils.getInstance().getScreenHeight();
                        int itemHeight = activity.groupView.getMeasuredHeight();
                        int visibleCount = 0;
                        if (itemHeight != 0)
                        {
                            // Estimates how many rows fit below the title bar, using the height of
                            // the last row bound in getView. For example, a screen of 1920 with a
                            // title bar of 120 and rows of 200 gives (1920 - 120) / 200 = 9.
                            visibleCount = (screenHeight - activity.titleBar.getMeasuredHeight()) / itemHeight;
                        }
                        // With 9 visible rows, 10 held groups show the no-more footer, while 9 or
                        // fewer only end loading; a row height of 0 gives visibleCount 0 and also
                        // only ends loading.
                        if (visibleCount != 0 && activity.bookGroups.size() > visibleCount)
                        {
                            activity.refreshLayout.setFooterText(
                                activity.context.getResources().getString(R.string.myspagce_note_no_more), false);
                        }
                        else
                        {
                            activity.refreshLayout.setLoading(false);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception while parsing or merging lands here: an error toast is shown, the
                // empty layout is made visible, and a load-more steps pageIndex back as in the
                // null-response case.
                activity.errorAlert = new ErrorDialogManager(activity.context);
                activity.errorAlert.showErrorToast();
                activity.emptyLayout.setVisibility(View.VISIBLE);
                if ("1".equals(activity.loadType))
                {
                    activity.pageIndex = activity.pageIndex - 1;
                    activity.refreshLayout.setLoading(false);
                }
                e.printStackTrace();
            }
            // Runs after both success and failure, so the list always redraws from the current
            // bookGroups, even after a clear.
            activity.adapter.notifyDataSetChanged();
            if (activity.bookGroups.isEmpty())
            {
                activity.bookGroups.clear();
            }
        }
    }

    /**
     * 显示删除确认框
     */
    static void showDeleteDialog(MySpaceNoteActivity activity, String id, int position)
    {
        // The confirm listener is built with the row position and the note id; the cancel listener
        // gets only the activity.
        String message = activity.context.getString(com.obletec.web.R.string.note_manager_delete_alert2);
        CommonDialogs.showFullDialog(activity.context, null, message,
            activity.context.getResources().getString(com.obletec.web.R.string.button_confirm),
            activity.context.getResources().getString(com.obletec.web.R.string.button_cancel),
            new DeleteConfirmListener(activity, position, id),
            new DeleteCancelListener(activity), null);
    }

    /**
     * 处理返回码
     * 
     * @return 返回码为成功时返回false
     */
    static boolean handleResultCode(MySpaceNoteActivity activity, int position, String resultCode)
    {
        // Starts true, so a null responseListener and every code except the one case below return
        // true.
        boolean handled = true;
        if (activity.responseListener != null)
        {
            // An empty code during load-more or refresh only shows the network hint; during a
            // first load ("3") an empty code falls through to the checks below instead.
            if (TextUtils.isEmpty(resultCode) && ("1".equals(activity.loadType) || "2".equals(activity.loadType)))
            {
                ToastUtils.showToast(activity.context,
                    activity.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_SHORT);
            }
            else if (!resultCode.equalsIgnoreCase("-1") && !resultCode.equalsIgnoreCase("7071"))
            {
                // For codes other than "-1" and "7071", any code that has a configured AppConfig
                // message, such as "-2", is shown as a toast.
                if (resultCode.equals("-2") && AppConfig.getErrorMessage(resultCode) != null)
                {
                    ToastUtils.showMessage(activity.context, AppConfig.getErrorMessage(resultCode));
                }
                else if (!resultCode.equals("0") && AppConfig.getErrorMessage(resultCode) != null)
                {
                    ToastUtils.showMessage(activity.context, AppConfig.getErrorMessage(resultCode));
                }
                else if (AppConfig.getErrorMessage(resultCode) != null)
                {
                    // Reached only for "0" with a configured message, since every other code with
                    // a message was shown above; this is the only path that returns false.
                    handled = false;
                }
            }
            else if (!ErrorDialogManager.dismissDialogs(null))
            {
                // For "-1" and "7071", compared ignoring case, ErrorDialogManager handles the code
                // only when dismissDialogs returns false; the error listener gets the row
                // position.
                new ErrorDialogManager(activity.context).handleErrorStatus(resultCode,
                    new DeleteErrorListener(activity, position));
            }
        }
        return handled;
    }

    /**
     * 检查网络，不可用时提示
     */
    static boolean checkNetwork(MySpaceNoteActivity activity)
    {
        boolean available;
        // When offline, it shows the message AppConfig holds for the empty code and returns false;
        // this helper sends no request itself.
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            ToastUtils.showMessage(activity.context, AppConfig.getErrorMessage(""));
            available = false;
        }
        else
        {
            available = true;
        }
        return available;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_space_note_layout);
        
        // Assigned before the views and the adapter are set up, because both read it.
        context = this;

        titleBar = (CMTitleBar) this.findViewById(com.obletec.reader.R.id._title_bar);
        
        refreshLayout = (RefreshLayout) findViewById(R.id.my_space_note_container);
	    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.myspace_note_emptyView);
	    swipeRefreshLayout.a(new int[]{com.obletec.bookshelf.R.color.color_3778FF});

      emptyContainer = (RelativeLayout) this.findViewById(R.id.my_space_empty_layout);
      emptyLayout = (LinearLayout) this.findViewById(R.id.content_empty_layout);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      // The error page is inflated without a parent and added, centred, to emptyContainer, so it
      // and the empty layout share one container.
      errorView = (WebpageErrorView) this.getLayoutInflater().inflate(com.obletec.uilib.R.layout.web_error_page, null);
      emptyContainer.addView(errorView, layoutParams);
        
        listView = (ListView) findViewById(R.id.myspace_note_list);
        // While the adapter reports no rows, the ListView shows swipeRefreshLayout instead of
        // itself.
        listView.setEmptyView(swipeRefreshLayout);
        // A ColorDrawable of 0 is fully transparent, so tapped rows get no selector highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        // setOverScrollMode exists from API level 9 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 9) {
            listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        refreshLayout.setListView(listView);
	   	refreshLayout.a(new int[]{com.obletec.bookshelf.R.color.color_3778FF});

        refreshLayout.setLoadType("1");

        setTitleBarPersonalCloseVisibility(View.VISIBLE);

        // A pageIndex of 1 makes the first request start at item 1.
        pageIndex = 1;
        // The adapter has to exist before the first request, because onNotesLoaded merges data
        // only when the adapter is non-null.
        adapter = new NoteGroupAdapter(context, bookGroups);
        // 第一次进入的时候需要先加载数据
        loadNotes("3");
        // The adapter and onNotesLoaded share bookGroups, so groups merged at any time appear on
        // the next notifyDataSetChanged.
        listView.setAdapter(adapter);
        if (listView != null)
        {
            // Each listener object is given the activity, in the same way the static helpers above
            // take it as a parameter.
            listView.setOnItemClickListener(new NoteItemClickListener(this));
            listView.setOnItemLongClickListener(new NoteItemLongClickListener(this));
        }

        // Load-more, pull refresh, empty-view refresh and the error page's retry button each get
        // their own listener that holds the activity.
        refreshLayout.setOnLoadListener(new NoteLoadMoreListener(this));

        refreshLayout.a(new NoteRefreshListener(this));

        swipeRefreshLayout.a(new EmptyViewRefreshListener(this));
	    
        errorView.setRefreshBtnClickListener(new ErrorViewRefreshListener(this));
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // needRefresh is set by onActivityResult for request code 0; the reload restarts at page 1
        // as a refresh, so bookGroups is replaced rather than appended to.
        if (needRefresh)
        {
            pageIndex = 1;
            loadNotes("2");
        }
    }

    /**
     * Caches a row's child views in the row's tag, so reused rows skip findViewById.
     */
    final class ViewHolder
    {
        ImageView logoView;
        TextView nameView;
        TextView chapterView;
        TextView authorView;
        TextView timeView;
        TextView countView;
    }

    /**
     * 笔记本 笔记界面的适配器
     */
    public final class NoteGroupAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        /**
         * The same list object as the activity's bookGroups, assigned by reference in the
         * constructor.
         */
        ArrayList<BookNoteGroup> groups;

        private Context context;

        public NoteGroupAdapter(Context context, ArrayList<BookNoteGroup> groups)
        {
            this.context = context;
            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.groups = groups;
        }

        @Override
        public final int getCount()
        {
            return groups.size();
        }

        @Override
        public final Object getItem(int pos)
        {
            return groups.get(pos);
        }

        @Override
        public final long getItemId(int pos)
        {
            // The row position doubles as the item id, so an id follows the position rather than
            // the book.
            return pos;
        }

        @Override
        public final View getView(int pos, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A row is inflated and its holder built only when no view is offered for reuse.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.myspace_note_group, null);
                holder.logoView = (ImageView) convertView.findViewById(R.id.myspace_note_logo_iv);
                holder.countView = (TextView) convertView.findViewById(R.id.myspace_note_count);
                holder.nameView = (TextView) convertView.findViewById(R.id.myspace_note_name);
                holder.chapterView = (TextView) convertView.findViewById(R.id.myspace_note_chapter);
                holder.authorView = (TextView) convertView
                        .findViewById(R.id.myspace_note_author_text);
                holder.timeView = (TextView) convertView.findViewById(R.id.myspace_note_time);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
                // A reused row first clears its logo, so the image of an earlier book does not
                // stay visible while the new one loads or when the new group has no logo.
                holder.logoView.setImageDrawable(null);
            }

            // Remembered for onNotesLoaded, which reads its measured height to judge whether the
            // list is longer than one screen.
            groupView = convertView;
            BookNoteGroup bookGroup = groups.get(pos);
            // With no logo URL nothing is loaded, and the row keeps the cleared image.
            if (!TextUtils.isEmpty(bookGroup.getBigLogo()))
            {
                // The requested size is the ImageView's current measured size, which is 0 before
                // its first layout pass.
                ImageLoader.getInstance().loadImage(bookGroup.getBigLogo(), 
                        holder.logoView,
                        holder.logoView.getMeasuredWidth(),
                        holder.logoView.getMeasuredHeight());
            }
            // The count text is the number followed by a localized suffix; for example, 3 notes
            // give "3" joined with that string.
            holder.countView.setText(bookGroup.getNoteCount() + context.getString(R.string.myspagce_note_count));
            holder.nameView.setText(bookGroup.getContentName());
            holder.chapterView.setText(bookGroup.getChapterName());
            holder.authorView.setText(bookGroup.getAuthorName());
            holder.timeView.setText(bookGroup.getCreateTime());

            return convertView;
        }
    }

    /**
     * 请求笔记
     * 
     * @param loadingType 加载类型
     * 1--加载更多
     * 2--刷新
     * 3--首次进入加载
     */
    final void loadNotes(String loadingType)
    {
        // When offline, no request is sent: a load-more or refresh also shows the network hint
        // toast, while every type shows the error page.
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            refreshLayout.a(false);
        	 swipeRefreshLayout.a(false);
            if ("1".equals(loadingType) || "2".equals(loadingType))
            {
                ToastUtils.showToast(context,
                        getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_SHORT);
            }
            if ("1".equals(loadingType))
            {
                // A load-more steps pageIndex back by one, matching the rollback in onNotesLoaded.
                pageIndex = pageIndex - 1;
                refreshLayout.setLoading(false);
            }
            errorView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Load-more skips these two calls; refresh and first load make them.
            if (!"1".equals(loadingType))
            {
                refreshLayout.a(true);
            	 swipeRefreshLayout.a(true);
            }
            // 用来记录是加载更多、刷新、首次显示
            loadType = loadingType;
            // The start index is 1-based: page 1 gives start 1, and page 3 gives (3 - 1) * 10 + 1
            // = 21, each request asking for 10 items with noteCount 100.
            int pageNumber = pageIndex;
            
            // A new presenter is created for each request and replaces the reference that
            // onDestroy later destroys.
            requestPresenter = new GetUserNotesPresenter(responseListener, GetUserNotesBeanRsp.class);

            Bundle requestParam = new Bundle();
            requestParam.putInt("start", (pageNumber - 1) * pageSize + 1);
            requestParam.putInt("count", pageSize);
            requestParam.putInt("noteCount", maxNoteCount);
            requestPresenter.sendRequest(requestParam);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 marks the list to be reloaded on the next onResume.
        if (requestCode == 0)
        {
            needRefresh = true;
        }
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // After super.onDestroy the views are emptied and their references dropped; the presenters
        // get destroy() before their references are cleared.
        if (refreshLayout != null)
        {
            refreshLayout.removeAllViews();
            refreshLayout = null;
        }
        
		if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.removeAllViews();
            swipeRefreshLayout = null;
        }
        
        if (emptyLayout != null)
        {
            emptyLayout.removeAllViews();
            emptyLayout = null;
        }
		
		if (emptyContainer != null) 
        {
            emptyContainer.removeAllViews();
            emptyContainer = null;
        }
        
        if (listView != null)
        {
            listView = null;
        }
        
        if (adapter != null)
        {
            adapter = null;
        }
        
        if (errorView != null)
        {
            errorView = null;
        }

        // From here on bookGroups and the adapter reference are both null.
        if (bookGroups != null)
        {
            bookGroups = null;
        }
        
        // Only the most recent request presenter is destroyed, since each loadNotes call replaced
        // the reference.
        if (requestPresenter != null)
        {
            requestPresenter.destroy();
            requestPresenter = null;
        }
        
        if (deletePresenter != null)
        {
            deletePresenter.destroy();
            deletePresenter = null;
        }
        
        if (errorAlert != null)
        {
            errorAlert = null;
        }

    }
}
