/*
 * Lets the user browse external storage for book files and import them to the bookshelf, either
 * one directory at a time or through a recursive scan of the current directory. navigateTo lists a
 * directory with folders first and then valid files. FileScanTask walks the tree on a background
 * thread and publishes each match to the UI thread, where appendScannedFile adds it to fileItems
 * until the cap is reached. The static currentDirPath and scannedPaths outlive the activity
 * instance, so restoreLastFolder in a later onCreate can rebuild the last scan result or reopen
 * the last directory. Item clicks and the import buttons read currentItems and update
 * importedPaths. Both broadcast receivers are registered in onCreate and unregistered in
 * onDestroy.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bookshelf.dialog.TipDialog;
import com.obletec.reader.LocalBookReader;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ErrorCodes;
import com.obletec.utils.FileInfoUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.utils.text.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LocalFileActivity extends SupportActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Last directory shown, shared by all instances; navigateTo sets it, clearScanCache nulls it,
	 * and restoreLastFolder reads it on the next onCreate.
	 */
	private static String currentDirPath;

	/**
	 * Null means there is no scan result. updateImportButtons does nothing while it is null, and
	 * appendScannedFile fills it in step with fileItems.
	 */
	static List<String> scannedPaths = null;// 用于记录当前扫描得到的所有图书绝对路径.

	private TextView scanButton;// 开始扫描

	/**
	 * Static, so the 1000 ms double-click guard in onItemClick spans activity instances.
	 */
	private static long lastItemClickTime = 0;

	Context context;

	ListView fileList;// 用于显示文件和目录的列表

	private TextView pathText;// 当前目录信息

	private TextView folderButtonText;// 当前扫描的话显示全部文件夹

	private ImageView backButton;// 返回

	private TextView prevDirButton;// 返回上一层目录

	TextView importAllButton;// 全部导入

	TextView removeAllButton;// 全部移除

	LocalFileAdapter adapter;// 显示文件和目录的列表adapter

	List<LocalFileItem> fileItems;// 文件列表使用的数据集

	RelativeLayout pathLayout;// 当前目录信息（显示path的布局）

	private LinearLayout contentLayout;

	RelativeLayout folderLayout;// 当前扫描的话点击显示全部文件夹

	File currentDir;

	ScanProgressDialog scanDialog; // 扫描进度条

	FileScanTask scanTask;// 开始扫描任务

	TipDialog tipDialog;// 弹出框

	/** 本地已导入图书路径列表 **/
	private HashMap<String, Boolean> importedPaths;

	/**
	 * Set true in onPreExecute and false when appendScannedFile hits the cap; scanDirectory and
	 * onProgressUpdate stop work as soon as it is false.
	 */
	boolean scanning = false;

	/** 是否显示所有文件夹模式（否则显示当前目录文件） */
	boolean folderMode = false;

	/**
	 * Set once in onCreate; when false, importAll and removeAll skip every item.
	 */
	boolean sdCardReady = false;

	/**
	 * Cap on scan results; once fileItems holds 1000 entries, the next published file stops and
	 * cancels the scan.
	 */
	private final int maxFileItems = 1000;

	ImageView arrowImage;// 箭头

	/**
	 * The list that onItemClick positions and the import buttons read. It is usually the same
	 * object as fileItems, so clearing fileItems also empties it; setFileItems can point it at
	 * another list.
	 */
	List<LocalFileItem> currentItems = new ArrayList<LocalFileItem>();
	
    /**
     * Set in onDestroy so that late task callbacks and import loops stop before touching the views
     * and lists nulled there.
     */
    boolean destroyed = false;
    private View.OnTouchListener folderTouchListener = new FolderTouchListener(this);

    private View.OnTouchListener prevDirTouchListener = new PrevDirTouchListener(this);
    
    private View.OnTouchListener importAllTouchListener = new ImportAllTouchListener(this);
    
    private View.OnTouchListener removeAllTouchListener = new RemoveAllTouchListener(this);
    	
	/** 排序（文件夹、文件列表） */
	private Comparator<LocalFileItem> itemComparator = new DocumentNameComparator(this);

	/**
	 * Orders directory entries in navigateTo; one sorted array is walked twice, so folders and
	 * files each keep this order.
	 */
	private Comparator<File> fileComparator = new FileNameComparator(this);

	/**
	 * Orders sibling entries before scanDirectory walks them, which sets the order in which
	 * results arrive.
	 */
	private Comparator<File> scanComparator = new FileModifiedComparator(this);

	/**
	 * When true, onResume starts the office reader once and then clears the flag.
	 */
	boolean openOfficeOnResume;

	FileStylePopupWindow selectionHelper;

	LocalFileActivity activityRef;
	
	private View.OnClickListener scanMoreListener = new ScanDialogCancelListener(this);

	private DialogInterface.OnCancelListener scanCancelListener = new ScanCancelListener(this);

	/**
	 * Checks storage, builds the adapter and imported map, scales the arrow drawables to the
	 * screen width, restores the last scan or directory, wires the listeners and registers the
	 * receivers.
	 */
	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(com.renvilia.reader.ui.R.layout.local_file);
		context = this;
		// Without storage currentDir stays null, so the later navigateTo(currentDir) returns at
		// once and the list stays empty.
		if(!StoragePaths.isSdCardReady()) {
			sdCardReady = false;
			ToastUtils.show(context, getString(com.obletec.web.R.string.toast_no_sdcard), Toast.LENGTH_LONG);
		} else {
			sdCardReady = true;
			currentDir = Environment.getExternalStorageDirectory();
		}
		fileItems = new ArrayList<LocalFileItem>();
		adapter = new LocalFileAdapter(context, adapterCallback);
		BookshelfManager.init();
		importedPaths = BookshelfManager.getImportedMap();
		folderLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.button_folder_linearLayout);
		folderButtonText = (TextView) findViewById(com.renvilia.reader.ui.R.id.button_folder);
		arrowImage = (ImageView)findViewById(com.renvilia.reader.ui.R.id.local_file_arrow);
		folderLayout.setOnClickListener(new FolderLayoutClickListener(this));
		
		// The folder selector is only usable while a scan result is shown; restoreLastFolder reads
		// this flag to tell a fresh start from a restore.
		folderLayout.setClickable(false);
		contentLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.local_file_layout);
		contentLayout.setBackgroundColor(getResources().getColor(
				com.obletec.bookshelf.R.color.local_file_list_bg));
		fileList = (ListView) findViewById(com.renvilia.reader.ui.R.id.local_file_list);
		fileList.setSelector(new ColorDrawable(0x0));
		fileList.setVerticalScrollBarEnabled(false);
		pathLayout = (RelativeLayout)findViewById(com.renvilia.reader.ui.R.id.path_layout);
		pathLayout.setBackgroundDrawable(getResources().getDrawable(com.renvilia.reader.ui.R.drawable.local_file_click_bg));
		pathText = (TextView) findViewById(com.renvilia.reader.ui.R.id.text_path);
		pathText.setTextColor(getResources().getColor(com.obletec.settings.R.color.text_color_gray));
		backButton = (ImageView) findViewById(com.renvilia.reader.ui.R.id.button_back);
		scanButton = (TextView) findViewById(com.renvilia.reader.ui.R.id.button_scan);
		prevDirButton = (TextView) findViewById(com.renvilia.reader.ui.R.id.button_prev_directory);
		prevDirButton.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.text_color_blue));
		prevDirButton.setVisibility(View.GONE);
		importAllButton = (TextView) findViewById(com.renvilia.reader.ui.R.id.button_import_all);
		removeAllButton = (TextView)findViewById(com.renvilia.reader.ui.R.id.button_remove_all);
		Drawable prevDirArrow = getResources().getDrawable(com.renvilia.reader.ui.R.drawable.prev_directory_arrow);

		if(importAllButton.getVisibility() == View.VISIBLE) {
		    importAllButton.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.text_color_blue));			
		}
		if(removeAllButton.getVisibility() == View.VISIBLE) {
		    removeAllButton.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.text_color_blue));			
		}
		Drawable arrow = getResources().getDrawable(com.renvilia.reader.ui.R.drawable.local_file_style_up_arrow);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Scale bands by screen width: up to 320 px halves the arrows, below 720 uses 2/3, above
		// 800 uses 3/2, and 720 to 800 keeps the intrinsic size. For example, a 31 px arrow at 480
		// px width gives 31*2/3 = 20 px in integer math.
		if (dm.widthPixels <= 320) {
			if(prevDirArrow != null) {
			    prevDirArrow.setBounds(0, 0, prevDirArrow.getIntrinsicWidth() / 2,
			    		prevDirArrow.getIntrinsicHeight() / 2);				
			}
			ViewGroup.LayoutParams layoutParams = arrowImage.getLayoutParams();
			layoutParams.height = arrow.getIntrinsicHeight() / 2;
			layoutParams.width = arrow.getIntrinsicWidth() / 2;
			arrowImage.setLayoutParams(layoutParams);
		} else if (dm.widthPixels < 720) {
			if (prevDirArrow != null) {
			    prevDirArrow.setBounds(0, 0, prevDirArrow.getIntrinsicWidth() * 2 / 3,
			    		prevDirArrow.getIntrinsicHeight() * 2 / 3);				
			}
			ViewGroup.LayoutParams layoutParams = arrowImage.getLayoutParams();
			layoutParams.height = arrow.getIntrinsicHeight() * 2 / 3;
			layoutParams.width = arrow.getIntrinsicWidth() * 2 / 3;
			arrowImage.setLayoutParams(layoutParams);
		} else if (dm.widthPixels > 800) {
		    if (prevDirArrow != null) {
		    	prevDirArrow.setBounds(0, 0, prevDirArrow.getIntrinsicWidth() * 3 / 2,
		    			prevDirArrow.getIntrinsicHeight() * 3 / 2);		    	
		    }
		    ViewGroup.LayoutParams layoutParams = arrowImage.getLayoutParams();
		    layoutParams.height = arrow.getIntrinsicHeight() * 3 / 2;
		    layoutParams.width = arrow.getIntrinsicWidth() * 3 / 2;
		    arrowImage.setLayoutParams(layoutParams);
		} else {
			if (prevDirArrow != null) {
			    prevDirArrow.setBounds(0, 0, prevDirArrow.getIntrinsicWidth(), prevDirArrow.getIntrinsicHeight());
			}
			ViewGroup.LayoutParams layoutParams = arrowImage.getLayoutParams();
			layoutParams.height = arrow.getIntrinsicHeight();
			layoutParams.width = arrow.getIntrinsicWidth();
			arrowImage.setLayoutParams(layoutParams);
		}
		// setCompoundDrawables draws using the bounds set above; a drawable without bounds would
		// not show.
		prevDirButton.setCompoundDrawables(prevDirArrow, null, null, null);
		prevDirButton.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.text_color_blue));
		// True only when a saved scan list exists; otherwise currentDir, possibly the saved path,
		// is listed as a plain directory.
		if (!restoreLastFolder()) {
			arrowImage.setVisibility(View.GONE);
			navigateTo(currentDir);
			folderLayout.setClickable(false);
		} else {
		    arrowImage.setVisibility(View.VISIBLE);
			folderLayout.setClickable(true);
		}
		fileList.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		prevDirButton.setOnClickListener(this);
		importAllButton.setOnClickListener(this);
		removeAllButton.setOnClickListener(this);
		prevDirButton.setOnTouchListener(prevDirTouchListener);
		importAllButton.setOnTouchListener(importAllTouchListener);// 全部导入
		removeAllButton.setOnTouchListener(removeAllTouchListener);
		// 进度条
		scanDialog = new ScanProgressDialog(context);
		tipDialog = new TipDialog(context);
		setFolderTitle(context.getString(com.obletec.web.R.string.local_file_style_all));
		
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media intents carry file: URIs, and the filter matches only once a data scheme is added.
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);
        
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("office_onPause");
        registerReceiver(officeReceiver, filter2);
		activityRef = this;
	}
	
    /**
     * Field initializers run at construction, so both receivers exist before onCreate registers
     * them.
     */
    private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);

    private BroadcastReceiver officeReceiver = new OfficePauseReceiver(this);

	/**
	 * destroyed is set before the task is cancelled, so the queued onCancelled to onScanFinished
	 * call returns early instead of touching views nulled here.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mediaReceiver);
		unregisterReceiver(officeReceiver);
		destroyed = true;	
		scanHandler = null;
		fileList = null;
		pathText = null;
		scanButton = null;
		backButton = null;
		prevDirButton = null;
		adapter = null;
		fileItems = null;
		currentDir = null;
		if (scanTask != null) {
			scanTask.cancel(true);
		}
		if (scanDialog != null && scanDialog.isShowing()) {
			scanDialog.dismiss();
		}
		scanDialog = null;
		scanTask = null;
		scanDialog = null;
		tipDialog = null;
        importedPaths = null;
        adapterCallback = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
		    // Launches the office reader by explicit class name. If startActivity throws, the
		    // exception is printed and the flag stays set, so the next resume tries again.
		    if(openOfficeOnResume) {
		        Intent officeIntent = new Intent();
		        officeIntent.setClassName("com.renvilia.reader.office",
		                "com.renvilia.reader.ui.office.OfficeReader");
		        officeIntent.putExtra("STARTFROMMAINAPP", true);
		        startActivity(officeIntent);
		        openOfficeOnResume = false;
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Returns true only when storage is ready, the saved path still exists and a scan list is
	 * saved. A vanished path resets to external storage and drops the scan. A saved path with no
	 * scan becomes currentDir and returns false, so onCreate lists it.
	 */
	final boolean restoreLastFolder() {
		if (!StoragePaths.isSdCardReady() || StringUtils2.isEmpty(currentDirPath)) {
			return false;
		} else if (!new File(currentDirPath).exists()) {
			currentDir = Environment.getExternalStorageDirectory();
			setScanMode(false);
			scannedPaths = null;
			return false;
		} else {
			if (scannedPaths != null) {
				// During onCreate the layout is not yet clickable, so this branch rebuilds and
				// shows the scan result, skipping files deleted since the scan. The other branch
				// reshows currentItems and rebuilds fileItems without refreshing the list.
				if (!folderLayout.isClickable()) {
					fileItems.clear();
					int scanPathsSize = scannedPaths.size();
					for (int i = 0; i < scanPathsSize; i++) {
						File file = new File(scannedPaths.get(i));
						if (file.exists()) {
							fileItems.add(new LocalFileItem(file));
							currentItems = fileItems;
						}
					}
					folderMode = true;
					scanButton.setText(getResources().getString(com.obletec.web.R.string.btn_folder_text));
					// Selects the legacy merge sort through a system property before sorting with
					// itemComparator; the same step comes before each sort in this class.
					System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
					Collections.sort(fileItems, itemComparator);
					String str = formatScanResult(context
							.getString(com.obletec.web.R.string.toast_scan_result_3),
							fileItems.size(), context
							.getString(com.obletec.web.R.string.toast_scan_result_4));
					pathText.setText(str);
					pathText.setTextColor(getResources().getColor(com.obletec.settings.R.color.text_color_gray));
					currentDir = new File(currentDirPath);
					updateImportButtons();
					refreshAdapter();
				} else {
					adapter.setFiles(currentItems);
					adapter.notifyDataSetChanged();
					fileItems.clear();	
					int scanPathsSize = scannedPaths.size();
					for (int i = 0; i < scanPathsSize; i++) {
						File file = new File(scannedPaths.get(i));
						if (file.exists()) {
							fileItems.add(new LocalFileItem(file));
						}
					}
				}
				return true;
			} else {
				currentDir = new File(currentDirPath);
				return false;
			}
		}
	}

	/**
	 * True for a directory without a parent, such as "/"; null gives false.
	 */
	private static boolean isRootDir(final File dir) {
		return dir != null && dir.getParentFile() == null;
	}

	/**
	 * Changes only labels and button visibility; callers set folderMode and the clickable state
	 * themselves.
	 */
	private void setScanMode(boolean scan) {
		if (scan) {
			prevDirButton.setVisibility(View.GONE);
			scanButton.setText(getResources().getString(com.obletec.web.R.string.btn_folder_text));
			pathText.setTextColor(getResources().getColor(com.obletec.settings.R.color.text_color_gray));
			if (currentDir != null) {
				pathText.setText(currentDir.getAbsolutePath());
			}
		} else {
			if (currentDir != null) {
				pathText.setText(currentDir.getAbsolutePath());
			}
			pathText.setTextColor(getResources().getColor(com.obletec.settings.R.color.text_color_gray));
			scanButton.setText(getResources().getString(com.obletec.web.R.string.btn_scan_text));
			importAllButton.setVisibility(View.GONE);
			removeAllButton.setVisibility(View.GONE);
		}
	}

	final void refreshAdapter() {
		adapter.setFiles(fileItems);
		fileList.setAdapter(adapter);
	}

	/**
	 * Shows a list other than fileItems without touching it, and points currentItems there so
	 * clicks index into what is displayed.
	 */
	public final void setFileItems(List<LocalFileItem> items) {
		currentItems = items;
		adapter.setFiles(items);
		fileList.setAdapter(adapter);
	}

	/**
	 * Plain concatenation with the count in decimal, e.g. prefix, 12, suffix gives prefix + "12" +
	 * suffix.
	 */
	private static String formatScanResult(final String prefix, final int count,
			final String suffix) {
		return prefix + count + suffix;
	}

	/**
	 * Null is ignored. An unreadable directory, where listFiles returns null, still updates the
	 * path but shows an empty list. The up button is hidden when the parent is "/": for /sdcard
	 * the parent is root, so it is hidden, and for /storage/emulated it stays visible.
	 */
	final void navigateTo(final File targetDir) {
		if (targetDir != null) {
			fileItems.clear();
			currentDir = targetDir;
			currentDirPath = currentDir.getAbsolutePath();
			File[] fileArray = targetDir.listFiles();
			if (fileArray != null) {
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Arrays.sort(fileArray, fileComparator);
				for (File subFile : fileArray) {
					if (subFile.isDirectory()) {
						fileItems.add(new LocalFileItem(subFile));
						currentItems = fileItems;
					}
				}
				for (File subFile : fileArray) {
					if (!subFile.isDirectory() && BookshelfFiles.isValidFile(subFile)) {
						fileItems.add(new LocalFileItem(subFile));
						currentItems = fileItems;
					}
				}
			}
			if (currentDir != null) {
				pathText.setText(currentDir.getAbsolutePath());
				pathText.setTextColor(getResources().getColor(com.obletec.settings.R.color.text_color_gray));
				if (isRootDir(currentDir.getParentFile())) {
					prevDirButton.setVisibility(View.GONE);
				} else {
					prevDirButton.setVisibility(View.VISIBLE);
				}
			}
			refreshAdapter();
		}
	}

	Handler scanHandler = new ScanUiHandler(this);

	/**
	 * Raw AsyncTask whose params are ignored; it always scans from currentDir. Normal completion
	 * and cancellation both end in onScanFinished on the UI thread.
	 */
	final class FileScanTask extends AsyncTask {
		@Override
		protected final Object doInBackground(final Object[] params) {
			scanDirectory(currentDir);
			return null;
		}

		@Override
		protected final void onPostExecute(final Object result) {
			onScanFinished();
			// result is always null here, so the cast cannot fail.
			super.onPostExecute((File) result);
		}

		@Override
		protected final void onProgressUpdate(final Object[] values) {

			File[] fileArray = (File[]) values;
			// Published files can reach the UI thread after a stop, cancel or destroy; those are
			// dropped here.
			if (!scanning || isCancelled() || destroyed) {
				return;
			}
			appendScannedFile(fileArray[0]);
			super.onProgressUpdate((File[]) fileArray);
		}

		@Override
		protected final void onPreExecute() {
			// Runs on the UI thread before the walk, clearing the earlier results so the list and
			// scannedPaths hold only this scan.
			scanDialog.show();
			scanDialog.setScanResult(0, "");
			scanDialog.setStopListener(scanMoreListener);
			scanning = true;
			fileItems.clear();
			if (scannedPaths != null) {
				scannedPaths.clear();
			} else {
				scannedPaths = new ArrayList<String>();
			}
			refreshAdapter();
			super.onPreExecute();
		}

		@Override
		protected final void onCancelled() {
			onScanFinished();
			super.onCancelled();
		}

		/**
		 * 遍历此文件递归查找支持的文件.
		 *
		 * @param file File
		 */
		private void scanDirectory(final File file) {
			// Depth-first recursion on the background thread; the flags are checked again before
			// each entry so a cancel ends the walk quickly at any depth.
			if (!scanning || isCancelled()) {
				return;
			}

			if (file == null) {
				return;
			}

			File[] fileArray = file.listFiles();
			if (fileArray == null) {
				return;
			}

			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Arrays.sort(fileArray, scanComparator);
			for (File subFile : fileArray) {
				if (!scanning || isCancelled()) {
					return;
				} else if (subFile == null || !subFile.canRead()) {
					continue;
				} else {
					if (subFile.isDirectory()) {
						scanDirectory(subFile);
					} else if (BookshelfFiles.isValidFile(subFile)) {

						// One file per publish, so onProgressUpdate reads only element 0.
						this.publishProgress(new File[] { subFile });
					}
				}
			}

		}
	}

	/**
	 * Handle click event on a list item.
	 */
	@Override
	public final void onItemClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
	    /** 防止快速重复点击 **/
	    long now = System.currentTimeMillis();
	    // Clicks within 1000 ms of the last accepted one are ignored; after an accepted click at
	    // t=5000, a click at 5600 is dropped and one at 6100 is accepted.
	    if ((now - lastItemClickTime) > 1000) {
	        lastItemClickTime = System.currentTimeMillis();
	    } else {
	        return;
	    }
		// position indexes currentItems, so the adapter must be showing that same list for the
		// right file to open.
		String path = currentItems.get(position).getPath();
		String name = currentItems.get(position).getName();
		File clickedFile = new File(path);
		if (!clickedFile.canRead() || !clickedFile.exists()) {
			ToastUtils.show(context, getString(com.obletec.web.R.string.toast_file_exception));
			return;
		}	    
		if (clickedFile.isDirectory()) {
			navigateTo(clickedFile);
		} else {
			// Office files go to BookshelfFiles.openFile. Other files start the reader with
			// REORDER_TO_FRONT, which brings an existing reader instance forward instead of
			// stacking another one.
			if(BookshelfFiles.isOfficeFormat(name)) {//office文件单独处理
			    BookshelfFiles.openFile(context, path);
			} else {
			    onKVEventStart("time_impLocalFileRea", "tilf_impLocalFileRea");
			    startTrackOnEvent("bs_imp_readLocFile", "");
			    Intent intent = new Intent(context, LocalBookReader.class);
			    intent.putExtra(LocalBookReader.EXTRA_FROM, LocalBookReader.EXTRA_LOCAL_FILE_IMPORT);
			    intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, path);
			    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    context.startActivity(intent);
			}
			//打开后应该进行导入
			if(!isImported(path) && BookshelfFiles.addLocalBook(clickedFile)) {
			    // Updates the tapped row's buttons directly, so the change shows without
			    // refreshing the adapter.
			    LocalFileAdapter.ViewHolder viewHolder = (LocalFileAdapter.ViewHolder) view.getTag();
			    viewHolder.importButton.setVisibility(View.GONE);
				viewHolder.removeButton.setVisibility(View.VISIBLE);
				this.markImported(FileInfoUtils.pathOf(clickedFile));
				updateImportButtons();
			}
		}
	}

	/**
	 * Only the back and scan ids act here; the other buttons that register this listener fall
	 * through to default.
	 */
	@Override
	public final void onClick(final View arg0) {
		switch (arg0.getId()) {
		case com.renvilia.reader.ui.R.id.button_back:
			finish();
			break;
		case com.renvilia.reader.ui.R.id.button_scan:
		    if(!StoragePaths.isSdCardReady()) {
		        ToastUtils.show(context, getString(com.obletec.web.R.string.toast_no_sdcard), Toast.LENGTH_LONG);
		        return;
		    }
			// Entering scan mode scans from currentDir. Leaving it re-lists currentDir and drops
			// scannedPaths, which makes updateImportButtons a no-op again.
			if (!folderMode) {
				setScanMode(true);
				startScan();
				folderMode = true;
	    		folderLayout.setClickable(true);	    		
	    		arrowImage.setVisibility(View.VISIBLE);
			} else {
				setScanMode(false);
				navigateTo(currentDir);
				scannedPaths = null;
				folderMode = false;
				folderLayout.setClickable(false);
				arrowImage.setVisibility(View.GONE);
				setFolderTitle(context.getString(com.obletec.web.R.string.local_file_style_all));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created at construction, before onCreate hands it to LocalFileAdapter; onDestroy nulls it.
	 */
	private LocalFileAdapter.OnFileActionListener adapterCallback = new FileAdapterCallback(this);

	/**
	 * A new task each time, since an AsyncTask instance can execute only once; the three null
	 * files are unused.
	 */
	final void startScan() {
		scanTask = new FileScanTask();
		scanTask.execute(new File[] { null, null, null });
	}

	/**
	 * A missing key, a null map and a stored false all count as not imported.
	 */
	final boolean isImported(final String filePath) {
		if (importedPaths != null && importedPaths.containsKey(filePath)) {
			return importedPaths.get(filePath).booleanValue();
		}
		return false;
	}

	/** 记录已导入的文件路径. */
	final void markImported(final String filePath) {
		if (importedPaths != null) {
			importedPaths.put(filePath, true);
		}
	}

	/**
	 * Removes the entry instead of storing false; isImported treats both the same.
	 */
	final void unmarkImported(final String filePath) {
		if (importedPaths != null && importedPaths.containsKey(filePath)) {
			importedPaths.remove(filePath);
		}
	}

	/**
	 * 根据当前目录显示状态设置导入按钮.
	 *
	 */
	public final void updateImportButtons() {
		// With 3 items where 2 are imported and 1 is unimported but supported, import-all shows.
		// If every supported item is imported, remove-all shows. An empty list hides both.
		if (scannedPaths == null) {
			return;
		} else if (currentItems != null && currentItems.size() > 0) {
			//是否需要显示全部导入
			boolean hasUnimported = false;
			for (int i = 0, count = currentItems.size(); i < count; i++) {
				String path = currentItems.get(i).getPath();
				String name = currentItems.get(i).getName();
				if (!isImported(path) && FileInfoUtils.isSupportedFormat(path)) {
					hasUnimported = true;
					break;
				}
			}
			if (hasUnimported) {
				importAllButton.setVisibility(View.VISIBLE);
				importAllButton.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.text_color_blue));
				removeAllButton.setVisibility(View.GONE);
			} else {
				importAllButton.setVisibility(View.GONE);
				removeAllButton.setVisibility(View.VISIBLE);						
				removeAllButton.setTextColor(getResources().getColor(com.renvilia.reader.ui.R.color.text_color_blue));						

			}
		} else {
			importAllButton.setVisibility(View.GONE);
			removeAllButton.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Resets both statics so a later instance has no folder or scan to restore.
	 */
	public static void clearScanCache() {
		if (scannedPaths != null) {
			scannedPaths.clear();
			scannedPaths = null;
		}
		currentDirPath = null;
	}

	public final void showScanCount(final int count) {
		String scanResult = formatScanResult(context.getString(com.obletec.web.R.string.toast_scan_result_3),
				count, context.getString(com.obletec.web.R.string.toast_scan_result_4));
		pathText.setText(scanResult);
	}

	public final void setFolderTitle(final String title) {
		folderButtonText.setText(title);
	}

	/**
	 * Shared by completion and cancellation; it returns when destroyed because the views it
	 * updates are nulled by then.
	 */
	private void onScanFinished() {
		if (destroyed) {
			return;
		}
		String str = formatScanResult(context.getString(com.obletec.web.R.string.toast_scan_result_3),
				fileItems.size(), context.getString(com.obletec.web.R.string.toast_scan_result_4));
		pathText.setText(str);
		pathText.setTextColor(getResources().getColor(com.obletec.settings.R.color.text_color_gray));

		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(fileItems, itemComparator);
		updateImportButtons();
		refreshAdapter();
		if (scanDialog.isShowing()) {
			scanDialog.dismiss();
		}
	}

	/**
	 * Adds the file while under the cap and scanning; scannedPaths gets the same path so
	 * restoreLastFolder can rebuild the list. On the 1001st file, scanning turns off and the task
	 * is cancelled, which leads to onCancelled and then onScanFinished.
	 */
	private void appendScannedFile(File file) {
		if (fileItems == null) {
			return;
		} else if (fileItems.size() < maxFileItems && scanning) {
			if (file != null && adapter != null && scannedPaths != null) {
				fileItems.add(new LocalFileItem(file));
				currentItems = fileItems;
				adapter.notifyDataSetChanged();
	    		scannedPaths.add(FileInfoUtils.pathOf(file));
				scanDialog.setScanResult(fileItems.size(),
						FileInfoUtils.titleOf(file));
			}
		} else {
			scanning = false;
			scanTask.cancel(true);
		}
	}

	/** 返回上一层目录（已是根目录时不处理）. */
	final void goToParentDirectory() {
		// Does nothing when the parent is root, matching the hidden up button in navigateTo.
		if (currentDir != null) {
			File parentDir = currentDir.getParentFile();
			if (!isRootDir(parentDir)) {
				navigateTo(parentDir);
			}
		}
	}

	/**
	 * Changes only the target directory and does not relist.
	 */
	final void resetToExternalStorage() {
		currentDir = Environment.getExternalStorageDirectory();
	}

	/** 导入当前列表中所有未导入的图书. */
	final void importAll() {
		// Runs on the calling thread and stops if the activity is destroyed. It does not refresh
		// the list or the buttons itself. The first exception ends the loop and is reported as
		// LOCAL_FILE_BASE + 6.
		try {
			int count = currentItems.size();
			for (int i = 0; i < count && !destroyed; i++) {
				if (sdCardReady) {
					String path = currentItems.get(i).getPath();
					String name = currentItems.get(i).getName();
					if (!isImported(path) && FileInfoUtils.isSupportedFormat(path)
							&& BookshelfFiles.addLocalBook(new File(path))) {
						markImported(currentItems.get(i).getPath());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String code = ErrorCodes.PREFIX + (ErrorCodes.LOCAL_FILE_BASE + 6);
			ErrorReporter.getInstance().report(new TrackEvent("System", code), null, e);
		}
	}

	/** 移除当前列表中所有已导入的图书. */
	final void removeAll() {
		// Unmarks an item only when it is imported, supported and BookshelfFiles.addFileToShelf
		// returns true. The first exception ends the loop and is reported as LOCAL_FILE_BASE + 7.
		try {
			int count = currentItems.size();
			for (int i = 0; i < count && !destroyed; i++) {
				if (sdCardReady) {
					String path = currentItems.get(i).getPath();
					String name = currentItems.get(i).getName();
					if (isImported(path) && FileInfoUtils.isSupportedFormat(path)
							&& BookshelfFiles.addFileToShelf(new File(path))) {
						unmarkImported(currentItems.get(i).getPath());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String code = ErrorCodes.PREFIX + (ErrorCodes.LOCAL_FILE_BASE + 7);
			ErrorReporter.getInstance().report(new TrackEvent("System", code), null, e);
		}
	}

	Runnable scanStartRunnable = new ScanStartRunnable(this);
	
	Runnable scanEndRunnable = new ScanEndRunnable(this);
}
