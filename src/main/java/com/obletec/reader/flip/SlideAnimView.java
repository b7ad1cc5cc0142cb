/*
 * Runs a vertical sliding page turn: the current page moves up or down with the finger while the
 * neighbouring page slides into the content box behind it. translatePage adds each drag step to
 * scrollY. When a page has fully left or fully returned to the box, it calls finishFlipping, keeps
 * the distance left over in dy and asks the base class for the next turn through requestTurn.
 * upperPage and underPage hold the two pages being drawn. drawContent clips and shifts their
 * bitmaps between a header strip of height downY and a footer strip below the box. If the incoming
 * page is still loading, dy holds the pending distance, and drawContent fills the empty slot once
 * that page is ready.
 */
package com.obletec.reader.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.Scroller;

import com.obletec.reader.R;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import com.obletec.reader.flip.PageDisplayMode.PageItem;

/**
 * 
 * 上下滑动效果处理
 * 
 */
public final class SlideAnimView extends PageTurnView {

	/**
	 * Distance held back while the incoming page is unavailable, or left over after crossing a
	 * page boundary. While its magnitude exceeds 0.001, translatePage ignores every move until
	 * drawContent moves it into scrollY or a reset clears it.
	 */
	private float dy = 0.0f;
	/**
	 * Offset of the moving page in pixels. It is negative during a NEXT_PAGE turn (content moves
	 * up) and positive during PRE_PAGE. In both cases it stays within the box height from
	 * getMaxScrollHeight.
	 */
	private float scrollY;
	/**
	 * Page drawn above the other one: the previous page during PRE_PAGE and the current page
	 * during NEXT_PAGE. Null means that slot has no page yet.
	 */
	private PageItem upperPage = null;
	/**
	 * Page drawn below: the current page during PRE_PAGE and the next page during NEXT_PAGE.
	 */
	private PageItem underPage = null;

	public SlideAnimView(Context ctx, PageTurnListener listener) {
		super(ctx, listener);

		// paint, flingScroller and context are fields of the base class, set up here before any
		// drawing.
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		flingScroller = new Scroller(context);
	}

	@Override
	public boolean isRunning() {
		// resetToCurrent is the method here that sets the direction back to CUR_PAGE and so ends
		// the running state.
		return (turnDirection != PageDirection.CUR_PAGE);
	}

	@Override
	public int getPageCount() {
		return AnimationType.PAGE_COUNT;
	}

	/**
	 * Nothing is prepared here; translatePage and drawContent fill the page slots themselves.
	 */
	@Override
	protected void onTurnRequested(PageDirection direction) {
	}

	@Override
	protected void finishTurn(Boolean isSuccessed) {

		// A turn whose incoming slot was never filled passes null upward instead of the given
		// flag.
		if ((turnDirection == PageDirection.PRE_PAGE && upperPage == null)
				|| (turnDirection == PageDirection.NEXT_PAGE && underPage == null)) {
			isSuccessed = null;
		}
		super.finishTurn(isSuccessed);

		// Cleared after the base class call, so the next gesture starts at zero offset with both
		// slots empty.
		scrollY = 0;
		dy = 0;
		upperPage = null;
		underPage = null;
	}

	/**
	 * A loading page counts as empty, so drawing uses the full-screen layout without header and
	 * footer strips.
	 */
	private static boolean isPageEmpty(PageItem page) {
		return page == null || page.isLoading();
	}

	/**
	 * The scroll limit is the taller of the two content heights. Example: heights 1700 and 1740
	 * give 1740, so a turn completes only after 1740 pixels of drag.
	 */
	private int getMaxScrollHeight() {
		int height_upperPage = getPageHeight(upperPage);
		int height_underPage = getPageHeight(underPage);

		return height_upperPage > height_underPage ? height_upperPage
				: height_underPage;
	}

