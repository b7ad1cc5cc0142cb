/*
 * Tab screen inside MySpaceActivity that switches between a list of accepted gift books (tab 0)
 * and a list of sent ones (tab 1). The constructor publishes the instance through mSelf, marks
 * status as running and builds the tab strip. Each tab's content view is created on first
 * selection, cached in mContentViewhMap and re-shown afterwards, with onResume forwarded to
 * whichever one is current. The Menu key opens a centred menu panel added to the activity's
 * window; it is built lazily in setCenterMenuPanel and handled by mPopupMenuClickListener, while
 * every other key goes to the current content view. onDestroy releases the panel and the window
 * objects and clears mSelf.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 赠书页面 首次进入显示赠书列表
 */
public class MySpacePresent extends AbstractContentView {

    /** TAB栏 */
    private LinearLayout secondTabLinearLayout = null;

    /** 中间内容的LinearLayout对象 */
    private LinearLayout mContentLinearLayout = null;

    /** TAB1选择页面 */
    private TextView mAcceptPage;

    /** TAB2选择页面 */
    private TextView mPresentPage;

    /** TAB内容区域 */
    private FrameLayout mActivityContent;

    /** 菜单控制 */
    private CenterMenuPanel mCenterMenuPanel;

    /** WindowManager控制view显示 */
    private WindowManager wm;

    /** 中间的菜单项 */
    private CenterMenuItem mCenterMenuItem;

    /** LayerParams控制view显示 */
    private WindowManager.LayoutParams lp;

    /** MySpaceActivity */
    private MySpaceActivity mParent;

    /** 静态变量,标记该页面是否创建 */
    private static MySpacePresent mSelf = null;

    /** 设置本类对外提供的接口变量,标记该页面的状态 */
    private int status = 0;

    /**
     * 赠书-已接受(0), 赠书-赠出(1) 默认为0
     */
    private int mCurrentTab = 0;

    /** View显示控制 */
    private LayoutInflater mInflater2;

    /**
     * 目前的内容页
     */
    private AbstractContentView mCurrentView;

    /**
     * TAB控制的内容页
     */
    private HashMap<String, AbstractContentView> mContentViewhMap = new HashMap<String, AbstractContentView>();

    /**
     * 构造函数
     * 
     * @param activity
     *            MySpaceActivity
     */
    public MySpacePresent(MySpaceActivity activity, HashMap<String, String> hashMap) {
        super(activity, hashMap);

        mParent = activity;
        mSelf = this;
        status = 1;
        // initView ends by calling setContent, so the first tab's content view exists before the
        // constructor returns.
        initView();
    }

    /**
     * 提供外部调用的MySpacePresent类的静态方法
     */
    public static MySpacePresent Instance() {
        return mSelf;
    }

    /**
     * 该页面的执行状态
     * 
     * @return 0:未运行 1:运行中
     */
    public int status() {
        return status;
    }

    /**
     * These base-view hooks are left empty, since this screen issues no request of its own and
     * only hosts the tab content views.
     */
    @Override
    protected void changeVersion(String plat, String ver) {
    }

    @Override
    protected void sendRequest() {
    }

    @Override
    protected void onConfigurationChanged() {

    }

    /**
     * 无需处理
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    }

    /**
     * 无需处理
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    /**
     * 构造并显示指定view
     */
    private void initView() {

        mInflater2 = LayoutInflater.from(mParent);
        mContentLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.second_tab, null);
        mContentLinearLayout.setBackgroundResource(R.color.new_background_color);
        // Any views already in this container are dropped, so the tab layout becomes its only
        // child.
        removeAllViews();
        addView(mContentLinearLayout);

        mActivityContent = (FrameLayout) mContentLinearLayout.findViewById(R.id.activity_content);
        secondTabLinearLayout = (LinearLayout) mContentLinearLayout.findViewById(R.id.second_tab_layout);
        // The tab strip height comes from a dimension resource and is written straight into its
        // existing layout params.
        int tabHeight = (int) mParent.getResources().getDimension(R.dimen.Tab_Widget_Height);
        secondTabLinearLayout.getLayoutParams().height = tabHeight;
        mAcceptPage = (TextView) secondTabLinearLayout.findViewById(R.id.tab_one);
        mPresentPage = (TextView) secondTabLinearLayout.findViewById(R.id.tab_two);
        mAcceptPage.setText(mParent.getString(R.string.accept_books));
        mPresentPage.setText(mParent.getString(R.string.present_books));
        // 设置tab选中图片
        if (mCurrentTab == 0) {
            mAcceptPage.setBackgroundResource(R.drawable.tab_select_second);
            mPresentPage.setBackgroundResource(R.drawable.tab_background);
        } else {
            mPresentPage.setBackgroundResource(R.drawable.tab_select_second);
            mAcceptPage.setBackgroundResource(R.drawable.tab_background);
        }

