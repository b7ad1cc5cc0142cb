/*
 * Slides one page horizontally over the other, with a gradient shadow along the moving edge.
 * Forward turns move the current page left off the target page; backward turns bring the previous
 * page in from the left over the current one. Touch handling mirrors the curl animation: the down
 * x goes in mode, a move past tapSlop requests the turn and loads bitmaps, and release calls
 * startScroll. onFrameDrawn copies Scroller positions into touchPoint until it stops, then
 * finishTurn receives pendingResult; drawContent shifts bitmaps by touchPoint.x − mode.
 */
package com.obletec.reader.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.obletec.reader.flip.PageDisplayMode.PageDirection;

/**
 * Animation for horizontal sliding out
 * */
public final class SlideAnimation extends PageTurnView {
	
	private GradientDrawable shadowDrawable;
	private final int[] shadowColors = new int[] { 0x35333333, 0x01333333, 0x333333 };
	/**
	 * Replaced in the constructor by a density-scaled width.
	 */
	private int shadowWidth = 30;
	
	public SlideAnimation(Context context, PageTurnListener listener) {
		super(context, listener);
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		
		flingScroller = new Scroller(this.context, new DecelerateInterpolator(1.1f));
		
		touchPoint.x = 0.01f;
		touchPoint.y = 0.01f;
		
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
		shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		float density = this.context.getResources().getDisplayMetrics().density; 
		// 35 dp in pixels; at density 2.0 the shadow is 70 pixels wide.
		shadowWidth = (int) (density * 35.0f);
		
		animDuration = 500;
	}
	
	@Override
	public final int getPageCount() {
		return AnimationType.SLIDE_ANIM;
	}
	
