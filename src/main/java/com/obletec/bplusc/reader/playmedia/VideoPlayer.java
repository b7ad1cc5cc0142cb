/*
 * Plays one video full screen through an MNViderPlayer view and remembers where playback stopped.
 * If another live screen holds the static instance, onCreate finishes the new one at once.
 * Otherwise initData reads url, title, originUrl and two flags, initView finds the player and
 * hooks into audio focus, and initPlayer resumes from a saved PlayRecord and installs the player
 * callbacks. The record is keyed by originUrl for videos opened from the book reader and by url
 * otherwise. Leaving through either back path writes the current position with writeToVideoTable,
 * while reaching the end deletes the record and closes the screen a second later. onDestroy
 * releases the player and removes the receiver and the audio focus observer.
 */
package com.obletec.bplusc.reader.playmedia;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

import com.obletec.common.audio.AudioFocusListener;
import com.obletec.common.audiofocus.AudioFocusManager;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.db.PlayRecordStore;
import com.obletec.utils.daoframework.PlayRecord;
import com.maning.mnvideoplayerlibrary.player.MNViderPlayer;
import com.renvilia.reader.ui.R;

public class VideoPlayer extends CMActivity {
    
    private static final String TAG = "VideoPlayer";
	Context mContext;
	String url = "";
	private String title = "";
    String originUrl = "";
	 
	MNViderPlayer mnViderPlayer;
    boolean fromBookReader = false;	
	private boolean neverShowDialog = true;	
	private boolean ispause = false;

	/**
	 * Message code handled by mHandler; onCompletion posts it with a 1000 ms delay, so the screen
	 * closes one second after playback ends.
	 */
	public static final int DELAY_TO_SHOW_ANIM = 0;
	
