/*
 * Lets the user pick one phone number from the device contacts and returns it with the contact's
 * name to the calling activity. Each resume and each edit of the search box starts a background
 * thread whose run method builds one "name:\nnumber" row per phone number of every contact whose
 * name contains the search text. Rows without a number are then dropped. A Handler on the main
 * thread puts the rows into the single-choice list and closes the progress dialog. The chosen
 * row's text is kept in returnStr, which the confirm button splits into the name and number
 * extras.
 */
package com.android.neusoft.contacts;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.common.NightSeekbar;

/**
 * 联系人选择界面
 */
public class PickContactsNew extends ListActivity implements Runnable {

    private Context mContext = null;
    String TAG = "PickContactsNew";
    
    // 定义安卓标准联系人数据模板
    private final String[] PEOPLE_PROJECTION = new String[] { People._ID, People.NAME,
            People.NUMBER, People.TYPE, People.LABEL, People.PRIMARY_PHONE_ID };

    // 获取标准联系人列表的 参数
    final String NAME_COLUMN = People.NAME;

    // 标准联系人排序方式
    final String SORT_ORDER = People.NAME + " COLLATE LOCALIZED ASC";

    // 姓名在排序列表中的位置
    final int NAME_COLUMN_INDEX = 1;

    // 全部联系人的显示字符串（姓名和电话号码）
    private String[] mContactData = new String[0];

    private Intent intent = null;

    private ContentResolver resolver = null;
    /**
     * Second cursor over the same contact query, used only to count phone rows so the result array
     * can be sized. It is a field so the finally block in startQuery can close it.
     */
    private Cursor tempPhoneCursor = null;
    private Cursor cursor = null;

    /**
     * Display text of the current choice in the form "name:\nnumber". It is set by a row click, by
     * an exact name match in startQuery, or by restoring currentString, and the confirm listener
     * parses it.
     */
    String returnStr = "";

    private Button mButtonConfirm;
    private Button mButtonCancel;

    Boolean checkTag = true;

    // 联系人搜索输入框
    private EditText editText = null;

    // 进度对话框
    private ProgressDialog mLoadingDialog = null;
    private Thread thread = null;
    /**
     * Compacted rows shown by the adapter. pickQuery writes it on the worker thread, and
     * setListAdapInit reads it on the main thread after the handler message arrives.
     */
    private String[] tempmContactDataRun = new String[0];

    // 选中项初始化， 在没有初始联系人的情况下
    final int INITIAL_INDEX_VALUE = -1;
    // 基于filter过滤出来的唯一项(选中项)
    private int selectItemIndexForFilter = INITIAL_INDEX_VALUE;

    // 当前listview选中索引
    private int currentItemIndex = INITIAL_INDEX_VALUE;
    
    // 当前选中字符串
    private String currentString = "";
    
    private ListView listView = null;
    
    /**
     * 添加 确定 监听器
     */
    private View.OnClickListener mButtonConfirmClickListener = new OnClickListener() {
        // Splits returnStr at its first newline. For "Alice:\n555" the newline is at index 6, so
        // the number is "555" and the name is substring(0, 5), "Alice", which drops the colon. If
        // there is no newline, both stay empty.
        public void onClick(View v) {
            String returnStr = "";
            String returnStrName = "";

            for (int i = 0; i < PickContactsNew.this.returnStr.length(); i++) {
                if (String.valueOf(PickContactsNew.this.returnStr.charAt(i)).equals("\n")) {
                    returnStr = PickContactsNew.this.returnStr.substring(i + 1);
                    returnStrName = PickContactsNew.this.returnStr.substring(0, i - 1);
                    break;
                }
            }

            // The toast only warns when the number is blank. The result is still set and the
            // activity finishes afterward.
            if (returnStr!=null && returnStr.trim().equals("")) {
                Toast.makeText(PickContactsNew.this, R.string.chosse_toast, Toast.LENGTH_SHORT)
                        .show();
            }

            // The caller receives the values under the PICKER_CONTACT_NUMBER and
            // PICKER_CONTACT_NAME extras, attached to the same intent that started this activity.
            intent = getIntent();
            intent.putExtra("PICKER_CONTACT_NUMBER", returnStr);
            intent.putExtra("PICKER_CONTACT_NAME", returnStrName);
            PickContactsNew.this.setResult(RESULT_OK, intent);
            PickContactsNew.this.finish();
        }
    };

