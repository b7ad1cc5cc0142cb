/*
 * Shows a small voice-search dialog at the top centre of the screen that does not take input
 * focus. While its status is 2, it fills a hot-word layout with up to six keywords, each a
 * scrolling text with random position, size, color and speed, or plays the recognition frame
 * animation when no keywords are given. setContentView(int) must run first: it stores the inflated
 * view that showHotWords searches and registers the dialog as its own dismiss listener. Dismissal
 * hides the animation image, and release drops the views and context, after which showHotWords
 * returns at once because contentView is null.
 */
package com.obletec.bplusc.reader.voicesearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.websearch.view.ScrollTextView;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.web.R;

import java.util.List;
import java.util.Random;

/**
 * 语音搜索提示框控制类
 */
public final class VoiceSearchDialog extends Dialog implements DialogInterface.OnDismissListener
{

    /**
     * Written only through setStatus; showHotWords changes views only when this equals 2.
     */
    private int status = 0;
    /**
     * Inflated root from setContentView(int), null before that and again after release; every view
     * lookup in showHotWords goes through it.
     */
    private View contentView = null;
    /**
     * Source of resources and of the host activity; release clears it.
     */
    private Context context = null;
    private AnimationDrawable animation = null;
    private ImageView recognizeAnimView = null;
    private RelativeLayout hotWordLayout = null;
    /**
     * 构建图层
     * @param context 上下文环境
     */
    public VoiceSearchDialog(Context context)
    {
        super(context, R.style.Bookreader_setbg_Dialog);
        this.context = context;
    }

    
    @Override
    public final void setContentView(int layoutResID)
    {
        // Inflating with a null parent gives a view with no parent layout params; the dialog's
        // size is set on the window in setContentView(View) instead.
        this.contentView = LayoutInflater.from(context).inflate(layoutResID, null); 
        // Goes through the View overload, so the window gravity, focus flag and size are applied
        // as well.
        setContentView(this.contentView);
        this.setOnDismissListener(this);
    }

