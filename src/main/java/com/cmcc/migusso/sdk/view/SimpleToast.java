/*
 * Builds a custom toast view once, in the constructor: a vertical LinearLayout with a rounded
 * background holding a white centered message. It shows that view in a short-duration Toast,
 * either centered or at offsets from the top-left corner. setToastIcon and setWidth change the
 * same view after construction, so they affect later shows. Each show creates a new Toast around
 * the view and remembers it, so cancel closes only the last one.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migusso.sdk.util.ResUtil;
import com.renvilia.reader.ui.R;

public class SimpleToast {
	private static final float TOAST_HEIGHT = 25f;
	private static final float MARGIN_LEFT = 30f;
	
	private Context mContext;
	private View mView;
	private TextView msgTv;
	private Toast shown;

	
	/**
	 * initView must run here so that mView and msgTv exist before any other method uses them.
	 */
	public SimpleToast(Context context, String message) {
		this.mContext=context;
		mView=initView(message);
	}
	
	public void show(){
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(mView);
		toast.show();
		// Keeping the toast lets cancel close it; a later show replaces this reference.
		shown = toast;
	}

	/** Hides the toast that this object showed last, if it is still on screen. */
	public void cancel() {
		if (shown != null) {
			shown.cancel();
			shown = null;
		}
	}

	/**
	 * 以屏幕左上角为原点，控制toast位置。在x,y上修正同理
	 * @param xOffset
	 * @param yOffset
	 */
	public void show(int xOffset, int yOffset){
		Toast toast = new Toast(mContext);
		// Gravity.TOP | Gravity.LEFT anchors the toast to the top-left corner, and the offsets shift it from there.
		toast.setGravity(Gravity.TOP | Gravity.LEFT, xOffset, yOffset);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(mView);
		toast.show();
		shown = toast;
	}
	
	/**
	 * Shows the drawable of the given name above the message.
	 */
	public void setToastIcon(String iconName) {
		// The drawable is looked up by name in this app's package. The icon goes in at index 0,
		// above the message, with an 8dp gap on top. The cast below holds because initView returns
		// a LinearLayout.
		ImageView iconView = new ImageView(mContext);
		iconView.setImageResource(mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName()));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = (int) ResUtil.dp2px(mContext, 8);
		((LinearLayout) mView).addView(iconView, 0, params);
	}

	/** Gives the message a fixed width (in pixels), so a long message wraps within it. */
	public void setWidth(int width) {
		msgTv.setWidth(width);
	}

	public View initView(String pMessage){
		//加载容器view
		LinearLayout toastLayout = new LinearLayout(mContext);
		toastLayout.setBackgroundDrawable(getShapeDrawable());
		toastLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		toastLayout.setOrientation(LinearLayout.VERTICAL);
		msgTv = new TextView(mContext);
		// The message height is fixed at 25dp with 30dp margins on both sides, and setTextSize
		// takes its value in sp.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)ResUtil.dp2px(mContext, TOAST_HEIGHT));
		layoutParams.setMargins((int)ResUtil.dp2px(mContext, MARGIN_LEFT), 0, (int)ResUtil.dp2px(mContext, MARGIN_LEFT), 0);
		msgTv.setLayoutParams(layoutParams);
		msgTv.setGravity(Gravity.CENTER);
		msgTv.setTextColor(Color.WHITE);
		msgTv.setTextSize(12);
		msgTv.setText(pMessage);
		
		toastLayout.addView(msgTv);
		return toastLayout;
	}

		/**
	 * 设置提示框形状
	 * @return
	 */
	private Drawable getShapeDrawable(){
		int x = (int) ResUtil.dp2px(mContext, 2);
		// The eight values are the x and y radius of each of the four corners, all 2dp, and the
		// null inset makes the shape a solid rounded rectangle.
		float[] outerRadis = new float[] { x, x, x, x, x, x, x, x };
		RoundRectShape rr = new RoundRectShape(outerRadis, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(R.dimen.voice_error_button_height);
		return drawable;
	}
}
