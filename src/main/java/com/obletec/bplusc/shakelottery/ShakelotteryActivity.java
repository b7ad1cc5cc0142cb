/*
 * Runs a shake-to-draw screen: onCreate reads four addresses from the starting intent, copies a
 * voice.zip asset into the data directory and unzips it, and sets the background and button images
 * from the image cache or a download. A ShakeDetector, started in onResume and stopped in onPause,
 * calls ShakeHandler, which plays the looping sound or vibrates according to voiceOn, wiggles the
 * button, locks the other controls, sets finishing and posts a delayed message to delayHandler.
 * While finishing is set, the back handlers return without closing. onPause and onDestroy stop
 * sound, vibration and detection, and onDestroy recycles bitmaps.
 */
package com.obletec.bplusc.shakelottery;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obletec.bplusc.utils.ZipUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.utils.cache.ImageCache;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShakelotteryActivity extends CMActivity{
	/** 详情页面***/
	String detailUrl;
	/***抽奖页面静态图片**/
	String pictureUrl;
	/***中奖或感谢页面**/
	String resultUrl;
	/***抽奖按钮图片**/
	String shakeImageUrl;
	
	/** 为true时关闭声音，以震动代替**/
	boolean voiceOn;
	
	ImageView voiceImage;
	
	ImageView abstractImage;
	
	private ImageView bgImage;
	
	/** 抽奖按钮图片**/
	ImageView nextFreeImage;
	/** 本地资源包voice所在的路径**/
	private String voiceZipPath;
	/**解压本地资源包voice的路径**/
	private String voiceDir;
	/**本地图片存储路径**/
	private String localImageDir;
	private String imageDir;
	private String backupImageDir;
	private Animation rotateAnimation;
	/**抽奖结束标识变量**/
	boolean finishing;
	/**缓存摇一摇内容背景图片路径**/
	private String cachedBgPath;
	/**缓存抽奖按钮图片路径**/
	private String cachedNextPath;
	/**关于抽奖的bitmap实例**/
	BitmapDrawable bgDrawable,nextDrawable;
	private final String tag="ShakelotteryActivity";
	/**扭一扭bitmap实例**/
	Bitmap bgBitmap;
	/**系统震动器**/
	Vibrator vibrator;
	/**
	 * Stopped in onShake, so further shakes are ignored until the next onResume starts it again.
	 */
	private ShakeDetector voiceController=null;
	int playCount = 0;
	MediaPlayer mediaPlayer = null;
	private ImageDownloadPresenter downloadPresenter;

	/**
	 * Decodes the file at s into bgBitmap; if decoding fails it returns null, otherwise it wraps
	 * the bitmap, keeps the wrapper in nextDrawable and returns it.
	 */
	static BitmapDrawable decodeBackground(ShakelotteryActivity activity, String s) {
		activity.bgBitmap = BitmapFactory.decodeFile(s);
		BitmapDrawable drawable;
		if (activity.bgBitmap == null) {
			drawable = null;
		} else {
			activity.nextDrawable = new BitmapDrawable(activity.getResources(), activity.bgBitmap);
			drawable = activity.nextDrawable;
		}
		return drawable;
	}

	/**
	 * Passes detailUrl as the "URL" extra and the bookstore icon id as "right_icon".
	 */
	static void openDetailPage(ShakelotteryActivity activity) {
		Intent intent = new Intent(activity, CommonWebPage.class);
		intent.putExtra("URL", activity.detailUrl);
		intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		activity.startActivity(intent);
	}

	/**
	 * Returns null so a caller can assign it; only the reference is dropped, and the player is
	 * neither stopped nor released here.
	 */
	static MediaPlayer clearMediaPlayer(ShakelotteryActivity activity) {
		activity.mediaPlayer = null;
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_layout);
		localImageDir=StorageManager.rootPath+"Reader/Images/";
		imageDir="/data/data/com.renvilia.reader.ui/Reader/Images/";
		backupImageDir="/data/data/com.renvilia.reader.ui/bak_image/";
		Intent intent=getIntent();
		// Each address is null when its extra is absent.
		detailUrl=intent.getStringExtra("dURL");
		resultUrl=intent.getStringExtra("rURL");
		pictureUrl=intent.getStringExtra("pURL");
		shakeImageUrl=intent.getStringExtra("sURL");
		//解压voice资源包
		voiceZipPath=com.obletec.utils.storage.StoragePaths.getDataDir()+"voice.zip";
		voiceDir=com.obletec.utils.storage.StoragePaths.getDataDir()+"shakevoice";
		// The zip is deleted first, so when the delete succeeds the asset is copied anew on each
		// creation; a failed copy is only logged and unzipping still runs.
		File file_1=new File(voiceZipPath);
		if (file_1.exists()) {
			file_1.delete();
		}
		if(!(file_1.exists())){
			try {
				copyVoiceAsset(voiceZipPath);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		ZipUtils.unzip(voiceZipPath, voiceDir, true);
        
		//设置抽奖按钮背景间
		bgImage=(ImageView)findViewById(R.id.shake_bg);
		nextFreeImage=(ImageView)findViewById(R.id.next_free_image);
		if (ImageCache.getCachePath(pictureUrl) != null) {
			if (pictureUrl != null) {
				// A request goes out only for a non-empty address, and its result comes back
				// through downloadHandler.
				downloadPresenter = new ImageDownloadPresenter(downloadHandler,DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
				Bundle data = new Bundle();
				if (pictureUrl != null && !"".equals(pictureUrl)) {
					data.putString("url", pictureUrl);
					downloadPresenter.prepareRequest(data);
				}
			}else{
				bgImage.setImageResource(R.drawable.bg);
			}
		} else {
			cachedBgPath= ImageCache.getCachePath(pictureUrl);
			if (cachedBgPath != null) {
				bgImage.setImageURI(Uri.parse(cachedBgPath));
			}
		}
		if (ImageCache.getCachePath(shakeImageUrl) != null) {
			if (shakeImageUrl != null) {
				// The same field is reused, so it ends up holding the presenter for the button
				// image.
				downloadPresenter = new ImageDownloadPresenter(downloadHandler,DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
				Bundle data = new Bundle();
				if (shakeImageUrl != null && !"".equals(shakeImageUrl)) {
					data.putString("url", shakeImageUrl);
					downloadPresenter.prepareRequest(data);
				}
			}else{
				nextFreeImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.yaoyiyao));
			}
		} else {
			cachedNextPath= ImageCache.getCachePath(shakeImageUrl);
			if (cachedNextPath != null) {
				nextFreeImage.setImageURI(Uri.parse(cachedNextPath));
			}
		}
		voiceImage=(ImageView)findViewById(R.id.voice_image);
		//设置声音开关背景设置间
		if (!AppPreferences.isAudioOpen()) {
			voiceImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.close_voice));
			voiceOn=true;
		}else {
			voiceImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.voice_imagebg));
			voiceOn=false;
		}
		abstractImage=(ImageView)findViewById(R.id.bookabstract_image);
		abstractImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.abstract_image));
		
		//设置监听
		abstractImage.setOnClickListener(new AbstractClickListener(this));
		voiceImage.setOnClickListener(new VoiceClickListener(this));
		voiceController = new ShakeDetector(this);
		// The callback is an inner class, so it reaches this activity's fields and views.
		voiceController.setCallBack(new ShakeHandler());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shake detection runs only while the activity is in the foreground.
		voiceController.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		voiceController.stop();
		// Vibration is cancelled only when no player exists, which matches onShake starting either
		// sound or vibration.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		} else if(vibrator != null){
			vibrator.cancel();
		}
		// Stops the button wiggle if the screen is left mid-animation.
		nextFreeImage.clearAnimation();
	}

	@Override
	public void onDestroy() {
		nextFreeImage=null;
		if (bgImage != null) {
			bgImage.setBackgroundDrawable(null);
			bgImage = null;
		}
		voiceImage=null;
		abstractImage=null;
		if (voiceController != null) {
			voiceController.stop();
			voiceController = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		if(vibrator != null){
			vibrator.cancel();
			vibrator = null;
		}
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			rotateAnimation=null;
		}
		// nextDrawable can wrap the same bitmap as bgBitmap when decodeBackground set both, so the
		// isRecycled checks keep that bitmap from being recycled a second time.
		if (bgDrawable != null) {
			if (!bgDrawable.getBitmap().isRecycled()) {
				bgDrawable.getBitmap().recycle();
			}
		}
		if (nextDrawable != null) {
			if (!nextDrawable.getBitmap().isRecycled()) {
				nextDrawable.getBitmap().recycle();
			}
		}
		if (bgBitmap != null) {
			if (!bgBitmap.isRecycled()) {
				bgBitmap.recycle();
			}
		}
		// The superclass runs last, after the views, media and bitmaps are released.
		super.onDestroy();
	}

	/***
	 * 摇一摇回调
	 */
	private final class ShakeHandler implements ShakeDetector.CallBack{

		@Override
		public final void onShake() {
			// 播放提示音
			if (!voiceOn) {
				playVoice();
			}else {
				vibrate();
			}
			startShakeAnimation();
			voiceController.stop();
			abstractImage.setClickable(false);
			voiceImage.setClickable(false);
			finishing = true;
			delayHandler.sendEmptyMessageDelayed(0, 3*1000);
		}
	}
	/**
	 * 拷贝voice资源包
	 * @throws IOException
	 */
	private void copyVoiceAsset(String path) throws IOException{
		// Copies in 1 KB chunks until read returns -1; an existing file at path is overwritten.
		OutputStream outputStream = new FileOutputStream(path);
		InputStream inputStream = getAssets().open("voice.zip");
		int length = -1;
		byte[] buffer = new byte[1024];
		while ((length=inputStream.read(buffer)) >0) {
			outputStream.write(buffer, 0, length);
		}
		outputStream.flush();
		inputStream.close();
		outputStream.close();
	}
	
	/**
	 * 播放声音
	 */
	public final void playVoice() {
		// Plays voice.mp3 from the unzipped directory on a loop; the input stream is closed once
		// the player has taken its descriptor, and an IOException, e.g. a missing file, is logged
		// and no sound plays.
		FileInputStream inputStream = null;
		try {
			mediaPlayer = new MediaPlayer();
			inputStream = new FileInputStream(voiceDir + "/voice.mp3");
			mediaPlayer.setDataSource(inputStream.getFD());
			mediaPlayer.prepare();
			mediaPlayer.setLooping(true);
			AudioManager localAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			int degree = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mediaPlayer.setVolume(degree, degree);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/***
	 * 扭一扭
	 */
	public final void startShakeAnimation(){
		// Rotates the button from -30 to 30 degrees about its centre; 300 ms with 5 repeats in
		// reverse gives 6 passes, 1.8 s in all, which ends within the 3 s delay before
		// delayHandler runs.
		AnimationSet as = new AnimationSet(true);
		//创建buttton扭工的动画
		rotateAnimation = new RotateAnimation(-30, 30, RotateAnimation.RELATIVE_TO_SELF, 0.5f
		, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setRepeatCount(5);
		rotateAnimation.setRepeatMode(Animation.REVERSE);
		rotateAnimation.setAnimationListener(new RotateAnimationListener(this));
		as.addAnimation(rotateAnimation);
		nextFreeImage.startAnimation(as);
	}
	/**System vibrator
	 **/
	public final void vibrate() {
		vibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		// The pattern waits 500 ms, vibrates 200, waits 500, vibrates 200; repeat index 0 loops it
		// from the start until cancel is called in onPause or onDestroy.
		vibrator.vibrate(new long[]{500, 200, 500, 200}, 0);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back returns false while finishing and true otherwise; every other key goes to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
		if (finishing) {
			return false;
			}
		}else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly unless a draw is finishing; menu is consumed with
		// true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    		if (finishing) {
    			return false;
			}
    		finish();
    		return true;
    	} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onBackClickListener() {
		// Ignored while finishing; otherwise detection stops after the superclass has handled the
		// back click.
		if (finishing) {
			return;
		}
		super.onBackClickListener();
		voiceController.stop();
	}
	/**摇动后延时处理
	 ***/
	private Handler delayHandler=new DelayHandler(this);
	/**
	 * Receives the results of the image downloads requested in onCreate.
	 */
	private Handler downloadHandler = new DownloadHandler(this);
	
}
