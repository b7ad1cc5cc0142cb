/*
 * Shows a spinning record with a book cover and a needle arm that swings onto the record to play
 * and off it to pause or stop. After inflation it finds its child views, loads bitmaps whose sizes
 * are fractions of discBaseSize, and builds two animators: an endless turn of the disc container
 * and a 20-degree needle swing. startPlaying lowers the needle, and NeedleAnimListener starts the
 * spin once the needle lands. pausePlaying and stopPlaying lift the needle, first saving the
 * spin's play time and cancelling it when the needle rests on the disc. The fields state, mode,
 * pendingRestart and savedPlayTime are shared with that listener.
 */
package com.obletec.bplusc.reader.listeningbook.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 听书唱片view
 * 
 */
@NBSInstrumented
public class ListeningDiscView extends RelativeLayout {
	/** 唱片播放模式 */
	public static final class DiscMode {
		/** 播放 */
		public static final int MODE_PLAY = 1;
		/** 暂停 */
		public static final int MODE_PAUSE = 2;
		/** 停止 */
		public static final int MODE_STOP = 3;
		
		/** 所有模式 */
		private static final int[] ALL_MODES = {
			MODE_PLAY,
			MODE_PAUSE,
			MODE_STOP 
		};
		
		/**
		 * DiscMode only holds int constants and is never built as an object here.
		 */
		protected DiscMode() {
		    
		}
	}

	/** 拨针状态 */
    enum NeedleState {
		/** 正在去远点的路上 */
		TO_FAR_END,
		/** 正在去近点的路上 */
		TO_NEAR_END,
		/** 已经到达远点（暂停） */
		IN_FAR_END,
		/** 已经到达近点（播放） */
		IN_NEAR_END,
	}
	
	/** 封面 */
	private ImageView coverView;
	
	/** CD */
	private ImageView discView;
	/** 拨针 */
	private ImageView needleView;
	
	/** CD容器 */
	private FrameLayout discContainer;
	
	/** 拨针拉杠动画 */
	private ObjectAnimator needleAnimator;
	/** CD旋转动画 */
	ObjectAnimator discAnimator;
	
	/** 基准尺寸 */
	private int discBaseSize;
	
	private int discOffset;
	
	/** CD */
	private Bitmap discBitmap;
	
	/** 封面 */
	private Bitmap coverBitmap;
	
	/** 拨针 */
	private Bitmap needleBitmap;
	
	/** 拨针状态 */
	NeedleState state = NeedleState.IN_FAR_END;

	/** CD播放状态 */
	int mode = DiscMode.MODE_STOP;
	
	/** 标记拨针抬起后重新放下 */
	boolean pendingRestart = false;
	
	/** CD播放时间 */
	long savedPlayTime;
	
	public ListeningDiscView(Context context) {
		this(context, null);
	}

	public ListeningDiscView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListeningDiscView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	    // Both values are read in the constructor so they are set before onFinishInflate, which
	    // sizes every image and margin as a fraction of discBaseSize.
	    discBaseSize = PayConfig.getDiscBaseSize(context);
	    discOffset = PayConfig.getDiscOffset(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The children are looked up here and not in the constructor, because they exist only once
		// inflation of this layout has finished.
		discContainer = (FrameLayout) findViewById(R.id.fl_disc);

        discView = (ImageView) findViewById(R.id.ivDisc);

        coverView = (ImageView) findViewById(R.id.ivBookCovers);

        // The disc is a square 0.725 of the base size; a base of 400 gives 290x290. If loading
        // fails, the view keeps whatever image the layout gave it.
        int w = (int) (discBaseSize * 0.725f);
        int h = w;
        discBitmap = loadScaledResource(w, h, R.drawable.listening_disc_bg);
        if (discBitmap != null) {
            discView.setImageBitmap(discBitmap);
        }

        // The cover is a square 0.325 of the base, 130x130 at base 400; setCoverImage uses the
        // same width for later covers.
        w = (int) (discBaseSize * 0.325f);
        h = w;
        coverBitmap = loadScaledResource(w, h, R.drawable.listening_disk_default_book_bg);
        if (coverBitmap != null) {
            coverView.setImageBitmap(coverBitmap);
        }

        needleView = (ImageView) findViewById(R.id.ivNeedle);
        // The pivot is taken from the base size, so the needle turns about a point near its
        // top-left; at base 400 it is (22, 22).
        int offsetY = (int) (discBaseSize * NEEDLE_PIVOT_Y);
        needleView.setPivotX((int) (discBaseSize * NEEDLE_PIVOT_X));
        needleView.setPivotY(offsetY);
        needleView.setRotation(0);

        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) needleView.getLayoutParams();
        // Only a right margin is set: 27 pixels at base 400.
        layoutparams.setMargins(0, 0, (int) (discBaseSize * NEEDLE_MARGIN_RIGHT), 0);

