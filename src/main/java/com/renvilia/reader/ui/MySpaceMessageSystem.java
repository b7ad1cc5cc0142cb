/*
 * Shows one system message passed in through the launching intent's extras: the sender, the
 * receive time, the message body, an optional leave word and an optional book link. initData reads
 * the extras and publishes the running instance through the static mSelf before initView fills the
 * layout, so Instance() returns null until onCreate has run and again after onDestroy. The body is
 * split around the book-name markers so the book name gets its own coloured view. That view opens
 * the book's abstract screen when a book id was supplied. status() reads 1 between onCreate and
 * onDestroy and 0 otherwise.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class MySpaceMessageSystem extends ScreenManager{

    
    private static MySpaceMessageSystem mSelf = null ;
    private int status = 0 ;
    private TextView mMessageReceView = null;
    private TextView mMessageView = null;
    private TextView mMessageBookName = null;
    private TextView mMessageThirdPart = null;
    private TextView mMessageTime = null;
    private TextView mMessageDate = null;
    private TextView mMessageLeaveWorld = null;
    private TextView mMessageLeaveWorldContent = null;
    private String mRecevTime = null;
    private String mSender = null;
    private String mMessage = null;
    private String mLeaveWord = null;
    private String mBookId = null;
   
    private ViewGroup mViewGroup = null;
  
    private String mPageId = null;
    private String mBlockId = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_system);
    
        // initData must run first, because initView reads the sender, time, message and ids that
        // it stores.
        initData();
        initView();
        
        status = 1 ;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        status = 0 ;
        mMessageReceView = null;
        mMessageView = null;
        mMessageBookName = null;
        mMessageThirdPart = null;
        mMessageTime = null;
        mMessageDate = null;
        mMessageLeaveWorld = null;
        mMessageLeaveWorldContent = null;
        mRecevTime = null;
        mSender = null;
        mMessage = null;
        mLeaveWord = null;
        mBookId = null;
        mViewGroup = null;
       
        mSelf = null;
       
        mPageId = null;
        mBlockId = null;
    }
    
    
	/** The same as Instance(), under the name the newer screens use. */
	public static MySpaceMessageSystem getInstance() {
		return Instance();
	}

    public static MySpaceMessageSystem Instance() {
        return mSelf;
    }
    
    private void initData(){ 
        
        mSelf = this;
        Intent i = getIntent();
        mRecevTime = i.getStringExtra("time") ;
        mSender = i.getStringExtra("sender");
        // A missing or empty sender extra falls back to the localized system sender name.
        if (mSender == null || mSender.length() <= 0)
        {
            mSender = getString(R.string.system_sender);
        }
        mMessage = i.getStringExtra("data") ;
        mLeaveWord = i.getStringExtra("leave_word");
        mBookId = i.getStringExtra("book_id");
        
        mPageId = i.getStringExtra("pageId");
        mBlockId = i.getStringExtra("blockId");
        
        
    } 
    private void initView(){
        
        // The background colour is set on the parent of the message layout, not on the layout
        // itself.
        mViewGroup =(ViewGroup)findViewById(R.id.message_system_layout).getParent();
        mViewGroup.setBackgroundColor(getResources().getColor(R.color.new_background_color));
        mMessageReceView = (TextView)findViewById(R.id.system_message_recev_info);
        mMessageReceView.setText(getString(R.string.util_sender)+mSender);
        
        String strDate = "";
        String strTime = "";
        // The receive time must hold at least 11 characters. The first 10 go to the date view,
        // character 10 is skipped as a separator and the rest goes to the time view, so a
        // 19-character value gives the time view characters 11 to 18. With no time extra, both
        // views only get a space appended.
        if(mRecevTime != null)
        {
            strDate = mRecevTime.substring(0,10);
            strTime = mRecevTime.substring(11);
        }
    
        mMessageView = (TextView)findViewById(R.id.system_message_reserved_update);
        mMessageBookName = (TextView)findViewById(R.id.system_message_bookname);
        String before = getString(R.string.util_bookname_before);
        String after = getString(R.string.util_bookname_after);
        mMessageBookName.setTextColor(Color.rgb(0,79,107));
        mMessageThirdPart = (TextView)findViewById(R.id.system_message_thirdpart);
        mMessageDate = (TextView)findViewById(R.id.system_message_date);
        // Appending keeps any text these views already hold from the layout, followed by a space
        // and the value.
        mMessageDate.append(" "+strDate);
        mMessageTime = (TextView)findViewById(R.id.system_message_time);
        mMessageTime.append(" "+strTime);
        // The "data" extra is required, since the message is searched without a null check. The
        // split is used only when both markers occur and the opening marker comes before the last
        // closing marker.
        if(mMessage.indexOf(before) >=0 && mMessage.indexOf(after) >=0
                && mMessage.indexOf(before) < mMessage.lastIndexOf(after))
        {
        
            int first = mMessage.indexOf(before);
            int second = mMessage.lastIndexOf(after);
            String firstPart = mMessage.substring(0,first);
            // The book name starts one character after the opening marker, so the split assumes a
            // one-character marker. With markers X and Y and the message abXcdYef, first is 2 and
            // second is 5. The message view gets ab, the book view XcdY and the third view ef.
            String secondPart = mMessage.substring(first+1,second);
            // The third view keeps its layout visibility unless at least one character follows the
            // closing marker.
            if(mMessage.length()-second > 1)
            {
                String thirdPart = mMessage.substring(second+1,mMessage.length());
                mMessageThirdPart.setVisibility(View.VISIBLE);
                mMessageThirdPart.setText(thirdPart);
            }
            
            mMessageView.setText(firstPart);
            String bookName = before + secondPart +after;
            
           
            mMessageBookName.setText(bookName);
            
        }
        else
        {
            mMessageView.setText(mMessage);
        }
       
        // The leave-word views are only looked up and made visible for a non-empty leave word.
        if(mLeaveWord != null && mLeaveWord.length() > 0)
        {
            mMessageLeaveWorld = (TextView)findViewById(R.id.system_message_leaveword);
            mMessageLeaveWorld.setVisibility(View.VISIBLE);
            mMessageLeaveWorldContent = (TextView)findViewById(R.id.system_message_leaveword_content);
            mMessageLeaveWorldContent.setText(mLeaveWord);
            mMessageLeaveWorldContent.setVisibility(View.VISIBLE);
        }
        
        // Without a book id, the book name is shown but not clickable. The page and block ids are
        // passed along as given, even when null.
        if(mBookId != null)
        {
            mMessageBookName.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(MySpaceMessageSystem.this,BookAbstract.class);
                   
                    intent.putExtra("CONTENT_ID_TAG", mBookId);
                    intent.putExtra("PAGE_ID_TAG", mPageId);
                    intent.putExtra("BLOCK_ID_TAG", mBlockId);
                    startActivity(intent);
                    
                }
               
           });
            
        }
    }
    
    /**
     * Reports every result as handled, whatever value is passed in.
     */
    public boolean handleResult(int what)
    {
        return true ;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        
        // Back is consumed on press and acted on at release in onKeyUp. Menu is consumed here, so
        // the default handling never sees its press.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {

            return true;
        }
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {

            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
 
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
       
       
        // Back closes the screen on release, since the press was already swallowed in onKeyDown.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            finish();
            return true;
        }
        
        
        
        return super.onKeyUp(keyCode, event);
    }
    public int status()
    {
        return status ;
    }
}