	/**
	 * Example: screen 1920, downY 100, downY 120 and a bar dimension of 80. A
	 * bookmarked page gets 1920-100-80 = 1740, because the smaller bar height is subtracted. Other
	 * pages get 1920-100-120 = 1700.
	 */
	private int getPageHeight(PageItem page) {
		int height = 0;

		// A missing or loading page takes the whole screen height.
		if (isPageEmpty(page)) {
			height = screenHeight;
		} else {
			// The cast assumes every loaded page holds a PageElement; any other type throws
			// ClassCastException.
			PageElement element = (PageElement) page.getPage();
			if (element == null) {
				height = screenHeight;
			} else {
				if (element.isBookmarked()) {
					int barSize = context.getResources()
							.getDimensionPixelSize(
									R.dimen.book_bottom_mrc_height);
					if (downY > barSize) {
						height = screenHeight - downY - barSize;
					} else {
						height = screenHeight - downY - downY;
					}
				} else {
					height = screenHeight - downY - downY;
				}
			}
		}

		return height;
	}

	/**
	 * 绘制上下滑动中的页面
	 */
	@Override
	public void drawContent(Canvas canvas) {

		new StringBuilder("slidAnimDraw -- mUpperPageBitmap:").append(upperPage)
				.append(", mUnderPageBitmap:").append(underPage)
				.append(", mScrollY: ").append(scrollY).append(", mDy: ")
				.append(dy).append(", mPageIndex: ").append(turnDirection);

		// With no upper page, only a PRE_PAGE turn with a pending downward drag can go on; any
		// other case draws nothing this frame. Example: a drag of +40 while the previous page
		// loads leaves dy 40. When the page is ready, scrollY becomes 40 and dy becomes 0.
		if (upperPage == null) { // 等待数据时，数据到达后补上上页
			if (turnDirection == PageDirection.PRE_PAGE && dy > 0) {
				PageItem preBmp = PageDisplayMode.getInstance().getPage(
						PageDirection.PRE_PAGE);
				// getPage must return a non-null item here. While it is loading the slot stays
				// empty, and the next draw checks again.
				if (preBmp.isLoading()) {
				} else {
					new StringBuilder(
							"\tslidAnimDraw -- after data arrived, tag of upper page is ")
							.append(preBmp.getPage());
					scrollY = dy;
					dy = 0;
					upperPage = preBmp;
				}
			} else {
				return;
			}
		}
		// The same pick-up for the next page during an upward drag, where dy is negative.
		if (underPage == null) { // 等待数据时，数据到达后补上下页
			if (turnDirection == PageDirection.NEXT_PAGE && dy < 0) {
				PageItem nextBmp = PageDisplayMode.getInstance().getPage(
						PageDirection.NEXT_PAGE);
				if (nextBmp.isLoading()) {
				} else {
					new StringBuilder(
							"slidAnimDraw -- after data arrived, tag of under page is ")
							.append(nextBmp.getPage());
					scrollY = dy;
					dy = 0;
					underPage = nextBmp;
				}
			} else {
				return;
			}
		}
		// Footer strip height below the box. Example: screen 1920, downY 100 and box 1740 give 80.
		int boxHeight = getMaxScrollHeight();
		int noneBoxHeight = screenHeight - downY - boxHeight;
		// The listener paints first, so the page bitmaps are drawn over whatever it draws.
		if (listener != null) {
			listener.onDrawContent(canvas);
		}
		// NEXT_PAGE case: the current page in upperPage moves up by scrollY. The else branch
		// handles every other direction.
		if (turnDirection == PageDirection.NEXT_PAGE) {
			if (upperPage != null) {
				new StringBuilder(
						"\tslidAnimDraw -- PageIndex.NEXT_PAGE, mUpperPage: ")
						.append(upperPage.getPage());
				new StringBuilder(
						"\tslidAnimDraw -- PageIndex.NEXT_PAGE, mUpperPageBitmap: ")
						.append(upperPage);
				Bitmap bitmap = upperPage.getBitmap();

				if (bitmap != null && !bitmap.isRecycled()) {
					RectF dstRectF = new RectF();
					canvas.save();
					canvas.translate(0, scrollY);
					// When either page is not ready, the clip top sits at screen row 0 after
					// translation, so the whole screen area of the shifted page is shown.
					if (isPageEmpty(upperPage) || isPageEmpty(underPage)) {
						dstRectF.set(0, 0 - scrollY, screenWidth - 1,
								screenHeight - 1);
					} else {
						// The clip rect is in translated coordinates. Subtracting scrollY from its
						// top keeps it pinned at downY on screen, while its bottom edge moves
						// up with the page.
						dstRectF.set(0, downY - scrollY,
								screenWidth - 1, screenHeight - 1
										- noneBoxHeight);
					}
					canvas.clipRect(dstRectF);
					canvas.drawBitmap(bitmap, 0, 0, paint);
					canvas.restore();
				}
			}
			if (underPage != null) {

				new StringBuilder(
						"\tslidAnimDraw -- PageIndex.NEXT_PAGE, mUnderPage: ")
						.append(underPage.getPage());
				new StringBuilder(
						"\tslidAnimDraw -- PageIndex.NEXT_PAGE, mUnderPageBitmap: ")
						.append(underPage);

				Bitmap bitmap = underPage.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					RectF dstRectF = new RectF();
					// The header strip above downY and the footer strip below the box are
					// taken unscrolled from the incoming page, and only when both pages are ready.
					if (!isPageEmpty(upperPage) && !isPageEmpty(underPage)) {
						//绘制顶部
						canvas.save();
						dstRectF.set(0, 0, screenWidth - 1, downY - 1);
						canvas.clipRect(dstRectF);
						canvas.drawBitmap(bitmap, 0, 0, paint);
						canvas.restore();
						//绘制底部
						canvas.save();
						dstRectF.set(0, screenHeight - noneBoxHeight,
								screenWidth - 1, screenHeight - 1);
						canvas.clipRect(dstRectF);
						canvas.drawBitmap(bitmap, 0, 0, paint);
						canvas.restore();
					}
					// This value cancels out of the translation below and only pulls the clip's
					// bottom edge in by one row.
					float topShadowHeight = 1.0f;
					canvas.save();
					if (!isPageEmpty(underPage) && !isPageEmpty(upperPage)) {
						// Moves the under page so its content top lines up with the moving bottom
						// edge of the upper page, so the next page rises from the box bottom.
						// Example: screen 1920, downY 100, noneBoxHeight 80 and scrollY -300
						// put the upper page on screen rows 100..1539 and under-page rows 100..399
						// on screen rows 1540..1839.
						canvas.translate(0, (screenHeight - noneBoxHeight - 1)
								- (downY - scrollY - topShadowHeight));
						dstRectF.set(0, downY, screenWidth - 1,
								downY - scrollY - topShadowHeight);
					} else {
						// Without both pages ready, the under page rises from the screen bottom.
						// Example: screen 1920 and scrollY -300 put bitmap rows 0..299 on screen
						// rows 1620..1919.
						canvas.translate(0, (screenHeight - 1)
								- ((0 - scrollY) - topShadowHeight));
						dstRectF.set(0, 0, screenWidth - 1,
								(0 - scrollY) - topShadowHeight);
					}
					canvas.clipRect(dstRectF);
					canvas.drawBitmap(bitmap, 0, 0, paint);
					canvas.restore();
				}
			}
		} else {
			// PRE_PAGE case: the previous page in upperPage comes down from the top of the box.
			// Its header and footer strips replace those of the current page.
			if (upperPage != null) {
				new StringBuilder(
						"\tslidAnimDraw -- PageIndex.PRE_PAGE, mUpperPage: ")
						.append(upperPage.getPage());
				new StringBuilder(
						"\tslidAnimDraw -- PageIndex.PRE_PAGE, mUpperPageBitmap: ")
						.append(upperPage);
				Bitmap bitmap = upperPage.getBitmap();

				if (bitmap != null && !bitmap.isRecycled()) {
					RectF dstRectF = new RectF();
					if (!isPageEmpty(upperPage) && !isPageEmpty(underPage)) {
						//绘制顶部
						canvas.save();
						dstRectF.set(0, 0, screenWidth - 1, downY - 1);
						canvas.clipRect(dstRectF);
						canvas.drawBitmap(bitmap, 0, 0, paint);
						canvas.restore();
						//绘制底部
						canvas.save();
						dstRectF.set(0, screenHeight - noneBoxHeight,
								screenWidth - 1, screenHeight - 1);
						canvas.clipRect(dstRectF);
						canvas.drawBitmap(bitmap, 0, 0, paint);
						canvas.restore();
					}
					canvas.save();
					if (!isPageEmpty(upperPage) && !isPageEmpty(underPage)) {
						// Shows the bottom scrollY rows of the previous page's box at the top of
						// the box. Example: screen 1920, downY 100, footer 80 and scrollY 300 put
						// bitmap rows 1540..1839 on screen rows 100..399.
						canvas.translate(0, ((downY + scrollY) - 1)
								- (screenHeight - noneBoxHeight - 1));
						dstRectF.set(0, screenHeight - noneBoxHeight
								- scrollY, screenWidth - 1, screenHeight
								- noneBoxHeight - 1);
					} else {
						// Without both pages ready, the bottom scrollY rows of the bitmap appear
						// at the screen top. Example: scrollY 300 puts rows 1620..1919 on rows
						// 0..299.
						canvas.translate(0, (scrollY - 1) - (screenHeight - 1));

						dstRectF.set(0, screenHeight - scrollY, screenWidth - 1, screenHeight - 1);
					}
					canvas.clipRect(dstRectF);
					canvas.drawBitmap(bitmap, 0, 0, paint);
					canvas.restore();
				}
			}
			if (underPage != null) {
				new StringBuilder(
						"\tslidAnimDraw -- PageIndex.PRE_PAGE, mUnderPage: ")
						.append(underPage.getPage());
				new StringBuilder(
						"\tslidAnimDraw -- PageIndex.PRE_PAGE, mUnderPageBitmap: ")
						.append(underPage);

				Bitmap bitmap = underPage.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					RectF dstRectF = new RectF();
					// 绘制下页内容
					canvas.save();
					// The current page is pushed down by scrollY.
					canvas.translate(0, scrollY);
					if (isPageEmpty(upperPage) || isPageEmpty(underPage)) {
						// The clip bottom is reduced by scrollY so that, after translation, it
						// lands on the last screen row.
						dstRectF.set(0, 0, screenWidth - 1, screenHeight - 1
								- scrollY);
					} else {
						// After translation the clip runs from downY+scrollY to the box bottom, so
						// the part pushed past the box is hidden.
						dstRectF.set(0, downY, screenWidth - 1,
								screenHeight - 1 - noneBoxHeight - scrollY);
					}
					canvas.clipRect(dstRectF);
					canvas.drawBitmap(bitmap, 0, 0, paint);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * With screenCompleted true, the current page is fetched again into the slot the turn started
	 * from. With false, the incoming page is shifted into that slot so scrolling can continue onto
	 * the following page. The slots change only when a listener is set, but scrolling is cleared
	 * in every case.
	 */
	private void finishFlipping(boolean screenCompleted) {

		// translatePage passes true when the drag has come back past zero offset, and false when
		// it has gone past the full box height.
		scrolling = false;
		if (listener != null) {
			// The listener is told before the slots change. The slots then refill from
			// PageDisplayMode, whose pages may already reflect this notice.
			listener.onFinishTurn(turnDirection, screenCompleted);
			if (screenCompleted) {
				if (turnDirection == PageDirection.NEXT_PAGE) {
					upperPage = PageDisplayMode.getInstance().getPage(
							PageDirection.CUR_PAGE);
					underPage = null;
				} else if (turnDirection == PageDirection.PRE_PAGE) {
					upperPage = null;
					underPage = PageDisplayMode.getInstance().getPage(
							PageDirection.CUR_PAGE);
				}
			} else {
				if (turnDirection == PageDirection.NEXT_PAGE) {
					upperPage = underPage;
					underPage = null;
				} else if (turnDirection == PageDirection.PRE_PAGE) {
					underPage = upperPage;
					upperPage = null;
				}
			}
		}
	}

	private void resetToCurrent(boolean notify) {
		// Returns to idle. setPageBitmaps with both arguments null marks no cached page dirty.
		dy = 0.0f;
		scrollY = 0.0f;
		turnDirection = PageDirection.CUR_PAGE;
		setPageBitmaps(null, null);
		// Notification is requested only when a turn was refused in the blocking turnState; the
		// silent resets come from a leftover of exactly zero or a direction switch that is not
		// allowed.
		if (notify) {
			notifyListener();
		}
	}

	/**
	 * 
	 * @param dY
	 *            本次移动的垂直位移
	 * @return 是否需要重新绘制
	 */
	public boolean translatePage(float dY) {
		// The result is true only after an applied move, or for a zero or NaN step. A refused
		// turn, a pending dy or a conflicting direction returns false.
		boolean isInvalidate = false;

		new StringBuilder("\t\ttranslatePage move -- dY: ").append(dY)
				.append(" , mDy: ").append(dy).append(" , mScrollY: ")
				.append(scrollY).append(" , mPageIndex: ").append(turnDirection);
		//如果已经在等待数据中不需要进行移动，等待移动事件时间结束
		if (Math.abs(dy) > 0.001f) {
			new StringBuilder("\t\ttranslatePage move -- isWaitingData mDy: ")
					.append(dy);
		}
		else if (turnState == 2 && dY < 0.0f || turnState == 1 && dY > 0.0f) {
			// 滚动状态与滑动方向冲突时不移动
			;
		} else if (dY < 0.0f) {
			if (turnDirection == PageDirection.NEXT_PAGE) {
				int boxHeight = getMaxScrollHeight();
				// Crossing the box bottom finishes the page. Example: box 1740, scrollY -1700 and
				// dY -60 give -1760, so dy becomes -20. The next NEXT_PAGE turn then starts at
				// scrollY -20.
				if (scrollY + dY <= -boxHeight) {
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- mScrollY + dY <= -mContentHeight :")
							.append(scrollY).append(" + ").append(dY)
							.append(" <= ").append(-boxHeight);
					new StringBuilder(
							"\t\t\t\ttranslatePage move --finishFlipping mUpperPageBitmap:")
							.append(upperPage).append(",  mUnderPageBitmap:")
							.append(underPage);
					finishFlipping(false);
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- after finishFlipping mUpperPageBitmap:")
							.append(upperPage).append(",  mUnderPageBitmap:")
							.append(underPage);
					dy = scrollY + dY + boxHeight;
					scrollY = 0.0f;
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- after finishFlipping mScrollY:")
							.append(scrollY).append(", mDy: ").append(dy);
					// A leftover of exactly zero means the drag stopped on the boundary, so the
					// view goes idle without notifying.
					if (dy < 0.0f) {
						new StringBuilder(
								"\t\t\t\t\ttranslatePage move -- mDy < 0 :")
								.append(dy).append(" <= 0");
						// When the turn is refused and turnState is not 2, the current page stays
						// on top with no under page and dy keeps the leftover. drawContent then
						// waits for the next page and fills underPage.
						if (!requestTurn(turnDirection)) {
							if (turnState == 2) {
								resetToCurrent(true);
								return isInvalidate;
							} else {
								new StringBuilder(
										"\t\t\t\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
										.append(upperPage)
										.append(",  mUnderPageBitmap:")
										.append(underPage);
								setPageBitmaps(PageDisplayMode.getInstance()
									.getPage(PageDirection.CUR_PAGE), null);
								new StringBuilder(
										"\t\t\t\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
										.append(upperPage)
										.append(",  mUnderPageBitmap:")
										.append(underPage);
								return isInvalidate;
							}
						}
						scrollY = dy;
						dy = 0.0f;
						new StringBuilder(
								"\t\t\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
								.append(upperPage)
								.append(",  mUnderPageBitmap:")
								.append(underPage);
						setPageBitmaps(PageDisplayMode.getInstance().getPage(
							PageDirection.CUR_PAGE),
							PageDisplayMode.getInstance().getPage(
								turnDirection));
						new StringBuilder(
								"\t\t\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
								.append(upperPage)
								.append(",  mUnderPageBitmap:")
								.append(underPage);

					} else {
						resetToCurrent(false);
					}
				} else {
					scrollY += dY;

				}
			} else if (turnDirection == PageDirection.PRE_PAGE) {
				// An upward drag during PRE_PAGE heads back toward the current page. Example:
				// scrollY 30 and dY -50 give dy -20, so the view switches to a NEXT_PAGE turn at
				// scrollY -20.
				if (scrollY + dY <= 0.0f) {
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- mScrollY + dY <= 0 :")
							.append(scrollY).append(" + ").append(dY)
							.append(" <= 0");
					new StringBuilder(
							"\t\t\t\ttranslatePage move --finishFlipping mUpperPageBitmap:")
							.append(upperPage).append(",  mUnderPageBitmap:")
							.append(underPage);
					finishFlipping(true);
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- after finishFlipping mUpperPageBitmap:")
							.append(upperPage).append(",  mUnderPageBitmap:")
							.append(underPage);
					dy = scrollY + dY;
					scrollY = 0.0f;
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- after finishFlipping mScrollY:")
							.append(scrollY).append(", mDy: ").append(dy);
					// The direction switch is skipped when turnState is 2 or the leftover is zero.
					if (dy < 0.0f && turnState != 2) {
						new StringBuilder(
								"\t\t\t\t\ttranslatePage move -- mDy < 0 :")
								.append(dy).append(" < 0");
						turnDirection = PageDirection.NEXT_PAGE;
						if (!requestTurn(turnDirection)) {
							if (turnState == 2) {
								resetToCurrent(true);
								return isInvalidate;
							} else {
								new StringBuilder(
										"\t\t\t\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
										.append(upperPage)
										.append(",  mUnderPageBitmap:")
										.append(underPage);
								setPageBitmaps(PageDisplayMode.getInstance()
									.getPage(PageDirection.CUR_PAGE), null);
								new StringBuilder(
										"\t\t\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
										.append(upperPage)
										.append(",  mUnderPageBitmap:")
										.append(underPage);
								return isInvalidate;
							}
						}
						scrollY = dy;
						dy = 0.0f;
						new StringBuilder(
								"\t\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
								.append(upperPage)
								.append(",  mUnderPageBitmap:")
								.append(underPage);
						setPageBitmaps(PageDisplayMode.getInstance().getPage(
							PageDirection.CUR_PAGE),
							PageDisplayMode.getInstance().getPage(
								turnDirection));
						new StringBuilder(
								"\t\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
								.append(upperPage)
								.append(",  mUnderPageBitmap:")
								.append(underPage);

					} else {
						resetToCurrent(false);
					}
				} else {
					scrollY += dY;
				}

			} else {
				// From idle, an upward drag starts a NEXT_PAGE turn. Setting the slots before the
				// request marks the cached next page dirty.
				turnDirection = PageDirection.NEXT_PAGE;
				new StringBuilder(
						"\t\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
						.append(upperPage).append(",  mUnderPageBitmap:")
						.append(underPage);
				setPageBitmaps(PageDisplayMode.getInstance().getPage(
					PageDirection.CUR_PAGE), null);
				new StringBuilder(
						"\t\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
						.append(upperPage).append(",  mUnderPageBitmap:")
						.append(underPage);
				if (!requestTurn(turnDirection)) {
					if (turnState == 2) {
							resetToCurrent(true);
							return isInvalidate;
					} else {
						dy = dY;
						return isInvalidate;
					}
				}
				// On success the first step becomes the initial offset.
				scrollY = dY;
				new StringBuilder(
						"\t\t\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
						.append(upperPage).append(",  mUnderPageBitmap:")
						.append(underPage);
				setPageBitmaps(PageDisplayMode.getInstance().getPage(
					PageDirection.CUR_PAGE), PageDisplayMode
					.getInstance().getPage(turnDirection));
				new StringBuilder(
						"\t\t\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
						.append(upperPage).append(",  mUnderPageBitmap:")
						.append(underPage);
			}
			// Every branch that reaches here changed the offset or the slots, so the listener is
			// told and a redraw is requested.
			notifyListener();
			isInvalidate = true;
		} else if (!(dY > 0.0f)) {
			// Reached only for a zero or NaN step, since negative and positive steps are handled
			// above.
			return true;
		} else {
			if (turnDirection == PageDirection.PRE_PAGE) {
				int boxHeight = getMaxScrollHeight();
				// Mirror of the upward case. Example: box 1740, scrollY 1720 and dY 50 leave dy
				// 30, so a new PRE_PAGE turn starts at scrollY 30 with the previous page above the
				// current one.
				if (scrollY + dY >= boxHeight) {
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- mScrollY + dY >= mContentHeight :")
							.append(scrollY).append(" + ").append(dY)
							.append(" >= ").append(boxHeight);
					new StringBuilder(
							"\t\t\t\ttranslatePage move --finishFlipping mUpperPageBitmap:")
							.append(upperPage).append(",  mUnderPageBitmap:")
							.append(underPage);
					finishFlipping(false);
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- after finishFlipping mUpperPageBitmap:")
							.append(upperPage).append(",  mUnderPageBitmap:")
							.append(underPage);
					dy = scrollY + dY - boxHeight;
					scrollY = 0.0f;
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- after finishFlipping mScrollY:")
							.append(scrollY).append(", mDy: ").append(dy);
					if (dy > 0.0f) {
						new StringBuilder(
								"\t\t\t\t\ttranslatePage move -- mDy > 0 :")
								.append(dy).append(" > 0");
						if (!requestTurn(turnDirection)) {
							if (turnState == 1) {
								resetToCurrent(true);
								return isInvalidate;
							} else {
								new StringBuilder(
										"\t\t\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
										.append(upperPage)
										.append(",  mUnderPageBitmap:")
										.append(underPage);
								// Leaving upperPage empty marks the cached previous page dirty,
								// and dy keeps the pending distance for drawContent.
								setPageBitmaps(
									null,
									PageDisplayMode
										.getInstance()
										.getPage(
											PageDirection.CUR_PAGE));
								new StringBuilder(
										"\t\t\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
										.append(upperPage)
										.append(",  mUnderPageBitmap:")
										.append(underPage);
								return isInvalidate;
							}
						}
						scrollY = dy;
						dy = 0.0f;
						new StringBuilder(
								"\t\t\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
								.append(upperPage)
								.append(",  mUnderPageBitmap:")
								.append(underPage);
						//upperPage是上页，underPage是当前页
						setPageBitmaps(PageDisplayMode.getInstance().getPage(
							turnDirection), PageDisplayMode
							.getInstance().getPage(
								PageDirection.CUR_PAGE));
						new StringBuilder(
								"\t\t\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
								.append(upperPage)
								.append(",  mUnderPageBitmap:")
								.append(underPage);

					} else {
						resetToCurrent(false);
					}

				} else {
					scrollY += dY;

				}
			} else if (turnDirection == PageDirection.NEXT_PAGE) {
				// A downward drag during NEXT_PAGE heads back to the current page. A leftover
				// above zero switches to a PRE_PAGE turn unless turnState is 1.
				if (scrollY + dY >= 0.0f) {
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- mScrollY + dY >= 0 :")
							.append(scrollY).append(" + ").append(dY)
							.append(" >= 0");
					new StringBuilder(
							"\t\t\t\ttranslatePage move --finishFlipping mUpperPageBitmap:")
							.append(upperPage).append(",  mUnderPageBitmap:")
							.append(underPage);
					finishFlipping(true);
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- after finishFlipping mUpperPageBitmap:")
							.append(upperPage).append(",  mUnderPageBitmap:")
							.append(underPage);
					dy = scrollY + dY;
					scrollY = 0.0f;
					new StringBuilder(
							"\t\t\t\ttranslatePage move -- after finishFlipping mScrollY:")
							.append(scrollY).append(", mDy: ").append(dy);
					if (dy > 0.0f && turnState != 1) {
						new StringBuilder(
								"\t\t\t\t\ttranslatePage move -- mDy > 0 :")
								.append(dy).append(" > 0");
						turnDirection = PageDirection.PRE_PAGE;
						if (!requestTurn(turnDirection)) {
							if (turnState == 1) {
								resetToCurrent(true);
								return isInvalidate;
							} else {
								new StringBuilder(
										"\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
										.append(upperPage)
										.append(",  mUnderPageBitmap:")
										.append(underPage);
								setPageBitmaps(
									null,
									PageDisplayMode
										.getInstance()
										.getPage(
											PageDirection.CUR_PAGE));
								new StringBuilder(
										"\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
										.append(upperPage)
										.append(",  mUnderPageBitmap:")
										.append(underPage);
								return isInvalidate;
							}
						}
						scrollY = dy;
						dy = 0.0f;
						new StringBuilder(
								"\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
								.append(upperPage)
								.append(",  mUnderPageBitmap:")
								.append(underPage);
						//upperPage是上页，underPage是当前页
						setPageBitmaps(PageDisplayMode.getInstance().getPage(
							turnDirection), PageDisplayMode
							.getInstance().getPage(
								PageDirection.CUR_PAGE));
						new StringBuilder(
								"\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
								.append(upperPage)
								.append(",  mUnderPageBitmap:")
								.append(underPage);

					} else {
						resetToCurrent(false);
					}

				} else {
					scrollY += dY;

				}
			} else {
				// From idle, a downward drag starts a PRE_PAGE turn with the current page below.
				turnDirection = PageDirection.PRE_PAGE;
				new StringBuilder(
						"\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
						.append(upperPage).append(",  mUnderPageBitmap:")
						.append(underPage);
				setPageBitmaps(null, PageDisplayMode.getInstance()
					.getPage(PageDirection.CUR_PAGE));
				new StringBuilder(
						"\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
						.append(upperPage).append(",  mUnderPageBitmap:")
						.append(underPage);
				if (!requestTurn(turnDirection)) {
					if (turnState == 1) {
							resetToCurrent(true);
							return isInvalidate;
					} else {
						// On refusal the downward step is held in dy until drawContent finds the
						// previous page ready.
						dy = dY;
						return isInvalidate;
					}
				}
				scrollY = dY;
				new StringBuilder(
						"\t\t\ttranslatePage move -- setPageBitmaps mUpperPageBitmap:")
						.append(upperPage).append(",  mUnderPageBitmap:")
						.append(underPage);
				//upperPage是上页，underPage是当前页
				setPageBitmaps(PageDisplayMode.getInstance().getPage(
					turnDirection), PageDisplayMode.getInstance()
					.getPage(PageDirection.CUR_PAGE));
				new StringBuilder(
						"\t\t\ttranslatePage move -- after setPageBitmaps mUpperPageBitmap:")
						.append(upperPage).append(",  mUnderPageBitmap:")
						.append(underPage);
			}
			notifyListener();
			isInvalidate = true;
		}

		return isInvalidate;
	}

	/**
	 * 设置上下两页；只有一侧为空时，把对应方向的缓存页标记为过期
	 */
	private void setPageBitmaps(PageItem upper, PageItem under) {
		// getPage must return a non-null item here, because setDirty is called on it directly.
		if (upper == null && under != null) {
			PageDisplayMode.getInstance().getPage(PageDirection.PRE_PAGE)
				.setDirty(true);
			new StringBuilder("setPageBitmaps -- set  mUpperPageBitmap: ")
				.append(PageDisplayMode.getInstance().getPage(
					PageDirection.PRE_PAGE))
				.append(" obsolete");
		} else if (upper != null && under == null) {
			PageDisplayMode.getInstance().getPage(PageDirection.NEXT_PAGE)
				.setDirty(true);
			new StringBuilder("setPageBitmaps -- set  mUnderPageBitmap: ")
				.append(PageDisplayMode.getInstance().getPage(
					PageDirection.NEXT_PAGE))
				.append(" obsolete");
		}
		// When both arguments are null or both are set, the slots are only assigned and no cached
		// page is marked.
		upperPage = upper;
		underPage = under;
	}
}
