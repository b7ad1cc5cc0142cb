/*
 * Shows a full-screen dialog that pages through an article's images one at a time and closes when
 * an image is tapped. The constructor gathers image paths, first from Vmag2 and otherwise from the
 * files in the article's directory, drops images named ym or yj, and builds a gallery over a thin
 * indicator bar at the bottom. The adapter fills the gallery from a small pool of reused
 * ImageViews. The selection listener moves the indicator to the current image's slot, using the
 * slot width and layout params that the constructor stored in fields.
 */
package viva.vmag.enter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.solnorix.mag.Vmag;

import java.io.File;
import java.util.ArrayList;

import viva.vmag.util.FileLastModifiedSort;

/**
 * 图片浏览对话框
 */
public class PopDialog extends Dialog {
	
	public PopDialog(Context context) {
		super(context);
	}
	
	/**
	 * Slot width in pixels for one image on the indicator bar. The constructor sets it, and the
	 * selection handler multiplies it by the position to get the indicator offset.
	 */
	private BitmapFactory.Options mOptions;
	private ArrayList<String> imageList = null;
	private ImageGallery mGallery;
	private int mScreenH = 0;
	private int mScreenW = 0;
	private LinearLayout mViewGroup;
	private int mUnitW = 1;
	private LinearLayout.LayoutParams mSctParams;
	private static final int mMargin = 10;/*Gallery内图片间距*/
	private static final int mSelectedColor = 0xFF267BB8;/*选择后的背景颜色*/
	private static final int mBackGroundColor = 0xFF5C5C5C;/*默认背景颜色*/
	private static final int mDialogBackground = 0xEE2C2C2D;/*弹出窗口默认背景颜色*/
	private static final int mSelectedHeight = 5; /*底部选择条高度*/
	