        // At base 400 the needle is 53 wide and 3.7916667 x 53 = 200 high after truncation.
        w = (int) (discBaseSize * NEEDLE_WIDTH);
        h = (int) (NEEDLE_HEIGHT_WIDTH_RATIO * w);
        needleBitmap = loadScaledResource(w, h, R.drawable.ic_needle);
        if (needleBitmap != null) {
            needleView.setImageBitmap(needleBitmap);
        }

        // The whole container turns once every 50 seconds at constant speed and repeats forever,
        // until playNeedleOut cancels it.
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(discContainer, View.ROTATION, new float[] { 0.0F, 360F });
        objectanimator.setRepeatCount(ValueAnimator.INFINITE);
        objectanimator.setDuration(50000);
        objectanimator.setInterpolator(new LinearInterpolator());
        discAnimator = objectanimator;

        // Playing this forward lowers the needle from 0 to 20 degrees in 500 ms; reverse() lifts
        // it. The listener keeps state in step with each swing.
        needleAnimator = ObjectAnimator.ofFloat(needleView, View.ROTATION, new float[] { 0.0F, NEEDLE_ROTate });
        needleAnimator.setDuration(500L);
        needleAnimator.setInterpolator(new AccelerateInterpolator());
        needleAnimator.addListener(new NeedleAnimListener(this));
	}

	/**
	 * Decodes twice: first only the bounds, to pick an integer sample size, then the sampled
	 * pixels in RGB_565 with no alpha, which are finally scaled to exactly w x h. Any Exception,
	 * including w of zero, gives null.
	 */
	private Bitmap loadScaledResource(int w, int h, int resId) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			NBSBitmapFactoryInstrumentation.decodeResource(getResources(), resId, options);
			// An image 600 wide loaded for w = 290 gives 600 / 290 = 2, so it is decoded at about
			// 300 and scaled down; an image narrower than w gives 0, which is raised to 1.
			int inSampleSize = options.outWidth / w;
			if (inSampleSize <= 1) {
				inSampleSize = 1;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = Bitmap.createScaledBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), resId, options), w, h, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** 拨针旋转中心X比例 */
	private static final float NEEDLE_PIVOT_X = 0.055555556F;
	/** 拨针旋转中心Y比例 */
	private static final float NEEDLE_PIVOT_Y = 0.055555556F;
	/** 拨针距离右边距离 */
	private static final float NEEDLE_MARGIN_RIGHT = 0.06944445F;
	/** 拨针宽度比例 */
	private static final float NEEDLE_WIDTH = 0.13333334F;
	/** 拨针高宽比 */
	private static final float NEEDLE_HEIGHT_WIDTH_RATIO = 3.7916667F;
	/** 拨针变化角度 */
	private static final float NEEDLE_ROTate = 20F;


	/**
	 * 从路径里加载bitmap
	 */
	private static Bitmap loadScaledFile(int i, String s) {
		// Reads the whole file into memory, then decodes it like loadScaledResource, except that
		// only the width i is fixed and the height keeps the image's aspect ratio. Any failure
		// returns null.
		Bitmap bitmap = null;
		InputStream inputstream = null;
		try {
			byte[] t = null;
			try {
				inputstream = new FileInputStream(new File(s));
				t = readStream(inputstream);
			} catch (Exception | Error exception) {
				exception.printStackTrace();
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				NBSBitmapFactoryInstrumentation.decodeByteArray(t, 0, t.length, options);
				int j = options.outWidth / i;
				if (j <= 1) {
					j = 1;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = j;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// outWidth and outHeight still hold the full image size from the bounds pass. A
				// 520x780 file at i = 130 gives a sample size of 4 and k = 780 / 520 x 130 = 195.
				int k = (int) ((float) options.outHeight / ((float) options.outWidth * 1.0F) * (float) i);
				bitmap = Bitmap.createScaledBitmap(NBSBitmapFactoryInstrumentation.decodeByteArray(t, 0, t.length, options), i, k, true);
			} catch (Exception exception1) {
				exception1.printStackTrace();
			} catch (Error exception) {
				exception.printStackTrace();
			}
			
		} finally {

			if (inputstream != null) {

				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/***
	 * 读取流存到byte中，读取失败时返回null
	 */
	private static byte[] readStream(InputStream inputstream) throws Exception {
		// Copies the stream in 1 KB chunks. If a read throws, it returns null without closing the
		// stream, which loadScaledFile then closes. On success, both streams are closed here.
		ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int j;
		try {
			while ((j = inputstream.read(buffer)) != -1) {
				byteoutputstream.write(buffer, 0, j);
			}
		} catch (Exception exception) {
			return null;
		}
		byteoutputstream.close();
		inputstream.close();
		buffer = byteoutputstream.toByteArray();
		return buffer;
	}

	/**
	 * 设置CD的图片
	 * 
	 * @param path
	 *            封面图片路径
	 */
	public final void setCoverImage(String path) {
		// The old cover is recycled and replaced only when the new file decodes, so an unreadable
		// path keeps the current cover.
		int width = (int) (discBaseSize * 0.325f);
		Bitmap bitmap = loadScaledFile(width, path);
		if (bitmap != null) {
			recycleBitmap(coverBitmap);
			coverBitmap = bitmap;
			coverView.setImageBitmap(coverBitmap);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/** 播放下落 */
	final void playNeedleIn() {
		new StringBuilder("needleAnimatorStatus = ").append(state).append(",mNeedleAnimator.getAnimatedValue() = ")
				.append(needleAnimator.getAnimatedValue());
		// The needle is lowered only from rest at the far end. While it is still lifting, the
		// request is flagged, and the listener lowers it again once the lift ends. While lowering
		// or already down, nothing happens.
		if (state == NeedleState.IN_FAR_END) {
			needleAnimator.start();
		} else if (state == NeedleState.TO_FAR_END) {
			pendingRestart = true;
		}
	}

	/** 停止上升 */
	private void playNeedleOut() {
		new StringBuilder("needleAnimatorStatus = ").append(state).append(",mNeedleAnimator.getAnimatedValue() = ")
				.append(needleAnimator.getAnimatedValue());
		// When resting on the disc, the spin position is saved so the next landing resumes there,
		// and the spin stops before the lift; reverse() then fires onAnimationStart, which sets
		// TO_FAR_END. When the needle is still lowering, state is set here and the running swing
		// turns back.
		if (state == NeedleState.IN_NEAR_END) {
			if (discAnimator != null) {
				savedPlayTime = discAnimator.getCurrentPlayTime();
				discAnimator.cancel();
			}
			needleAnimator.reverse();
		} else if (state == NeedleState.TO_NEAR_END) {
			state = NeedleState.TO_FAR_END;
			needleAnimator.reverse();
		}
	}

	/** 开始播放唱片 */
	public final void startPlaying() {
		playNeedleIn();
	}

	/** 暂停唱片 */
	public final void pausePlaying() {
		// mode is set before the needle moves, because the listener reads it when the lift ends.
		mode = DiscMode.MODE_PAUSE;
		playNeedleOut();
	}

	/** 停止播放唱片 */
	public final void stopPlaying() {
		// With MODE_STOP, the listener sets pendingRestart when the needle reaches the far end,
		// and the needle is lowered again 50 ms later.
		mode = DiscMode.MODE_STOP;
		playNeedleOut();
	}

    /** 释放唱片资源 */
    public final void release() {
        // Recycled bitmaps cannot be drawn again, and the view fields become null, so this belongs
        // at the end of the view's use.
        recycleBitmap(coverBitmap);
        recycleBitmap(discBitmap);
        recycleBitmap(needleBitmap);
        discView = null;
        coverView = null;
        if (discContainer != null) {
            discContainer.removeAllViews();
            discContainer = null;
        }
        needleView = null;
    }

	/** 是否正在播放 */
	public final boolean isDiscPlaying() {
		// This reflects the disc spin only, not the needle swing.
		if (discAnimator != null) {
			return discAnimator.isRunning();
		}
		return false;
	}

	/**
	 * 回收不是空的bitmap
	 * 
	 * @param bitmap
	 */
	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 标记拨针处于近点状态
	 */
	public final void markNeedleNear() {
		// Only the state changes: no swing runs and the disc does not start spinning, but the next
		// pause or stop will lift the needle.
		state = NeedleState.IN_NEAR_END;
	}

	/**
	 * 设置拨针监听器
	 * 
	 * @param onclicklistener
	 */
	public final void setNeedleClickListener(OnClickListener onclicklistener) {
		// Does nothing before inflation or after release, when needleView is null.
		if (needleView != null) {
			needleView.setOnClickListener(onclicklistener);
		}
	}

	/** A tap on the disc (its needle) goes to this listener. */
	public final void setOnDiscClickListener(OnClickListener listener) {
		setNeedleClickListener(listener);
	}

	public final void startRotate() {
		// Same steps as startPlaying.
		startPlaying();
	}

	public final void pauseRotate() {
		// Same steps as pausePlaying.
		pausePlaying();
	}

	public final void stopRotate() {
		// Same steps as stopPlaying.
		stopPlaying();
	}

	/** Back to a disc standing at its start, as for a new chapter. */
	public final void resetRotate() {
		// Runs exactly stopPlaying, including saving the spin's play time when the needle is on
		// the disc.
		stopPlaying();
	}

	/** The cover shown on the disc: a stored cover file. */
	public final void loadCover(String path) {
		// Goes through setCoverImage, so a path that cannot be read keeps the current cover.
		setCoverImage(path);
	}
}