    private View.OnClickListener mButtonCancelClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Cancel returns RESULT_CANCELED with no contact extras added.
            intent = getIntent();
            PickContactsNew.this.setResult(RESULT_CANCELED, intent);
            PickContactsNew.this.finish();
        }
    };
        
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_picker_new);

        // Placeholder selection text, used until a row is chosen or a name matches the search.
        returnStr = this.getString(R.string.pickcontactsnew_noophonenumber);
        
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage(getString(R.string.picker_please_wait));
        // The dialog stays up until the first query's handler message calls closeDialog. With
        // setCancelable(false), the back key cannot dismiss it early.
        mLoadingDialog.show();
        mLoadingDialog.setCancelable(false);
        
        listView = getListView();
        listView.setItemsCanFocus(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {                
                // The row's text is the same "name:\nnumber" string built in startQuery. The
                // position and text are kept so the choice can be restored after the list is
                // rebuilt.
                returnStr = (String) ((TextView) view).getText();
                currentItemIndex = position;
                currentString = returnStr;
                                
                if(mButtonConfirm != null) {
                    mButtonConfirm.setEnabled(true);
                }
            }
        });
        
        editText = (EditText) findViewById(R.id.picker_search);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;

                // Enter hides the soft keyboard and consumes the key, so it does not reach the
                // text field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) editText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    ret = true;
                }

                return ret;
            }
        });

        // 输入内容变化时重新查询联系人
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change starts a new query thread. run synchronizes on the activity, so
                // queries run one after another, and each one posts its own refresh message.
                thread = new Thread(PickContactsNew.this);
                thread.start();
            }

        });
        
        // Confirm starts disabled and is enabled only once a row is selected or preselected.
        mButtonConfirm = (Button) findViewById(R.id.picker_button_confirm);
        if(mButtonConfirm != null) {
            mButtonConfirm.setEnabled(false);
            mButtonConfirm.setOnClickListener(mButtonConfirmClickListener);
        }
        
        mButtonCancel = (Button) findViewById(R.id.picker_button_cancel);
        if(mButtonCancel != null) {
            mButtonCancel.setOnClickListener(mButtonCancelClickListener);
        }
   
        // Preferences are loaded here so that onResume can read the night value from them.
        ReaderPreferences.load(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume disables confirm and reruns the query. setListAdapInit enables confirm
        // again if a preselection or restored choice exists.
        if(mButtonConfirm != null) {
            mButtonConfirm.setEnabled(false);
        }
        
        // 更新夜间模式
        NightSeekbar.updateScreenNight(this,ReaderPreferences.getNightValue());

        mLoadingDialog.show();
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here because closeDialog only hides it, so the same dialog can be shown again
        // on a later resume.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 获取联系人列表
     * 
     * @param filter 姓名过滤条件
     * @return 联系人显示字符串数组
     */
    private String[] startQuery(String filter) {

        String[] contactData = new String[0];

        try {
            resolver = mContext.getContentResolver();

            // The filter is wrapped as a LIKE pattern. For example, "an" becomes "%an%" and
            // matches "Anna" or "Dan". An empty filter gives "%%", which matches every non-null
            // name. Results are sorted by name with localized collation.
            cursor = resolver.query(People.CONTENT_URI, PEOPLE_PROJECTION, "name like ?",
                    new String[] { "%" + filter + "%" }, SORT_ORDER);
            
            // The same query is repeated so that one cursor can be used for counting and the other
            // for building rows.
            tempPhoneCursor = resolver.query(People.CONTENT_URI, PEOPLE_PROJECTION, "name like ?",
                    new String[] { "%" + filter + "%" }, SORT_ORDER);

            int i = 0;
            int phoneNumberCountInt = 0;
            int phoneCount = tempPhoneCursor.getCount();

            if (tempPhoneCursor != null) {
                if (phoneCount > 0) {
                    this.tempPhoneCursor.moveToFirst();
                    // Sums the phone rows of every matching person. For example, two people with 1
                    // and 3 numbers give phoneNumberCountInt = 4.
                    for (i = 0; i < tempPhoneCursor.getCount(); i++) {
                        
                        String tempContactId = tempPhoneCursor.getString(tempPhoneCursor.getColumnIndex("_id"));
                        Cursor phoneCountCursor = resolver.query(Phones.CONTENT_URI, null, "person = " + tempContactId, null, null);
                        
                        if (phoneCountCursor != null) {
                            phoneNumberCountInt += phoneCountCursor.getCount();
                            phoneCountCursor.close();
                        }
                        
                        if(true != tempPhoneCursor.moveToNext()) {
                            break;
                        }
                    }
                }
                tempPhoneCursor.close();
            }
            
            if (cursor != null) {

                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();

                    // One slot per phone row. People with no phone rows add nothing, so when both
                    // queries agree, every slot is filled by the loop below.
                    contactData = new String[phoneNumberCountInt];

                    int temppingjiehouindex = 0;
                    for (i = 0; i < cursor.getCount(); i++) {
                        String tempName = (String) cursor.getString(NAME_COLUMN_INDEX);
                        String tempNumber = "";

                        String contactId = cursor.getString(cursor.getColumnIndex("_id"));

                        Cursor phone = resolver.query(Phones.CONTENT_URI, null, "person = "
                                + contactId, null, null);

                        if (phone != null) {
                          try {
                            /*
                             * 判断一个人有几个电话号码 依次判断
                             */
                            if (phone.getCount() == 1) {
                                phone.moveToNext();

                                tempNumber = phone.getString(phone.getColumnIndex("number"));
                                
                                if (tempName == null) {
                                    tempName = "";
                                }

                                if (tempNumber == null) {
                                    tempNumber = "";
                                }

                                // An empty number is replaced by the marker "N", and pickQuery
                                // removes entries that end in "N".
                                if (tempNumber.equals("")) {
                                    tempNumber = "N";
                                }


                                // Names longer than 15 characters keep their first 14. For
                                // example, "Christopher Johnson" becomes "Christopher Jo...:\n".
                                // Numbers longer than 100 characters keep their first 99 followed
                                // by "...".
                                if (tempName.length() <= 15) {
                                    contactData[temppingjiehouindex] = tempName + ":" + "\n";

                                    if (tempNumber.length() <= 100) {
                                        contactData[temppingjiehouindex] += tempNumber;
                                    } else if (tempNumber.length() > 100) {
                                        contactData[temppingjiehouindex] += tempNumber.substring(0,
                                                99)
                                                + "...";
                                    }
                                } else if (tempName.length() > 15) {
                                    contactData[temppingjiehouindex] = tempName.substring(0, 14)
                                            + "...:" + "\n";

                                    if (tempNumber.length() <= 100) {
                                        contactData[temppingjiehouindex] += tempNumber;
                                    } else if (tempNumber.length() > 100) {
                                        contactData[temppingjiehouindex] += tempNumber.substring(0,
                                                99)
                                                + "...";
                                    }
                                }
                                
                                // When the whole untruncated name equals a non-empty filter, this
                                // row is marked for preselection and becomes the current choice. A
                                // later exact match overwrites an earlier one.
                                if (!filter.equals("")
                                        && tempName.equals(filter)) {
                                    selectItemIndexForFilter = temppingjiehouindex;
                                    returnStr = contactData[temppingjiehouindex];
                                }
                                
                                temppingjiehouindex++;
                            } else if (phone.getCount() > 1) {
                                while (phone != null && phone.moveToNext()) {
                                    tempNumber = (String) phone.getString(phone
                                            .getColumnIndex("number"));

                                    if (tempName == null) {
                                        tempName = "";
                                    }

                                    if (tempNumber == null) {
                                        tempNumber = "";
                                    }

                                    if (tempNumber.equals("")) {
                                        tempNumber = "N";
                                    }
    
                                    if (tempName.length() <= 15) {
                                        contactData[temppingjiehouindex] = tempName + ":" + "\n";

                                        if (tempNumber.length() <= 100) {
                                            contactData[temppingjiehouindex] += tempNumber;
                                        } else if (tempNumber.length() > 100) {
                                            contactData[temppingjiehouindex] += tempNumber
                                                    .substring(0, 99)
                                                    + "...";
                                        }

                                    } else if (tempName.length() > 15) {
                                        contactData[temppingjiehouindex] = tempName.substring(0,
                                                14)
                                                + "...:" + "\n";

                                        if (tempNumber.length() <= 100) {
                                            contactData[temppingjiehouindex] += tempNumber;
                                        } else if (tempNumber.length() > 100) {
                                            contactData[temppingjiehouindex] += tempNumber
                                                    .substring(0, 99)
                                                    + "...";
                                        }
                                    }
                                    
                                    if (!filter.equals("")
                                            && tempName.equals(filter)) {
                                        selectItemIndexForFilter = temppingjiehouindex;
                                        returnStr = contactData[temppingjiehouindex];
                                    }
                                    
                                    temppingjiehouindex++;
                                }
                            }
                            
                          } finally {
                            phone.close();
                          }
                        }

                        if(true != cursor.moveToNext()) {
                            break;
                        }
                    }
                } else {
                    // No matching contacts means nothing can be preselected.
                    selectItemIndexForFilter = INITIAL_INDEX_VALUE;
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (tempPhoneCursor != null) {
                tempPhoneCursor.close();
            }
        }
        return contactData;
    }

    /**
     * 进度对话框关闭
     */
    private void closeDialog() {
        // Uses hide rather than dismiss, so onResume can show the same dialog again.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }

    public void run() {

        // The refresh message is sent even if the query throws, so the list is refreshed and the
        // dialog closes either way.
        try {
            // Locks on the activity so that overlapping query threads do not interleave their
            // writes to the shared arrays and selection fields.
            synchronized (this) {
                pickQuery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 进度对话框关闭
        handler.sendEmptyMessage(0);
    }

    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * and handleMessage runs there. Every message, whatever its code, triggers the same refresh.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The adapter is replaced before the dialog is hidden, so the dialog closes only after
            // the new rows are in place.
            setListAdapInit();
            closeDialog();
        }
    };

    /**
     * Rebuilds the list from tempmContactDataRun and then applies the selection. An exact-name
     * preselection is applied first and then cleared to -1 so it is used only once. Otherwise
     * confirm is disabled.
     */
    public void setListAdapInit() {
        // 设置list 显示的字符串
        this.setListAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,
                tempmContactDataRun));

        if (this.selectItemIndexForFilter >=0) {

            if(listView != null) {
                listView.setItemChecked(this.selectItemIndexForFilter, true);
            }
            
            if (mButtonConfirm != null) {
                mButtonConfirm.setEnabled(true);
            }
            selectItemIndexForFilter = INITIAL_INDEX_VALUE;
        } else {
            mButtonConfirm.setEnabled(false);
        }

        // 如果输入框无输入，则重新选中操作
        if(editText.getText().toString().equals("") && currentItemIndex >= 0) {
            listView.setItemChecked(currentItemIndex, true);
            returnStr = currentString;
            // 确定button可操作
            if (mButtonConfirm != null) {
                mButtonConfirm.setEnabled(true);
            }
        }   
        
        // By this point the query has already posted its message. The current thread reference is
        // interrupted if it is still alive, then cleared.
        if (thread != null) {
            if (thread.isAlive()) {
                thread.interrupt();
            }
            thread = null;
        }
    }

    /**
     * Builds the raw rows for the current search text, then copies only the rows that are not null
     * and do not end in "N" into tempmContactDataRun. It also converts the preselection from a raw
     * index to a compacted one.
     */
    public void pickQuery() {

        // 保存联系人的电话号码 存到数组里面
        mContactData = this.startQuery(this.editText.getText().toString());
        int tempCount = 0;
        
        // 过滤掉没有电话号码（以"N"结尾）的项
        for (int i = 0; i < mContactData.length; i++) {
            // Counts the rows to keep. For ["A:\nN", "B:\n123", "C:\n456"], tempCount is 2.
            if (mContactData[i] != null && !(String.valueOf(mContactData[i].charAt(mContactData[i].length() - 1)).equals("N"))) {

                tempCount++;
            }
        }

        this.tempmContactDataRun = new String[tempCount];

        int j = 0;
        int filteredIndex = INITIAL_INDEX_VALUE;

        for (int i = 0; i < mContactData.length; i++) {
            if (mContactData[i] != null && !(String.valueOf(mContactData[i].charAt(mContactData[i].length() - 1)).equals("N"))) {
                // Continuing that example, a preselection at raw index 2 becomes index 1 in
                // ["B:\n123", "C:\n456"]. If the preselected row was dropped, the index becomes
                // -1.
                if (i == selectItemIndexForFilter) {
                    filteredIndex = j;
                }
                tempmContactDataRun[j] = mContactData[i];
                j += 1;
            }
        }
        selectItemIndexForFilter = filteredIndex;
    }
   
}