	/**
	 * @param context
	 * @param articleRootPath 当前文章路径
	 */
	public PopDialog(Context context, String articleRootPath ) {
		// If neither source yields any path, the constructor returns early, and no layout or
		// content view is set.
		super(context, android.R.style.Theme);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setCanceledOnTouchOutside(true);
		this.getWindow().setBackgroundDrawable(
		new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
		new int[] { mDialogBackground, mDialogBackground, mDialogBackground }));

		
		ArrayList<String> imagePathList = Vmag2.getArticleImagePathList(articleRootPath);
		// 未取到图片列表时，从文章所在目录读取
		if(imagePathList == null || imagePathList.size()<=0){
			String[] imagePaths =initImagePath(articleRootPath);
			if(imagePaths == null || imagePaths.length <=0){
				return;
			}else{
				imagePathList = new ArrayList<String>();
				for(String file : imagePaths){
					imagePathList.add(file);
				}
				if(imagePathList.size() <= 0){
					return ;
				}
			}
		}
		// Keeps a path only if its file name, taken between the last slash and the last dot, is
		// neither ym nor yj in any letter case. For example, "img/YM.png" gives start 4 and end 6,
		// so the title is "YM" and the path is dropped. A path with no dot, or whose last dot
		// comes before its last slash, fails start < end and is dropped as well.
		imageList = new ArrayList<String>();
		for(int k = 0;k < imagePathList.size(); k ++ ){
			String path = imagePathList.get(k);
			if(path != null ){
				String title = null;
				int start = path.lastIndexOf("/") + 1;
				int end = path.lastIndexOf(".");
				if(start < end){
					title = (String) path.subSequence(start, end);
					if(title!=null 
							&& !title.toLowerCase().equals(DELETE_IMG_YM)
							&& !title.toLowerCase().equals(DELETE_IMG_YJ)){
						imageList.add(path);
					}
				}
			}
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		mScreenW = dm.widthPixels;
		mScreenH = dm.heightPixels;
		
		// Using 1 when the list is empty avoids dividing by zero. For example, a 1080 px screen
		// with 4 images gives mUnitW 270, a 1080 px bar, and an indicator 270 px wide.
		int pagerCount = imageList.size() > 0 ? imageList.size() : 1;

		mUnitW = (mScreenW / pagerCount);
		// This is set here, before the ImageAdapter is built below, because the adapter's
		// constructor applies it to every pooled view. Each image is 20 px smaller than the screen
		// in both directions.
		mImgLayoutParams = new Gallery.LayoutParams(mScreenW - 20, mScreenH - 20);

		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mViewGroup = new LinearLayout(context);
		RelativeLayout.LayoutParams vg = new RelativeLayout.LayoutParams(mUnitW * imageList.size(), mSelectedHeight);
		vg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		vg.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mViewGroup.setLayoutParams(vg);
		mViewGroup.setOrientation(LinearLayout.HORIZONTAL);
		mViewGroup.setBackgroundColor(mBackGroundColor);

		TextView vg_tv = new TextView(context);
		mSctParams = new LinearLayout.LayoutParams(mUnitW, mSelectedHeight);
		vg_tv.setBackgroundColor(mSelectedColor);

		// The indicator is child 0 of the bar. The selection handler fetches it by that index, so
		// no other view may be inserted ahead of it.
		mViewGroup.addView(vg_tv, 0);

		// The start position is the last image whose path contains articleRootPath. If none
		// matches, it stays 0, the first image.
		int selectedPosition = 0;
		for (int i = 0; i < imageList.size(); i++) {
			int originalIndex = 0;
			String index = imageList.get(i);
			selectedPosition = -1 < index.indexOf(articleRootPath, originalIndex) ? i : selectedPosition;
		}

		mSctParams.setMargins(mUnitW * selectedPosition, 0, 0, 0);
		vg_tv.setLayoutParams(mSctParams);

		mGallery = new ImageGallery(context);
		mGallery.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mGallery.setSpacing(mMargin);/*pager之间距离*/
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(v, position, this);
				dismiss();
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		if (imageList != null) {
			mGallery.setAdapter(new ImageAdapter(imageList, context, this));
		}

		mGallery.setOnItemSelectedListener(new ItemSelectedHandler());
		mGallery.setSelection(selectedPosition);
		
		layout.addView(mGallery);
		layout.addView(mViewGroup);
		
		// With fewer than two images there is nothing to page through, so the bar is hidden but
		// still keeps its place in the layout.
		if(imageList==null || imageList.size() < 2){
			mViewGroup.setVisibility(View.INVISIBLE);
		}
		
		this.setContentView(layout);
		
		
		//删除掉默认title下方蓝色分割线
		try {
			View titleUnderline = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
			titleUnderline.setBackgroundColor(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cuts the full article path after its last separator to get its directory. For example,
	 * "a/b/index.html" becomes "a/b/", prefixed by Vmag.VMAG_PATH.
	 */
	private String[] initImagePath(String articleRootPath){
		String filePath = Vmag.VMAG_PATH + articleRootPath;
		int index = filePath.lastIndexOf(File.separator);
		String path = filePath.substring(0, index + 1);
		return FileLastModifiedSort.sort(path);
	}
	
	/**
	 * 构造Adapter
	 */
	private class ImageAdapter extends BaseAdapter {
		private ArrayList<String> mImagePath = null;
		private Context mContext = null;
		private ImageView[] mImgView = null;

		public ImageAdapter(ArrayList<String> imagePath, Context context,
				PopDialog parent) {
			this.mImagePath = imagePath;
			this.mContext = context;
			int num = mImagePath.size();
			mImgView = new ImageView[3 >= num ? num : 3];
			for (int i = 0; i < mImgView.length; i++) {
				mImgView[i] = new ImageView(mContext);
				mImgView[i].setLayoutParams(mImgLayoutParams);
			}
		}

		@Override
		public int getCount() {
			return mImagePath.size();
		}

		@Override
		public Object getItem(int position) {
			return mImgView[position % 3];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * If decoding runs out of memory, message code 3 is sent through Vmag.data, and the pooled
		 * view is returned with whatever image it held before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = mImgView[position % 3];
			try{
				img.setImageURI(Uri.parse(mImagePath.get(position)));
			}catch (OutOfMemoryError e) {
				Vmag.data.vmagParseMessage(3);
			}
			return img;

		}
	}

	/**
	 * 构造Gallery组件
	 */
	public class ImageGallery extends Gallery {

		public ImageGallery(Context context) {
			super(context);

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			int kEvent;
			if (e1.getX() < e2.getX()) {
				kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			} else {
				kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			onKeyDown(kEvent, null);
			return false;
		}

	}

	/**
	 * 构造GalleryItem选择事件处理
	 */
	@NBSInstrumented
	private class ItemSelectedHandler implements AdapterView.OnItemSelectedListener {

		/**
		 * Positions past the end of imageList are ignored. Otherwise the shared mSctParams gets a
		 * left margin of mUnitW times the position, for example 270 × 2 = 540 px, and is reapplied
		 * so the indicator redraws.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			NBSEventTraceEngine.onItemSelectedEnter(view, position, this);
			if (position > imageList.size() - 1) {
				NBSEventTraceEngine.onItemSelectedExit();
				return;
			}
			TextView vg_tv = (TextView) mViewGroup.getChildAt(0);
			mSctParams.setMargins(mUnitW * position, 0, 0, 0);
			vg_tv.setLayoutParams(mSctParams);
			NBSEventTraceEngine.onItemSelectedExit();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	private Gallery.LayoutParams mImgLayoutParams;
	private final String DELETE_IMG_YM = "ym"; /*不在画廊中显示的图片名*/
	private final String DELETE_IMG_YJ = "yj"; /*不在画廊中显示的图片名*/
}