        // 点击TAB监听
        OnClickListener mTextView1Listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 设置显示界面为赠书-已接受
                mCurrentTab = 0;

                mAcceptPage.setBackgroundResource(R.drawable.tab_select_second);
                mPresentPage.setBackgroundResource(R.drawable.tab_background);
                // mCurrentTab is updated before setContent, so the refresh menu item targets the
                // tab now shown.
                setContent(0);
            }
        };
        mAcceptPage.setOnClickListener(mTextView1Listener);

        OnClickListener mTextView2Listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 设置显示界面为赠书-赠出
                mCurrentTab = 1;
                mPresentPage.setBackgroundResource(R.drawable.tab_select_second);
                mAcceptPage.setBackgroundResource(R.drawable.tab_background);
                setContent(1);
            }
        };
        mPresentPage.setOnClickListener(mTextView2Listener);

        setContent(mCurrentTab);
    }

    /**
     * 初始化对应的view
     */
    private void setContent(int content) {
        // 初始化accept对应的view
        if (mContentViewhMap.get(String.valueOf(content)) == null) {
            switch (content) {
            case 0:
                mContentViewhMap.put(String.valueOf(content),
                        new MySpacePresentAcceptBook(mParent, null));
                // 设置显示为赠书-已接受
                mCurrentTab = 0;
                break;
            case 1:
                mContentViewhMap.put(String.valueOf(content),
                        new MySpacePresentMore(mParent, null));
                // 设置显示为赠书-已赠出
                mCurrentTab = 1;
                break;
            default:
                break;
            }
        }
        mCurrentView = mContentViewhMap.get(String.valueOf(content));
        // The frame holds only the current tab's view; the other stays detached in the cache.
        mActivityContent.removeAllViews();
        mActivityContent.addView(mContentViewhMap.get(String.valueOf(content)));
        // onResume runs on every switch, for both cached and new views, so the shown tab gets the
        // same callback as when the activity resumes.
        mCurrentView.onResume();
        mActivityContent.requestLayout();
        mActivityContent.invalidate();
        // 设置tab选中图片
        if (content == 0) {
            mAcceptPage.setBackgroundResource(R.drawable.tab_select_second);
            mPresentPage.setBackgroundResource(R.drawable.tab_background);
        } else {
            mPresentPage.setBackgroundResource(R.drawable.tab_select_second);
            mAcceptPage.setBackgroundResource(R.drawable.tab_background);
        }
    }

    /**
     * 销毁界面
     */
    @Override
    public void onDestroy() {
        // The cached tab views stay in the map. Only the menu panel, its item list and the window
        // objects are released.
        status = 0;
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.clear();
            mCenterMenuPanel = null;
        }
        if (mCenterMenuItem != null) {
            mCenterMenuItem.clear();
            mCenterMenuItem = null;
        }
        wm = null;
        lp = null;
        mSelf = null;

    }

    /**
     * Activity onResume回调的事件.
     */
    @Override
    protected void onResume() {
        // Clears the shared screen-on flag before resuming the current tab view.
        if (CM_Utility.isScreenOn) {
            CM_Utility.isScreenOn = false;
        }

        mCurrentView.onResume();
    }

    @Override
    protected void onPause() {

    }

    /**
     * 菜单键弹出中间菜单,其余按键交给当前内容页处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of Menu acts, and its release is still consumed because the method
        // returns true.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                setCenterMenuPanel();
                // A panel that already has a parent is on screen, so a repeated Menu press does
                // not add it to the window a second time.
                if (mCenterMenuPanel.getParent() == null) {
                    mCenterMenuPanel.setParentKeyDown(true);
                    wm.addView(mCenterMenuPanel, lp);
                }
            }
        } else {
            mCurrentView.dispatchKeyEvent(event);
        }
        // The current view's result for other keys is ignored, and true is returned for every
        // event, so no key is passed on to the base class.
        return true;
    }

    /**
     * 功能描述：复制文件
     */
    public void copyFile(String oldPath, String newPath) {
        // The cache is cleared before copying, and a missing source file leads to nothing more.
        // The copy reads up to 1444 bytes at a time, writes each chunk as read and prints the
        // running total. If every read fills the buffer, a 3000-byte file goes in chunks of 1444,
        // 1444 and 112, with totals 1444, 2888 and 3000.
        CM_Utility.clearCacheFile();
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];

                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; // 字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // The nested finally blocks close the output stream even when closing the
                    // input stream throws.
                    try {
                        inStream.close();
                    } finally {
                        if (fs != null) {
                            fs.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(mParent
                    .getString(R.string.client_tip_message_4));
            e.printStackTrace();
        }
    }

    /**
     * 设置界面中间menu的动作及多国语言
     */
    private void setCenterMenuPanel() {
        // 添加CenterMenuPanel创建方式
        if (mCenterMenuPanel == null) {

            mCenterMenuItem = new CenterMenuItem();
            mCenterMenuItem.initMenuItem(9);

            mCenterMenuPanel = new CenterMenuPanel(mParent,
                    mCenterMenuItem.getCenterMenuImageIds(),
                    mCenterMenuItem.getCenterMenuNameIds(),
                    mCenterMenuItem.getMenuTag());
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            wm = mParent.getWindowManager();
            mCenterMenuPanel.setWM(wm);

            // The panel is sized to the menu adapter's width, wraps its height and is centred as
            // an application panel window.
            lp = new WindowManager.LayoutParams(
                    mCenterMenuPanel.getCenterMenuAdapterWidth(mParent),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }
    }

    /**
     * Popup菜单的点击事件
     */
    protected OnClickListener mPopupMenuClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Each menu entry's tag must be an integer string, which picks the action below;
            // values not listed do nothing.
            switch (Integer.parseInt(v.getTag().toString())) {
            // 刷新
            case 0: {
                // The panel is hidden and dropped, so the next Menu press builds a fresh one
                // through setCenterMenuPanel.
                mCenterMenuPanel.hidePopMenu();
                if (mCenterMenuPanel != null) {
                    mCenterMenuPanel = null;
                }
                // Refresh goes to the singleton of whichever tab is shown, setting its refresh and
                // page-turn flags before reloading its data.
                switch (mCurrentTab) {
                case 0:
                    MySpacePresentAcceptBook.Instance().isSetFresh = true;
                    MySpacePresentAcceptBook.Instance().mIsTurnPage = true;
                    MySpacePresentAcceptBook.Instance().refreshData();
                    break;
                case 1:
                    MySpacePresentMore.Instance().isSetFresh = true;
                    MySpacePresentMore.Instance().mIsTurnPage = true;
                    MySpacePresentMore.Instance().refreshData();
                    break;
                default:
                    break;
                }

            }
                break;
            // 意见反馈
            case 3: {
                // Feedback, settings and help each hide the panel before starting their activity
                // from the parent.
                mCenterMenuPanel.hidePopMenu();
                Intent feedback = new Intent(mParent, CommentIssue.class);
                mParent.startActivity(feedback);
            }
                break;
            // 设置
            case 4: {
                mCenterMenuPanel.hidePopMenu();
                Intent setting = new Intent(mParent, SettingCustomer.class);
                mParent.startActivity(setting);
            }
                break;

            // 帮助
            case 5: {

                mCenterMenuPanel.hidePopMenu();
                Intent help = new Intent(mParent, HelpMainPage.class);
                mParent.startActivity(help);

            }
                break;
            case 6: {
                // 处理退出
                // 取消弹出对话框
                mCenterMenuPanel.hidePopMenu();
                // Quitting is handed to the main screen's confirmation dialog. If that screen has
                // no instance, only an error is logged.
                if (NewMainScreen.Instance_2() != null) {
                    NewMainScreen.Instance_2().showQuitAlert();
                } else {
                    NLog.e("MySpacePresent", "case CenterMenuItem.MENU_EXIT: NewMainScreen.Instance() is null");
                }
            }
                break;
            default:
                break;
            }
        }
    };
}
