/*
 * Shows another user's bookshelf and lets the viewer take a book from it or follow or unfollow
 * that user. onCreate reads the owner's name, distance and msisdn from the intent, then starts a
 * BookshelfLoadTask. Background tasks report back through onTaskResult, which branches on a
 * request kind (0 shelf load, 1 steal details, 2 steal outcome, 6 follow toggle) and then on an
 * error code. Shared state passes between these steps: bookshelfResult from the load decides the
 * follow direction, and stealInfo from the details step feeds addToShelf. Every exit path sets
 * cancelled, clears the showing flag in ReaderPreferences, releases the adapter and cancels the
 * tasks.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.BookshelfAdapter;
import com.obletec.bplusc.bookshelf.BookshelfCallback;
import com.obletec.bplusc.bookshelf.ShelfSyncHelper;
import com.obletec.bplusc.controls.ImageLoader;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.data.LocalBookManager;
import com.obletec.bplusc.database.ShelfBookmarkManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.reader.stealbook.StealBookConverter;
import com.obletec.bplusc.reader.stealbook.model.AttentionResult;
import com.obletec.bplusc.reader.stealbook.model.BookshelfResult;
import com.obletec.bplusc.reader.stealbook.model.StealInfo;
import com.obletec.bplusc.reader.stealbook.model.StealResult;
import com.obletec.bplusc.reader.stealbook.task.BookshelfLoadTask;
import com.obletec.bplusc.reader.stealbook.task.FriendBookshelfTask;
import com.obletec.bplusc.reader.stealbook.task.StealAttentionTask;
import com.obletec.bplusc.reader.stealbook.task.StealTask;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.view.LoadingDialog;
import com.renvilia.reader.ui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 其他人的书架
 */
public class OthersBookShelfActivity extends SupportActivity implements PullRefreshListener {

    /**
     * Log tag string; no line in this class reads it.
     */
    private final String TAG = "OthersBookShelfActivity";
    /**
     * 是否被取消
     */
    private boolean cancelled = false;
    /**
     * bitmap加载
     */
    private boolean logoLoading = true;
    /**
     * 书架列表
     */
    private ListView shelfListView;
    /**
     * 书籍列表
     */
    private List books;
    /**
     * 对应的适配器
     */
    private BookshelfAdapter adapter;
    /**
     * 转换器
     */
    private StealBookConverter converter;
    /**
     * 书主的昵称、与书主的距离
     */
    private TextView nameView, distanceView;
    /**
     * 书主名字、与书主的距离
     */
    private String ownerName, distance;
    /**
     * Handed to the BookshelfAdapter in onCreate, so the adapter reports row actions back to this
     * activity through it.
     */
    public BookshelfCallback bookshelfCallback = new OthersBookshelfCallback(this);
    /**
     * 加载动画
     */
    LoadingDialog loadingDialog;
    /**
     * 确定想偷的确认对话框
     */
    Dialog stealDialog;
    /**
     * 弹出对话框View
     */
    private View dialogView;
    /**
     * Looked up only when a shelf load succeeds; the follow branch of onTaskResult then reuses it
     * to swap the button background.
     */
    private Button attentionButton;
    /**
     * Owner id read from the "msisdn" extra and passed to every BookshelfLoadTask, both on first
     * load and on pull-to-refresh.
     */
    String msisdn;
    /**
     * Latest successful shelf load; its attentionState is the follow state before a toggle, so the
     * follow branch reads it to decide whether the toggle added or removed.
     */
    BookshelfResult bookshelfResult;
    /**
     * Details of the book offered for taking, set when a steal-details result arrives and read
     * later by addToShelf.
     */
    StealInfo stealInfo;
    /**
     * Holds the last steal outcome so its code and message can be read in the same switch.
     */
    private StealResult stealResult;
    /**
     * Last follow or unfollow reply; an empty message is replaced with a local string before it is
     * shown.
     */
    private AttentionResult attentionResult;
    /**
     * Replaced on each load or refresh; cancelTasks cancels whichever instance it refers to at
     * that moment.
     */
    private BookshelfLoadTask bookshelfLoadTask;
    /**
     * These three have package access and are never assigned in this class; cancelTasks cancels
     * each one only if it is non-null.
     */
    StealTask stealTask;
    FriendBookshelfTask friendBookshelfTask;
    StealAttentionTask stealAttentionTask;
    /**
     * Set by pullRefreshStart; when the next shelf result arrives it tells onTaskResult to clear
     * the adapter's old rows before showing new ones.
     */
    private boolean refreshing = false;
    /**
     * Wraps shelfListView; hideRefresh asks it to end the pull animation.
     */
    private PullRefreshView refreshView;
    /**
     * Private and never assigned here, so it keeps Java's default false when passed to
     * adapter.setBooks.
     */
    private boolean needSort;

