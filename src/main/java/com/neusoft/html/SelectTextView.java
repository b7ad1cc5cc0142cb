/*
 * Keeps a text selection over a laid-out HtmlPage and turns it into highlight and marker
 * rectangles that draw paints on a canvas. A selection starts from a tap in startSelection, which
 * widens it to the tapped line, or from offsets in selectRange. onTouchEvent then drags the start
 * or end handle, chosen by the mode given to setTouchMode. Each change resolves nodes into
 * startBox, endBox and their parent boxes. updateSelection turns those into highlightRects via
 * document.getRegionRectangles and reports handle positions to the SelectStatusNotify listener.
 * Sentence or range markers from findBoundary and updateMarkers go into a separate markerRects
 * array, which is drawn even when no selection is active.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.neusoft.html.page.PositionInfo;
import com.neusoft.html.page.RenderKind;
import com.neusoft.html.page.SentenceChunk;
import com.neusoft.html.page.TextChunk;
import com.neusoft.html.elements.image.BoxElement;
import com.neusoft.html.elements.support.css.BackgroundBox;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.nodes.CharNode;
import com.neusoft.html.layout.nodes.DrawableNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws the selection highlight and sentence markers for a laid-out HtmlPage, and moves the selection
 * handles from touch input. Redraws are requested through SelectStatusNotify.invalidate.
 */
public class SelectTextView {

	/**
	 * Values for touchMode and for the mode argument of findNodeAtPoint; NONE_MODE means a plain
	 * hit test with no handle being dragged.
	 */
	private static final int START_MODE = 0;
	private static final int END_MODE = 1;
	private static final int NONE_MODE = -1;
	public static int sequence = 0;
	String tag = "SelectTextView";

	private SelectStatusNotify statusListener; // 状态监听器
	private Paint textPaint;
	private Paint selectPaint; // 选择字符前画笔
	private boolean selecting = false; // 是否选中
	private int touchMode = NONE_MODE; // Touch动作，开始选中或结束选中
	/**
	 * Subtracted from the raw touch coordinates in onTouchEvent; resetOffset zeroes it after every
	 * selection start, so raw coordinates end up used unchanged.
	 */
	private int[] viewOffset = new int[2]; // view和父容器的偏移
	private HtmlPage document; // 内容布局根节点
	private PointF startPoint = new PointF(0, 0); // 画选择图标的开始坐标
	private PointF endPoint = new PointF(); // 画选择图标的结束坐标
	private float touchX; // touch 坐标
	private float touchY;
	/**
	 * Replaced by setViewport; updateSelection uses padding.top plus extraHeight as the lower
	 * limit for the end handle's line height.
	 */
	private BackgroundBox padding = new BackgroundBox(0, 0, 0, 0); // content内边距
	/**
	 * Both are computed in setViewport as the view size minus the padding on both sides, and stay
	 * zero until it is called.
	 */
	private int extraWidth = 0; // content宽度
	private int extraHeight = 0; // content高度
	private int viewWidth = 0; // view宽度
	private int viewHeight = 0; // view高度
	/**
	 * The parent boxes come from node.getContentWidth().getBox() and supply the line top and
	 * height used for the handles' y; the start and end boxes supply x and, through their parent
	 * node, the text offsets of the range.
	 */
	private LayoutBox startParentBox; // 开始选中点的父元素
	private LayoutBox endParentBox; // 结束选中点的父元素
	private LayoutBox startBox; // 开始选中元素
	private LayoutBox endBox; // 结束选中元素
	/**
	 * Starts as null, so findNodeAt and updateMarkers fetch it on first use and again after reset.
	 */
	private List layoutNodes = null; // 所有需要显示的字符
	/**
	 * Rebuilt by updateSelection, cleared by setSelecting and reset, and drawn only while
	 * selecting is true.
	 */
	private Rectangle[] highlightRects = null;
	/**
	 * Filled by findBoundary and updateMarkers and drawn whether or not a selection is active;
	 * hasMarkers reports whether it holds any rectangle.
	 */
	private Rectangle[] markerRects = null;

	/**
	 * lineList holds SentenceChunk ranges whose startIndex and endIndex index into charList, a
	 * list of TextChunk; findBoundary fetches both together when either is null.
	 */
	protected List lineList = null;// 段落，该数据仅在计算markers的时候用到
	private List charList = null; // 片段，该数据用于取计算markers的端点
	public RenderKind selectMode = RenderKind.CHARACTER_CONTAINER; // 当前选择的样式
	/**
	 * Nothing here assigns it after initialisation, so startSelection always runs its
	 * line-widening branch.
	 */
	private boolean wordSnap = true;

