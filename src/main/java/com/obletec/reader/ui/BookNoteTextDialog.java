/*
 * Shows a note's text in an untitled dialog placed next to a rectangle on the page, with a
 * triangle image above or below it. The constructor inflates the layout, caches its views and
 * reads the activity's display metrics. showAt wraps the text, measures the layout and clamps the
 * size to half the screen height and to the screen width minus side gaps. It then places the
 * window below the rectangle when there is room, otherwise above it. The Back key, and a tap whose
 * down point lies outside the window bounds, both cancel the dialog.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obletec.reader.R;
import com.obletec.uilib.view.SimpleTextView;
import com.neusoft.html.view.region.Rectangle;

public final class BookNoteTextDialog extends Dialog {
    private DisplayMetrics metrics;
    /**
     * Triangle height in pixels, reread from a dimension resource on each showAt. It pads the
     * container and offsets both triangles.
     */
    private int arrayHeight;
    private Context context;
    private LinearLayout container;
    private RelativeLayout layout;
    private ScrollView scrollView;
    private SimpleTextView textView;
    private ImageView topTriangle;
    private ImageView bottomTriangle;
    /**
     * Touch-down point in screen coordinates, made by adding the window's x and y. ACTION_UP reads
     * it again.
     */
    private float touchDownY = 0f;
    private float touchDownX = 0f;

    public BookNoteTextDialog(Context context) {
        super(context, R.style.booknote_text_dialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context must be an Activity, or the cast below throws ClassCastException. The
        // metrics give the screen size that every placement in showAt relies on.
        metrics = new DisplayMetrics();
	((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

	setContentView(R.layout.booknote_text_dialog);
	layout = (RelativeLayout) findViewById(R.id.booknote_text_dialog_layout);

	container = (LinearLayout) findViewById(R.id.booknote_text_dialog_container);
	container.setBackgroundResource(R.drawable.annotation_bg);

	textView = (SimpleTextView) findViewById(R.id.booknote_text_dialog_text);

	scrollView = (ScrollView) findViewById(R.id.booknote_text_dialog_scrollview);

	bottomTriangle = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image);
	bottomTriangle.setBackgroundResource(R.drawable.annotation_triangle_bottom);

	topTriangle = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image2);
	topTriangle.setBackgroundResource(R.drawable.annotation_triangle_top);

	textView.setTextColor(Color.BLACK);

	this.setCanceledOnTouchOutside(true);
	
	scrollView.setHorizontalFadingEdgeEnabled(false);
	scrollView.setVerticalFadingEdgeEnabled(false);
	scrollView.setFadingEdgeLength(0);
	scrollView.setBackgroundColor(Color.TRANSPARENT);
	
	textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
    }

    public final void showAt(String noteString, Rectangle rect) {
	RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.bottomTriangle.getLayoutParams();
	RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) this.topTriangle.getLayoutParams();

	// The container gets half a triangle height of margin above and below. Each triangle gets a
	// negative margin of one full triangle height on its outer side.
	this.arrayHeight = (int) context.getResources().getDimension(R.dimen.note_array_height);
	params1.topMargin = (arrayHeight / 2);
	params1.bottomMargin = (arrayHeight / 2);
	params2.bottomMargin = -arrayHeight;
	params3.topMargin = -arrayHeight;


	WindowManager.LayoutParams params = getWindow().getAttributes();

	// Side gaps start at 25 px and shrink to the space actually left beside the rectangle, so a
	// rectangle near an edge still fits. For example, rect.left 10 gives leftSpace 10.
	float leftSpace = 25.0F;
	float rightSpace = 25.0F;

	float scrollMargin = this.context.getResources().getDimensionPixelSize(R.dimen.note_text_dialog_scroll_margin);

	this.scrollView.scrollTo(0, 0);
	this.scrollView.setMinimumWidth(60);
	// 弹框的最大高度
	int maxHeight = (int) ((this.metrics.heightPixels - 25.0F - 40.0F) / 2.0F);

	if (leftSpace > rect.left)
	    leftSpace = rect.left;
	if (rightSpace > this.metrics.widthPixels - rect.right) {
	    rightSpace = this.metrics.widthPixels - rect.right;
	}
	// Example: width 1080, rect.left 10 and rect.right 600 give leftSpace 10, rightSpace 25 and
	// maxWidth 1045.
	int maxWidth = (int) (this.metrics.widthPixels - leftSpace - rightSpace);

	float textMargin = this.context.getResources().getDimensionPixelSize(R.dimen.note_text_dialog_text_margin);
 	int sCoord = 0;
 	int dCoord = 0;

 	// The text width leaves room for the scroll margin and the text margin on both sides.
 	this.textView.setMaxWidth((int) (maxWidth - scrollMargin * 2 - textMargin * 2));

 	this.textView.wrapText(noteString);

 	// measure(0, 0) passes UNSPECIFIED specs, so the layout reports the size its wrapped text asks
 	// for.
 	this.layout.measure(0, 0);

 	int dialogWidth = this.layout.getMeasuredWidth();
 	int dialogHeight = this.layout.getMeasuredHeight();

 	// The height gains one triangle height and is then capped at maxHeight.
 	dialogHeight += arrayHeight;
 	dialogHeight = Math.min(dialogHeight, maxHeight);

 	float rectLeft = rect.left;
 	float halfRectWidth = (rect.right - rect.left) / 2.0F;
 	float centerX = rectLeft + halfRectWidth;

 	// Both branches run the same steps: center the dialog on the rectangle's horizontal center,
 	// then clamp it between the side gaps.
 	if (rect.left < this.metrics.widthPixels / 2) {

 	    dialogWidth = Math.min(dialogWidth, maxWidth);

 	    int halfWidth = dialogWidth;
 	    halfWidth /= 2;
 	    // Example: centerX 300 and dialogWidth 400 give sCoord 100. With centerX 50 the result is
 	    // -150, which the clamp lifts to leftSpace.
 	    sCoord = (int) (centerX - halfWidth);

 	    if (sCoord < leftSpace)
 		sCoord = (int) leftSpace;
 	    else if (sCoord + dialogWidth > this.metrics.widthPixels - rightSpace)
 		sCoord = (int) (this.metrics.widthPixels - rightSpace - dialogWidth);

 	    // Both triangles sit at the rectangle's left edge, measured from the dialog's left edge.
 	    params2.leftMargin = (int) (rect.left - sCoord);
 	    params3.leftMargin = (int) (rect.left - sCoord);
 	} else {

 	    dialogWidth = Math.min(dialogWidth, maxWidth);

 	    int halfWidth = dialogWidth;
 	    halfWidth /= 2;
 	    sCoord = (int) (centerX - halfWidth);

 	    if (sCoord < leftSpace)
 		sCoord = (int) leftSpace;
 	    else if (sCoord + dialogWidth > this.metrics.widthPixels - rightSpace)
 		sCoord = (int) (this.metrics.widthPixels - rightSpace - dialogWidth);

 	    params2.leftMargin = (int) (rect.left - sCoord);
 	    params3.leftMargin = (int) (rect.left - sCoord);
 	}

 	this.bottomTriangle.setLayoutParams(params2);
 	this.topTriangle.setLayoutParams(params3);

 	this.container.setLayoutParams(params1);

 	// 下方空间足够时显示在选区下方，否则显示在上方
 	if (this.metrics.heightPixels - rect.bottom - 25.0F > dialogHeight) {
 	    // Below: the window top is the rectangle bottom and the bottom triangle shows. Above: the
 	    // window ends at the rectangle top and the top triangle shows.
 	    dCoord = (int) rect.bottom;
	    this.topTriangle.setVisibility(View.GONE);
	    this.bottomTriangle.setVisibility(View.VISIBLE);
  	} else {
 	    dCoord = (int) (rect.top - dialogHeight);
 	    this.bottomTriangle.setVisibility(View.GONE);
	    this.topTriangle.setVisibility(View.VISIBLE);
 	}

 	params.width = dialogWidth;
 	params.height = dialogHeight;
 	params.x = sCoord;
 	params.y = dCoord;
 	// LEFT|TOP gravity makes x and y offsets from the screen's top-left corner.
 	params.gravity = Gravity.LEFT | Gravity.TOP;
 	getWindow().setAttributes(params);
 	super.show();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
	// Back cancels the dialog while it shows and consumes the key. Every other key, and Back when
	// the dialog is not showing, goes to the default dispatch.
	boolean handled = false;
	switch (keyEvent.getKeyCode()) {
	case KeyEvent.KEYCODE_BACK:
	    if (isShowing()) {
	    	cancel();
	    	handled = true;
	    	return handled;
	    }
	}
	handled = super.dispatchKeyEvent(keyEvent);
	return handled;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {

	// Window x, y, width and height are the values showAt set.
	WindowManager.LayoutParams params = (WindowManager.LayoutParams) getWindow().getAttributes();
	int x = params.x;
	int y = params.y;
	int width = params.width;
	int height = params.height;

	switch (motionEvent.getAction()) {
	case MotionEvent.ACTION_DOWN:
            touchDownX = motionEvent.getX();
            touchDownY = motionEvent.getY();
            touchDownX += x;
            touchDownY += y;
            break;
	case MotionEvent.ACTION_UP:
            // The test uses the down point, so a gesture that starts outside the bounds, or
            // exactly on an edge, cancels on release and consumes the event, even if it ends
            // inside.
            if ((touchDownX >= width + x || touchDownX <= x || touchDownY <= y
                    || touchDownY >= height + y)
                    && isShowing()) {
            	cancel();
            	return true;
            }
            break;
	}
        return super.dispatchTouchEvent(motionEvent);
    }
}