	/**
	 * Created during activity construction on the main thread, so handleMessage, and with it
	 * finish, runs on that thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == DELAY_TO_SHOW_ANIM){
				finish();
			}
		}
	};
	
    private static VideoPlayer instance = null;
    
    private BroadcastReceiver mAudioFocusEventReceiver;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A duplicate screen finishes without setContentView or any init, so mnViderPlayer and
		// mAudioFocusEventReceiver stay null; the null checks in onPause, onDestroy and
		// unRegisterAudioFocusReceiver cover that case.
		if(instance != null && !instance.isFinishing()){
			finish();
		}else{
			instance = this;
			setContentView(R.layout.video_player_activity);
			initData();
			initView();
			initPlayer();			
		}
	}

	private void initData() {
		mContext = VideoPlayer.this;
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		title = bundle.getString("title");
		originUrl = bundle.getString("originUrl");		
		fromBookReader = bundle.getBoolean("FromBookReader", false);
		// Defaults to true when the extra is absent; the value is also written to the static
		// MNViderPlayer.b.
		neverShowDialog = bundle.getBoolean("neverShowDialog", true);
		MNViderPlayer.b = neverShowDialog;
	}

	private void initView() {
	    mnViderPlayer = (MNViderPlayer) findViewById(R.id.mn_videoplayer);
        // The receiver registered here is unregistered in onDestroy, and registration also adds
        // the audio focus observer to AudioFocusManager.
        registerAudioFocusReceiver();
	}
	    
    private void initPlayer(){	
		mnViderPlayer.b();
		mnViderPlayer.e();
		// Stays 0 when no usable record exists. A stored position is a long narrowed with
		// intValue, so 125000 stays 125000, but values above Integer.MAX_VALUE wrap around.
		int index = 0;
		if (url != null && !"".equals(url)) {
		    // When opened from the book reader, the lookup uses only originUrl, even if a record
		    // under url exists.
		    if(fromBookReader){
                if(PlayRecordStore.getInstance().contains(originUrl)){
                    PlayRecord record = PlayRecordStore.getInstance().get(originUrl);
                    if(record != null){
                        index = new Long(record.getPosition()).intValue();
                    }
                }
		    }else{
		        if(PlayRecordStore.getInstance().contains(url)){
		            PlayRecord record = PlayRecordStore.getInstance().get(url);
                    if(record != null){
                        index = new Long(record.getPosition()).intValue();
                    }
                }
		    }
		} else {
            ToastUtils.show(VideoPlayer.this,getString(R.string.video_play_failed));
            VideoPlayer.this.finish();
        }
		mnViderPlayer.a(url, title, index);
		mnViderPlayer.a(new MNViderPlayer.b_2() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {				
				mHandler.sendEmptyMessageDelayed(DELAY_TO_SHOW_ANIM, 1000);
				mnViderPlayer.a();
				// Deleting the record makes the next open of the same video start from 0. From the
				// book reader with no record under originUrl, the else branch deletes a record
				// under url instead.
				if(fromBookReader && PlayRecordStore.getInstance().contains(originUrl)){
				    PlayRecordStore.getInstance().delete(originUrl);
				}else if(PlayRecordStore.getInstance().contains(url)){
				    PlayRecordStore.getInstance().delete(url);
				}
			}
		});
		mnViderPlayer.a(new MNViderPlayer.c_2() {
			
			@Override
			public void onKeyBack(MediaPlayer mPlayer) {
			    // Saving before finish matters because onDestroy nulls mnViderPlayer, which
			    // writeToVideoTable reads.
			    writeToVideoTable();
				VideoPlayer.this.finish();				
			}
		});
		mnViderPlayer.a(new MNViderPlayer.f() {
			@Override
			public void onCallBack(MediaPlayer mp) {
				AudioFocusManager.getInstance().setActive(true);
			}
		});
		mnViderPlayer.a(new MNViderPlayer.d() {
			@Override
			public void onMobile(MediaPlayer mp) {
				//非wifi情况 弹出提示  不继续播放
				if(mp != null) {
					if (mp.isPlaying()) {
						mnViderPlayer.d();
					}
					CommonDialogs.showFullDialog(
						mContext,
						null,
						mContext.getResources().getString(
								R.string.mn_videoplayer_confirm_msg),
						mContext.getString(R.string.mn_videoplayer_confirm),
						mContext.getString(com.obletec.web.R.string.btn_back_text),
						new CommonReaderDialog.OnDialogButtonClickListener() {

							@Override
							public void onClick(CommonReaderDialog dialog) {
								dialog.dismissDialog();
								mnViderPlayer.c();
							}
						},
						new CommonReaderDialog.OnDialogButtonClickListener() {

							@Override
							public void onClick(CommonReaderDialog dialog) {
								VideoPlayer.this.finish();
							}
						},
						//提示内容颜色
						new CommonReaderDialog.OnDialogCreatedListener() {

							@Override
							public void onDialogCreated(
									CommonReaderDialog dialog) {
								dialog.setMessageColor(com.obletec.web.R.color.content_text_color);
							}
						});
				}
			}

			@Override
			public void onNoAvailable(MediaPlayer mp) {
                
			}

			@Override
			public void onWifi(MediaPlayer mp) {
                
			}
		});
    }
	    
    
    
    /**
     * Added to AudioFocusManager in registerAudioFocusReceiver and removed in onDestroy. Both loss
     * callbacks check for null because onDestroy nulls mnViderPlayer before the observer is
     * removed.
     */
    private AudioFocusListener audiofocusListenObser = new AudioFocusListener()
    {
        public void onGetFocus()
        {
            
        }
        
        @Override
        public void onLostFocus()
        {
            if(mnViderPlayer != null){
                mnViderPlayer.d();
            }
        }

        public void onLostFocusPerment()
        {
            if(mnViderPlayer != null){
                mnViderPlayer.d();
            }
                
        }
    };
    private void unRegisterAudioFocusReceiver()
    {
        if(mAudioFocusEventReceiver != null)
        {
            unregisterReceiver(mAudioFocusEventReceiver);
            mAudioFocusEventReceiver = null;
        }
    }
    