	public SelectTextView(Context context) {
		initPaints();
	}

	/**
	 * 找出指定偏量的节点
	 */
	private LayoutNode findNodeAt(int offset) {
		// layoutNodes starts as null and is cleared again by reset(), so the node list is
		// fetched lazily for the current document.
		if (layoutNodes == null)
			layoutNodes = document.getTextNodes();

		// Three cases. An offset of zero or less returns the first selectable node outside the
		// extra title, an offset of Integer.MAX_VALUE returns the last such node, and any other
		// offset needs an exact offset match. For example, selectRange(0, Integer.MAX_VALUE) spans
		// the first through last selectable character.
		if (offset <= 0) {
			for (Iterator iterator = layoutNodes.iterator(); iterator.hasNext();) {
				CharNode node = (CharNode) iterator.next();
				if (isInExtraTitle(node)) {
					continue;
				}
				if (isSelectable(node)) {
					return node;
				}
			}
		} else if (offset >= Integer.MAX_VALUE) {
			for (int i = layoutNodes.size() - 1; i >= 0; i--) {
				CharNode node = (CharNode) layoutNodes.get(i);
				if (isInExtraTitle(node)) {
					continue;
				}
				if (isSelectable(node)) {
					return node;
				}
			}
		} else if (offset >= 0) {
			for (Iterator iterator = layoutNodes.iterator(); iterator.hasNext();) {
				CharNode node = (CharNode) iterator.next();
				// The exact-offset match does not check isSelectable, so a space or zero-width
				// node can be returned; a match inside the extra title is skipped and the scan
				// continues.
				if (node.getOffset() == offset) {
					if (isInExtraTitle(node)) {
						continue;
					}
					return node;
				}
			}
		}

		return null;
	}