    /**
     * 显示热门搜索关键词图层（仅在状态为 2 时生效）；关键词为空时显示识别动画
     * @param keywords 热门搜索关键词
     */
	public void showHotWords(List<CharSequence> keywords) {
		if (contentView != null) {
			// A wrong status returns before any lookup, so the hot-word layout and animation keep
			// whatever state they had.
			if (status != 2) {
				new StringBuilder().append("voice searchDialog status error:should be :").append(2)
						.append("  but current status is :").append(status);
				return;
			}
			hotWordLayout = (RelativeLayout) contentView.findViewById(com.renvilia.reader.ui.R.id.hot_word_layout);
			// A null or empty list switches to the recognition animation: the hot-word layout is
			// hidden and the frame animation in the image's background starts.
			if (keywords == null || keywords.isEmpty()) {
				recognizeAnimView = (ImageView) contentView.findViewById(com.renvilia.reader.ui.R.id.recognize_anim_img);
				if (recognizeAnimView != null) {
					if (hotWordLayout != null) {
						hotWordLayout.setVisibility(View.GONE);
					}
					recognizeAnimView.setVisibility(View.VISIBLE);
					// The image's background must be an AnimationDrawable, or this cast throws.
					AnimationDrawable recognizeAnimation = (AnimationDrawable) recognizeAnimView.getBackground();
					recognizeAnimation.start();
				}
				return;
			}
			// 热词可用的纵向范围
			int heightMax = context.getResources().getDimensionPixelOffset(R.dimen.voice_recognize_hotword_layout_height)
					- context.getResources()
							.getDimensionPixelOffset(R.dimen.voice_recognizing_scroll_max_text_size);
			Rect frame = new Rect();
			Activity activity = null;
			// With no context, or a context that is not an Activity, the window comes from
			// ActivityStack's current activity; otherwise the dialog's own activity is used.
			if (this.context == null) {
				ActivityStack.getInstance();
				activity = ActivityStack.getCurrentActivity();
			}
			else if (this.context instanceof Activity) {
				activity = (Activity) this.context;
			}
			else {
				ActivityStack.getInstance();
				activity = ActivityStack.getCurrentActivity();
			}
			Window window = activity.getWindow();
			View view = window.getDecorView();

			// 屏幕宽度的计算
			view.getWindowVisibleDisplayFrame(frame);
			// The screen width is read from the width of the decor view's root view.
			int screenWidth = view.getRootView().getWidth();

			// 文字宽度的计算
			int perTextWidth = (int) (screenWidth * 0.8);

			// 获取字体的大小范围
			int maxTextSize = context.getResources().getDimensionPixelOffset(
					R.dimen.voice_recognizing_scroll_max_text_size);
			int minTextSize = context.getResources().getDimensionPixelOffset(
					R.dimen.voice_recognizing_scroll_min_text_size);

			// 获取多种字体颜色
			int[] colors = new int[]
			{ R.color.voice_recognizing_scroll_text_color1, R.color.voice_recognizing_scroll_text_color2,
					R.color.voice_recognizing_scroll_text_color3, R.color.voice_recognizing_scroll_text_color4,
					R.color.voice_recognizing_scroll_text_color5, R.color.voice_recognizing_scroll_text_color6 };

			if (recognizeAnimView != null) {
				recognizeAnimView.setVisibility(View.GONE);
			}
			hotWordLayout.setVisibility(View.VISIBLE);
			// At most six keywords are shown; later entries are ignored.
			int size = (keywords.size() > 6 ? 6 : keywords.size());
			for (int i = 0; i < size; i++) {
				final ScrollTextView textView = new ScrollTextView(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Left padding is below 80% of the screen width. For example, 1080 px gives
				// perTextWidth 864 and a padding of 0 to 863, so each word starts in the left
				// four-fifths.
				int leftMargin = randomInRange(0, perTextWidth);
				textView.setPadding(leftMargin, 0, 0, 0);
				// heightMax is the layout height minus the largest text size. For example, 200 px
				// and 40 px give heightMax 160 and a top margin of 0 to 159.
				params.topMargin = (randomInRange(0, heightMax));
				// For example, a minimum of 20 and a maximum of 40: nextInt gives 0..39, modulo 21
				// gives 0..20, so sizes run from 20 to 40 px.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,randomInRange(minTextSize, maxTextSize));
				// randomInRange(0, 6) yields 0 to 5, an index into the six color resources.
				textView.setTextColor(context.getResources().getColor(colors[randomInRange(0, 6)]));
				textView.setText(keywords.get(i));
				textView.startScroll(randomInRange(3, 7)); 
				// Inserted at index i; earlier children of the layout are not removed here,
				// release is what removes them.
				hotWordLayout.addView(textView, i, params);
			}
		}
	}

    /**
     * 返回min到max中间的随机数
     * @param min 小值
     * @param max 大值
     * @return min到max中间的随机数
     */
    private static int randomInRange(int min, int max) {
        // Draws from 0..max-1, folds the value into max-min+1 slots by modulo and shifts it by
        // min. For example, (3, 7): nextInt(7) gives 0..6, modulo 5 gives 0..4, plus 3 gives 3..7.
        // max must be positive for nextInt.
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        // FLAG_NOT_FOCUSABLE keeps the dialog from taking key input focus, so the window behind
        // keeps receiving keys.
        win.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Width and height come from dimension resources and are written on the window's
        // attributes object.
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.voice_dialog_width);
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.voice_dialog_height); 
    }

    /**
     * @return the content view
     */
    public final View getContentView()
    {
        return contentView;
    }

    /**
     * @param status the status to set
     */
    public final void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * @return the status
     */
    public final int getStatus()
    {
        return status;
    }

    @Override
    public final void dismiss()
    {
        super.dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        //对帧动画对象进行回收
        if (recognizeAnimView != null)
        {
            // Hides the recognition image on every dismissal, so the next showing starts with it
            // hidden.
            recognizeAnimView.setVisibility(View.GONE);
        }
        if(animation!=null)
        {
        animation.stop();
        }
    }

    /**
    * 资源的释放
    */
   public final void release()
   {
        if(recognizeAnimView!=null)
        {
            // Resetting the background to resource 0 detaches the frame animation drawable from
            // the image.
            recognizeAnimView.setBackgroundResource(0);
            recognizeAnimView=null;
        }
        if(animation!=null)
        {
            animation.stop();
            animation=null;
        }
        if(contentView!=null)
        {
            contentView=null;
        }
        if(hotWordLayout!=null)
        {
            // Removes the scrolling texts that showHotWords added.
            hotWordLayout.removeAllViews();
            hotWordLayout=null;
        }
        if(context!=null)
        {
            context=null;
        }
   }

}
