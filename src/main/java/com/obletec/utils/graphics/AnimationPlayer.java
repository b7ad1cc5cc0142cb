/*
 * Plays a frame animation on an ImageView using a worker HandlerThread and a UI Handler. start
 * creates the worker if needed, clears old frames and resets loaded, then posts a FrameLoader
 * whose StartFrameCallback shows frame 0 once the bytes are read. showFrame sets a frame as
 * background, posts an ImageDisplayTask after the frame's duration and queues a BitmapDecodeTask
 * for the next index on the worker. stop cancels both handlers, recycles bitmaps and quits the
 * worker. Display and recycling lock on the frames list.
 */
package com.obletec.utils.graphics;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * 动画播放控制器.
 * 
 */
public final class AnimationPlayer {

    // 为true时播放到最后一帧后停止, 否则循环播放
    private boolean                       stopAtEnd    = false;

    public interface AnimationListener {

    };

    /**
     * showFrame reads running to decide whether to queue more decoding. FrameLoader sets loaded on
     * the worker thread, and recycleFrames clears it.
     */
    boolean                               running      = false;
    boolean                               loaded       = false;
    private int                           animRes      = -1;
    /**
     * Created in start on the calling thread, so start must run on a thread with a Looper,
     * normally the UI thread. FrameLoader posts its callback through this handler.
     */
    Handler                               uiHandler    = null;
    private HandlerThread                 workerThread = null;
    private Handler                       workerHandler = null;
    ArrayList<Frame>   frames = new ArrayList<Frame>();
	public AnimationPlayer() {
		this((byte) 0);
	}

    private AnimationPlayer(byte ignored){
        animRes = R.anim.logion_anim;
        stopAtEnd = false;
    }

    interface FrameCallback {
        void onLoaded();
    }
    
    @NBSInstrumented
    final class Frame {
        byte[]     data;
        int        duration;
        Drawable   drawable;
        boolean    loadedFlag   = false;

        /**
         * Frees the decoded bitmap and marks the frame unloaded. The data bytes are kept so the
         * frame can be decoded again.
         */
        public void recycle2() {
            if (drawable != null) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
                drawable = null;
            }
            
            loadedFlag = false;
        }
    }

    public final void start(ImageView view) {
    	if (!running) {
    		// 如果有必要，构造需要的HandlerThread和Handler
    		if (workerThread == null) {
    			workerThread = new HandlerThread("Animation Runnable");
    			workerThread.start();
    			workerHandler = new Handler(workerThread.getLooper());
    		}
    		// 清理之前可能的残留数据
    		recycleFrames();
    		running = true;
    		// The Handler that runs on UI thread to display animation frames.
    		uiHandler = new Handler();
    		if (loaded == false) {
    			FrameCallback callback = new StartFrameCallback(this, view);
    			workerHandler.post(new FrameLoader(this, animRes, callback));
    		} else {
    			showFrame(view, null, 0);
    		}
    	}
    }

    public final void stop() {
    	running = false;
    	
    	if (uiHandler != null) {
    		uiHandler.removeCallbacksAndMessages(null);
    	}
    	if (workerHandler != null) {
    		workerHandler.removeCallbacksAndMessages(null);
    	}
    	 
    	recycleFrames();
    	
    	if (workerThread != null) {
    		// Quitting the looper ends the worker thread. Nulling it lets the next start create a
    		// fresh one.
    		workerThread.getLooper().quit();
    		workerThread = null;
    	}
    }

    private void recycleFrames() {
    	synchronized (frames)
    	{
    		// reset all frames' status.
    		for (int i = 0; i < frames.size(); i++) {
    			Frame frame = frames.get(i);

    			if (frame.loadedFlag)
    				frame.recycle2();
    		}
    		frames.clear();
    		loaded = false;
    	}
    }

    int nextIndex(int frameIndex){
    	synchronized(frames){
	    	// Returns the following index. The last index wraps to 0 when looping, and -1 is
	    	// returned at the end when stopAtEnd is set or past the end. With 5 frames, index 4
	    	// gives 0 when looping and -1 otherwise.
	    	if (frameIndex + 1< frames.size()){
	    		return frameIndex + 1;
	    	}
	    	else if (frameIndex + 1 == frames.size() && !stopAtEnd) {
	    		return 0;
	    	}
	    	return -1;
    	}
    }
    
    final void showFrame(ImageView imageView, AnimationListener listener,
                                int frameIndex) {
    	synchronized (frames) {
    		if (loaded == true)
    		// 显示由frameIndex指定的Frame，而且预载随后的Frame.
    		{
    			Frame frame = getFrame(frameIndex);
    			// Frame 0 is decoded here on the UI thread, and the last frame's bitmap is
    			// released because it precedes frame 0 when wrapping. For later frames the
    			// drawable is used as already set, and only the predecessor is released.
    			if (frameIndex == 0) {
    				getFrame(frames.size() - 1).recycle2();
    				Resources res = imageView.getContext().getResources();
    				frame.drawable = new BitmapDrawable(res,NBSBitmapFactoryInstrumentation.decodeByteArray(frame.data, 0,frame.data.length));
    			} else {
    				getFrame(frameIndex - 1).recycle2();
    			}

                imageView.setBackgroundDrawable(frame.drawable);

                uiHandler.postDelayed(new ImageDisplayTask(this, imageView, frame,
                        frameIndex, listener), frame.duration);

                int nextIndex = nextIndex(frameIndex);
                // Decoding of the next frame is queued only while running and when nextIndex found
                // a frame.
                if (running && nextIndex >= 0) {
                    workerHandler.post(new BitmapDecodeTask(this, nextIndex,
                            imageView, listener));
                }
            }
    	}
    }

    /**
     * 根据帧序号获取帧，序号越界时返回null.
     * 
     * @param frameIndex 帧序号
     * @return 获取的帧对象
     */
    final Frame getFrame(int frameIndex) {
    	Frame frame = null;
    	
    	synchronized(frames) {
			if (frameIndex >= 0 && frameIndex < frames.size()) {
				frame = frames.get(frameIndex);
			}
    	}
    	
        return frame;

    }
}
