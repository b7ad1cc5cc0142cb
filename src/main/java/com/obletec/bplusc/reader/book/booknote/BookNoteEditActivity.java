/*
 * Edits the note attached to a selected passage of a book. onCreate reads the passage, note and
 * caller details from intent extras, wires the views, and registers this screen as the only open
 * editor through a static field. Saving has two outcomes. When opened from the reader, the
 * truncated text goes straight to the reader's note callback. Otherwise a loading dialog is shown
 * and an add or edit request goes to the server. Replies come back through the shared response
 * listener into onRequestResult, which dismisses the dialog, shows messages or finishes the
 * screen. onResize shifts the content up while the keyboard is open, and clear() drops every
 * reference when the screen is destroyed.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.note.BookNote;
import com.obletec.bplusc.presenter.model.reader.GetUserNotesRsp;
import com.obletec.bplusc.presenter.request.AddUserNoteRequest;
import com.obletec.bplusc.presenter.request.DeleteUserNoteRequest;
import com.obletec.bplusc.presenter.request.GetUserNotesRequest;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookNoteEditActivity extends SupportActivity implements AdjustResizedLayout.ResizeListener
{
    private final String TAG = "BookNoteEditActivity";
    /**
     * The editor that is currently open, shared by all instances; null when none is open.
     */
    private static BookNoteEditActivity activeInstance;

    private AdjustResizedLayout rootLayout;
    private View contentLayout;
    private TextView noteText;
    private TextView digestText;
    /**
     * Left package-visible because the static helpers and the listener classes read it through an
     * activity reference.
     */
    TextView contentEditText;
    /**
     * Set true by finish() and clear(), and reset to false in onCreate.
     */
    boolean finished = false;
    /** 时刻记住释放！ */
    LoadingDialog loadingDialog = null;
    /**
     * Written by onResize. onBackClickListener reads it to decide whether Back closes the keyboard
     * or the screen.
     */
    private boolean keyboardVisible = false;
    Context context;
    String contentId, chapterId;
    /**
     * Passage offsets from the intent, defaulting to 0. They are sent to the server as decimal
     * strings.
     */
    int startPosition, endPosition;
    /**
     * Sent only by the edit path of onSaveClicked, and returned to a "MySpaceNote" caller on
     * success.
     */
    String noteId;
    String digest;
    String content;
    String clientVerType;
    private String chapterName;
    Button saveButton;
    /**
     * Set by the edit path when saving, and handed back to a "MySpaceNote" caller as
     * CREATE_TIME_TAG.
     */
    String addTime;
    /**
     * Read by requestDeleteNote and removeFirstNote. Deletions are taken from its head, one
     * request at a time.
     */
    private List<BookNote> noteList;
    /**
     * Parsed from the "operate" extra. The add value routes saving to sendAddNoteRequest, and any
     * other value goes to the edit request.
     */
    NoteOperateType operateType;
    /**
     * Compared against "BookReader" (ignoring case) and "MySpaceNote" to pick the save path and
     * whether a result is returned.
     */
    String fromWhere;
    private DisplayMetrics displayMetrics;

    /**
     * 保存按钮点击处理：从阅读器打开时直接回传笔记内容，否则向服务器提交
     */
    static void onSaveClicked(BookNoteEditActivity activity)
    {
        // On the reader path no request or loading dialog is used. The text is handed over and the
        // screen closes at once.
        if (activity.isOpenedFromBookReader())
        {
            String contentContent = activity.contentEditText.getText().toString();
            if (contentContent == null)
            {
                contentContent = "";
            }
            // Text longer than 256 characters is cut to its first 255. For example, 300 characters
            // become 255, while exactly 256 are kept as they are.
            if (contentContent.length() > 256)
            {
                contentContent = contentContent.substring(0, 255);
            }
            // With no callback registered, the edit is dropped and the screen still finishes.
            if (BookReader.getBookNoteCallback() != null)
            {
                BookReader.getBookNoteCallback().onNoteEdited(contentContent, activity.operateType);
            }
            activity.finish();
        }
        else
        {
            // The dialog is built once and reused on later saves. It cannot be dismissed by the
            // user, and clear() releases it.
            if (activity.loadingDialog == null)
            {
                activity.loadingDialog = new LoadingDialog(activity, false, (byte) 0);
                activity.loadingDialog.setMessage(activity.getString(R.string.loading_inprocess));
                activity.loadingDialog.setCancelable(false);
                activity.loadingDialog.setCancelListener(new LoadingCancelListener(activity));
            }
            if (!activity.loadingDialog.isShowing())
            {
                activity.loadingDialog.show();
            }
            // The add value sends a new note. Every other value sends the note under its existing
            // noteId through AddUserNoteRequest.
            switch (activity.operateType)
            {
                case add:
                    if (activity.isOpenedFromBookReader())
                    {
                        if (!activity.requestDeleteNote())
                        {
                            activity.sendAddNoteRequest();
                        }
                        break;
                    }
                    activity.sendAddNoteRequest();
                    break;
                default:
                {
                    String contentContent = activity.contentEditText.getText().toString();
                    if (contentContent == null)
                    {
                        contentContent = "";
                    }
                    // Truncation writes back into the field, so a repeated save sends the already
                    // shortened quote.
                    if (activity.digest.length() > 256)
                    {
                        activity.digest = activity.digest.substring(0, 255);
                    }
                    // The raw (unescaped) text is kept in the field so the success handler can
                    // escape it again when returning it to the caller.
                    activity.content = contentContent.length() > 256 ? contentContent.substring(0, 255) : contentContent;
                    // "&" must be escaped first; otherwise the "&" inside "&lt;" would become
                    // "&amp;lt;". For example, a<b becomes a&lt;b.
                    String quote = activity.digest.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
                            .replaceAll("\"", "&quot;");
                    String noteContent = activity.content.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
                            .replaceAll("\"", "&quot;");
                    Bundle bundle = new Bundle();
                    bundle.putString("contentId", activity.contentId);
                    bundle.putString("noteId", activity.noteId);
                    bundle.putString("chapterId", activity.chapterId);
                    bundle.putString("startPosition", "" + activity.startPosition);
                    bundle.putString("endPosition", "" + activity.endPosition);
                    bundle.putString("clientVerType", activity.clientVerType);
                    bundle.putString("quote", quote);
                    bundle.putString("content", noteContent);
                    // The combined field is the escaped quote immediately followed by the escaped
                    // note text.
                    bundle.putString("noteContent", quote + (noteContent == null ? "" : noteContent));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Each value is a 14-digit local timestamp. The next line formats the time
                    // separately, so the bundle and addTime can differ by a second.
                    bundle.putString("addTime", dateFormat.format(new Date()));
                    activity.addTime = dateFormat.format(new Date());
                    // The request is kept in a field so clear() can release it.
                    activity.addNoteRequest = new AddUserNoteRequest(activity.responseListener);
                    activity.addNoteRequest.sendRequest(bundle);
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.booknote_edit_activity_layout);
        displayMetrics = new DisplayMetrics();
        // The screen size is cached here for the 320x480 check in onResize.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 结束之前的实例
        if (BookNoteEditActivity.this.activeInstance != null && BookNoteEditActivity.this.activeInstance != BookNoteEditActivity.this)
        {
            // Opening a new editor closes any earlier one, so only one editor stays open at a
            // time.
            BookNoteEditActivity.this.activeInstance.finish();
            BookNoteEditActivity.this.activeInstance = null;
        }
        BookNoteEditActivity.this.activeInstance = this;
        // Reset here because a finished instance sets this flag to true.
        this.finished = false;
        this.context = this;

        this.rootLayout = (AdjustResizedLayout) this.findViewById(com.renvilia.reader.ui.R.id.booknote_edit_root_layout);
        // Registering here lets keyboard show and hide events reach onResize.
        this.rootLayout.setResizeListener(this);
        this.contentLayout = this.findViewById(com.renvilia.reader.ui.R.id.booknote_edit_content_layout);

        this.noteText = (TextView) this.findViewById(com.renvilia.reader.ui.R.id.booknote_text);
        this.digestText = (TextView) this.findViewById(com.renvilia.reader.ui.R.id.booknote_edit_digest_text);
        this.digestText.setLineSpacing(0f, 1.25f);
        this.contentEditText = (TextView) this.findViewById(com.renvilia.reader.ui.R.id.booknote_edit_conent_text);
        this.contentEditText.addTextChangedListener(this.textWatcher);
        this.saveButton = (Button) this.findViewById(com.renvilia.reader.ui.R.id.booknote_edit_save_button);
        // The Save button starts disabled.
        this.saveButton.setEnabled(false);
        this.saveButton.setOnClickListener(new SaveButtonClickListener(this));

        Intent intent = this.getIntent();
        this.contentId = intent.getStringExtra("CONTENT_ID_TAG");
        this.chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        this.startPosition = intent.getIntExtra("startPosition", 0);
        this.endPosition = intent.getIntExtra("endPosition", 0);
        this.noteId = intent.getStringExtra("NOTE_ID_TAG");
        this.digest = intent.getStringExtra("digest");
        this.content = intent.getStringExtra("content");
        this.clientVerType = intent.getStringExtra("clientVerType");
        this.chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        this.fromWhere = intent.getStringExtra("from_Where");
        String operateTypeString = intent.getStringExtra("operate");

        if (this.digest != null)
        {
            // The digest is trimmed only when the extra exists. A missing digest stays null.
            this.digest = this.digest.trim();
        }
        // A missing or empty "operate" extra means add. An unknown name makes valueOf throw, and
        // that also falls back to add.
        if (operateTypeString == null || operateTypeString.length() == 0)
        {
            this.operateType = NoteOperateType.add;
        }
        else
        {
            try
            {
                this.operateType = NoteOperateType.valueOf(operateTypeString);
            }
            catch (Exception ex)
            {
                this.operateType = NoteOperateType.add;
            }
        }

        if (this.digestText != null)
            this.digestText.setText(this.digest);
        if (this.contentEditText != null)
            this.contentEditText.setText(this.content);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // clear() runs after the framework teardown and drops every view, listener and request
        // held by this activity.
        clear();
    }

    @Override
    public final void onResize(final boolean showKeyboard)
    {
        // rootLayout is null once clear() has run, so resize callbacks that arrive late do
        // nothing.
        if (this.rootLayout == null)
        {
            return;// 资源已释放
        }
        this.keyboardVisible = showKeyboard;
        int[] rootLayoutOrigin = new int[2];
        this.rootLayout.getLocationOnScreen(rootLayoutOrigin);
        int[] contentLayoutOrigin = new int[2];
        this.contentLayout.getLocationOnScreen(contentLayoutOrigin);
        int margin = 0;
        // On a 320x480 screen the shift equals the combined heights of the note label and the
        // digest. Other screens add the booknote_move_len dimension on top.
        if (displayMetrics.widthPixels == 320 && displayMetrics.heightPixels == 480)
        {
            margin = this.noteText.getHeight() + this.digestText.getHeight();
        }
        else
        {
            margin = this.noteText.getHeight() + this.digestText.getHeight()
                     + this.getResources().getDimensionPixelSize(R.dimen.booknote_move_len);
        }
        if (showKeyboard)
        {
            // A negative top padding pulls the content up by the margin, so the edit area moves
            // into the space left above the keyboard. Zero padding restores it when the keyboard
            // hides.
            this.contentLayout.setPadding(0, -margin, 0, 0);

        }
        else
        {
            this.contentLayout.setPadding(0, 0, 0, 0);
        }
    }

    private TextWatcher textWatcher = new NoteTextWatcher(this);

    RequestCallback responseListener = new NoteResponseListener(this);

    AddUserNoteRequest addNoteRequest;

    /**
     * Builds the same fields as the edit path, but without a noteId. It sends them through a
     * GetUserNotesRequest bound to GetUserNotesRsp, and its reply arrives in responseListener.
     */
    final void sendAddNoteRequest()
    {
        GetUserNotesRequest request = null;
        request = new GetUserNotesRequest(responseListener, GetUserNotesRsp.class);
        String contentContent = this.contentEditText.getText().toString();
        contentContent = (contentContent == null ? "" : contentContent);
        // Same 256/255 rule as the other paths: a 400-character digest is cut to 255.
        if (this.digest.length() > 256)
        {
            this.digest = this.digest.substring(0, 255);
        }
        if (contentContent.length() > 256)
        {
            this.content = contentContent.substring(0, 255);
        }
        else
        {
            this.content = contentContent;
        }

        // "&" is replaced first so the entities added by the later replacements are not escaped
        // twice.
        String quote = this.digest.replaceAll("&", "&amp;");
        quote = quote.replaceAll("<", "&lt;");
        quote = quote.replaceAll(">", "&gt;");
        quote = quote.replaceAll("\"", "&quot;");

        String noteContent = this.content.replaceAll("&", "&amp;");
        noteContent = noteContent.replaceAll("<", "&lt;");
        noteContent = noteContent.replaceAll(">", "&gt;");
        noteContent = noteContent.replaceAll("\"", "&quot;");

        Bundle bundle = new Bundle();
        bundle.putString("contentId", this.contentId);
        bundle.putString("chapterId", this.chapterId);
        bundle.putString("startPosition", "" + this.startPosition);
        bundle.putString("endPosition", "" + this.endPosition);
        bundle.putString("clientVerType", this.clientVerType);
        bundle.putString("quote", quote);
        bundle.putString("content", noteContent);
        bundle.putString("noteContent", quote + (noteContent == null ? "" : noteContent));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        bundle.putString("addTime", dateFormat.format(new Date()));
        request.sendRequest(bundle);
        new StringBuilder("zxc sendAddUserNoteRequest() quoteCount = ").append(this.digest.length()).append(" contentContent = ").append(this.content.length());
    }

    /**
     * Sends a delete request (type 3) for the first listed note that has an id, then returns true
     * right away, so at most one delete is in flight. It returns false when the list is null,
     * empty or has no ids, and the callers then add the note instead.
     */
    final boolean requestDeleteNote()
    {
        if (noteList != null && noteList.size() != 0)
        {
            for (BookNote bookNote : noteList)
            {
                if (bookNote != null && bookNote.getNoteId() != null)
                {
                    String noteIdString = bookNote.getNoteId();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putString("contentId", contentId);
                    bundle.putString("noteId", noteIdString);
                    
                    new DeleteUserNoteRequest(responseListener).sendRequest(bundle);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs after each delete reply. It drops the head of the list, then deletes the next note or,
     * once none remain, sends the add. For example, with notes A and B: delete A, reply, remove A,
     * delete B, reply, remove B, then add.
     */
    final void removeFirstNote()
    {
        
        if (noteList != null)
        {
            BookNote bookNote = noteList.get(0);
            if (bookNote != null)
            {
                noteList.remove(bookNote);
            }
        }
        if (!requestDeleteNote())
            sendAddNoteRequest();
        
    }

    final void dismissLoadingDialog()
    {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void finish()
    {
        super.finish();
        // The flag is set after the framework finish call.
        this.finished = true;
    }

    final boolean isOpenedFromBookReader()
    {
        // Requires both the caller tag and a live reader instance. If the reader is gone, saving
        // falls back to the server path.
        return (this.fromWhere != null && this.fromWhere.equalsIgnoreCase("BookReader") && BookReader.getInstance() != null);
    }

    @Override
    public void clear()
    {
        // The static field is cleared only when it still points here. A newer editor finishes this
        // one and registers itself first, and this check keeps its registration intact when this
        // instance's onDestroy runs later.
        if (activeInstance == this)
        {
            activeInstance = null;
        }

        this.finished = true;
        this.context = null;
        this.contentLayout = null;
        if (this.rootLayout != null)
        {
            // reset() removes the layout's children and drops its listener reference back to this
            // activity.
            this.rootLayout.reset();
            this.rootLayout = null;
        }
        this.rootLayout = null;
        if (loadingDialog != null)
        {
            this.loadingDialog.release();
            loadingDialog = null;
        }
        if (this.saveButton != null)
        {
            this.saveButton.setBackgroundDrawable(null);
        }
        this.saveButton = null;
        this.digestText = null;
        this.noteText = null;
        this.contentEditText = null;
        this.contentId = null;
        this.chapterId = null;
        this.noteId = null;
        this.digest = null;
        this.content = null;
        this.clientVerType = null;
        this.noteList = null;
        this.operateType = null;
        this.fromWhere = null;
        this.displayMetrics = null;
        this.responseListener = null;
        if (this.addNoteRequest != null)
        {
            this.addNoteRequest.release();
            this.addNoteRequest = null;
        }
        this.textWatcher = null;
    }

    @Override
    public void onBackClickListener()
    {
        // Back first closes an open keyboard, and the layout is restored 200 ms later by
        // DelayedHideTask. Back closes the screen only when the keyboard is hidden.
        if (this.keyboardVisible)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = this.contentLayout;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            this.contentLayout.postDelayed(new DelayedHideTask(this), 200);
        }
        else
        {
            this.finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        boolean result = true;
        // Back is handled on key release only and then consumed. The press event, and every other
        // key, goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_BACK:
                    onBackClickListener();
                    break;
                default:
                    result = super.dispatchKeyEvent(event);
                    break;
            }
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * 处理请求结果，requestType 区分编辑、添加和删除请求
     */
    static void onRequestResult(BookNoteEditActivity activity, String status, int requestType)
    {
        switch (requestType)
        {
            // Branch that uses the edit status callback. Status 0 is success, -1 and -2 show the
            // configured message, and 7071 is handed to ErrorDialogManager with the dialog left
            // open.
            case 88:
                try
                {
                    switch (Integer.parseInt(status))
                    {
                        case -2:
                        case -1:
                            activity.dismissLoadingDialog();
                            ToastUtil.show(activity.context, AppConfig.getMessage(status));
                            break;
                        case 0:
                            activity.dismissLoadingDialog();
                            ToastUtil.showWithDuration(activity, activity.getString(R.string.note_issue_success_no_share), Toast.LENGTH_LONG);
                            if ("MySpaceNote".equals(activity.fromWhere))
                            {
                                // The stored content is raw, so it is escaped again here to match
                                // what was sent.
                                String noteContent = activity.content.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
                                        .replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
                                Intent intent = new Intent();
                                intent.putExtra("NOTE_ID_TAG", activity.noteId);
                                intent.putExtra("content", noteContent);
                                intent.putExtra("CREATE_TIME_TAG", activity.addTime);
                                // The result is set before finish() so the calling screen receives
                                // the note id, text and time.
                                activity.setResult(0, intent);
                            }
                            activity.finish();
                            break;
                        case 7071:
                            new ErrorDialogManager(activity).handleErrorStatus(status, new EditNoteStatusCallback(activity));
                            break;
                        default:
                            activity.dismissLoadingDialog();
                            if (AppConfig.getMessage(status) != null && !"".equals(AppConfig.getMessage(status)))
                            {
                                ToastUtil.show(activity, AppConfig.getMessage(status));
                            }
                            break;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            // Branch that uses the add status callback. Success closes the screen without a toast,
            // and 7103 always shows its message.
            case 89:
                new StringBuilder("zxc processAddUserNoteResult status = ").append(status).append(" request = ")
                        .append(requestType);
                try
                {
                    switch (Integer.parseInt(status))
                    {
                        case -2:
                        case -1:
                            activity.dismissLoadingDialog();
                            ToastUtil.show(activity.context, AppConfig.getMessage(status));
                            break;
                        case 0:
                            activity.dismissLoadingDialog();
                            activity.finish();
                            break;
                        case 7071:
                            new ErrorDialogManager(activity).handleErrorStatus(status, new AddNoteStatusCallback(activity));
                            break;
                        case 7103:
                            activity.dismissLoadingDialog();
                            ToastUtil.show(activity, AppConfig.getMessage(status));
                            break;
                        default:
                            activity.dismissLoadingDialog();
                            if (AppConfig.getMessage(status) != null && !"".equals(AppConfig.getMessage(status)))
                            {
                                ToastUtil.show(activity, AppConfig.getMessage(status));
                            }
                            break;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            // Any status other than 7071, failures included, moves on to the next note, so one
            // failed delete does not stop the chain from reaching the add.
            case 90:
                try
                {
                    switch (Integer.parseInt(status))
                    {
                        case 7071:
                            new ErrorDialogManager(activity).handleErrorStatus(status, new DeleteNoteStatusCallback(activity, status));
                            break;
                        default:
                            activity.removeFirstNote();
                            break;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
