/*
 * Shows a popup dialog that lists the notes for one paragraph or for the end of a chapter, with a
 * triangle pointer aimed at a rectangle on the reading page. The constructor builds the views,
 * then the adapter and screen-off receiver, then the listeners, in that order. showParaNote or
 * showChapterNote fills the adapter and registers a data callback on the shared
 * ParaNoteListControl singleton, and show sizes the window and places it above or below the
 * rectangle. setData, setLastNoteId and setStart hold the parameters that a pull-up gesture later
 * sends through ParaNoteListControl, and a footer progress view shows while that request is
 * pending.
 */
package com.obletec.reader.booknotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.R;
import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.reader.presenter.model.ParaNoteInfo;
import com.obletec.reader.ui.ReaderContentView;
import com.obletec.utils.ToastUtil;
import com.neusoft.html.page.PositionInfo;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;

public class ParaNoteListDialog extends Dialog {
    private RelativeLayout mRelativeLayout;
    /**
     * Source mode, stored in mFromWhere: it decides which list show sizes the dialog from and
     * whether loadData asks for paragraph notes or chapter-end notes.
     */
    public static final int FROM_PARA = 1;
    public static final int FROM_CHAPTER = 2;
    private static final int LOADING_DELAY = 500;
    /**
     * Same value that ParaNoteListControl compares mSendType against, so a failed pull-up request
     * with an empty error code shows the network error toast there.
     */
    public static final String PULL_UP_LOAD = "1";
    private static final String TAG = "ParaNoteListDialog";
    ListView mListView;
    ArrayList<ChapterNote> chapterNoteInfo;
    ArrayList<ParaNoteInfo> paraNoteInfo;
    ParaNoteListAdapter mAdapter;
    private LinearLayout mContainer;
    private ImageView mTopTriImage;
    private ImageView mBottomTriImage;
    /**
     * Pointer image height in pixels; show sets it to 45 and uses it both for the container
     * margins and for the negative pointer margins.
     */
    private float triImageHeight;
    RelativeLayout mLoadingTipLayout;
    TextView mLoadingTip;
    private DisplayMetrics mDisplayMetrics;
    private TextView mWriteNoteTextDivider;
    private TextView writeNoteText;
    private ImageView mWriteNoteImage;
    private RelativeLayout writeNoteArea;
    private int mTheme;
    private RelativeLayout emptyLayout;
    private TextView mEmptyLayoutText;
    private TextView mEmptyLayoutLine;
    Rectangle mFootNoteRect;
    View mListViewFooter;
    /**
     * Minimum upward drag in pixels, read from the book_note_100 dimension, before a release
     * counts as a pull-up.
     */
    private int mTouchSlop;
    /**
     * Raw screen Y at touch down and at the latest move; mLastY is reset to 0 on each down, and 0
     * means no move has been seen yet.
     */
    int mYDown;
    int mLastY;
    int mFromWhere = 0;
    Activity mActivity;
    private String mCount;
    /**
     * Pull-up pages counted so far; this class only increments it, and loadData stops sending
     * requests once it passes 19.
     */
    int mCurrentPage;
    private String mSendType;
    private String mChapterId;
    private String mContentId;
    private String mEndParaPos;
    PositionInfo mSelectedContent;
    ReaderContentView.NoteActionListener mObserver;
    ProgressBar mProgressBar;
    /**
     * Set while a pull-up request is pending so that further releases send nothing; within
     * loadData it is cleared only when the device is offline.
     */
    boolean isPullLoading = false;
    FrameLayout footerLayoutHolder;
    private ParaNoteListControl paraNoteListControl;
    String mLastNoteId;
    /**
     * Only chapter-end requests send this value, with a page size of 10.
     */
    int mStart = 1; //chapter note first paraPos
    private ScreenReceiver mScreenReceiver;

    Handler mHandler = new ParaNoteFooterHandler(this);
    
