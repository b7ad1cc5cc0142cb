/*
 * Wraps a list of Logistics_Info entries as a BaseBlock. The constructor stores the data, prepares
 * an indeterminate progress dialog and, through initView, binds a ListWithOneIconTextBlockAdapter
 * to the ListView in the block layout. Each row shows a timestamp and a status description, or a
 * placeholder string in gray when the description is null. handSubscribeContent and
 * closeProgressDialog both dismiss that dialog, and handSubscribeContent also shows a toast for
 * the status.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.content.Logistics_Info;

import java.util.ArrayList;

public class LogisticsList extends BaseBlock {
    
    private static final String Tag = "LogisticsList";
    
    public boolean mIsBookChapterList = false;
    
    /**
     * The same list instance is handed to the adapter, and its size also sets the ListView height.
     */
    private ArrayList<Logistics_Info> mChapterInfoList;
    
    /**
     * 系统Context对象
     */
    private Context mContext;
    
    public ListWithOneIconTextBlockAdapter mAdapter;
    
    private ListView mListView;
    
    private final ProgressDialog mDialog;
    
    /**
     * 初始化一个列表对象
     *
     * @param context
     * @param className
     * @param data
     * @param moreAction
     * @param autoDelete
     */
    public LogisticsList(Context context, String className,
                         ArrayList<Logistics_Info> data, boolean moreAction, boolean autoDelete) {
        super(context, autoDelete);
        this.mContext = context;
        mChapterInfoList = data;
        
        // Indeterminate and cancelable; nothing in this class calls show on it.
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        mDialog.setMax(5);
        initView();
    }
    
    /**
     * Dismisses the dialog first, then shows the success toast only for status "0"
     * (case-insensitive) and the failure toast for any other value; a null status throws.
     */
    public void handSubscribeContent(String status) {
        mDialog.dismiss();
        if (!status.equalsIgnoreCase("0")) {
            Toast.makeText(mContext, mContext.getString(R.string.abstract_reserveupdate_fail),
                           Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_success),
                           Toast.LENGTH_SHORT).show();
            
        }
    }
    
    public void closeProgressDialog() {
        mDialog.dismiss();
    }
    
    @Override
    protected void initLinearLayout() {
        // Supplies the block's root layout; initView looks up the ListView inside it, so this must
        // have run before initView.
        mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.single_list_bookabstract, null);
    }
    
    private void initView() {
        mListView = (ListView)mLinearLayout.findViewById(R.id.block_inner_list_bookabstract);
        mListView.setFocusable(false);
        mAdapter = new ListWithOneIconTextBlockAdapter(mContext, mChapterInfoList);
        mListView.setAdapter(mAdapter);
        NLog.i(Tag, "GoodList initView");
        // The height is set to one row dimension times the entry count. For example, three entries
        // with a dimension of 60px give 180px, so every row fits without the list scrolling; an
        // empty list gets height 0.
        mListView.getLayoutParams().height = (int)mContext.getResources()
            .getDimension(R.dimen.ChapterList_ListView_height)
                                             * mChapterInfoList.size();
        
    }
    
    /**
     * 此信息块失去焦点 取消焦点状态的ｉｔｅｍ
     */
    public void setFocusFalse() {
        if (mListView != null) {
            mListView.setFocusable(false);
        }
    }
    
    /**
     * 此信息块获取焦点 取消焦点状态的ｉｔｅｍ
     */
    public void setFocusTrue() {
        if (mListView != null) {
            mListView.setFocusable(true);
        }
    }
    
    @Override
    public void moreAction() {
        
    }
    
    /**
     * 自定义适配器
     */
    final class ListWithOneIconTextBlockAdapter extends BaseAdapter {
        
        private Context mContext;
        
        private LayoutInflater mInflater;
        
        private ArrayList<Logistics_Info> mChapterInfoList;
        
        /**
         * 构造函数
         *
         * @param context
         * @param data
         */
        public ListWithOneIconTextBlockAdapter(Context context, ArrayList<Logistics_Info> data) {
            // The adapter reads rows from the list passed in, with no copy, so changes to that
            // list show on the next getView.
            mContext = context;
            mInflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mChapterInfoList = data;
            NLog.i(Tag, "ListWithOneIconTextBlockAdapter");
        }
        
        /**
         * 获取数据条目总数
         */
        public int getCount() {
            // Throws if the list passed to the constructor was null.
            return mChapterInfoList.size();
        }
        
        public Object getItem(int position) {
            return mChapterInfoList.get(position);
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterHolder mAdapterHolder;
            // A new row view inflates and caches its two TextViews in a holder stored as the tag,
            // and a recycled view reads the holder back. The status view's original colors are
            // saved so that a recycled row turned gray for a null description can be restored when
            // reused for a row that has one.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.confirm_delivery_listview_item, null);
                mAdapterHolder = new AdapterHolder();
                
                mAdapterHolder.m_LogisticsTime = (TextView)convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_good);
                mAdapterHolder.mLogisticsStaut = (TextView)convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_price);
                mAdapterHolder.mStautColors = mAdapterHolder.mLogisticsStaut.getTextColors();
                
                convertView.setTag(mAdapterHolder);
            }
            else {
                mAdapterHolder = (AdapterHolder)convertView.getTag();
            }
            // A NullPointerException during binding is caught, and the view is returned as far as
            // it was filled.
            try {
                String mLogisticsTime = mChapterInfoList.get(position).getTimeStamp();
                
                mAdapterHolder.m_LogisticsTime.setText(mLogisticsTime);
                NLog.i(Tag, "getView time==" + mLogisticsTime);
                String mLogisticsStaut = mChapterInfoList.get(position).getStatusDesc();
                // A null description shows the error string in gray; otherwise the text and the
                // saved original colors are applied.
                if (mLogisticsStaut == null) {
                    mAdapterHolder.mLogisticsStaut
                        .setText(R.string.order_logistics_error);
                    mAdapterHolder.mLogisticsStaut
                        .setTextColor(mContext.getResources().getColor(R.color.gray));
                }
                else {
                    mAdapterHolder.mLogisticsStaut.setText(mLogisticsStaut);
                    mAdapterHolder.mLogisticsStaut.setTextColor(mAdapterHolder.mStautColors);
                }
                NLog.i(Tag, "getView Staut==" + mLogisticsStaut);
            }
            catch (NullPointerException ex) {
                
            }
            
            return convertView;
            
        }
        
        /**
         * Per-row cache of the time and status views and the status view's default text colors.
         */
        class AdapterHolder {
            
            TextView m_LogisticsTime;
            
            TextView mLogisticsStaut;
            
            ColorStateList mStautColors;
        }
    }
}