    /**
     * 注册一个播放焦点的 receiver
     */
    private void registerAudioFocusReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc");
        filter.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc");
        filter.addAction("action_audiofucusmanager_lostcom.ophone.reader.ui");
        filter.addAction("action_audiofucusnamager_getcom.ophone.reader.ui");
        mAudioFocusEventReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                handleAudioFocusEvent(context, intent);
            }
        };
        registerReceiver(mAudioFocusEventReceiver, filter);
        setAudioObserver(audiofocusListenObser);
    }
    
    private void setAudioObserver(AudioFocusListener audioFocusListener)
    {
        AudioFocusManager.getInstance().addObserver(audioFocusListener);
    }
    
    /**
     * 处理音频焦点广播
     */
    final void handleAudioFocusEvent(Context context, Intent intent)
    {
        final String action = intent.getAction();
        if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc")
                || action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc"))
        {
            return;
        }
        else if(action.equals("action_audiofucusnamager_getcom.ophone.reader.ui"))
        {
            return;
        }
    }
    
    
	@Override
	protected void onResume() {
		super.onResume();
	}
		
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, but onDestroy runs later, so mnViderPlayer is
		// still set when writeToVideoTable reads the position.
		super.onBackPressed();
		writeToVideoTable();
		finish();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){		
		// Passes true to the superclass whatever hasFocus is.
		super.onWindowFocusChanged(true);		
	}

	@Override
	protected void onPause() {
		super.onPause();
			if(mnViderPlayer != null){
				mnViderPlayer.d();
			}
	}
	
	@Override
	protected void onDestroy() {
		// The player is released and nulled first, then the static slot is freed only if it still
		// points here, then the receiver and observer are removed before super.onDestroy.
		if(mnViderPlayer != null){
			mnViderPlayer.g();
			mnViderPlayer = null;
		}
		url = null;
		title = null;		
		if(instance != null && instance == this)
            instance = null;
		
		unRegisterAudioFocusReceiver();
		AudioFocusManager.getInstance().removeListener(audiofocusListenObser);
		super.onDestroy();
	}
	
	  private void requestPermission() {
	        // Acts only from API 23 and only when the app cannot yet write system settings. It
	        // shows a dialog asking for that permission for video brightness, and confirming opens
	        // the system settings screen for this package with request code 100.
	        if (Build.VERSION.SDK_INT >= 23) {
	            // 判断是否有权限（android6.0以上）
	            if (!Settings.System.canWrite(this)) {
	                //弹出dialog提示获取权限
	                AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                builder.setTitle("提示");
	                builder.setMessage("视频播放调节亮度需要申请权限");
	                builder.setNegativeButton("取消", null);
	                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        //打开设置修改系统设置权限指定
	                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
	                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivityForResult(intent, 100);
	                    }
	                });
	                builder.show();
	            }
	        }
	    }
	
	final void writeToVideoTable() {
	    PlayRecord record = new PlayRecord();
        String id = null;
        // Uses originUrl as the key when the video was opened from the book reader and originUrl
        // is set, otherwise url, and saves nothing when neither applies. For example,
        // fromBookReader true with originUrl null and url "v.mp4" saves under "v.mp4".
        if(fromBookReader && originUrl != null){
            id = originUrl;
        }else if(url != null){
            id = url;
        }else{
            return;
        }
        int position = mnViderPlayer.f();
        record.setUrl(id);
        record.setPosition(new Long(position));
        // The position comes from the player's f() and is stored as a Long; an existing key is
        // updated and a new one is inserted.
        if(PlayRecordStore.getInstance().contains(id)){
            PlayRecordStore.getInstance().update(record);
        }else{
            PlayRecordStore.getInstance().insert(record);
        }
	}
	

}
