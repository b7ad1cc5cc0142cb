/*
 * Bottom sheet that lists the bookshelf's folders so one book, or a batch of books, can be moved
 * into a folder, taken out of its folder, or put into a new folder. onCreate builds the window and
 * list. A row tap hands the move to MoveToFolderTask on a new thread, which reports back through
 * RefreshHandler; the handler sends the refresh broadcast and closes the loading dialog. Separate
 * listener classes handle the remove row and the new-folder row, reading this dialog's
 * package-private fields such as bookItems, context, callback, isBatchMode, refreshHandler and
 * loadingDialog.
 */
package com.obletec.bookshelf.folder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.R;
import com.obletec.bookshelf.layout.LoadingDialog;
import com.obletec.bookshelf.layout.MyListView;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表
 * 移动到文件夹、取消分类时调用
 */
@NBSInstrumented
public final class FolderSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Outer scroll container; ScrollToTopTask resets it to the top after the first layout.
	 */
	ScrollView scrollView;
	/**
	 * Sized by fitListHeight to fit all rows, so the surrounding ScrollView does the scrolling.
	 */
	private MyListView folderListView;
	
	/**
	 * 文件夹列表
	 */
	private List<FolderEntity> folders = new ArrayList<FolderEntity>();
	/**
	 * Books being moved; the move and remove code casts each entry to BookItem. The batch
	 * constructor stores the caller's list object itself.
	 */
	List<BookShelfItem> bookItems = new ArrayList<BookShelfItem>();
	
	/**
	 * 是否有选中的文件夹
	 */
	private boolean hasCurrentFolder;
	/**
	 * 当前选中的文件夹ID
	 */
	private String currentFolderId;

	/**
	 * 移除图标
	 */
	private ImageView contentIcon;
	/**
	 * 移除文字
	 */
	private TextView contentText;

	/**
	 * 当前选中文件夹的Holder
	 */
	private FolderListAdapter.FolderViewHolder selectedHolder;
	
	/**
	 * 是否移出文件夹
	 */
	public boolean removeRequested = false;

	/**
	 * 上下文
	 */
	Context context;
	/**
	 * 是管理模式移动，还是从文件夹里移动
	 */
	boolean isBatchMode;
	/**
	 * 刷新Dialog
	 */
	LoadingDialog loadingDialog;
	
	/**
	 * 任务完成后回调
	 */
	Callback2 callback;
	
	/**
	 * 分类操作刷新Handler
	 */
	Handler refreshHandler;
	
	/**
	 * 发送刷新书架广播
	 */
	final void sendRefreshBroadcast() {
		// Asks the bookshelf to refresh through a global broadcast. RefreshHandler and
		// RemoveFromFolderClickListener both call it.
		Intent intent = new Intent("refresh_bookshelf_broadcast");
		FolderSelectDialog.this.context.sendBroadcast(intent);
	}
	
	/**
	 * 从文件夹中移除点击事件监听器
	 */
	protected View.OnClickListener removeClickListener = new RemoveFromFolderClickListener(this);

	/**
	 * 新建文件夹点击事件
	 */
	protected View.OnClickListener newFolderClickListener = new NewFolderClickListener(this);

	/**
	 * 文件夹列表适配器
	 *
	 */
	final class FolderListAdapter extends BaseAdapter {
		/**
		 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
		 */
		final class FolderViewHolder {
			TextView nameText;
			ImageView iconView;
		}

		public FolderListAdapter() {
			/* intentionally blank */
		}

		/**
		 * Counts the folders list, which each constructor fills from
		 * BookShelfManager2.getBookItems().
		 */
		public int getCount() {
			return folders.size();
		}

		public Object getItem(int position) {
			return folders.get(position);
		}

		/**
		 * The row position doubles as the id, matching how onItemClick indexes folders.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Besides binding the name, marks the book's current folder when in single-book mode.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderEntity folderInfo = folders.get(position);
			if (folderInfo == null) return convertView;

			FolderViewHolder holder;
			if (convertView == null) {
				LayoutInflater factory = LayoutInflater.from(context);
	            convertView = factory.inflate(R.layout.folder_list_item, null);

	            // Creates a ViewHolder and store references to the other views to avoid unnecessary calls to findViewById() on each row.
	            holder = new FolderViewHolder();
	            holder.nameText = (TextView) convertView.findViewById(R.id.name);
	            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
	            convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView and the ImageView.
	            holder = (FolderViewHolder) convertView.getTag();
			}

			holder.nameText.setText(folderInfo.getName());
			// Applies only outside batch mode. The row whose folder id equals currentFolderId gets
			// the selected icon, and the remove row's icon is cleared so only one tick shows. This
			// needs contentIcon set first, which onCreate does before the adapter renders any row.
			if (!isBatchMode && folderInfo.getId().equals(currentFolderId)) {
				// 当前所在文件夹显示选中图标，去掉移除项的选中图标
				contentIcon.setBackgroundDrawable(null);
				Drawable drawable = context.getResources().getDrawable(R.drawable.local_bookshelf_folder_selected);
				holder.iconView.setBackgroundDrawable(drawable);
				// Remembers which row holds the tick.
				selectedHolder = holder;
			} else {
				// Clears the icon on recycled rows that may have shown the tick earlier.
				holder.iconView.setBackgroundDrawable(null);
			}
			
	        return convertView;
		}
	}

	/**
	 * Single-book constructor. The book's lastChapter holds its folder id, so a non-empty value
	 * means the book already sits in a folder, and the remove text becomes clickable.
	 */
	public FolderSelectDialog(Context context, BookItem bookItem, Callback2 callback) {
		super(context);
		this.context = context;
		this.bookItems.add(bookItem);
		this.folders = BookShelfManager2.getInstance().getBookItems();
		this.currentFolderId = bookItem.book.lastChapter;
		this.hasCurrentFolder = !StringUtils2.isEmpty(currentFolderId);
		this.callback = callback;
	}

	/**
	 * Batch constructor. currentFolderId stays null and hasCurrentFolder is false, so no row is
	 * pre-marked and the remove text gets no listener.
	 */
	public FolderSelectDialog(Context context, List<BookShelfItem> bookItems, Callback2 callback) {
		super(context);
		this.context = context;
		this.bookItems = bookItems;
		this.folders = BookShelfManager2.getInstance().getBookItems();
		this.hasCurrentFolder =  false;
		this.callback = callback;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen width, dimmed behind, anchored to the bottom of the screen.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = dm.widthPixels;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.mystyle); 
		setCanceledOnTouchOutside(true);
		
		
		
		// The mode comes from the bookshelf-arrange preference, not from which constructor ran. It
		// stays false until onCreate runs.
		isBatchMode = AppPreferences.isArrangeBookshelfState();
		
		setCanceledOnTouchOutside(true);
		// 屏蔽搜索键
		setOnKeyListener(new MenuKeyListener(this));
		
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams paramsForList = new LinearLayout.LayoutParams(
		                screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		LayoutInflater factory = LayoutInflater.from(context);
		View dialogView = factory.inflate(R.layout.folder_list_dialog, null);
	      
		// requestFeature must run before setContentView below, or the window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(dialogView, paramsForList);
		
		RelativeLayout removeLayout = (RelativeLayout) dialogView.findViewById(R.id.folder_content_text_layout);
		// The whole remove row always responds to clicks. The text inside it gets its own listener
		// only when the book already has a folder.
		removeLayout.setOnClickListener(removeClickListener);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setText(context.getResources().getString(R.string.button_classify));
		contentText = (TextView) dialogView.findViewById(R.id.folder_content_text);
		contentIcon = (ImageView) dialogView.findViewById(R.id.folder_content_icon);
		// In single-book mode the remove row starts ticked. getView clears that tick if the book's
		// folder appears in the list.
		if (!isBatchMode) {
			contentIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.local_bookshelf_folder_selected));
		}
		scrollView = (ScrollView) dialogView.findViewById(R.id.folder_list_scrollview);
		
		// 适配器
		folderListView = (MyListView) dialogView.findViewById(R.id.folder_list);
		folderListView.setScrollParent(scrollView);
		FolderListAdapter folderListAdapter = new FolderListAdapter();
		folderListView.setAdapter(folderListAdapter);
		folderListView.setVerticalScrollBarEnabled(false);
		// Must follow setAdapter, because fitListHeight returns early when there is no adapter.
		fitListHeight(folderListView);
		
		RelativeLayout addFolderLayout = (RelativeLayout) dialogView.findViewById(R.id.add_folder_layout);
		if (hasCurrentFolder) {
			contentText.setOnClickListener(removeClickListener);
		}
		addFolderLayout.setOnClickListener(newFolderClickListener);
		folderListView.setOnItemClickListener(this);
		// Posted so the scroll reset runs after the first layout and shows the top of the list.
		scrollView.post(new ScrollToTopTask(this));
	}
	
	/**
	 * 自适应文件夹个数的listview高度
	 * @param folderListView
	 */
	private static void fitListHeight(MyListView folderListView) {
		// The height is the sum of the measured row heights plus the dividers. For example, three
		// 48 px rows with 1 px dividers give 48*3 + 1*2 = 146 px.
		ListAdapter listAdapter = folderListView.getAdapter();
        if (listAdapter == null) return;
        
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // A null convertView inflates a fresh row for each measurement. This also runs
            // getView's selection marking.
            View listItem = listAdapter.getView(i, null, folderListView);
            
            try {
            	// 这个方法会出现重大异常
            	listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            } catch (Throwable t) {
				// A row whose measurement throws is logged and adds nothing to the total.
				t.printStackTrace();
			}
        }
        
        // Math.max keeps the divider count at zero for an empty list.
        totalHeight += (folderListView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        ViewGroup.LayoutParams params = folderListView.getLayoutParams();
        params.height = totalHeight;
        folderListView.setLayoutParams(params);
	}
	
	/**
	 * 文件夹列表项点击事件
	 */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    	NBSEventTraceEngine.onItemClickEnter(view, position, this);
    	// The position indexes folders directly, matching getItemId.
    	FolderEntity newFolder = folders.get(position);
    	// 单本操作时判断是不在同一文件夹
    	if (isBatchMode || !newFolder.getId().equals(currentFolderId)) {
    		// Reached in batch mode, or when the tapped folder differs from the book's current
    		// one. In single-book mode, tapping the current folder does nothing.
    		dismiss();
    		if (refreshHandler == null) {
    			// Created here on the UI thread, so messages from the worker thread are handled on
    			// the UI thread.
    			refreshHandler = new RefreshHandler(this);
    		}
    		
    		// Reused if one is already held.
    		if (loadingDialog == null) {
    			loadingDialog = new LoadingDialog(context);
    		}
    		loadingDialog.showMessage(8);
    		// 移动图书到目标文件夹
    		new Thread(new MoveToFolderTask(this, newFolder)).start();
    		// The callback runs right away, before the worker thread finishes the move.
    		if (callback != null) callback.onComplete();
    	    FolderManager.submitFolderTask(3, newFolder, bookItems);
    	}
    	NBSEventTraceEngine.onItemClickExit();
	}
    
}
