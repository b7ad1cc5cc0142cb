/*
 * Panel with a seek bar and a toggle button for the reader's night/reading mode. The constructor
 * inflates the layout and sets both controls from ReaderPreferences; the bar runs 0–255 and its
 * position is converted to and from a stored value in 30–255. The caller attaches its own seek-bar
 * listener through setCloseListener, can snap and convert a position with seekBarChange, and reads
 * the result back through getNightValueProgress. The toggle only flips modeStatus and the button
 * label, and changeSeekBarStatus disables the bar while the system night status is non-zero.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.common.NightSeekbar;

public class CMReaderModeDialog extends RelativeLayout {	
	
	private Context mContext;
	//阅读模式的相关参数
	private View cmReaderModeView = null;
	public SeekBar cmReaderSeekBar = null;
	public final int INTERVAL = 1;
	private Button nightMode = null;
	/**
	 * Overwritten in the constructor with the converted stored value.
	 */
	private int mCurrentProgress = 20;
	private boolean modeStatus = false;
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = null;
	/**
	 * Holds a stored-scale value (30–255), not a seek-bar position; it keeps the saved value until
	 * seekBarChange runs.
	 */
	int endProgress = ReaderPreferences.getNightValue();
	public CMReaderModeDialog(Context context,Activity activity) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated before initView, which looks up both controls inside this view.
		cmReaderModeView = inflater.inflate(R.layout.cmreadermode, null);

		// Width follows getCenterMenuAdapterWidth and height wraps the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(getCenterMenuAdapterWidth(context), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
				135168, -2);
		
		initView();
		addView(cmReaderModeView,lp);
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		cmReaderSeekbarSetting();
		nightModeSetting();
	}
	/**
	 * cmReaderSeekBar相关操作
	 */
	private void cmReaderSeekbarSetting(){
		cmReaderSeekBar = (SeekBar) cmReaderModeView.findViewById(R.id.readermodeseekbar);
		mCurrentProgress = nightToProgress(ReaderPreferences.getNightValue());
		cmReaderSeekBar.setMax(255);
		cmReaderSeekBar.setProgress(mCurrentProgress);
	}
	
	/**
	 * nightMode相关操作
	 */
	private void nightModeSetting(){
		nightMode = (Button) cmReaderModeView.findViewById(R.id.nightmode);
		modeStatus = ReaderPreferences.getReaderModeValue();
		NLog.i("wjd", "Bookreader nightModeSetting modeStatus= "+modeStatus);
		setCMReaderModeStatus(modeStatus);
		OnClickListener nightModeOnListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each click flips modeStatus and relabels the button; nothing is saved to
				// preferences here.
				if (modeStatus == false)
				{
					setCMReaderModeStatus(true);
					modeStatus = true;
				} else
				{
					setCMReaderModeStatus(false);
					modeStatus = false;
				}
			}
		};
		nightMode.setOnClickListener(nightModeOnListener);
	}
	
	/**
	 * 设置读取进度条的进度参数
	 * @param progress
	 */
	public void setNightValueProgress(int progress){
		// Takes a stored-scale value, not a seek-bar position.
		cmReaderSeekBar.setProgress(nightToProgress(progress));
	}
	
	/**
	 * 返回进度条对应的参数
	 * @return 亮度值
	 */
	public int getNightValueProgress(){
		return endProgress;
	}
	
	/**
	 * 设置当cmReaderSeekBar发生改变时，对应的参数
	 * @param progress
	 */
	
	public int seekBarChange(SeekBar seekBar,int progress){
		// With INTERVAL 1 rounding keeps the position: 128 stays 128 and is stored as 143.
		int rest = Math.round(progress / (float) INTERVAL);
		rest = rest * INTERVAL;
		seekBar.setProgress(rest);
		endProgress = progressToNight(rest);
		return endProgress;
	}
	/**
	 * 设置阅读模式的状态
	 * @param status
	 */
	public void setCMReaderModeStatus(boolean status){
		// Only the label changes; modeStatus is left as it is.
		if (status == true)
			nightMode.setText(mContext.getString(R.string.settingpref_off_buton));
		else
			nightMode.setText(mContext.getString(R.string.settingpref_open_buton));
	}
	/**
	 * 返回阅读模式的状态
	 * @return 阅读模式状态
	 */
	public boolean getCMReaderModeStatus(){
		return modeStatus;
	}
	
	/**
	 * 设置进度条监听
	 * @param onSeekBarChangeListener
	 */	
	public void setCloseListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {		
		this.mSeekBarChangeListener = onSeekBarChangeListener;

		cmReaderSeekBar.setOnSeekBarChangeListener(this.mSeekBarChangeListener);
	}

	private int progressToNight(int progress) {
		// Maps 0–255 linearly onto 30–255: 0 gives 30, 255 gives 255, and 128 gives round(112.94 +
		// 30) = 143.
		int tmp = Math.round((progress / 255.0f * 225.0f) + 30.0f);
		NLog.d("songzhw_light", "CMReaderModeDialog --> progressToNight() : progress = " + progress + " ; tmp = " + tmp);
		return tmp;
	}
	/**
	 * 将亮度值转化成进度条形式
	 * @param fontSize
	 * @return 进度值
	 */
	private int nightToProgress(int fontSize) {
		// Inverse of progressToNight: 30 gives 0 and 143 gives 128; values below 30 give a
		// negative position.
		int tmp = Math.round((fontSize - 30) / 225.0f * 255.0f);
		NLog.v("songzhw_light", "CMReaderModeDialog --> nightToProgress() : fontSize = " + fontSize + " ; tmp = " + tmp);
		return tmp;
	}
		
	/**
	 * 根据屏幕方向返回宽度
	 * 
	 * @param cx
	 * @return 宽度
	 */
	public int getCenterMenuAdapterWidth(Context cx) {
		int width = 0;
		// Landscape uses the screen height and portrait uses the width, so the panel spans the
		// shorter side; any other orientation gives 0.
		if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			width = screenHeight;
		} else if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			width = screenWidth;
		}
		return width;
	}
	
	/**
	 * 方法： 改变cmReaderSeekBar状态
	 * 
	 * 夜间模式与常规模式的交互逻辑
	 */
	public void changeSeekBarStatus(final Activity activity,boolean toast){
		if(cmReaderSeekBar != null){
			// A system night status of zero enables the bar; any other value disables it and, when
			// toast is true, shows a notice.
			if((NightSeekbar.getSystemNinghtStatus(activity))==0){
				cmReaderSeekBar.setEnabled(true);
			}else{
				cmReaderSeekBar.setEnabled(false);
				if(toast){
					Toast.makeText(activity,activity.getString(R.string.night_switch_mes), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