	private void initPaints() {
		// selectPaint serves both as the fill for boxes and as the stroke for underlines; its
		// stroke width only matters for the underline mode's drawLine.
		selectPaint = new Paint();
		selectPaint.setStyle(Paint.Style.FILL);
		selectPaint.setAntiAlias(true);
		selectPaint.setStrokeWidth(2);
		selectPaint.setColor(Color.rgb(174, 231, 232));

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.rgb(174, 231, 232));
		textPaint.setTextSize(24);
		textPaint.setColor(Color.RED);
	}

	private void updateSelection() {
		try {
			// If any of the four boxes is null, the NullPointerException is caught and printed,
			// and invalidateView below still runs.
			float startY = startParentBox.top;
			float endY = endParentBox.top;
			float startX = startBox.left;
			float endX = endBox.left;

			float endWidth = endBox.getContentWidth();
			float startHeight = startParentBox.getContentHeight2();
			float endHeight = endParentBox.getContentHeight2();

			// endHeight太大，将超出前面估算的边界线
			if (endY + endHeight > padding.top + extraHeight) {
				endHeight = (padding.top + extraHeight) - endY;
				if (startParentBox == endParentBox) {
					startHeight = endHeight;
				}
			}

			switch (selectMode) {
			case CHARACTER_CONTAINER:
			case UNDERLINE:
				// The range runs from the start character's offset to the end character's offset
				// plus its length, so the end character is included: start 10, end 14 with length
				// 1 gives [10, 15).
				this.highlightRects = this.document.getRegionRectangles(startBox.parent.getOffset(), endBox.parent.getOffset() + endBox.parent.getContentLength());
				break;
			default:
				break;
			}

			if (statusListener != null) {
				switch (selectMode) {
				case CHARACTER_CONTAINER:
				case UNDERLINE:
					startPoint.x = startX;
					startPoint.y = startY + startHeight;
					endPoint.x = endX;
					endPoint.y = endY + endHeight;

					// The start point is the left edge of the first character and the end point is
					// the right edge of the last one, both at the bottom of their line.
					statusListener.notifySelectChange(new PointF(startPoint.x, startPoint.y), startHeight, new PointF(endPoint.x + endWidth, endPoint.y), endHeight);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		invalidateView();
	}

	/**
	 * 计算指定位置所在句子的markers区域
	 * 
	 * @return 句子末尾字符的下标
	 */
	public int findBoundary(int startIndex, int indexWidth, int size, boolean maxflag) {
		int offset = -1;
		if (this.document != null) {
			if ((this.charList == null) || (this.lineList == null)) {
				this.charList = this.document.getLineHeight();
				this.lineList = this.document.getSentences();
			}
			if ((this.lineList != null) && (this.lineList.size() > 0)) {
				int pos = 0;
				int index = 0;
				if (maxflag) {
					int n = startIndex + 1;

					// iterator.next() runs inside the loop condition, so pos counts leading
					// sentences whose endIndex is below n. Example: with sentences ending at 5, 12
					// and 20 and startIndex 7, n is 8, giving pos 1 and a returned offset of 11.
					for (Iterator iterator = this.lineList.iterator(); (iterator.hasNext()) && (n > ((SentenceChunk) iterator.next()).endIndex);) {
						pos++;
					}

					// A position past every sentence leaves pos equal to the list size, so it is
					// clamped to the last sentence.
					if (pos >= this.lineList.size()) {
						pos = this.lineList.size() - 1;
					}

					index = ((SentenceChunk) this.lineList.get(pos)).startIndex;
					offset = ((SentenceChunk) this.lineList.get(pos)).endIndex - 1;
				} else {
					for (Iterator iterator = this.lineList.iterator(); (iterator.hasNext()) && (size > ((SentenceChunk) iterator.next()).endIndex);) {
						pos++;
					}

					if (pos >= this.lineList.size()) {
						pos = this.lineList.size() - 1;
					}

					index = ((SentenceChunk) this.lineList.get(pos)).startIndex;
					offset = ((SentenceChunk) this.lineList.get(pos)).endIndex - 1;
				}

				// The sentence's first and last indices pick TextChunks whose offset fields give
				// the document range; the end adds endChunk.index to endChunk.offset.
				TextChunk startChunk = (TextChunk) this.charList.get(index);
				TextChunk endChunk = (TextChunk) this.charList.get(offset);

				switch (selectMode) {
				case CHARACTER_CONTAINER:
				case UNDERLINE:
					this.markerRects = this.document.getRegionRectangles(startChunk.offset, endChunk.offset + endChunk.index);
					break;
				default:
					break;
				}

				invalidateView();

			}

		}

		return offset;
	}

	/**
	 * True only for a CharNode that has a box with positive width whose symbol is not one of the
	 * characters in isWhitespace.
	 */
	private boolean isSelectable(LayoutNode node) {
		boolean result = false;
		if (node != null && node instanceof CharNode) {
			LayoutBox box = node.getBox();
			if (box == null)
				return result;

			char c = box.getSymbol();
			if (!(box.getWidth() <= 0) && !isWhitespace(c)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 绘制选择字符前背景，选择艺术字效果
	 */
	private void drawHighlight(Canvas canvas) {
		// CHARACTER_CONTAINER fills each rectangle and UNDERLINE strokes its bottom edge; any
		// other RenderKind draws nothing.
		switch (selectMode) {
		case CHARACTER_CONTAINER:
			if (this.highlightRects != null) {
				for (Rectangle rectangle : this.highlightRects) {
					canvas.drawRect(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, this.selectPaint);
				}

			}

			break;
		case UNDERLINE:
			if (this.highlightRects != null) {
				for (Rectangle rectangle : this.highlightRects) {
					canvas.drawLine(rectangle.left, rectangle.bottom, rectangle.right, rectangle.bottom, this.selectPaint);
				}

			}

			break;
		default:
			break;
		}

	}

	/**
	 * 该点是否在额外的标题中
	 */
	private boolean isInExtraTitle(LayoutNode node) {
		// The extra title occupies the first extratitle.length() entries of the text node list.
		// The offset test is a cheap pre-check, and membership is then decided by object identity
		// against those entries.
		String extratitle = document.getPageContent().getExtraTitle();

		if (extratitle != null && node.getOffset() < extratitle.length()) {
			List charList = document.getTextNodes();
			for (int i = 0; i < extratitle.length(); i++) {
				if (node == charList.get(i)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 绘制选择字符前画笔、背景
	 */
	private void drawMarkers(Canvas canvas) {
		// Uses the same rendering rules as drawHighlight, but for the marker rectangles.
		switch (this.selectMode) {
		case CHARACTER_CONTAINER:
			if (this.markerRects != null) {
				for (Rectangle rectangle : this.markerRects) {
					canvas.drawRect(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, this.selectPaint);
				}

			}

			break;
		case UNDERLINE:
			if (this.markerRects != null) {
				for (Rectangle rectangle : this.markerRects) {
					canvas.drawLine(rectangle.left, rectangle.bottom, rectangle.right, rectangle.bottom, this.selectPaint);
				}

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Maps a point to a node. START_MODE and END_MODE search for the nearest node while keeping
	 * the handles in order, and NONE_MODE returns the first node whose box contains the point. The
	 * handle modes read startBox and endBox, so a selection must already exist.
	 */
	public LayoutNode findNodeAtPoint(float x, float y, int mode) {
		if (document == null) {
			return null;
		}
		if (document != null) {
			List charList = document.getTextNodes();
			LayoutNode result = null;
			switch (mode) {
			case START_MODE: {
				LayoutNode startNode = startBox.parent;
				LayoutNode endNode = endBox.parent;
				int preStartOffset = startNode.getOffset();
				int preEndOffset = endNode.getOffset();

				LayoutNode nextNode = null; // 隐藏节点之后的第一个可见节点
				LayoutNode preNode = null; // 隐藏节点之前的可见节点
				// minamalRect is the best rectangle so far and result its node; preNode and
				// nextNode remember visible neighbours in case the best node turns out to be
				// blank.
				Rectangle minamalRect = null;
				LayoutNode tempNode = null; // 最近遍历到的可见节点
				boolean preIsHidden = false;

				for (Iterator iterator = charList.iterator(); iterator.hasNext();) {
					LayoutNode node = (LayoutNode) iterator.next();
					Rectangle rect = node.getBox().getBounds();
					if (rect == null) {
						continue;
					}
					boolean isHidden = !isSelectable(node);

					if (!isHidden) {
						if (preIsHidden && nextNode == null) {
							tempNode = node;
							nextNode = node;
						} else {
							tempNode = node;
						}
					}

					// The first node that has bounds seeds the search, and later nodes replace it
					// only when closerThanRectYPriority prefers them for (x, y).
					if (minamalRect == null) {
						preIsHidden = isHidden;
						minamalRect = rect;
						result = node;
						continue;
					}
					if (rect.closerThanRectYPriority(minamalRect, x, y)) {
						// When a blank node becomes the best, the last visible node before it is
						// kept as preNode and nextNode is cleared, so the next visible node after
						// it gets recorded.
						if (isHidden) {
							nextNode = null;
							preNode = tempNode;
						}
						result = node;
						minamalRect = rect;
						preIsHidden = isHidden;
					}
				}

				// 最近的节点不可选时，取其前后的可见节点
				if (result != null && preIsHidden) {
					// Example: start offset 10, nearest node 15 is a space, preNode 14, nextNode
					// 16; since 15 > 10 the handle lands on 14, otherwise it would prefer 16.
					if (result.getOffset() > preStartOffset) {
						result = preNode == null ? nextNode : preNode;
					} else {
						result = nextNode == null ? preNode : nextNode;
					}
				}

				// 越过结束点时，只在结束点所在行内查找
				if (result != null && result.getOffset() >= preEndOffset) {
					preIsHidden = false;
					List childs = ((DrawableNode) endNode.getContentWidth()).getChildren();
					preNode = null;
					nextNode = null;
					tempNode = null;
					minamalRect = null;
					result = null;
					if (childs != null) {
						for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
							LayoutNode node = (LayoutNode) iterator.next();
							// The loop stops at the first child past the end offset, so later
							// children on that line are never considered.
							if (node.getOffset() > preEndOffset) {
								break;
							}
							Rectangle rect = node.getBox().getBounds();
							if (rect == null) {
								continue;
							}

							boolean isHidden = !isSelectable(node);

							if (!isHidden) {
								if (preIsHidden && nextNode == null) {
									tempNode = node;
									nextNode = node;
								} else {
									tempNode = node;
								}
							}

							if (minamalRect == null) {
								minamalRect = rect;
								result = node;
								continue;
							}
							if (rect.closerThanRectYPriority(minamalRect, x, y)) {
								if (isHidden) {
									nextNode = null;
									preNode = tempNode;
								}
								result = node;
								minamalRect = rect;
								preIsHidden = isHidden;
							}
						}
					}

					if (result != null && preIsHidden) {
						if (result.getOffset() > preStartOffset) {
							result = preNode == null ? nextNode : preNode;
						} else {
							result = nextNode == null ? preNode : nextNode;
						}
					}
				}

				// With no candidate on that line, the start collapses onto the end character.
				if (result == null) {
					result = endNode;
				}

				break;
			}
			case END_MODE: {
				LayoutNode startNode = startBox.parent;
				LayoutNode endNode = endBox.parent;
				int preStartOffset = startNode.getOffset();
				int preEndOffset = endNode.getOffset();

				LayoutNode nextNode = null; // 隐藏节点之后的第一个可见节点
				LayoutNode preNode = null; // 隐藏节点之前的可见节点
				Rectangle minamalRect = null;
				LayoutNode tempNode = null; // 最近遍历到的可见节点
				boolean preIsHidden = false;

				for (Iterator iterator = charList.iterator(); iterator.hasNext();) {
					LayoutNode node = (LayoutNode) iterator.next();
					Rectangle rect = node.getBox().getBounds();
					if (rect == null) {
						continue;
					}
					boolean isHidden = !isSelectable(node);

					if (!isHidden) {
						if (preIsHidden && nextNode == null) {
							tempNode = node;
							nextNode = node;
						} else {
							tempNode = node;
						}
					}

					if (minamalRect == null) {
						preIsHidden = isHidden;
						minamalRect = rect;
						result = node;
						continue;
					}
					if (rect.closerThanRectYPriority(minamalRect, x, y)) {
						if (isHidden) {
							nextNode = null;
							preNode = tempNode;
						}
						result = node;
						minamalRect = rect;
						preIsHidden = isHidden;
					}
				}

				if (result != null && preIsHidden) {
					if (result.getOffset() > preEndOffset) {
						result = preNode == null ? nextNode : preNode;
					} else {
						result = nextNode == null ? preNode : nextNode;
					}
				}

				// 越过起点时，只在起点所在行内查找
				if (result != null && result.getOffset() < preStartOffset) {
					minamalRect = null;
					List childs = ((DrawableNode) startNode.getContentWidth()).getChildren();
					result = null;
					if (childs != null) {
						for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
							LayoutNode node = (LayoutNode) iterator.next();
							if (node.getOffset() < preStartOffset) {
								continue;
							}
							Rectangle rect = node.getBox().getBounds();
							if (rect == null) {
								continue;
							}
							if (minamalRect == null) {
								minamalRect = rect;
								result = node;
								continue;
							}
							if (rect.closerThanRectYPriority(minamalRect, x, y)) {
								minamalRect = rect;
								result = node;
							}
						}
					}
				}

				// With no candidate, the end stays on the current end character.
				if (result == null) {
					result = endNode;
				}
				break;
			}
			case NONE_MODE:
				for (Iterator iterator = charList.iterator(); iterator.hasNext();) {
					LayoutNode node = (LayoutNode) iterator.next();
					node.getBox().getBounds();
					int pointX = (int) x;
					int pointY = (int) y;
					// The point is truncated to integers and the first node in list order that
					// contains it wins; the result is null when none does.
					if (node.containsPoint(pointX, pointY)) {
						result = node;
						break;
					}

				}

				break;
			default:
				break;
			}

			return result;

		} else {
			return null;
		}
	}

	/**
	 * Returns an empty string before any selection; otherwise it uses the same offset range as the
	 * highlight.
	 */
	public String getSelectedText() {
		if (startBox == null || endBox == null) {
			return "";
		} else {
			return getTextInRange(startBox.parent.getOffset(), endBox.parent.getOffset() + endBox.parent.getContentLength());
		}
	}

	public void setStrokeWidth(float width) {
		if (selectPaint != null) {
			selectPaint.setStrokeWidth(width);
		}

	}

	public void setColor(int color) {
		selectPaint.setColor(color);
	}

	/**
	 * startIndex and endIndex are positions in the text node list, not text offsets, and an index
	 * outside the list throws.
	 */
	public void updateMarkers(int startIndex, int endIndex) {
		if (this.document == null) {
			return;
		}

		if (this.layoutNodes == null) {
			this.layoutNodes = this.document.getTextNodes();
		}
		if ((this.layoutNodes != null) && (this.layoutNodes.size() > 0)) {

			float x = padding.left;

			float lineWidth = x + this.extraWidth;

			DrawableNode sNode = (DrawableNode) this.layoutNodes.get(startIndex);

			DrawableNode endNode = (DrawableNode) this.layoutNodes.get(endIndex);
			LayoutBox startBox = sNode.getBox();
			LayoutBox endBox = endNode.getBox();
			LayoutBox startParentBox = ((DrawableNode) sNode.getContentWidth()).getBox();
			LayoutBox endParentBox = ((DrawableNode) endNode.getContentWidth()).getBox();

			float startY = startParentBox.top;
			float endY = endParentBox.top;
			float startX = startBox.left;
			float endX = endBox.left;
			float endWidth = endBox.getContentWidth();
			float startHeight = startParentBox.getContentHeight2();
			float endHeight = endParentBox.getContentHeight2();

			Path localPath = new Path();
			localPath.moveTo(startX, startY);
			/* 水平方向的直线 */
			localPath.lineTo(lineWidth, startY);

			/* 竖直方向的直线 */
			localPath.lineTo(lineWidth, endY);

			localPath.lineTo(endX + endWidth, endY);

			localPath.lineTo(endX + endWidth, endY + endHeight);
			localPath.lineTo(x, endHeight+endY);

			localPath.lineTo(x, startY+startHeight);
			localPath.lineTo(startX, startY+startHeight);
			localPath.lineTo(startX, startY);

			localPath.close();

			// The markers cover the start node's offset through the end node's offset plus its
			// length, as the highlight does.
			switch (this.selectMode) {
			case CHARACTER_CONTAINER:
			case UNDERLINE:
				this.markerRects = this.document.getRegionRectangles(startBox.parent.getOffset(), endBox.parent.getOffset() + endBox.parent.getContentLength());
				break;
			default:
				break;
			}

			invalidateView();
		}
	}

	public void setViewport(int width, int height, BackgroundBox padding) {
		this.viewWidth = width;
		this.viewHeight = height;
		this.padding = padding;

		// Example: width 720 with left and right padding of 30 each gives extraWidth 660.
		extraWidth = (int) (viewWidth - padding.left - padding.right);
		extraHeight = (int) (viewHeight - padding.top - padding.bottom);

	}

	public void draw(Canvas canvas) {
		// Highlights appear only while selecting, but markers are always drawn, so a sentence
		// marker survives setSelecting(false).
		if (this.selecting) {
			drawHighlight(canvas);
		}
		drawMarkers(canvas);
	}

	public void getBounds(Rect rect) {
		rect.set(0, 0, this.viewWidth, this.viewHeight);
	}

	public void setSelectMode(RenderKind selectMode) {
		this.selectMode = selectMode;
	}

	public void setStatusListener(SelectStatusNotify listener) {
		statusListener = listener;
	}

	public void setDocument(HtmlPage document) {
		this.document = document;
		// Only charList is dropped here; layoutNodes and lineList are cleared by reset.
		charList = null;
	}

	/**
	 * 设置启动或关闭selectTextView
	 */
	public void setSelecting(boolean isSelecting) {
		// Resetting touchMode means a later move event drags no handle until setTouchMode is
		// called; the boxes are kept, only the highlight rectangles are cleared.
		touchMode = NONE_MODE;
		selecting = isSelecting;
		highlightRects = null;
		invalidateView();
	}

	public void resetOffset(int[] offsetArray) {
		offsetArray[0] = 0;
		offsetArray[1] = 0;
	}

	public boolean startSelection(PointF point) {

		if (document == null) {
			return false;
		}

		// Returns false when there is no document or the tap does not land on a selectable
		// character outside the extra title; otherwise it selects, notifies, and returns true.
		LayoutNode node = findNodeAtPoint(point.x, point.y, NONE_MODE);

		if (node != null && isSelectable(node) && !isInExtraTitle(node)) {
			startParentBox = endParentBox = node.getContentWidth().getBox();
			startBox = endBox = node.getBox();

			if (wordSnap) {
				List<TextChunk> charList = document.getLineHeight();
				TextChunk textStart = null;
				TextChunk textEnd = null;
				TextChunk textNode = null;

				for (TextChunk item : charList) {
					// The tapped node is matched to its TextChunk by offset and by text equal to
					// the box symbol.
					if (item.offset == node.getOffset() && item.text.equals(String.valueOf(startBox.getSymbol()))) {
						textNode = item;
						break;
					}
				}

				if (textNode != null) {
					// 当前点击字符所在位置
					int index = charList.indexOf(textNode);
					int i = index - 1;

					// Walks back to the nearest "\n" or "\r" chunk, then forward past blank
					// chunks, to find the first non-blank character on the line. Example: chunks
					// "\n", " ", "A", "B", "C", "\n" with B tapped give start A and end C.
					while (i >= 0 && !"\n".equals(charList.get(i).text) && !"\r".equals(charList.get(i).text)) {
						i--;
					}

					for (i = i + 1; i < charList.size(); i++) {
						if (charList.get(i).text.length() > 0) {
							if (!isWhitespace(charList.get(i).text.charAt(0))) {
								textStart = charList.get(i);
								break;
							}
						}
					}

					// Without a later newline, i ends at the list size, so the backward scan
					// starts from the last chunk.
					for (i = index + 1; i < charList.size(); i++) {
						if ("\n".equals(charList.get(i).text) || "\r".equals(charList.get(i).text))
							break;
					}

					for (i = i - 1; i >= 0; i--) {
						if (charList.get(i).text.length() > 0) {
							if (!isWhitespace(charList.get(i).text.charAt(0))) {
								textEnd = charList.get(i);
								break;
							}
						}
					}

					// If the line holds no non-blank chunk on a side, that side keeps the tapped
					// character.
					if (textStart == null)
						textStart = textNode;

					if (textEnd == null)
						textEnd = textNode;

					if (textStart != textNode) {
						List<LayoutNode> nodeList = document.getTextNodes();
						// Chunks are mapped back to layout nodes by offset; the first node with
						// that offset supplies the new start box and line box.
						nodeLoop: for (LayoutNode layoutNode : nodeList) {
							if (textStart.offset == layoutNode.getOffset()) {
								startBox = layoutNode.getBox();
								startParentBox = layoutNode.getContentWidth().getBox();
								break nodeLoop;
							}
						}
					}

					if (textEnd != textNode) {
						List<LayoutNode> nodeList = document.getTextNodes();
						nodeLoop: for (LayoutNode layoutNode : nodeList) {
							if (textEnd.offset == layoutNode.getOffset()) {
								endBox = layoutNode.getBox();
								endParentBox = layoutNode.getContentWidth().getBox();
								break nodeLoop;
							}
						}
					}
				}
			}

			selecting = true;
			startPoint.x = startBox.left;
			endPoint.x = endBox.left;
			startPoint.y = startParentBox.top + startParentBox.getContentHeight2();
			endPoint.y = endParentBox.top + endParentBox.getContentHeight2();

			updateSelection();
			resetOffset(viewOffset);

			if (statusListener != null) {
				statusListener.notifySelectFinish();
			}
		} else {
			return false;
		}

		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (selecting == false) {
			return result;
		}

		// Outside a selection no event is consumed; while selecting, every event returns true.
		touchX = event.getRawX() - viewOffset[0];
		touchY = event.getRawY() - viewOffset[1];

		LayoutNode node = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			switch (touchMode) {
			case START_MODE:
				// The start handle's touch point is shifted by fixed amounts before the search,
				// and the end handle's by the same amounts in the opposite direction.
				touchX += 19;
				touchY += 47;
				node = findNodeAtPoint(touchX, touchY, START_MODE);
				// A node in the extra title leaves the handle where it was, but updateSelection
				// still runs.
				if (!isInExtraTitle(node)) {
					startBox = node.getBox();
					startParentBox = node.getContentWidth().getBox();
					startPoint.x = startBox.left;
					startPoint.y = startParentBox.top + startParentBox.getContentHeight2();
				}
				break;
			case END_MODE:
				touchX -= 19;
				touchY -= 47;
				node = findNodeAtPoint(touchX, touchY, END_MODE);
				if (!isInExtraTitle(node)) {
					endBox = node.getBox();
					endParentBox = node.getContentWidth().getBox();
					endPoint.x = endBox.left;
					endPoint.y = endParentBox.top + endParentBox.getContentHeight2();
				}
				break;
			default:
				break;
			}
			// This runs even in NONE_MODE, recomputing the highlight from the unchanged boxes.
			updateSelection();
			break;
		case MotionEvent.ACTION_DOWN:
			if (statusListener != null) {
				statusListener.notifySelectStart();
			}

			break;
		case MotionEvent.ACTION_UP:
			if (statusListener != null) {
				statusListener.notifySelectFinish();
			}

			break;
		}
		result = true;

		return result;
	}

	/**
	 * 指定范围的文本(不截空格)
	 * 
	 * @param startOffset
	 *            起始位置
	 * @param endOffset
	 *            终点位置
	 * @return 文本
	 */
	public String getTextInRange(int startOffset, int endOffset) {
		// Concatenates, in list order, the text of every TextChunk whose offset lies in
		// [startOffset, endOffset), then strips the private-use U+E004 character that isWhitespace
		// also treats as blank.
		StringBuilder sb = new StringBuilder("");
		List<TextChunk> charList = document.getLineHeight();
		if (charList != null) {
			for (TextChunk item : charList) {
				int offset = item.offset;
				if (offset >= startOffset && offset < endOffset) {
					sb.append(item.text);
				}
			}
		}
		String text = sb.toString();
		return text.replaceAll("\ue004", "");
	}

	public void setTouchMode(int touchMode) {
		this.touchMode = touchMode;
	}

	public boolean isSelecting() {
		return selecting;
	}

	public void release() {
		// Drops references to the paints, listener, document and selection state; layoutNodes and
		// charList are not cleared here.
		tag = null;
		selectPaint = null;
		statusListener = null;
		viewOffset = null;
		document = null;
		startParentBox = null;
		endParentBox = null;
		startBox = null;
		endBox = null;
		padding = null;
		highlightRects = null;
		markerRects = null;
		lineList = null;
	}

	public void selectRange(int start, int end) {
		if (this.document == null)
			return;
		// The start box is updated as soon as the start node is found, even if the end lookup then
		// fails; selecting and the highlight change only when both are found.
		LayoutNode startNode = findNodeAt(start);
		if (startNode != null) {
			this.startBox = startNode.getBox();
			this.startParentBox = startNode.getContentWidth().getBox();

			LayoutNode endNode = findNodeAt(end);
			if (endNode != null) {
				this.endBox = endNode.getBox();
				this.endParentBox = endNode.getContentWidth().getBox();

				this.selecting = true;
				this.startPoint.x = this.startBox.left;
				this.endPoint.x = this.endBox.left;
				this.startPoint.y = (this.startParentBox.top + this.startParentBox.getContentHeight2());
				this.endPoint.y = (this.endParentBox.top + this.endParentBox.getContentHeight2());
				updateSelection();
				resetOffset(viewOffset);
			}
		}

	}

	public boolean isWhitespace(int ch) {
		// Counts space, tab, line feed, form feed, carriage return, no-break space, ideographic
		// space and U+E004 as blank.
		return ch == 32 || ch == 9 || ch == 10 || ch == 12 || ch == 13 || ch == 0xA0 || ch == 0x3000 || ch == 0xE004;
	}

	public PositionInfo getSelectionAt(int pos) {
		// pos is converted with transformOffset(pos, false) before the element lookup; the result
		// is null when no element or node covers it.
		PageContent range = document.pageContent;
		pos = range.transformOffset(pos, false);
		BoxElement shape = range.findElementAt(true, pos);
		if (shape != null) {
			List nodes = (List) range.layoutsByElement.get(shape);
			boolean f = false;
			// When the element's first two layout nodes both have getEndIndex() equal to 0, the
			// first is skipped.
			if (nodes.size() >= 2 && ((LayoutNode) nodes.get(0)).getEndIndex() == 0 && ((LayoutNode) nodes.get(1)).getEndIndex() == 0) {
				f = true;
			}
			for (int i = f ? 1 : 0; i < nodes.size(); ++i) {
				LayoutNode node = (LayoutNode) nodes.get(i);
				// Example: a node at offset 40 with length 5 matches pos 40 through 44.
				if (pos >= node.getOffset() && pos < node.getOffset() + node.getContentLength()) {
					PositionInfo info = new PositionInfo(node.getOffset(), node.getOffset() + node.getContentLength(), node.getEndIndex(), node.getEndIndex() + node.getSpan(), node.getHref());
					info.setLineIndex(node.getOffset() + node.getContentLength());
					info.setPageNumber(node.getEndIndex() + node.getSpan());
					return info;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public void clearMarkers() {
		this.markerRects = null;
		invalidateView();
	}

	public RectF getCharRect(int pos) {
		// Converts pos like getSelectionAt, then returns the last rectangle of that one-character
		// region, or null when there is none.
		PageContent range = document.pageContent;
		pos = range.transformOffset(pos, false);
		Rectangle[] rect = document.getRegionRectangles(pos, pos + 1);
		return rect == null ? null : rect[rect.length - 1];
	}

	public PositionInfo getSelection() {
		if (document != null && startBox != null && endBox != null) {
			LayoutNode first = startBox.parent;
			LayoutNode last = endBox.parent;

			String text = getTextInRange(first.getOffset(), last.getOffset() + last.getContentLength());

			// Text offsets are kept as they are, while the visual offsets pass through
			// document.transformOffset(..., true).
			int text_offset_start = first.getOffset(); // 阅读流对应选中文字起始坐标
			int text_offset_end = last.getOffset() + last.getContentLength();
			int visual_offset_start = document.transformOffset(first.getOffset(), true); // 排版流对应选中文字起始坐标
			int visual_offset_end = document.transformOffset(last.getOffset() + last.getContentLength(), true);

			return new PositionInfo(text_offset_start, text_offset_end, visual_offset_start, visual_offset_end, text);
		} else {
			return null;
		}
	}

	public void invalidateView() {
		// Without a listener, nothing is redrawn.
		if (statusListener != null) {
			this.statusListener.invalidate();
		}
	}

	public void reset() {
		// 清除selection
		if (statusListener != null)
			statusListener.clearSelection();
		highlightRects = null;
		markerRects = null;
		// With the document cleared, the methods that check it return early or null until
		// setDocument is called again.
		document = null;
		startParentBox = null;
		endParentBox = null;
		startBox = null;
		endBox = null;
		layoutNodes = null;
		charList = null;
		lineList = null;
	}

	public boolean hasMarkers() {
		return markerRects != null && markerRects.length > 0;
	}
}
