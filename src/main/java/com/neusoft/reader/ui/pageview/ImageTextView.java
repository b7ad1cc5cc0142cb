/*
 * A TextView that draws image overlays on its text, lets a touch select a span of characters, and
 * can freeze its look into a cached bitmap. A press while selectable calls startSelection, which
 * picks the one character under the finger. Later moves in onTouchEvent widen the start or the end
 * of that span, depending on touchMode. Every change runs notifySelection, which reports the
 * trimmed text and the handle points to the listener and copies the span into the Spannable
 * selection. onDraw paints either the cached bitmap alone, or the text followed by the images from
 * setImages.
 */
package com.neusoft.reader.ui.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageTextView extends TextView {

	/**
	 * When set and not recycled, onDraw paints only this bitmap, so text or image changes stay
	 * hidden until setCacheEnabled is called again.
	 */
	private Bitmap cachedBitmap;
	
	/**
	 * Shared by all instances: startSelection sets it to 0 on entry and to 1 when no selection
	 * could be started.
	 */
	public static int selectionState = 0;
	/**
	 * Lines and character offsets of the two selection ends; moves keep startLine not after
	 * endLine and startOffset below endOffset.
	 */
	private int startLine, endLine;
	private int startOffset, endOffset;
	/**
	 * Screen points of the handles, passed to the listener: x is the layout's horizontal position
	 * of the offset, y the bottom of its line.
	 */
	private PointF startPoint = new PointF();
	private PointF endPoint = new PointF();
	
	private boolean selecting;
	private boolean selectable;
	private boolean touchEnabled = true;
	private boolean cursorVisible = true;
	
	/**
	 * 0 moves the start handle and 1 the end handle; on a move, any other value, including the
	 * initial -1, changes nothing.
	 */
	private int touchMode = -1;
	
	private int imageCount;
	/**
	 * Holds ImageInfo entries. Only the first imageCount are drawn, and that count is taken in
	 * setImages.
	 */
	private ArrayList images = null;
	
	/**
	 * Decodes each image file again on every draw and scales the whole bitmap into its target
	 * rectangle; files that fail to decode are skipped. Example: x 10, y 20, width 100, height 50
	 * give the rectangle from 10,20 to 110,70.
	 */
	private void drawImages(Canvas canvas) {
		if (images != null) {
			for (int i = 0; i < imageCount; i++) {
				String filePath = ((ImageInfo)images.get(i)).getSource();
				int posX = (int) ((ImageInfo)images.get(i)).getX();
				int posY = (int) ((ImageInfo)images.get(i)).getY();
				int width = (int) ((ImageInfo)images.get(i)).getWidth();
				int height = (int) ((ImageInfo)images.get(i)).getHeight();

				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				if (bitmap != null ) {
					Rect src = new Rect();
					src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
					
					Rect dst = new Rect();
					dst.set(posX, posY, posX + width, posY + height);
					canvas.drawBitmap(bitmap, src, dst, getPaint());
				}
			}
		}
	}
	
	public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupFocus();
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFocus();
	}

	public ImageTextView(Context context) {
		super(context);
		setupFocus();
	}
	
	/**
	 * Makes the view focusable and clickable so it receives touches and keys, and hides the caret
	 * until a selection starts.
	 */
	private void setupFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setCursorVisible(false);
	}
	
	/**
	 * Empty, so this view adds no items to a context menu.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}
	
	/**
	 * Makes the text buffer editable; the casts of getText() to Spannable in this class rely on
	 * that.
	 */
	@Override
    public boolean getDefaultEditable() {
        return true;
    }
	
	@Override
    protected MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }
	
	/**
	 * Passes only real changes to the superclass; a repeat call with the same value just stores
	 * the field.
	 */
	@Override
	public void setCursorVisible(boolean visible) {
		if (cursorVisible != visible) {
			super.setCursorVisible(visible);
		}
		
		cursorVisible = visible;
	}
	
	/**
	 * The text reported is the span between the two offsets, in either order, trimmed; the
	 * Spannable selection keeps the offsets in their stored order.
	 */
	private void notifySelection() {
		String text = getText().toString().substring(
				Math.min(startOffset, endOffset),
				Math.max(startOffset, endOffset)
				).trim();
		
		if (listener != null)
			listener.onSelectionChanged(text, startPoint, endPoint);
		Selection.setSelection((Spannable)getText(), startOffset, endOffset);
	}
	
	/**
	 * Empties the Spannable selection, hides the caret and leaves selecting mode, so the next
	 * press can start a new selection.
	 */
	public final void clearSelection() {
		Selection.setSelection((Spannable)getText(), 0, 0);
		setCursorVisible(false);
		selecting = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false when not selecting lets ordinary taps and scrolls reach other handlers.
		// While selectable, a press with touch enabled starts a selection there, and the drag that
		// follows moves its end.
		if (!selecting) {
			if (!selectable || !touchEnabled || ev.getAction() != MotionEvent.ACTION_DOWN) return false;
			startSelection(new int[] {(int) ev.getX(), (int) ev.getY()});
			if (!selecting) return false;
			// A press that started a selection then drags the end handle.
			setTouchMode(1);
			return true;
		}
		
		final int action = ev.getAction();
		 
		final Layout layout = getLayout();
		// Line under the finger, corrected by the vertical scroll.
		final int line = layout.getLineForVertical(getScrollY() + (int) ev.getY());
		
		switch (action) {
			case MotionEvent.ACTION_MOVE:				
				switch (touchMode) {
				case 0: { // left
					// The start line can't pass the end line, and the start offset stays at least
					// one below endOffset and not past its line end. Example: with endOffset 40, a
					// finger at offset 45 gives startOffset 39.
					int assignedLine = line;
					
					if (assignedLine > endLine)
						assignedLine = endLine;
					
					startLine = assignedLine;
					
					startPoint.y = layout.getLineBottom(assignedLine);
					int assignedStartOffset = layout.getOffsetForHorizontal(assignedLine, (int) ev.getX());
					if ( assignedStartOffset >= endOffset )
						assignedStartOffset = endOffset - 1;
					if ( assignedStartOffset > layout.getLineEnd(assignedLine) )
						assignedStartOffset = layout.getLineEnd(assignedLine);						
					startOffset = assignedStartOffset;
					startPoint.x = layout.getPrimaryHorizontal(assignedStartOffset);
					}
					break;
				
				case 1: { // right
					// Mirrors the left case: the end line is not above the start line, and
					// endOffset is at least startOffset + 1 but not past the end of its line.
					int assignedLine = line;

					if (assignedLine < startLine)
						assignedLine = startLine;
					
					endLine = assignedLine;
					
					endPoint.y = layout.getLineBottom(assignedLine);
					
					int assignedEndOffset = layout.getOffsetForHorizontal(assignedLine, (int) ev.getX());
					if ( assignedEndOffset <= startOffset )
						assignedEndOffset = startOffset + 1;					
					if ( assignedEndOffset > layout.getLineEnd(assignedLine) )
						assignedEndOffset = layout.getLineEnd(assignedLine);

					endOffset = assignedEndOffset;					
					endPoint.x = layout.getPrimaryHorizontal(assignedEndOffset);
					break;
				}
				
				default: 
					break;
				}
				// Runs on every move, even when touchMode matched neither handle.
				notifySelection();
				break;
		
			case MotionEvent.ACTION_DOWN:
				if (this.listener != null)
					this.listener.onSelectionTouchDown();
                break;
		
			case MotionEvent.ACTION_UP:
				if (this.listener != null) {
					this.listener.onSelectionSettled();
				}
				break;
		}
		
		return true;
	}
	
	public final void setTouchMode(int touchMode) {
		this.touchMode = touchMode;
	}

	public SelectionListener listener;
	
	/**
	 * Selects the single character under position, given as x and y in view coordinates. If that
	 * would run past the line end, the line's last character is taken instead: a line end of 30
	 * and a hit at offset 30 give offsets 29 to 30. An end x of 0 counts as nothing to select. Any
	 * exception, such as a layout not yet built, hides the caret and sets selectionState to 1
	 * without entering selecting mode.
	 */
	public final void startSelection(int[] position) {
		try {
			selectionState = 0;
			setCursorVisible(true);
			
			final Layout layout = getLayout();
			startLine = endLine = layout.getLineForVertical(getScrollY() + position[1]);
			startOffset = layout.getOffsetForHorizontal(startLine, position[0]);
			endOffset = startOffset + 1;
			
			if ( endOffset > layout.getLineEnd(startLine) ) {
				startOffset = layout.getLineEnd(startLine) - 1;
				endOffset = layout.getLineEnd(startLine);
			}
			
			startPoint.x = layout.getPrimaryHorizontal(startOffset);
			endPoint.x = layout.getPrimaryHorizontal(endOffset);
			// nothing selectable at this position
			if( endPoint.x == (float)0.0 )
			{
				clearSelection();
				selectionState = 1;
				return;
			}
			endPoint.y = startPoint.y = layout.getLineBottom(startLine);
			
			notifySelection();
			
			if (this.listener != null) {
				listener.onSelectionSettled();
		    }    	
			// Set last, so the check in onTouchEvent after this call tells whether the start
			// succeeded.
			selecting = true;
		} catch (Exception e) {
			e.printStackTrace();
			setCursorVisible(false);
			selectionState = 1;
		}
	}
	
	/**
	 * Turning selection off also clears the selection shown.
	 */
	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
		if (!selectable && selecting) {
			clearSelection();
		}
	}

	/**
	 * With touch off no new selection starts; a selection in progress keeps its handles.
	 */
	public final void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public final void setListener(SelectionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Stores a reference to the list and its size at this moment, so items added later are not
	 * drawn; null clears the images.
	 */
	public final void setImages(ArrayList images) {
		if(this.images != null){
			this.images = null;
			imageCount = 0;
		}
		if(images != null){
			imageCount = images.size();
			this.images = images;	
		}
	}
	
	/**
	 * Always recycles and drops any earlier cache first. When enabling, it reuses the view's
	 * drawing cache if there is one, and otherwise draws the view once into a new ARGB bitmap of
	 * the current size. That draw runs while cachedBitmap is null, so it renders the text and
	 * images rather than an old cache.
	 */
	public final void setCacheEnabled(boolean cacheable) {
		if (cachedBitmap != null) {
			if (!cachedBitmap.isRecycled())
				cachedBitmap.recycle();
			cachedBitmap = null;
		}
		
		if (cacheable) {
			Bitmap drawingCache = getDrawingCache();
			if (drawingCache == null) {
				drawingCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas((Bitmap)drawingCache);
				this.draw(canvas);
			}
			cachedBitmap = drawingCache;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (cachedBitmap != null && !cachedBitmap.isRecycled()){
			canvas.drawBitmap(cachedBitmap, new Matrix(), null);
		} else {
			super.onDraw(canvas);
			drawImages(canvas);
		}
	}
	
	/**
	 * Consumes the four directional pad keys so they neither move the caret nor scroll; other keys
	 * go to TextView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN 
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP 
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
