/*
 * Shows a vertical slider bound to the music stream volume and fades it in or out. The view is
 * itself the Runnable posted on mHandler. Once delayTimeout schedules it, run hides the view after
 * 3 s unless the user is dragging the slider; in that case it reschedules itself.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.obletec.listenbook.VerticalSeekBar;

public class VerticalSoundView extends FrameLayout implements Runnable{

	/**
	 * Auto-hide delay in milliseconds.
	 */
	private static final int SEEKBAR_TIMEOUT = 3000;
	protected int mMaxVolume = 0;
    protected int mCurrentVolume = 0;
    protected Handler mHandler = new Handler();
    protected VerticalSeekBar mVerticalSeekBar;
    protected AudioManager mAudioManager;
    /**
     * True while the user is dragging the slider; run reschedules instead of hiding.
     */
    private boolean changeFlag = false;
    
	public FrameLayout.LayoutParams DEFAULT_PARAMS = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
    
	/**
	 * Leaves mAudioManager and mVerticalSeekBar null; show and hide null-check the slider.
	 */
	public VerticalSoundView(Context context) {
		super(context);
	}

	public VerticalSoundView(Context context, AttributeSet attr) {
		super(context, attr);
		setLayoutParams(DEFAULT_PARAMS);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate( R.layout.vertical_sound_view, this, true );
		  
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(mCurrentVolume <= 0){
            mCurrentVolume = 0;
        }
        
        mVerticalSeekBar = (VerticalSeekBar) view.findViewById(R.id.soundseekbar);
        // Reads the current music volume and writes it back unchanged with flags 0, so no system
        // volume UI appears. The slider range becomes 0 to the stream maximum.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume ,0);
        mVerticalSeekBar.setMax(mMaxVolume);
        mVerticalSeekBar.setProgress(mCurrentVolume);
        mVerticalSeekBar.setOnSeekBarChangeListener(soundSeekBarListener);
	}
	
	private VerticalSeekBar.OnSeekBarChangeListener soundSeekBarListener = new VerticalSeekBar.OnSeekBarChangeListener()
    {
        // Every change sets the stream volume, whether from the user or from code such as show's
        // setProgress, because fromUser is ignored.
        public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
        {
            mVerticalSeekBar.setProgress( progress );
            mCurrentVolume = progress;
              
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume ,0);
        }

        public void onStartTrackingTouch( SeekBar seekBar )
        {
        	NLog.i("rroe","onStart");
            changeFlag = true;
        }

        public void onStopTrackingTouch( SeekBar seekBar )
        {
        	NLog.i("rroe","onStart");
            changeFlag = false;
        }
    };
	
    /**
     * Only cancels a pending auto-hide; it does not schedule a new one.
     */
    public void resetTimeout()
    {
        mHandler.removeCallbacks( this );
    }

    /**
     * Each call queues its own run, so two calls without resetTimeout in between schedule two
     * hides.
     */
    public void delayTimeout()
    {
    	mHandler.postDelayed( this, SEEKBAR_TIMEOUT );
    }
    
    /**
     * When already visible, it returns without syncing the slider; otherwise it enables the
     * slider, sets it to the last known volume and fades in.
     */
    public void show(){
    	if(getVisibility() == VISIBLE){
    		NLog.v("rroe", "//////");
    		return;
    	}else{
              
            NLog.v("rroe", "sshow//////");
            if(mVerticalSeekBar != null)
            {
                  NLog.v("rroe", "soundListener...//..//");
                  mVerticalSeekBar.setEnabled( true );
            }
    		 
            if(mVerticalSeekBar != null)
            {
                  mVerticalSeekBar.setProgress(mCurrentVolume);
            }
            fade(VISIBLE, 0.0f, 1.0f );
    		
    	}
    }
    
    public void hide(){
    	
    	if(getVisibility() == VISIBLE){
    		fade(View.GONE, 1.0f, 0.0f );
    		if(mVerticalSeekBar != null){
    			mVerticalSeekBar.setEnabled( false );
    		}
    	}else{
    		return;
    	}
    }
    
    /**
     * Visibility changes at once, while the 500 ms alpha animation plays over it.
     */
    private void fade( int visibility, float startAlpha, float endAlpha )
    {
        AlphaAnimation anim = new AlphaAnimation( startAlpha, endAlpha );
        anim.setDuration( 500 );
        startAnimation( anim );
        setVisibility( visibility );
    }
    
	@Override
	public void run() {
		NLog.v( "rroe", "changeFlag = "+changeFlag);
		if(changeFlag == false){
			hide();
		}else{
			mHandler.removeCallbacks( this );
			mHandler.postDelayed( this, SEEKBAR_TIMEOUT );
		}
	}
}