	@Override
	public final boolean handleTouch(MotionEvent evt) {
		int x = (int) evt.getX();
		int y = (int) evt.getY();
		
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			stopScroll();
			touchPoint.x = evt.getX();
			touchPoint.y = evt.getY();
			// mode keeps the down x; drawContent measures the slide offset from it.
			mode = x;
			pendingState = y;
			dragging = false;
			touchEnabled = true;
		} 
		else if (evt.getAction() == MotionEvent.ACTION_MOVE) {
			if (!touchEnabled) {
				return false; // reject dragging move
			}
			
			if (!dragging) {
				if (Math.abs(mode - x) < tapSlop) {
					return true; 	// filter out tiny move
				} 
				
				if ((mode - x) >= tapSlop) {
					if (!requestTurn(PageDirection.NEXT_PAGE)) {
						// A refused turn rejects every move until the next ACTION_DOWN.
						touchEnabled = false;
						return false;
					}
					
					turnDirection = PageDirection.NEXT_PAGE;
					dragging = true;
					windowWidth = x;
					windowHeight = y;
					setBitmaps(renderPage(PageDirection.CUR_PAGE), renderPage(turnDirection));
				} else if ((mode - x) <= -tapSlop) {
					if (!requestTurn(PageDirection.PRE_PAGE)) {
						touchEnabled = false;
						return false;
					}
					
					turnDirection = PageDirection.PRE_PAGE;
					dragging = true;
					windowWidth = x;
					windowHeight = y;
					setBitmaps(renderPage(turnDirection), renderPage(PageDirection.CUR_PAGE));
				}
			}
			
			// windowWidth tracks the extreme x in the turn direction; pendingResult turns true
			// once the finger reverses past it by more than flingSlop.
			if (turnDirection == PageDirection.NEXT_PAGE) {
				if (x < windowWidth) {
					windowWidth = x;
				}
				
				if ((x - windowWidth) > flingSlop) {
					pendingResult = true;
				} else {
					pendingResult = false;
				}
			} else if (turnDirection == PageDirection.PRE_PAGE) {
				if (x > windowWidth) {
					windowWidth = x;
				}
				
				if ((windowWidth - x) > flingSlop) {
					pendingResult = true;
				} else {
					pendingResult = false;
				}
			}
			
			touchPoint.x = evt.getX();
			touchPoint.y = evt.getY();
			notifyListener();
		} else if (evt.getAction() == MotionEvent.ACTION_UP || 
				evt.getAction() == MotionEvent.ACTION_CANCEL) {
			if (!dragging) {
				return super.handleTouch(evt);
			}
			
			// Same test on the release position, so startScroll uses the final direction of
			// motion.
			if (turnDirection == PageDirection.NEXT_PAGE) {
				if (x < windowWidth) {
					windowWidth = x;
				}
				
				if ((x - windowWidth) > flingSlop) {
					pendingResult = true;
				} else {
					pendingResult = false;
				}
			} else if (turnDirection == PageDirection.PRE_PAGE) {
				if (x > windowWidth) {
					windowWidth = x;
				}
				
				if ((windowWidth - x) > flingSlop) {
					pendingResult = true;
				} else {
					pendingResult = false;
				}
			}
			
			startScroll(animDuration);
			notifyListener();
			
			dragging = false;
			touchEnabled = true;
		}
		return true;
	}
	
	private void setBitmaps(Bitmap cur, Bitmap next) {
		curBitmap = cur;
		nextBitmap = next;
	}
	
	/**
	 * positionX is the slide offset. Forward example, screenWidth 480, mode 400, touch.x 100:
	 * positionX −300, the current page is drawn at −300 and its shadow starts at 180.
	 */
	@Override
	public final void drawContent(Canvas canvas) {	
		int positionX = (int) (touchPoint.x - mode);
		
		if (turnDirection == PageDirection.NEXT_PAGE) {	
		    Bitmap nextBitmap1 = nextBitmap;
			if (nextBitmap1 != null && !nextBitmap1.isRecycled()) {
			    canvas.drawBitmap(nextBitmap1, 0, 0, paint);
			}
			
			Bitmap curBitmap1 = curBitmap;
			if (positionX < 0) {
				if (curBitmap1 != null && !curBitmap1.isRecycled()) {
					canvas.drawBitmap(curBitmap1, positionX, 0, paint);
				}
				
				// The shadow is skipped once it has moved fully past the left edge.
				if (positionX > -screenWidth - shadowWidth) {
					shadowDrawable.setBounds(screenWidth + positionX, 0, 
							(screenWidth + positionX) + shadowWidth, screenHeight);
					shadowDrawable.draw(canvas);
				}
			} else {
				if (curBitmap1 != null && !curBitmap1.isRecycled()) {
					canvas.drawBitmap(curBitmap1, 0, 0, paint);
				}
				
				shadowDrawable.setBounds(positionX, 0, positionX + shadowWidth, screenHeight);
			}
		} else {
		    // Backward turns: the current page stays fixed while the previous page is drawn with
		    // its right edge at positionX; mode 50, touch.x 250 puts it at −280.
		    Bitmap nextBitmap1 = nextBitmap;
			if (nextBitmap1 != null && !nextBitmap1.isRecycled()) {
				canvas.drawBitmap(nextBitmap1, 0, 0, paint);
			}
			
			if (positionX > -shadowWidth) {
				Bitmap curBitmap1 = curBitmap;
				if (curBitmap1 != null && !curBitmap1.isRecycled()) {
					canvas.drawBitmap(curBitmap1, positionX - screenWidth, 0, paint);
				}
				
				shadowDrawable.setBounds(positionX, 0, positionX + shadowWidth, screenHeight);
				shadowDrawable.draw(canvas);
			}
		}
	}
	
	@Override
	public final void onFrameDrawn() {
		if (scrolling && flingScroller != null && flingScroller.computeScrollOffset()) {
			float cx = flingScroller.getCurrX();
			float cy = flingScroller.getCurrY();
			touchPoint.x = cx;
			touchPoint.y = cy;
			notifyListener();
		} else if (scrolling) {
			finishTurn(Boolean.valueOf(pendingResult));
		}
	}
	
	/**
	 * Scrolls so positionX ends at screenWidth or at −screenWidth − shadowWidth. Forward with
	 * pendingResult true, or backward with it false, ends at screenWidth; the other cases slide
	 * the moving page and its shadow fully off the left edge. Duration scales by |dx|/screenWidth.
	 */
	private void startScroll(int duration) {
		int x;
		
		if (turnDirection == PageDirection.PRE_PAGE) {
			if (!pendingResult) {
				x = (int) (screenWidth + mode - touchPoint.x);
			} else {
				x = (int) (-screenWidth + mode - touchPoint.x - shadowWidth);
			}
		} else {
			if (pendingResult) {
				x = (int) (screenWidth + mode - touchPoint.x);
			} else {
				x = (int) (-screenWidth + mode - touchPoint.x - shadowWidth);
			}
		}
		duration = (int) (Math.abs(x) * 1.0f * duration / screenWidth);		
		flingScroller.startScroll((int) touchPoint.x, (int) touchPoint.y, x, 0, duration);
		scrolling = true;
	}
	
	/**
	 * Programmatic turn: CUR_PAGE is ignored and a null or false onCheckTurn answer cancels it;
	 * setting mode equal to touchPoint.x starts the slide at offset 0.
	 */
	@Override
	protected final void onTurnRequested(PageDirection requestDirection) {
		if (requestDirection == PageDirection.CUR_PAGE) {
			return;
		}
		
		if (listener != null) {
			Boolean result = listener.onCheckTurn(requestDirection);
			
			if (result == null || !result) {
				return;
			}
		}		
		turnDirection = requestDirection;
		
		switch(requestDirection) {
		case NEXT_PAGE:			
			mode = screenWidth;
			touchPoint.x = screenWidth;
			setBitmaps(renderPage(PageDirection.CUR_PAGE), renderPage(turnDirection));
			startScroll(animDuration);
			break;
		case PRE_PAGE:
			mode = 0;
			touchPoint.x = 0;
		    setBitmaps(renderPage(turnDirection), renderPage(PageDirection.CUR_PAGE));
		    startScroll(animDuration);
			break;
		default:
			break;
		}
		notifyListener();
	}

}