    /**
     * initView must run before initData because initData attaches the adapter to mListView, and
     * initData creates the receiver that registerListener then registers.
     */
    public ParaNoteListDialog(Activity activity,int theme,int FromWhere) {
        super(activity, R.style.booknote_text_dialog);

        mActivity = activity;
        mTheme = theme;
        mFromWhere = FromWhere;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // init UI
        initView();

        // init data
        initData();

        // init listener
        initEvents();

        registerListener();
    }

    private void initView() {
        mDisplayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        this.setContentView(R.layout.para_note_list_layout);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.paranote_list_dialog_layout);
        mContainer = (LinearLayout) findViewById(R.id.para_note_list_dialog_container);
        mContainer.setBackgroundResource(R.drawable.para_note_back);

        mTopTriImage = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image);
        mBottomTriImage = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image2);

        emptyLayout = (RelativeLayout) findViewById(R.id.para_note_emptyView);
        mEmptyLayoutText = (TextView) findViewById(R.id.para_note_list_empty_text);
        mEmptyLayoutLine = (TextView) findViewById(R.id.para_note_list_empty_bottom_line);
        this.setCanceledOnTouchOutside(true);

        // init listview
        mListView = (ListView) findViewById(R.id.para_note_list);
        mListView.setEmptyView(emptyLayout);
        mWriteNoteTextDivider = (TextView) findViewById(R.id.write_note_text_divider);
        writeNoteText = (TextView) findViewById(R.id.write_note_text);
        mWriteNoteImage = (ImageView) findViewById(R.id.write_note_image);
        writeNoteArea = (RelativeLayout) findViewById(R.id.write_note_area);
        // A transparent selector, so tapped rows show no highlight.
        mListView.setSelector(new ColorDrawable(0x00000000));
        mListView.setVerticalScrollBarEnabled(false);
        // setOverScrollMode exists only from API 9, so older devices skip the call.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        this.setCanceledOnTouchOutside(true);

        // Must run before the theme is applied, because both changeToNight and changeToDefault
        // colour mListViewFooter and mLoadingTip, which are created here.
        initListFootView();

        // Theme value 5 selects the night palette; any other value selects the default one.
        if (mTheme == 5) {
            changeToNight();
        } else {
            changeToDefault();
        }
    }

    private void initData() {
        paraNoteInfo = new ArrayList<ParaNoteInfo>();
        chapterNoteInfo = new ArrayList<ChapterNote>();
        mAdapter = new ParaNoteListAdapter(mActivity, paraNoteInfo, mContentId, mTheme);
        mListView.setAdapter(mAdapter);
        mScreenReceiver = new ScreenReceiver();
    }

    private void changeToNight() {
        mListView.setDivider(new ColorDrawable(mActivity.getResources().getColor(
                R.color.book_note_list_dialog_night_adapter_divider_color)));
        mListView.setDividerHeight(mActivity.getResources().getDimensionPixelSize(
                R.dimen.book_note_list_divider_height));
        mListView.setFooterDividersEnabled(false);
        mWriteNoteTextDivider
                .setBackgroundResource(R.color.book_note_list_dialog_night_adapter_divider_color);
        mContainer.setBackgroundResource(R.drawable.para_note_night_back);
        writeNoteText.setTextColor(mActivity.getResources().getColor(
                R.color.book_note_list_dialog_night_write_note_color));
        mWriteNoteImage.setImageResource(R.drawable.book_note_dialog_write_dark);
        mListViewFooter
                .setBackgroundResource(R.color.book_note_list_dialog_night_background_color);
        mTopTriImage.setBackgroundResource(R.drawable.para_note_dark_point_up);
        mBottomTriImage.setBackgroundResource(R.drawable.para_note_dark_point_down);
        mLoadingTip.setTextColor(mActivity.getResources().getColor(
                R.color.book_note_list_dialog_dark_no_more_color));
        // Only the night palette sets the empty view background; the default palette keeps the
        // background from the layout.
        emptyLayout.setBackgroundResource(R.color.book_note_list_dialog_night_background_color);
        mEmptyLayoutText.setTextColor(mActivity.getResources().getColor(R.color.book_note_list_dialog_night_note_content_color));
        mEmptyLayoutLine.setBackgroundResource(R.color.book_note_list_dialog_night_adapter_divider_color);
    }

    private void changeToDefault() {
        mListView.setDivider(new ColorDrawable(mActivity.getResources().getColor(
                R.color.book_note_list_dialog_default_adapter_divider_color)));
        mListView.setDividerHeight(mActivity.getResources().getDimensionPixelSize(
                R.dimen.book_note_list_divider_height));
        mListView.setFooterDividersEnabled(false);
        mWriteNoteTextDivider
                .setBackgroundResource(R.color.book_note_list_dialog_default_adapter_divider_color);
        mContainer.setBackgroundResource(R.drawable.para_note_back);
        writeNoteText.setTextColor(mActivity.getResources().getColor(
                R.color.book_note_list_dialog_default_write_note_color));
        mWriteNoteImage.setImageResource(R.drawable.book_note_dialog_write_default);
        mTopTriImage.setBackgroundResource(R.drawable.para_note_default_point_up);
        mBottomTriImage.setBackgroundResource(R.drawable.para_note_default_point_down);
        mListViewFooter.setBackgroundResource(R.color.book_note_color_FCFCFC);
        mLoadingTip.setTextColor(mActivity.getResources().getColor(
                R.color.book_note_list_dialog_default_no_more_color));
        mEmptyLayoutText.setTextColor(mActivity.getResources().getColor(R.color.book_note_list_dialog_default_note_content_color));
        mEmptyLayoutLine.setBackgroundResource(R.color.book_note_list_dialog_default_adapter_divider_color);
    }

    private void initListFootView() {
        mTouchSlop = (int) mActivity.getResources().getDimension(R.dimen.book_note_100);
        // Inflated without a parent so that it can be added straight to the ListView or wrapped in
        // footerLayoutHolder.
        mListViewFooter = LayoutInflater.from(mActivity).inflate(
                R.layout.note_listview_footer_layout, null, false);
        mProgressBar = (ProgressBar) mListViewFooter.findViewById(R.id.note_progress);
        mLoadingTip = (TextView) mListViewFooter.findViewById(R.id.text_load_tip);
        mLoadingTipLayout = (RelativeLayout) mListViewFooter.findViewById(R.id.text_tip_layout);

        
        // add mListViewFooter to FrameLayout
        footerLayoutHolder = new FrameLayout(this.getContext());
        // On API 19 and below, loadData shows the footer by changing this holder's visibility
        // instead of adding a footer view.
        footerLayoutHolder.addView(mListViewFooter, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // up to API 19 the footer holder is added once, hidden, and only made visible when loading
        if (Build.VERSION.SDK_INT <= 19) {
            footerLayoutHolder.setVisibility(View.GONE);
            mListView.addFooterView(footerLayoutHolder);
        }
    }

    private void initEvents() {
        writeNoteArea.setOnClickListener(new ParaNoteDialogClickListener(this));
        mListView.setOnItemClickListener(new NoteItemClickListener(this));
    }

    private void registerListener() {
        if (mActivity != null) {
            // dismiss the dialog when the screen turns off
            IntentFilter intenFilter = new IntentFilter();
            intenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // Registered on the application context, so unregistering must use the same context,
            // which unregisterListener does.
            mActivity.getApplicationContext().registerReceiver(mScreenReceiver, intenFilter);
        }
    }

    private void unregisterListener() {
        try {
            if (mActivity != null) {
                mActivity.getApplicationContext().unregisterReceiver(mScreenReceiver);
            }
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    /**
     * Null data keeps the current chapterNoteInfo. The control is a singleton that holds a single
     * callback, so registering here replaces any callback that an earlier dialog registered.
     */
    public void showChapterNote(ArrayList<ChapterNote> data, Rectangle footNoteRect) {
        if (data != null) {
            chapterNoteInfo = data;
        }
        mAdapter.setChapterListItems(chapterNoteInfo);
        mFootNoteRect = footNoteRect;

        paraNoteListControl = ParaNoteListControl.getInstance(mActivity);
        paraNoteListControl.registorGetDataCallback(new ChapterNoteDataCallback(this));

        show(footNoteRect);
    }

    /**
     * Same flow as showChapterNote, for paragraph notes: null data keeps the existing list, and
     * the registered callback replaces any earlier one on the shared control.
     */
    public void showParaNote(ArrayList<ParaNoteInfo> data, Rectangle footNoteRect) {
        if (data != null){
            paraNoteInfo = data;
        }
        mAdapter.setParaNoteListItems(paraNoteInfo);
        mFootNoteRect = footNoteRect;

        paraNoteListControl = ParaNoteListControl.getInstance(mActivity);
        paraNoteListControl.registorGetDataCallback(new ParaNoteDataCallback(this));
        show(footNoteRect);
    }

    /**
     * Works out the pointer margins, window height and vertical position from footNoteRect, then
     * shows the dialog. Pointer x example: widthPixels 1080 gives para_width 1047 and a side gap
     * of 16; a rect from 500 to 540 with a 30px pointer gives 500 - 16 + 20 - 15 = 489, later
     * capped by tempMax.
     */
    public void show(Rectangle footNoteRect) {
        RelativeLayout.LayoutParams containerParams = (LayoutParams) mContainer.getLayoutParams();
        LayoutParams topParams = (LayoutParams) mTopTriImage.getLayoutParams();
        LayoutParams bottomParams = (LayoutParams) mBottomTriImage.getLayoutParams();

        int tirImgWidth;
        // measure(0, 0) passes UNSPECIFIED specs, which gives the image's natural width before
        // layout.
        mTopTriImage.measure(0, 0);
        tirImgWidth = mTopTriImage.getMeasuredWidth();

        triImageHeight = 45;
        containerParams.topMargin = (int) triImageHeight / 2;
        containerParams.bottomMargin = (int) triImageHeight / 2;
        topParams.bottomMargin = -(int) triImageHeight;
        bottomParams.topMargin = -(int) triImageHeight;

        android.view.WindowManager.LayoutParams param = getWindow().getAttributes();
        mRelativeLayout.measure(0, 0);
        int para_width = (int) (mDisplayMetrics.widthPixels * 0.97);

        // mTopTriImage mBottomTriImage layout margin left
        float tempLeftMargin = footNoteRect.left;
        tempLeftMargin = footNoteRect.left - (mDisplayMetrics.widthPixels - para_width) / 2
                + (footNoteRect.right - footNoteRect.left) / 2.0F - tirImgWidth / 2;
        topParams.leftMargin = (int) tempLeftMargin;
        bottomParams.leftMargin = (int) tempLeftMargin;

        int triangleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
                mActivity.getResources().getDisplayMetrics());
        // Rightmost allowed pointer margin: the side gap plus the dialog width, minus 11dp and the
        // pointer width; at 1080px wide, density 3 (33px) and a 30px pointer, this is 16 + 1047 -
        // 33 - 30 = 1000.
        int tempMax = (mDisplayMetrics.widthPixels - para_width) / 2 + para_width - triangleWidth
                - tirImgWidth;
        topParams.leftMargin = topParams.leftMargin > tempMax ? tempMax : topParams.leftMargin;
        bottomParams.leftMargin = bottomParams.leftMargin > tempMax ? tempMax
                : bottomParams.leftMargin;

        // mConatiner height
        int height;
        // With notes, the height fits up to three measured rows plus 15px, plus the write-note
        // area and the pointer, capped at half the screen minus 15px; with no notes it is a third
        // of the screen. On a 1920px screen the cap is 945 and the empty height is 640.
        if ((mFromWhere == FROM_PARA && paraNoteInfo.size() > 0)
                || (mFromWhere == FROM_CHAPTER && chapterNoteInfo.size() > 0)) {
            int listWith = para_width;

            int listHeight = 0;
            int minCount = 3;
            // Fewer than three rows are measured when the adapter holds fewer, so
            // measureListViewHeight only asks for positions that exist.
            if (mAdapter.getCount() < 3) {
                minCount = mAdapter.getCount();
            }
            listHeight = measureListViewHeight(mListView, minCount, listWith) + 15;
            writeNoteArea.measure(0, 0);
            height = listHeight + writeNoteArea.getMeasuredHeight();
            height = height + (int) triImageHeight;
            int maxHeight = mDisplayMetrics.heightPixels / 2 - 15;
            height = height > maxHeight ? maxHeight : height;
        } else {
            height = (int) mDisplayMetrics.heightPixels / 3;
        }

        mTopTriImage.setLayoutParams(topParams);
        mBottomTriImage.setLayoutParams(bottomParams);
        mContainer.setLayoutParams(containerParams);

        // place the dialog below the rectangle if there is room, otherwise above it
        float height_margin = mDisplayMetrics.heightPixels - footNoteRect.bottom;
        int half_border = 25;
        int y = 0;
        // height_margin is the space below the rectangle, with 25px kept spare. Example: on a
        // 1920px screen with bottom at 1500 that leaves 420 - 25 = 395, so a 640px dialog goes
        // above the rectangle, at y = top - 640.
        if ((height_margin - half_border) > height) {
            y = (int) footNoteRect.bottom;// button in top area
            // show top arrow
            mBottomTriImage.setVisibility(View.GONE);
            mTopTriImage.setVisibility(View.VISIBLE);
        } else {
            y = (int) (footNoteRect.top - height);// button in bottom
            // area
            // show bottom arrow
            mTopTriImage.setVisibility(View.GONE);
            mBottomTriImage.setVisibility(View.VISIBLE);
        }

        // show boxlayout
        param.width = para_width;
        param.height = height;
        param.y = y;
        // With TOP gravity, param.y is an offset from the top of the screen, and CENTER_HORIZONTAL
        // centres the 97% width, which yields the side gap used for the pointer margin.
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        getWindow().setAttributes(param);
        super.show();
    }

    /**
     * Stores the request parameters for later pull-up loads and copies contentId and observer into
     * the adapter; loadData sends these fields, so call this before a pull-up can happen.
     */
    public void setData(String contentId,
            String chapterId,
            String endParaPos,
            String count,
            PositionInfo selectedContent,
            ReaderContentView.NoteActionListener observer) {
        mContentId = contentId;
        mAdapter.mContentId = contentId;
        mAdapter.mObserver = observer;
        mChapterId = chapterId;
        mEndParaPos = endParaPos;
        mCount = count;
        mSelectedContent = selectedContent;
        mObserver = observer;
    }

    /**
     * Sees every touch before the child views do: down records the start Y, move records the
     * current Y, and up calls loadData when canLoad holds. Every path then passes the event on to
     * the dialog.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mYDown = (int) ev.getRawY();
            mLastY = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            mLastY = (int) ev.getRawY();
            if (isPullingUp()) {
                return super.dispatchTouchEvent(ev);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (canLoad()) {
                loadData();
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pulling up means the finger moved at least mTouchSlop pixels upward; for example, a down at
     * 900 and a last move at 700 is a 200px pull, which is enough when the slop is at most 200.
     */
    private boolean isPullingUp() {
        return mLastY != 0 && (mYDown - mLastY) >= mTouchSlop;
    }

    private boolean canLoad() {
        return isBottom() && !isPullLoading && isPullingUp();
    }

    public void setLastNoteId(String lastNoteId) {
        mLastNoteId = lastNoteId;
    }

    public void setStart(int start) {
        mStart = start;
    }

    /**
     * True only when the list has rows, its last visible position is the adapter's last position,
     * and the footer is not shown. The adapter returned by the ListView also counts any footer
     * views added to it.
     */
    private boolean isBottom() {
        boolean ret = false;
        if (mListView.getCount() > 0) {
            if (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1) {
                if (mListViewFooter.isShown()) {
                    // 已经在加载更多
                    ret = false;
                } else {
                    ret = true;
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * The page is counted before the limit is checked, so calls that reach pages 1 to 19 send
     * requests, and later calls only raise the counter.
     */
    private void loadData() {
        if (!isPullLoading) {
            mCurrentPage++;
                if (mCurrentPage <= 19) {
                isPullLoading = true;
                mSendType = PULL_UP_LOAD;
                // When offline, the flag is cleared at once so that the next pull can retry,
                // although the page counter has already advanced.
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtil.showToastWithDuration(mActivity,
                            mActivity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                    isPullLoading = false;
                    } else {
                        if (paraNoteListControl == null) {
                            paraNoteListControl = ParaNoteListControl.getInstance(mActivity);
                        }

                        // Paragraph notes page by mLastNoteId and mCount; chapter-end notes page
                        // by mStart, with 10 per request.
                        if (mFromWhere == FROM_PARA) {
                            paraNoteListControl.getParaNoteRequst(mContentId, mChapterId,
                                    mEndParaPos, mLastNoteId, mCount, mSendType);
                        } else {
                            paraNoteListControl.getChapterEndParaNoteRequst(mContentId, mChapterId,
                                    mStart, 10, mSendType);
                    }

                    if (mListView.getFooterViewsCount() == 0) {
                        // if addFooterView two times,will crash
                        if (Build.VERSION.SDK_INT > 19) {
                            mListView.addFooterView(mListViewFooter);
                        } else {
                            footerLayoutHolder.setVisibility(View.VISIBLE);
                        }
                        // Scrolls to the last adapter position so that the newly shown footer
                        // comes into view.
                        mListView.setSelection(mListView.getAdapter().getCount() - 1);
                    }
                    // The spinner shows and the text tip is hidden while the request is pending.
                    mListViewFooter.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);

                    mLoadingTipLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sums the measured heights of the first count rows plus 5px for each row, measuring at the
     * given width minus a 25dp margin. Example: width 1047 at density 3 gives a 75px margin and an
     * 897px width. A height spec of 0 is UNSPECIFIED, so each row takes its natural height.
     */
    public int measureListViewHeight(ListView listView, final int count,final int pLayoutWith) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {// parent height = 0
            return 0;
        }
        int totalHeight = 0;

        int layoutWith = pLayoutWith;
        float density = mActivity.getResources().getDisplayMetrics().density;
        int margin = (int) (25.0f * density + 0.5f);// 25dp
        layoutWith = layoutWith - margin * 2;// 左右空出50dp

        int measureSpec = MeasureSpec.makeMeasureSpec(layoutWith, MeasureSpec.AT_MOST);
        for (int i = 0; i < count; i++) {         
            View listItem = listAdapter.getView(i, null, listView);//额外添加的view不放置在listView上
            listItem.measure(measureSpec, 0);
            totalHeight = totalHeight + listItem.getMeasuredHeight() + 5;
        }
        return totalHeight;
    }

    /**
     * Unregisters the screen-off receiver first, then dismisses only while the dialog is showing
     * and the activity is not finishing. isDestroyed exists only from API 17, so older versions
     * skip that check. Repeated calls are tolerated because unregisterListener catches the
     * exception from a second unregister.
     */
    @Override
    public void dismiss() {
        if (mScreenReceiver != null) {
            unregisterListener();
        }
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            if (isShowing() && mActivity != null && !mActivity.isFinishing()
                    && !mActivity.isDestroyed()) {
                super.dismiss();
            }
        } else {
            if (isShowing() && mActivity != null && !mActivity.isFinishing()) {
                super.dismiss();
            }
        }
    }

    /**
     * 为广播Screen Off设计的receiver
     */
    private final class ScreenReceiver extends BroadcastReceiver {

        private String action = null;

        /**
         * A screen-off broadcast goes through the dialog's own dismiss, which also unregisters
         * this receiver.
         */
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                dismiss();
            }
        }
    }
}
