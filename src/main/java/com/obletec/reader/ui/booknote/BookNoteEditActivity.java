/*
 * Lets the user write a note on a quoted passage and saves it either to the running reader or to
 * the server. onCreate reads the passage, its positions and the action from the intent into
 * fields. Saving then either hands the text to the reader's note handler, or escapes it and sends
 * an add or update request. Server statuses come back through onRequestResult, keyed by request id
 * 88 (update), 89 (add) or 90 (delete). A static reference keeps one editor alive at a time, and
 * clear drops views, presenters and data when the activity is destroyed.
 */
package com.obletec.reader.ui.booknote;

import com.obletec.utils.net.RequestCallback;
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

import com.obletec.common.booknote.BookNote;
import com.obletec.common.presenter.reader.AddUserNotePresenter;
import com.obletec.common.presenter.reader.DeleteUserNotePresenter;
import com.obletec.common.presenter.reader.UpdateUserNotePresenter;
import com.obletec.reader.BookReader;
import com.obletec.reader.R;
import com.obletec.reader.bridge.ReaderBridge;
import com.obletec.reader.presenter.model.GetUserNotesRsp;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResultCodeUtils;
import com.obletec.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookNoteEditActivity extends SupportActivity implements AdjustResizedLayout.KeyboardStateListener
{
    private final String TAG = "BookNoteEditActivity";
    /**
     * Holds the most recent instance. onCreate finishes any other instance it finds here, and
     * clear resets it only if it still points at this one, so destroying an older editor does not
     * unregister a newer one.
     */
    private static BookNoteEditActivity currentActivity = null;
    /**
     * Reset to false in onCreate and set to true by finish and clear.
     */
    boolean finished = false;
    Context context = null;
    private View contentLayout = null;
    private AdjustResizedLayout rootLayout = null;
    private TextView booknoteText = null;
    private TextView digestText = null;
    TextView contentText = null;
    Button saveButton = null;
    TextView wordCountText = null;
    LoadingDialog loadingDialog = null;
    
    String contentId = null;
    String chapterId = null;
    private String chapterName = null;
    /**
     * Start and end offsets of the quoted passage, read as ints from the intent (default 0) and
     * sent as decimal strings, so 12 becomes "12".
     */
    int startPosition = 0;
    int endPosition = 0;
    String noteId = null;
    String digest = null;
    String content = null;
    String clientVersionType = null;
    
    /**
     * Timestamp of the last update request in yyyyMMddHHmmss form; a successful update returns it
     * to a MySpaceNote caller as CREATE_TIME_TAG.
     */
    String addTime = null;
    /**
     * Notes deleted one at a time before a new note is added: deleteExistingNote sends a delete
     * for the first note with an id, and removeFirstAndRetry drops the head after each delete
     * response.
     */
    private List<BookNote> notes = null;
    /**
     * Chosen in onCreate from the operate extra; when saving to the server, add sends a new note
     * and every other value sends an update of noteId.
     */
    BookNoteAction operateType = null;
    String fromWhere = null;
    private DisplayMetrics displayMetrics = null;
    
    private boolean keyboardVisible = false;
    
    private TextWatcher textWatcher = new NoteTextWatcher(this);
    
    /**
     * Shared by every add, update and delete presenter; onRequestResult tells their results apart
     * by the request ids 89, 88 and 90.
     */
    RequestCallback callback = new UpdateNoteCallback(this);
    UpdateUserNotePresenter updateNotePresenter = null;
    /** The last add request; after the user signed in again it is sent once more as it was. */
    AddUserNotePresenter pendingRequest = null;
    
    /**
     * Runs when save is pressed. When the screen was opened from a live reader, the text is saved
     * locally and the screen closes at once with no network call. Otherwise a non-cancelable
     * loading dialog is shown and stays up until onRequestResult dismisses it.
     */
    static void onSaveClicked(BookNoteEditActivity activity)
    {
        if (activity.isFromBookReader())
        {
            String noteText = activity.contentText.getText().toString();
            if (noteText == null)
            {
                noteText = "";
            }
            // Text longer than 256 characters keeps its first 255: a 300-character note becomes
            // 255 characters, while one of exactly 256 is left as is.
            if (noteText.length() > 256)
            {
                noteText = noteText.substring(0, 255);
            }
            // With no note handler registered the text is dropped, but the screen still closes.
            if (BookReader.getNoteHandler() != null)
            {
                BookReader.getNoteHandler().saveNote(noteText, activity.operateType);
            }
            activity.finish();
        }
        else
        {
            // The dialog is built once and reused across later saves.
            if (activity.loadingDialog == null)
            {
                activity.loadingDialog = new LoadingDialog(activity.context, false, (byte) 0);
                activity.loadingDialog.setMessage(activity.context.getString(R.string.loading_inprocess));
                activity.loadingDialog.setCancelable(false);
                activity.loadingDialog.setCancelListener(new LoadingCancelListener(activity));
            }
            if (!activity.loadingDialog.isShowing())
            {
                activity.loadingDialog.show();
            }
            switch (activity.operateType)
            {
                case add:
                    if (activity.isFromBookReader())
                    {
                        if (!activity.deleteExistingNote())
                        {
                            activity.sendAddNote();
                        }
                        break;
                    }
                    activity.sendAddNote();
                    break;
                default:
                {
                    String contentContent = activity.contentText.getText().toString();
                    if (contentContent == null)
                    {
                        contentContent = "";
                    }
                    // The same 256/255 limit is applied to both the quote and the note text. The
                    // cut note text is stored back in content, which the success branch for
                    // request 88 reads again.
                    if (activity.digest.length() > 256)
                    {
                        activity.digest = activity.digest.substring(0, 255);
                    }
                    activity.content = contentContent.length() > 256 ? contentContent.substring(0, 255) : contentContent;
                    // escape XML special characters before sending
                    String xmlDigest = activity.digest.replaceAll("&", "&amp;");
                    // The "&" replacement must run first. Otherwise the "&" inside "&lt;", "&gt;"
                    // and "&quot;" would be escaped again, so "<" would become "&amp;lt;".
                    xmlDigest = xmlDigest.replaceAll("<", "&lt;");
                    xmlDigest = xmlDigest.replaceAll(">", "&gt;");
                    xmlDigest = xmlDigest.replaceAll("\"", "&quot;");
                    String xmlContentContent = activity.content.replaceAll("&", "&amp;");
                    xmlContentContent = xmlContentContent.replaceAll("<", "&lt;");
                    xmlContentContent = xmlContentContent.replaceAll(">", "&gt;");
                    xmlContentContent = xmlContentContent.replaceAll("\"", "&quot;");
                    
                    Bundle updateBundle = new Bundle();
                    updateBundle.putString("contentId", activity.contentId);
                    updateBundle.putString("noteId", activity.noteId);
                    updateBundle.putString("chapterId", activity.chapterId);
                    updateBundle.putString("startPosition", "" + activity.startPosition);
                    updateBundle.putString("endPosition", "" + activity.endPosition);
                    updateBundle.putString("clientVerType", activity.clientVersionType);
                    updateBundle.putString("quote", xmlDigest);
                    updateBundle.putString("content", xmlContentContent);
                    // The escaped quote is followed directly by the escaped note, with no
                    // separator between them.
                    String noteContent = xmlDigest + (xmlContentContent == null ? "" : xmlContentContent);
                    updateBundle.putString("noteContent", noteContent);
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Kept in addTime so a successful update can hand the same timestamp back to
                    // the caller.
                    activity.addTime = format.format(new Date());
                    updateBundle.putString("addTime", activity.addTime);
                    // Id 88 routes the response to the update branch of onRequestResult; the
                    // presenter is kept in a field so clear can destroy it.
                    activity.updateNotePresenter = new UpdateUserNotePresenter(88, activity.callback, null);
                    activity.updateNotePresenter.sendRequest(updateBundle);
                    break;
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booknote_edit_activity_layout);
        
        // Screen size is read once here; onKeyboardVisibilityChanged compares it with 320x480.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        // Only one editor stays open: any earlier instance is finished before this one registers
        // itself.
        if (currentActivity != null && currentActivity != this)
        {
            currentActivity.finish();
            currentActivity = null;
        }
        currentActivity = this;
        
        this.finished = false;
        this.context = this;
        rootLayout = (AdjustResizedLayout)findViewById(R.id.booknote_edit_root_layout);
        rootLayout.setKeyboardStateListener(this);
        contentLayout = findViewById(R.id.booknote_edit_content_layout);
        
        booknoteText = (TextView)findViewById(R.id.booknote_text);
        digestText = (TextView)findViewById(R.id.booknote_edit_digest_text);
        digestText.setLineSpacing(0.0f, 1.25f);
        
        contentText = (TextView)findViewById(R.id.booknote_edit_conent_text);
        contentText.addTextChangedListener(textWatcher);
        
        wordCountText = (TextView)findViewById(R.id.booknote_edit_word_count);
        saveButton = (Button)findViewById(R.id.booknote_edit_save_button);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new SaveClickListener(this));
        
        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        
        startPosition = intent.getIntExtra("startPosition", 0);
        endPosition = intent.getIntExtra("endPosition", 0);
        
        noteId = intent.getStringExtra("NOTE_ID_TAG");
        digest = intent.getStringExtra("digest");
        
        content = intent.getStringExtra("content");
        clientVersionType = intent.getStringExtra("clientVerType");
        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        
        fromWhere = intent.getStringExtra("from_Where");
        
        String operateStr = intent.getStringExtra("operate");
        // Only the quote is trimmed; the note text is shown as received.
        if (digest != null)
        {
            digest = digest.trim();
        }
        
        // A missing, empty or unknown operate value falls back to add. valueOf throws
        // IllegalArgumentException for an unknown name, and the catch turns that into add.
        if (operateStr == null || operateStr.length() == 0)
        {
            operateType = BookNoteAction.add;
        }
        else
        {
            try
            {
                operateType = BookNoteAction.valueOf(operateStr);
            }
            catch (Exception e)
            {
                operateType = BookNoteAction.add;
            }
        }
        if (digestText != null)
        {
            digestText.setText(digest);
        }
        if (contentText != null)
        {
            contentText.setText(content);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        clear();
    }
    
    @Override
    public final void onKeyboardVisibilityChanged(boolean isShow)
    {
        // May run after clear has nulled the layouts; the null check skips the work then.
        if (rootLayout == null)
        {
            return;
        }
        keyboardVisible = isShow;
        int[] local = new int[2];
        rootLayout.getLocationOnScreen(local);
        int[] local2 = new int[2];
        contentLayout.getLocationOnScreen(local2);
        int moveLen = 0;
        // On a 320x480 screen the shift is just the title and quote heights; other screens add the
        // booknote_move_len dimension. With heights 40 and 120 and a 30-pixel dimension, the top
        // padding is -190 while the keyboard shows.
        if (displayMetrics.widthPixels == 320
            && displayMetrics.heightPixels == 480)
        {
            moveLen = booknoteText.getHeight() + digestText.getHeight();
        }
        else
        {
            moveLen =
                booknoteText.getHeight() + digestText.getHeight() + getResources().getDimensionPixelSize(R.dimen.booknote_move_len);
        }
        if (isShow)
        {
            contentLayout.setPadding(0, -moveLen, 0, 0);
        }
        else
        {
            // Hiding the keyboard puts the content back at its normal position.
            contentLayout.setPadding(0, 0, 0, 0);
        }
    }
    
    /**
     * Builds and sends the add request (id 89) with the same truncation and escaping as the update
     * path. It sends no noteId, and its fresh timestamp is not stored in addTime.
     */
    final void sendAddNote()
    {
        AddUserNotePresenter addNotePresenter = new AddUserNotePresenter(89,
            callback,
            GetUserNotesRsp.class);
        String contentContent = contentText.getText().toString();
        if (contentContent == null)
        {
            contentContent = "";
        }
        if (digest.length() > 256)
        {
            digest = digest.substring(0, 255);
        }
        content = contentContent.length() > 256 ? contentContent.substring(0, 255) : contentContent;
        // escape XML special characters before sending
        String xmlDigest = digest.replaceAll("&", "&amp;");
        xmlDigest = xmlDigest.replaceAll("<", "&lt;");
        xmlDigest = xmlDigest.replaceAll(">", "&gt;");
        xmlDigest = xmlDigest.replaceAll("\"", "&quot;");
        String xmlContentContent = content.replaceAll("&", "&amp;");
        xmlContentContent = xmlContentContent.replaceAll("<", "&lt;");
        xmlContentContent = xmlContentContent.replaceAll(">", "&gt;");
        xmlContentContent = xmlContentContent.replaceAll("\"", "&quot;");
        
        Bundle addBundle = new Bundle();
        addBundle.putString("contentId", contentId);
        addBundle.putString("chapterId", chapterId);
        addBundle.putString("startPosition", startPosition + "");
        addBundle.putString("endPosition", endPosition + "");
        addBundle.putString("clientVerType", clientVersionType);
        addBundle.putString("quote", xmlDigest);
        addBundle.putString("content", xmlContentContent);
        String noteContent = xmlDigest + (xmlContentContent == null ? "" : xmlContentContent);
        addBundle.putString("noteContent", noteContent);
        addBundle.putString("addTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        pendingRequest = addNotePresenter;
        addNotePresenter.sendRequest(addBundle);
    }
    
    /**
     * Sends a delete (id 90, type 3) for the first note that has an id and returns true. It
     * returns false when the list is null, empty or holds no note with an id, which tells callers
     * to add instead. Only one delete goes out per call; the next is sent from removeFirstAndRetry
     * after the response.
     */
    final boolean deleteExistingNote()
    {
        if (notes == null || notes.size() == 0)
        {
            return false;
        }
        String noteIdStr = null;
        for (BookNote note : notes)
        {
            if (note != null && note.getNoteId() != null)
            {
                noteIdStr = note.getNoteId();
                Bundle delBundle = new Bundle();
                delBundle.putInt("type", 3);
                delBundle.putString("contentId", contentId);
                delBundle.putString("noteId", noteIdStr);
                DeleteUserNotePresenter delNotePresenter = new DeleteUserNotePresenter(90,
                    callback,
                    null);
                delNotePresenter.sendRequest(delBundle);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Called after each delete response. It drops the first entry, then deletes the next note or,
     * when none is left, sends the add. With two notes A and B: delete A, response, remove A,
     * delete B, response, remove B, add.
     */
    final void removeFirstAndRetry()
    {
        if (notes != null)
        {
            BookNote note = notes.get(0);
            if (note != null)
            {
                notes.remove(note);
            }
        }
        if (!deleteExistingNote())
        {
            sendAddNote();
        }
    }
    
    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    final void dismissLoading()
    {
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
        }
    }
    
    @Override
    public void finish()
    {
        super.finish();
        this.finished = true;
    }
    
    /**
     * True only when the caller passed from_Where "BookReader" in any letter case and a reader
     * instance exists; otherwise saving goes to the server.
     */
    final boolean isFromBookReader()
    {
        return (fromWhere != null && fromWhere.equalsIgnoreCase("BookReader") && BookReader.getInstance() != null);
    }
    
    /**
     * Called from onDestroy. It dismisses the dialog, releases the root layout and destroys the
     * update presenter, then nulls the views, note data and callback; save and response handlers
     * running after this would find those fields null.
     */
    @Override
    public void clear()
    {
        if (currentActivity == this)
        {
            currentActivity = null;
        }
        this.finished = true;
        this.context = null;
        contentLayout = null;
        if (rootLayout != null)
        {
            rootLayout.release();
            rootLayout = null;
        }
        this.rootLayout = null;
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (saveButton != null)
        {
            saveButton.setBackgroundDrawable(null);
            saveButton = null;
        }
        digestText = null;
        wordCountText = null;
        booknoteText = null;
        contentText = null;
        
        contentId = null;
        chapterId = null;
        
        noteId = null;
        digest = null;
        content = null;
        clientVersionType = null;
        
        notes = null;
        operateType = null;
        fromWhere = null;
        
        displayMetrics = null;
        callback = null;
        if (updateNotePresenter != null)
        {
            updateNotePresenter.destroy();
            updateNotePresenter = null;
        }
        textWatcher = null;
    }
    
    /**
     * With the keyboard up, a back press only hides it and posts KeyboardHiddenRunnable 200 ms
     * later; with the keyboard down, back closes the screen.
     */
    @Override
    public void onBackClickListener()
    {
        if (keyboardVisible)
        {
            View layout = contentLayout;
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
            contentLayout.postDelayed(new KeyboardHiddenRunnable(this), 200L);
        }
        else
        {
            finish();
        }
    }
 
    /**
     * Back is acted on at key release and consumed, so the default back handling never runs. Every
     * other event, including back key-down, goes to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result = true;
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            onBackClickListener();
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
    
    /**
     * Routes a server status by request id. The status string is parsed as an integer; one that
     * doesn't parse lands in the catch, which only prints the stack trace. Status 7071 passes to
     * the reader bridge's status handler with a listener that can resend; if no handler is set,
     * nothing else happens and the loading dialog stays up.
     */
    static void onRequestResult(BookNoteEditActivity activity, String status, int requestId)
    {
        switch (requestId)
        {
            // update note
            case 88:
                try
                {
                    switch (Integer.parseInt(status))
                    {
                        case -2:
                        case -1:
                            activity.dismissLoading();
                            ToastUtils.show(activity.context, ResultCodeUtils.getMessage(activity.context, status));
                            break;
                        case 0:
                            activity.dismissLoading();
                            ToastUtils.show(activity, activity.getString(R.string.note_issue_success_no_share), Toast.LENGTH_LONG);
                            // Only a caller from MySpaceNote gets the updated note back: its id,
                            // the escaped note text and the timestamp sent with the update.
                            if ("MySpaceNote".equals(activity.fromWhere))
                            {
                                String xmlContent = activity.content.replaceAll("&", "&amp;");
                                xmlContent = xmlContent.replaceAll("<", "&lt;");
                                xmlContent = xmlContent.replaceAll(">", "&gt;");
                                xmlContent = xmlContent.replaceAll("\"", "&quot;");
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("NOTE_ID_TAG", activity.noteId);
                                resultIntent.putExtra("content", xmlContent);
                                resultIntent.putExtra("CREATE_TIME_TAG", activity.addTime);
                                activity.setResult(0, resultIntent);
                            }
                            activity.finish();
                            break;
                        case 7071:
                            if (ReaderBridge.getStatusHandler() != null)
                            {
                                ReaderBridge.getStatusHandler().handleStatus(activity.context, new EditResendListener(activity));
                            }
                            break;
                        default:
                        {
                            activity.dismissLoading();
                            String message = ResultCodeUtils.getMessage(activity.context, status);
                            // Other statuses dismiss the dialog and show a message only when
                            // ResultCodeUtils has non-empty text for them.
                            if (message != null && !"".equals(message))
                            {
                                ToastUtils.show(activity.context, ResultCodeUtils.getMessage(activity.context, status));
                            }
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // add note
            case 89:
                try
                {
                    switch (Integer.parseInt(status))
                    {
                        case -2:
                        case -1:
                            activity.dismissLoading();
                            ToastUtils.show(activity.context, ResultCodeUtils.getMessage(activity.context, status));
                            break;
                        case 0:
                            activity.dismissLoading();
                            // A successful add just closes the screen without setting a result.
                            activity.finish();
                            break;
                        case 7071:
                            if (ReaderBridge.getStatusHandler() != null)
                            {
                                ReaderBridge.getStatusHandler().handleStatus(activity.context, new RetryResendListener(activity));
                            }
                            break;
                        // 7103 is handled only for adds, with the same dismiss and message as -1
                        // and -2.
                        case 7103:
                            activity.dismissLoading();
                            ToastUtils.show(activity.context, ResultCodeUtils.getMessage(activity.context, status));
                            break;
                        default:
                        {
                            activity.dismissLoading();
                            String message = ResultCodeUtils.getMessage(activity.context, status);
                            if (message != null && !"".equals(message))
                            {
                                ToastUtils.show(activity.context, message);
                            }
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // delete note
            case 90:
                try
                {
                    switch (Integer.parseInt(status))
                    {
                        case 7071:
                            if (ReaderBridge.getStatusHandler() != null)
                            {
                                ReaderBridge.getStatusHandler().handleStatus(activity.context, new DeleteStatusListener(activity, status));
                            }
                            break;
                        // Any delete status except 7071, failures included, moves on to the next
                        // note or to the add, so a failed delete does not stop the save.
                        default:
                            activity.removeFirstAndRetry();
                            break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