    @Override
    protected void onCreate(final Bundle savedInstanceReleaseCache) {
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceReleaseCache);
        setContentView(R.layout.stealbook_othersbookshelf_main);
        // Marks the shelf as on screen; back, toolbar exits and onDestroy all reset it to false.
        ReaderPreferences.setOthersShelfShowing(true);
        //注册菜单按钮
        try {
            // Reads the FLAG_NEEDS_MENU_KEY constant by reflection and adds it to the window
            // flags; if the field cannot be read, getField or getInt throws and the catch drops
            // the error, leaving the flags unchanged.
            Class c = WindowManager.LayoutParams.class;
            Field f = c.getField("FLAG_NEEDS_MENU_KEY");
            int flag = f.getInt(null);
            getWindow().addFlags(flag);
        } catch (Exception e) {
            new StringBuilder("[OthersBookShelfActivity] addMenu Exception = ").append(e);
        }
        // Starts with an empty list so the adapter can be built before any data arrives.
        books = new ArrayList();
        getApplicationContext();
        converter = new StealBookConverter();
        Bundle bundle = getIntent().getExtras();
        //获取信息
        ownerName = (String) bundle.get("othersName");
        distance = (String) bundle.get("distance");
        msisdn = bundle.getString("msisdn");
        // The adapter is created now but attached to the list only after a visible shelf loads.
        adapter = new BookshelfAdapter(this, books, bookshelfCallback);
        shelfListView = (ListView) findViewById(R.id.stealbook_other_book_shelf_listview);
        shelfListView.setFocusable(false);
        shelfListView.setVerticalScrollBarEnabled(false);
        nameView = (TextView) findViewById(R.id.stealbook_others_bookshelf_name);
        nameView.setText(ownerName);
        distanceView = (TextView) findViewById(R.id.stealbook_others_bookshelf_distance);
        distanceView.setText(distance);
        // Clears the layout and puts in a PullRefreshView that wraps the list. This activity is
        // passed as its PullRefreshListener, so a pull calls pullRefreshStart.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.stealbook_other_book_shelf_layout);
        layout.removeAllViews();
        refreshView = new PullRefreshView(this, shelfListView, this);
        layout.addView(refreshView);
        // First fetch; its result comes back through onTaskResult with what = 0.
        loadBookshelf();
    }

    /**
     * 加载书架
     */
    private void loadBookshelf() {
        // The spinner goes up before the task starts; the shelf-load branch of onTaskResult takes
        // it down for every error code.
        showLoading();
        //拉取朋友书架
        bookshelfLoadTask = new BookshelfLoadTask(this);
        // The owner's msisdn is the only argument given to the task.
        bookshelfLoadTask.execute(msisdn);
    }

    /**
     * 展示加载动画
     */
    final void showLoading() {
        // Dismisses any earlier spinner before making a new one, so the field only ever refers to
        // one dialog at a time.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this, false);
        // LoadingCancelListener receives this activity, so cancelling the spinner can act on its
        // state.
        loadingDialog.setCancelListener(new LoadingCancelListener(this));
        loadingDialog.showDialog();
    }

    private void dismissLoading() {
        // Dismisses and clears the field only when the dialog is showing; a dialog that exists but
        // is not showing keeps its reference until showLoading or onDestroy.
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }

    /**
     * Single callback for all background tasks. what picks the request kind and errorCode the
     * outcome: 0 success, 1 network error, 2 parse error, and for steal details 3 means result is
     * a message string. result is cast to the model type that belongs to the request kind.
     */
    public final void onTaskResult(final int what, final int errorCode, final Object result) {
        new StringBuilder("[OthersBookShelfActivity] onTaskResult what = ").append(what).append(" , code = ").append(errorCode);
        switch (what) {
            //书架加载完成
            case 0:
                // Both the spinner and the pull indicator are closed before the error code is
                // checked, so neither stays visible after a failed load.
                dismissLoading();
                hideRefresh();
                // During a refresh the old rows are cleared before the new data is set, and the
                // flag is reset so later loads don't clear again.
                if (refreshing) {
                    releaseAdapter();
                    refreshing = false;
                }
                switch (errorCode) {
                    case 0: {
                        bookshelfResult = (BookshelfResult) result;
                        // A non-null empty list gives only the "no books" toast. A null list takes
                        // the else branch instead.
                        if (bookshelfResult.bookList != null && (bookshelfResult.bookList.size() == 0)) {
                            Toast.makeText(this, R.string.stealbook_no_book, Toast.LENGTH_LONG).show();
                        } else {
                            //可见
                            if ("1".equals(bookshelfResult.visible)) { //1-可见，0-不可见
                                // Converts the server book list into adapter rows. setAdapter runs
                                // on each visible load, so a reload attaches the same adapter
                                // again with new books.
                                books = converter.convert(bookshelfResult.bookList);
                                adapter.setBooks(books, needSort);
                                shelfListView.setAdapter(adapter);
                                int size = books.size();
                                // Chooses which row can be taken: range is min(size, 6), so 10
                                // books give a random index 0–5 and 3 books give 0–2. nextInt
                                // throws if range is 0.
                                int range = size >= 6 ? 6 : size;
                                int wantCanSteel = new Random().nextInt(range);
                                adapter.setStealableIndex(wantCanSteel);
                            } else { //不可见
                                Toast.makeText(this, R.string.stealbook_toast_bookshelf_invisible, Toast.LENGTH_LONG).show();
                            }
                        }
                        TextView textView = (TextView) findViewById(R.id.stealbook_others_bookshelf_recent_read);
                        // Only the empty string counts as "nothing read recently"; any other value
                        // is appended to the "recently read" label.
                        if ("".equals(bookshelfResult.recentReadName)) {
                            textView.setText(getResources().getString(R.string.stealbook_no_recently_read));
                        } else {
                            textView.setText(getResources().getString(R.string.stealbook_recently_read) + bookshelfResult.recentReadName);
                        }
                        //最近读物可被点击
                        if (!"".equals(bookshelfResult.recentReadContentId)) {
                            textView.setClickable(true);
                            textView.setOnClickListener(new RecentReadClickListener(this));
                        } else {
                            textView.setClickable(false);
                        }
                        attentionButton = (Button) findViewById(R.id.stealbook_others_bookshelf_attention_btn);
                        //1-被关注，0-未关注
                        if ("1".equals(bookshelfResult.attentionState)) {
                            attentionButton.setVisibility(View.VISIBLE);
                            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_attention_click));
                        } else if ("0".equals(bookshelfResult.attentionState)) {
                            attentionButton.setVisibility(View.VISIBLE);
                            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_no_attention_click));
                        }
                        attentionButton.setOnClickListener(new AttentionClickListener(this));
                        break;
                    }
                    //网络错误
                    case 1: {
                        // A load that fails on the network or in parsing closes the screen after
                        // the toast, since there is nothing to show.
                        Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                    //读取信息异常
                    case 2: {
                        Toast.makeText(this, R.string.stealbook_exception_json_fail, Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                    default:
                        break;
                }
                break;
            //偷书
            case 1:
                // Steal-details results. The spinner is not closed at the top of this branch, so
                // each sub-case closes it itself.
                switch (errorCode) {
                    case 0: {
                        stealInfo = (StealInfo) result;
                        // The offer is usable only when status is "1" and both contentId and
                        // contentDownload are non-empty; otherwise the spinner closes, a toast
                        // shows and the method returns before any dialog is built.
                        if (!"1".equals(stealInfo.status) || "".equals(stealInfo.contentId) || "".equals(stealInfo.contentDownload)) {
                            dismissLoading();
                            Toast.makeText(this, R.string.stealbook_toast_cannot_steal, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Any earlier details dialog is dismissed first, so only one can be open.
                        if (stealDialog != null) {
                            stealDialog.dismiss();
                            stealDialog = null;
                        }
                        dialogView = LayoutInflater.from(this).inflate(R.layout.stealbook_steal_dialog, null);
                        final Button button = (Button) dialogView.findViewById(R.id.stealbook_steal_button);
                        // Tapping the button in the dialog goes to StealButtonClickListener, whose
                        // outcome comes back later as what = 2.
                        button.setOnClickListener(buttonClickListener);
                        final TextView textView = (TextView) dialogView.findViewById(R.id.stealbook_stolen_times);
                        textView.setText(String.format(getString(R.string.stealbook_stolen_times), stealInfo.stolenTimes));
                        ((TextView) dialogView.findViewById(R.id.stealbook_booktitle)).setText(stealInfo.title);
                        ((TextView) dialogView.findViewById(R.id.stealbook_author)).setText(String.format(getString(R.string.stealbook_author), stealInfo.author));
                        ((TextView) dialogView.findViewById(R.id.stealbook_description_content)).setText(stealInfo.description);
                        // Wraps both note values in bold font tags, puts them into the note string
                        // resource and renders the result with Html.fromHtml.
                        String str = String.format(getString(R.string.stealbook_note), "<font color='0xfc6c21'><b>" + stealInfo.noteFirstValue + "</b></font>",
                                "<font color='0xfc6c21'><b>" + stealInfo.noteSecondValue + "</b></font>");
                        ((TextView) dialogView.findViewById(R.id.stealbook_note)).setText(Html.fromHtml(str));
                        logoLoading = true;
                        String logo = stealInfo.logoUrl;
                        logoLoading = false;
                        ImageView imageView = (ImageView) dialogView.findViewById(R.id.stealbook_bigLogo);
                        final int width = getResources().getDimensionPixelSize(R.dimen.stealbook_steal_dialog_logo_width);
                        final int height = getResources().getDimensionPixelSize(R.dimen.stealbook_steal_dialog_logo_height);
                        // Loads the cover into the dialog's image at the size given by the two
                        // dimension resources.
                        ImageLoader.getInstance().loadImage(logo, imageView, width, height);
                        stealDialog = new Dialog(this, R.style.steal_detail_dialog);
                        // A tap outside the dialog closes it.
                        stealDialog.setCanceledOnTouchOutside(true);
                        dismissLoading();
                        new StringBuilder("[OthersBookShelfActivity] setDialog 3 isCanceled = ").append(cancelled);
                        // When the user has already left, cancelled is true and the dialog is not
                        // shown, so a late result does not pop up over another screen.
                        if (!cancelled) {
                            stealDialog.show();
                        }
                        // The window is set up even when the dialog is not shown: width -1 and
                        // height -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the
                        // screen width, fits its content and sits at the bottom with the given
                        // animation.
                        final Window window = stealDialog.getWindow();
                        window.setLayout(-1, -2);
                        window.setContentView(dialogView);
                        window.setGravity(Gravity.BOTTOM);
                        window.setWindowAnimations(R.style.mystyle);
                        break;
                    }
                    //访问异常
                    case 1: {
                        dismissLoading();
                        Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                        break;
                    }
                    //解析异常
                    case 2: {
                        dismissLoading();
                        Toast.makeText(this, R.string.stealbook_exception_json_fail, Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Code 3 carries a message string from the task, which is shown as it is.
                    case 3: {
                        dismissLoading();
                        Toast.makeText(this, (String) result, Toast.LENGTH_LONG).show();
                        break;
                    }
                    default:
                        break;
                }
                break;
            //在偷书界面点击后的偷书结果处理
            case 2:
                // Steal outcome: the spinner is closed for every error code before branching.
                dismissLoading();
                switch (errorCode) {
                    case 0: {
                        stealResult = (StealResult) result;
                        try {
                            // A non-numeric code throws NumberFormatException. The catch below
                            // only prints it, so the user sees no toast in that case.
                            int err = Integer.parseInt(stealResult.code);
                            switch (err) {
                                // Codes 2800, 29080 and 29081 are treated as success: the book is
                                // added to the local shelf before the toast. A message of "-1"
                                // means the local success text is used; otherwise the server text
                                // is shown.
                                case 2800: {
                                    addToShelf();
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, R.string.stealbook_toast_steal_success, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                                // These codes only show a failure toast: the local failure text
                                // when message is "-1", else the server message. Nothing is added
                                // to the shelf.
                                case 20003: {
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                                case 29080: {
                                    addToShelf();
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, R.string.stealbook_toast_steal_success, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                                case 29081: {
                                    addToShelf();
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, R.string.stealbook_toast_steal_success, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                                case 29082: {
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                                case 29083: {
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                                case 29084: {
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                                case 29085: {
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                                case 1001: {
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                                // An unlisted code with message "-1" shows the failure text with
                                // the code in brackets; for example, code 500 gives the failure
                                // text followed by "(500)".
                                default: {
                                    if ("-1".equals(stealResult.message)) {
                                        Toast.makeText(this, getString(R.string.stealbook_toast_steal_fail) + "(" + err
                                                + ")", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, stealResult.message, Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    //访问异常
                    case 1: {
                        Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                        break;
                    }
                    //解析异常
                    case 2: {
                        Toast.makeText(this, R.string.stealbook_exception_json_fail, Toast.LENGTH_LONG).show();
                        break;
                    }
                    default:
                        break;
                }
                break;
            //关注
            case 6:
                // Follow toggle: the spinner is closed before the error code is checked.
                dismissLoading();
                switch (errorCode) {
                    case 0: {
                        attentionResult = (AttentionResult) result;
                        // Holds the analytics parameters. If the toggle failed it stays empty and
                        // is still sent with the event.
                        final Map<String, String> map = new HashMap<String, String>();
                        //关注或取消关注
                        if ("0".equals(attentionResult.code)) {
                            //已关注
                            if ("1".equals(bookshelfResult.attentionState)) {
                                attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_no_attention_click));
                                if ("".equals(attentionResult.message)) {
                                    attentionResult.message = getResources().getString(R.string.stealbook_cancel_attention_success);
                                }
                                map.put("friendOperation", "delete");
                            } else {
                                attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_attention_click));
                                if ("".equals(attentionResult.message)) {
                                    attentionResult.message = getResources().getString(R.string.stealbook_pay_attention_success);
                                }
                                map.put("friendOperation", "add");
                            }
                            // Reloads the shelf so bookshelfResult.attentionState matches the new
                            // state; the next toggle depends on that value.
                            loadBookshelf();
                        } else {
                            if ("".equals(attentionResult.message)) {
                                attentionResult.message = getResources().getString(R.string.stealbook_attention_pro_fail);
                            }
                        }
                        // The event is logged whether or not the toggle succeeded. The toast then
                        // shows the server message, or the local text that filled in for an empty
                        // one.
                        PerformanceTracker.trackEventWithParamsAndValue(AppConfig.getContext(), "stealbook_bookshelf_friend", map, 0);
                        Toast.makeText(this, attentionResult.message, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 1: {
                        Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 2: {
                        // For follow requests, a parse error shows the follow-failure text, not
                        // the generic parse text.
                        Toast.makeText(this, R.string.stealbook_attention_pro_fail, Toast.LENGTH_LONG).show();
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加入书架
     */
    final void addToShelf() {
        // Uses the book fields saved from the last steal-details result, so this must run only
        // after stealInfo has been set.
        String bookId = stealInfo.contentId;
        String contentDownload = stealInfo.contentDownload;
        String title = stealInfo.title;
        String smallLogo = stealInfo.logoUrl;
        String author = stealInfo.author;
        // The book counts as already owned if the local book manager has it or the shelf bookmark
        // list holds its id; then only the "already exists" toast shows. It appears in addition to
        // the steal outcome toast.
        final boolean isShelfHas = LocalBookManager.getInstance().getBook(bookId) != null;
        if (!isShelfHas && !ShelfBookmarkManager.getInstance().contains(bookId)) {
            // The book is synced to the server only when the network is up and a user is logged
            // in; the local bookmark below is written in both cases.
            final boolean canSync = NetworkManager.getInstance().isNetworkAvailable() && LoginHelper2.isLoggedIn();
            if (canSync) {
                final ShelfSyncHelper shelfHelper = new ShelfSyncHelper(this);
                getApplicationContext();
                shelfHelper.syncBook(bookId, 0, contentDownload, true);
            }
            final BookmarkEntity dbBookmarkInfo = new BookmarkEntity();
            // A logged-out user gets the fixed id "00001" rather than a preference value.
            dbBookmarkInfo.setUserId(LoginHelper2.isLoggedIn() ? ReaderPreferences.getUserId() : "00001");
            // Each optional field is set only when non-empty, so missing values keep the entity's
            // defaults. The author is set even when it is empty.
            if (!TextUtils.isEmpty(bookId)) {
                dbBookmarkInfo.setContentId(bookId);
            }
            if (!TextUtils.isEmpty(title)) {
                dbBookmarkInfo.setContentName(title);
            }
            dbBookmarkInfo.setContentType("1");
            if (!TextUtils.isEmpty(contentDownload)) {
                dbBookmarkInfo.setDownloadUrl(contentDownload);
            }
            if (!TextUtils.isEmpty(smallLogo)) {
                dbBookmarkInfo.setLogoUrl(smallLogo);
            }
            // A new entry starts at "0.0%" progress with type "1" and state "1", and is stamped
            // with the current time in milliseconds.
            dbBookmarkInfo.setReadProgress("0.0%");
            dbBookmarkInfo.setAuthorName(author);
            dbBookmarkInfo.setState("1");
            dbBookmarkInfo.setAddTime(Long.valueOf(System.currentTimeMillis()));
            ShelfBookmarkManager.getInstance().add(dbBookmarkInfo);
        } else {
            Toast.makeText(this, getString(R.string.abstract_addshelfbookmark_has_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 偷书弹出跳转监听
     */
    private View.OnClickListener buttonClickListener = new StealButtonClickListener(this);

    /**
     * 菜单键、返回键的监听
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key-down is consumed, so no options menu opens on this screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back key-down runs the full exit cleanup and finishes. The matching key-up falls
            // through to the superclass.
            cancelled = true;
            ReaderPreferences.setOthersShelfShowing(false);
            releaseAdapter();
            cancelTasks();
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Calls release and then clear on the adapter, and does nothing when the adapter is null.
     */
    private void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
            adapter.clear();
        }
    }

    @Override
    public void pullRefreshStart() {
        // Without a network the pull animation ends at once with a short toast and no task starts.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            hideRefresh();
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            // Starts a new load and marks the refresh. When the result arrives, the old rows are
            // cleared before the new ones are set.
            bookshelfLoadTask = new BookshelfLoadTask(this);
            bookshelfLoadTask.execute(msisdn);
            refreshing = true;
        }
    }

    /**
     * Ends the pull animation; it is called after every shelf result and when a refresh is
     * refused.
     */
    private void hideRefresh() {
        if (refreshView != null) {
            refreshView.finishRefresh();
        }
    }

    @Override
    public void onBackClickListener() {
        cancelled = true;
        ReaderPreferences.setOthersShelfShowing(false);
        releaseAdapter();
        cancelTasks();
        super.onBackClickListener();
    }

    @Override
    public void onBookStoreClickListener() {
        cancelled = true;
        ReaderPreferences.setOthersShelfShowing(false);
        releaseAdapter();
        cancelTasks();
        super.onBookStoreClickListener();
    }

    /**
     * Passes true to each cancel call. Tasks that are still null are skipped.
     */
    private void cancelTasks() {
        if (bookshelfLoadTask != null) {
            bookshelfLoadTask.cancel(true);
        }
        if (stealTask != null) {
            stealTask.cancel(true);
        }
        if (friendBookshelfTask != null) {
            friendBookshelfTask.cancel(true);
        }
        if (stealAttentionTask != null) {
            stealAttentionTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        releaseAdapter();
        cancelled = true;
        ReaderPreferences.setOthersShelfShowing(false);
        cancelTasks();
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        if (stealDialog != null) {
            stealDialog.dismiss();
            stealDialog = null;
        }
        super.onDestroy();
    }


}
