/*
 * Holds the layout state of one layoutable node: position, content and layout sizes, margins,
 * padding, borders, baseline, and the graphics objects drawn for it. Layout code fills it through
 * public fields or setters. moveTo and moveRelative shift the position and keep the min and max
 * rectangles in step, while hit and createRect derive a box from the position plus getWidth and
 * getHeight. clear tears the state down, and clone copies the geometry into a fresh instance that
 * starts with no graphics objects.
 */
package com.neusoft.html.layout;

import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.FontObject;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class LayoutInfoImpl implements LayoutInfo {
	public float mContentWidth;
	public float mContentHeight;
	public float mLayoutWidth;
	public float mLayoutHeight;
	/**
	 * Top-left of the box; hit and createRect measure from here.
	 */
	public float mPosX, mPosY;
	public float mMarginLeft, mMarginRight, mMarginTop, mMarginBottom;
	public float mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom;
	public float mBorderLeft, mBorderRight, mBorderTop, mBorderBottom;
	public float mElasticSpace;
	public float mBaseLine;
	public char mFakeCharacter;
	public String mText;

	public MebPageEntry mPageEntry;
	public LayoutStage mLayoutStage;
	/**
	 * Raw list that must hold only GraphicsObject entries, since clear casts each element; it is
	 * null after clear.
	 */
	public List mGraphicObjects;
	public PositionType mPositionType;
	public LayoutableNode mOwner;

	/**
	 * The current background, also stored inside mGraphicObjects at index 0 by
	 * addBackgroundObject.
	 */
	public GraphicsObject mBackgroundObject;

	public Rectangle mMinRectangle;
	public Rectangle mMaxRectangle;
	public BlockContainer mBlockContainer;
	public boolean mIsDirty;

	/**
	 * The first three constructors all start with position type NORMAL, stage NONE and an empty
	 * graphics list; they differ only in whether owner and page entry are set.
	 */
	public LayoutInfoImpl(MebPageEntry pageEntry) {
		mPositionType = PositionType.NORMAL;
		mLayoutStage = LayoutStage.NONE;
		mGraphicObjects = new ArrayList();
		mPageEntry = pageEntry;
	}

	public LayoutInfoImpl(MebPageEntry pageEntry, LayoutableNode owner) {
		mPositionType = PositionType.NORMAL;
		mLayoutStage = LayoutStage.NONE;
		mGraphicObjects = new ArrayList();
		mOwner = owner;
		mPageEntry = pageEntry;
	}

	public LayoutInfoImpl(LayoutableNode owner) {
		mPositionType = PositionType.NORMAL;
		mLayoutStage = LayoutStage.NONE;
		mGraphicObjects = new ArrayList();
		mOwner = owner;
	}

	/**
	 * Builds the entry for a single glyph by splitting bottom off the given height. Height 20 and
	 * bottom 4 give content height 16 and margin bottom 4, so getHeight returns 20 again when the
	 * other margins and borders are zero. The glyph's FontObject becomes the first graphics
	 * object.
	 */
	public LayoutInfoImpl(LayoutableNode owner, char fakeChar, float posX,
			float contentW, float height, float bottom, FontObject fontObject) {
		mOwner = owner;
		mLayoutStage = LayoutStage.NONE;
		mGraphicObjects = new ArrayList();
		mFakeCharacter = fakeChar;
		mContentHeight = height - bottom;
		mContentWidth = contentW;
		mPosX = posX;
		mMarginBottom = bottom;
		addGraphicsObject(fontObject);
	}

	public LayoutStage getLayoutStage() {
		return mLayoutStage;
	}

	public char getFakeCharactor() {
		return mFakeCharacter;
	}

	public void setFakeCharactor(char fakeCharactor) {
		mFakeCharacter = fakeCharactor;
	}

	public String getText() {
		return mText;
	}

	public String setText(String text) {
		mText = text;
		return mText;
	}

	public float getContentWidth() {
		return mContentWidth;
	}

	public float getContentHeight() {
		return mContentHeight;
	}

	public float getPosX() {
		return mPosX;
	}

	public float getPosY() {
		return mPosY;
	}

	public void setContentWidth(float width) {
		mContentWidth = width;
	}

	public void setContentHeight(float height) {
		mContentHeight = height;
	}

	public void setPosX(float x) {
		mPosX = x;
	}

	public void setPosY(float y) {
		mPosY = y;
	}

	/**
	 * Rectangles take int coordinates, so the fraction is dropped: x 3.7 moves them to 3 while
	 * mPosX keeps 3.7.
	 */
	public void moveTo(float x, float y) {
		mPosX = x;
		mPosY = y;
		if (mMinRectangle != null) {
			mMinRectangle.moveTo((int) x, (int) y);
		}
		if (mMaxRectangle != null) {
			mMaxRectangle.moveTo((int) x, (int) y);
		}
	}

	public void addGraphicsObject(GraphicsObject obj) {
		mGraphicObjects.add(obj);
	}

	public void addGraphicsObjects(List objs) {
		mGraphicObjects.addAll(objs);
	}

	public List getGraphicObjects() {
		return mGraphicObjects;
	}

	public LayoutStage setLayoutStage(LayoutStage stage) {
		mLayoutStage = stage;
		return stage;
	}

	public void setPositionType(PositionType positionType) {
		mPositionType = positionType;
	}

	public PositionType getPositionType() {
		return mPositionType;
	}

	public float getLayoutWidth() {
		return mLayoutWidth;
	}

	public float getLayoutHeight() {
		return mLayoutHeight;
	}

	public void setLayoutHeight(float height) {
		mLayoutHeight = height;
	}

	public void setLayoutWidth(float width) {
		mLayoutWidth = width;
	}

	/**
	 * Each delta is truncated before it reaches the rectangles, so two moves of 0.5 shift mPosX by
	 * 1 but leave the rectangles where they were.
	 */
	public void moveRelative(float dx, float dy) {
		mPosX += dx;
		mPosY += dy;
		if (mMinRectangle != null) {
			mMinRectangle.moveRelative((int) dx, (int) dy);
		}
		if (mMaxRectangle != null) {
			mMaxRectangle.moveRelative((int) dx, (int) dy);
		}
	}

	public void setPageEntry(MebPageEntry pageEntry) {
		mPageEntry = pageEntry;
	}

	public MebPageEntry getPageEntry() {
		return mPageEntry;
	}

	public void setOwner(LayoutableNode owner) {
		mOwner = owner;
	}

	/**
	 * @return the mOwner
	 */
	public LayoutableNode getOwner() {
		return mOwner;
	}
	
	/**
	 * Calls clear on every graphics object before emptying the list and setting it to null. After
	 * this, addGraphicsObject, addGraphicsObjects and addBackgroundObject must not be called,
	 * because each uses the list without a null check.
	 */
	public void clear(){
		mText = null;
		mPositionType = null;
		mOwner = null;
		if (null!=mGraphicObjects){
			for (GraphicsObject o:(List<GraphicsObject>)mGraphicObjects) o.clear();
			mGraphicObjects.clear();
			mGraphicObjects = null;
		}
		mMaxRectangle = null;
		mMinRectangle = null;
		mIsDirty = true;
	}
	
	@Override
	public void setMinRectangle(Rectangle rect) {
		mMinRectangle = rect;
	}

	@Override
	public Rectangle getMinRectangle() {
		return mMinRectangle;
	}

	@Override
	public void setMaxRectangle(Rectangle rect) {
		mMaxRectangle = rect;
	}

	@Override
	public Rectangle getMaxRectangle() {
		return mMaxRectangle;
	}

	@Override
	public void insertGraphicsObject(GraphicsObject obj, int index) {
		// Does nothing once clear has set the list to null; index must lie in 0..size or the list
		// throws.
		if (null != mGraphicObjects)
			mGraphicObjects.add(index, obj);

	}

	@Override
	public LayoutInfo clone() {
		// Owner, page entry and block container are shared by reference, and the graphics list
		// starts empty. Text, fake character, baseline, rectangles and background object are not
		// carried over.
		LayoutInfoImpl ret = new LayoutInfoImpl(mPageEntry, mOwner);
		ret.mLayoutStage = this.mLayoutStage;
		ret.mPosX = this.mPosX;
		ret.mPosY = this.mPosY;
		ret.mContentWidth = this.mContentWidth;
		ret.mContentHeight = this.mContentHeight;
		ret.mLayoutHeight = this.mLayoutHeight;
		ret.mLayoutWidth = this.mLayoutWidth;

		ret.mMarginLeft = this.mMarginLeft;
		ret.mMarginTop = this.mMarginTop;
		ret.mMarginRight = this.mMarginRight;
		ret.mMarginBottom = this.mMarginBottom;
		ret.mPaddingLeft = this.mPaddingLeft;
		ret.mPaddingTop = this.mPaddingTop;
		ret.mPaddingRight = this.mPaddingRight;
		ret.mPaddingBottom = this.mPaddingBottom;
		ret.mBorderLeft = this.mBorderLeft;
		ret.mBorderTop = this.mBorderTop;
		ret.mBorderRight = this.mBorderRight;
		ret.mBorderBottom = this.mBorderBottom;
		ret.mBlockContainer = this.mBlockContainer;
		ret.mPositionType = this.mPositionType;
		ret.mIsDirty = this.mIsDirty;
		ret.mElasticSpace = this.mElasticSpace;
		return ret;
	}

	@Override
	public void setBlockContainer(BlockContainer blockContainer) {
		this.mBlockContainer = blockContainer;

	}

	@Override
	public BlockContainer getBlockContainer() {
		return mBlockContainer;
	}

	@Override
	public float getMarginLeft() {
		return mMarginLeft;
	}

	@Override
	public float getMarginRight() {
		return mMarginRight;
	}

	@Override
	public float getMarginTop() {
		return mMarginTop;
	}

	@Override
	public float getMarginBottom() {
		return mMarginBottom;
	}

	public float getPaddingLeft() {
		return mPaddingLeft;
	}

	public float getPaddingRight() {
		return mPaddingRight;
	}

	public float getPaddingTop() {
		return mPaddingTop;
	}

	public float getPaddingBottom() {
		return mPaddingBottom;
	}

	public void setMarginLeft(float left) {
		mMarginLeft = left;

	}

	@Override
	public void setMarginTop(float top) {
		mMarginTop = top;
	}

	public void setMarginRight(float right) {
		mMarginRight = right;
	}

	@Override
	public void setMarginBottom(float bottom) {
		mMarginBottom = bottom;
	}

	public void setPaddingLeft(float left) {
		mPaddingLeft = left;
	}

	public void setPaddingTop(float top) {
		mPaddingTop = top;
	}

	public void setPaddingRight(float right) {
		mPaddingRight = right;
	}

	public void setPaddingBottom(float bottom) {
		mPaddingBottom = bottom;
	}

	@Override
	public void setMargin(float left, float top, float right, float bottom) {
		mMarginLeft = left;
		mMarginTop = top;
		mMarginRight = right;
		mMarginBottom = bottom;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		mPaddingLeft = left;
		mPaddingTop = top;
		mPaddingRight = right;
		mPaddingBottom = bottom;
	}

	public void setBorderLeft(float left) {
		mBorderLeft = left;
	}

	public void setBorderTop(float top) {
		mBorderTop = top;
	}

	public void setBorderRight(float right) {
		mBorderRight = right;
	}

	public void setBorderBottom(float bottom) {
		mBorderBottom = bottom;
	}

	public float getBorderLeft() {
		return mBorderLeft;
	}

	public float getBorderRight() {
		return mBorderRight;
	}

	public float getBorderTop() {
		return mBorderTop;
	}

	public float getBorderBottom() {
		return mBorderBottom;
	}

	public void setBorder(float left, float top, float right, float bottom) {
		mBorderLeft = left;
		mBorderTop = top;
		mBorderRight = right;
		mBorderBottom = bottom;
	}

	/**
	 * Content height plus top and bottom margins and borders, without padding: content 16, margins
	 * 2 and 2, and borders 1 and 1 give 22.
	 */
	public float getHeight() {
		float ret = 0;
		ret = mContentHeight + mMarginBottom + mMarginTop + mBorderBottom
				+ mBorderTop;
		return ret;
	}

	/**
	 * The same sum across the width, again leaving padding out.
	 */
	public float getWidth() {
		float ret = 0;
		ret = mContentWidth + mMarginLeft + mMarginRight + mBorderLeft
				+ mBorderRight;
		return ret;
	}

	@Override
	public void setBaseLine(float baseline) {
		mBaseLine = baseline;

	}

	public float getBaseLine() {
		return mBaseLine;
	}

	@Override
	public void addBackgroundObject(GraphicsObject gObject) {
		// The old background is removed only when a non-null replacement arrives, and the argument
		// is always inserted at index 0, so passing null puts a null entry ahead of the old
		// background.
		if (mBackgroundObject != null && gObject != null)
			mGraphicObjects.remove(mBackgroundObject);
		mBackgroundObject = gObject;
		mGraphicObjects.add(0, mBackgroundObject);
	}

	public void setIsDirty(boolean dirty) {
		mIsDirty = dirty;
	}

	public boolean isDirty() {
		return mIsDirty;
	}

	@Override
	public void setElasticSpace(float space) {
		mElasticSpace = space;
		
	}

	public float getElasticSpace() {
		return mElasticSpace;
	}

	@Override
	public boolean hit(int xPos, int yPos, int slop) {
		// Grows the box by slop on every side; left and top edges count as inside, right and
		// bottom do not. Position (10,10), width 30, height 20 and slop 2 accept x in [8,42) and y
		// in [8,32). The l < r and t < b checks reject a grown box with zero or negative size.
		float l = mPosX - slop;
		float r = mPosX + getWidth() + slop;
		float t = mPosY - slop;
		float b = mPosY + getHeight() + slop;
		return l < r && t < b && xPos >= l && xPos < r && yPos >= t && yPos < b;	
	}

	@Override
	public Rectangle createRect() {
		// The same box as hit uses, without slop, built from the float position rather than from
		// the int-truncated rectangles.
		float l = mPosX;
		float r = mPosX + getWidth();
		float t = mPosY;
		float b = mPosY + getHeight();
		return new Rectangle(l, t, r, b);
	}

}
