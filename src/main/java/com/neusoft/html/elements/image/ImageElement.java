/*
 * Represents an image element and places it on an HtmlPage as an ImageNode or a NoteButton. The
 * constructor caches the width and height attributes, percentage sizes from styles, src and class,
 * and parses the class into a display type. measureLength gives every image exactly one unit of
 * content length at its offset. resolveStage compares the page's layout mode with that range to
 * decide whether to lay out now, and then picks one layout routine from the class name and display
 * type. Each routine finds or opens a LineBox, sizes a copy of the element's box, and adds the
 * node as a line child or as a float.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.page.InteractionRegistry;
import com.neusoft.html.page.InteractionType;
import com.neusoft.html.page.PageType;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.nodes.TextContent;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.ElementFactory;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.CssLength;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.LineBox;
import com.neusoft.html.layout.nodes.widget.ImageNode;
import com.neusoft.html.layout.nodes.widget.NoteButton;
import com.neusoft.html.layout.nodes.widget.NoteData;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.style.FontStyle;

import java.util.List;

public class ImageElement extends StyledElement implements com.neusoft.html.page.ImageElement {
	
	String imageStyle = null;
	/**
	 * Raw width and height attribute strings, cached at construction; the layout routines pass
	 * widthValue as the node's thumbnail and heightValue as its caption.
	 */
	private String widthValue = null;
	private String heightValue = null ;
	
	/**
	 * Style percentages as number text, or null when the style is absent, negative or not in
	 * percent; widthPercent is also "100" for class "img-w100".
	 */
	private String widthPercent = null;
	private String heightPercent = null ;
	
	/**
	 * Source used by layout and by page.addImage; starts as the src attribute and is replaced by
	 * setLocalPath.
	 */
	private String localPath = null ;
	private String className = null;
	/**
	 * Parsed from the class attribute; resolveStage uses it to choose the layout routine, and null
	 * falls through to centered layout.
	 */
	private BackgroundPosition displayType = null;
	
	/**
	 * initAttributes runs after super so the attributes read from the tag are available when the
	 * fields are cached.
	 */
	public ImageElement(HtmlTag p, String name, ElementContext s) {
		super(p, name, s);
		initAttributes();
	}
	
	// An image page is only laid out once the layout position reaches the image's start or end.
	private void layoutAtPosition(HtmlPage page, int layoutPos, LayoutBox box, FontStyle parentStyle, String src) { 
		// Example with offset 40 and contentLength 1: in a layout pass, position 39 hides the page
		// and 40 builds the image page. Otherwise, 42 hides the page, 41 builds it, and 40 or less
		// does nothing.
		if(page.isLayoutPass()){
			if ( layoutPos<this.offset ){
				page.setHidden( true );
			} else if ( layoutPos==this.offset ) {
				layoutImagePage(page, src, box, parentStyle);
			}
		} else if ( layoutPos>offset+contentLength ){
			page.setHidden( true );
		} else if ( layoutPos==offset+contentLength ) {
			layoutImagePage(page, src, box, parentStyle);
		}
	}
	
	/**
	 * Handles TOPIMAGE. The image gets its own break line and is scaled to match the width, and
	 * the element's content width takes the laid-out width.
	 */
	private void layoutFullWidthImage ( HtmlPage page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, FontStyle contextStyle,
			LineBox currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, BackgroundPosition displayType ) {
		ImageNode imageNode = new ImageNode(moreSpace, page );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		imageNode.setCaption(heightValue);
		imageNode.setThumbnail( widthValue );
		imageNode.setScaled( false );
		
		context.lastVisibleChild(page, true, true);

		// The new box and line are linked both ways before positionNodeBreak places them, and
		// updatePosition must run before lineX and top are read into moreSpace.
		LayoutBox breakPoint = new LayoutBox( page );
		LineBox lineBox = new LineBox(breakPoint, offset);
		breakPoint.parent = lineBox;
		breakPoint.setDecoration( context );
		context.positionNodeBreak( page, contextBox, contextStyle, this, lineBox, breakPoint, true );	
		lineBox.updatePosition();

		LayoutBox imageBox = page.getBox();
		// Read from the page box before the image is laid out; its negative later becomes
		// moreSpace's right margin.
		float rightEdge = imageBox.marginRight;

		moreSpace.setLeft( lineBox.lineX );
		moreSpace.setTop( breakPoint.top );
		moreSpace.setDescent( imageBox.descent );
		moreSpace.setAscent( imageBox.ascent );

		imageNode.setScaleType( ScaleType.MATCH_WIDTH );
		
		HtmlViewer.getInstance().layoutChildren(page, imageNode, contextStage, style );
		box.setContentWidth( moreSpace.getWidth());
		moreSpace.setMarginTop( -moreSpace.top );
		moreSpace.setMarginLeft( -moreSpace.left );
		moreSpace.setMarginRight( -rightEdge);
		
		lineBox.addChild( imageNode, moreSpace.getHeight(), moreSpace );
		// Only a break line whose stage is still NONE after the image is added gets resolved, at
		// STAGE1 with LEFT alignment.
		if ( LayoutStage.NONE.equals( breakPoint.stage )) {
			breakPoint.setDisplay( BackgroundPosition.LEFT );
			lineBox.resolveStage(page, breakPoint, LayoutStage.STAGE1, null );
		}

	}
	
	/**
	 * Handles LEFTIMAGE and RIGHTIMAGE. The image is scaled to the page height and floated on the
	 * current or a new line, with the element's box taking its height and width.
	 */
	private void layoutSideImage ( HtmlPage page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, FontStyle contextStyle,
			LineBox currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, BackgroundPosition displayType ) {
		ImageNode imageNode = new ImageNode(moreSpace, page );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		imageNode.setCaption(heightValue);
		imageNode.setThumbnail( widthValue );
		imageNode.setScaled( false );
		
		// The last visible line is reused only when it is a LineBox whose box stage is NONE;
		// otherwise a fresh line is opened at this element's offset.
		LayoutNode child=context.lastVisibleChild(page, false, false );
		LayoutBox decoration = null;
		LineBox line=null;
		if ( child!=null && child instanceof LineBox ) {
			line = (LineBox)child;
			decoration = line.getBox();
			moreSpace.setDescent( decoration.descent );
			if ( decoration.stage!=LayoutStage.NONE ) {
				decoration = new LayoutBox( page );
				line = new LineBox( decoration ,offset );
				decoration.parent = line;
				decoration.setDecoration( context );
				context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
				line.updatePosition();
			}
		} else {
			decoration = new LayoutBox( page );
			line = new LineBox( decoration ,offset );
			decoration.parent = line;
			decoration.setDecoration( context );
			context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
			line.updatePosition();
			moreSpace.setDescent(decoration.descent);
		}
		LayoutBox pageBox = page.getBox();
		moreSpace.setLeft( decoration.left );
		moreSpace.setTop( decoration.top );
		
		// The gap beside the float is half the base font size, so a 16 font leaves 8. The getValue
		// result must be a Float or this cast throws.
		float fontSize = (Float) style.getBaseFontSize().getValue();
		// A right-side image keeps the gap on its left, facing the text; a left-side image keeps
		// it on its right.
		if ( displayType==BackgroundPosition.RIGHTIMAGE ) {
			moreSpace.setMarginLeft( fontSize*0.5f );
		} else {
			moreSpace.setMarginRight( fontSize*0.5f );
		}
		moreSpace.setDescent( pageBox.descent );
		moreSpace.setAscent( pageBox.ascent );
		imageNode.setScaleType( ScaleType.MATCH_HEIGHT );
		
		HtmlViewer.getInstance().layoutChildren( page, imageNode, contextStage, style );
		box.setContentHeight(moreSpace.getHeight());
		box.setContentWidth( moreSpace.getWidth()); 
		imageNode.setDisplay(displayType);
		moreSpace.setMarginTop( -moreSpace.top );
		// Only LEFTIMAGE and RIGHTIMAGE reach here, so the default branch always floats a
		// LEFTIMAGE to the left.
		switch ( displayType ) {
			case RIGHTIMAGE:
				moreSpace.setMarginRight( -moreSpace.left );
				line.addFloat(BackgroundPosition.FLOAT_RIGHT, imageNode, moreSpace, false);
				break;
			default:
				moreSpace.setMarginLeft( -moreSpace.left );
				line.addFloat(BackgroundPosition.FLOAT_LEFT, imageNode, moreSpace, false);
				break;
		}
	}
	
	/**
	 * Turns the whole page into an image page. The page is hidden, cleared and typed IMGPAGE, and
	 * one zoomable FIT_CENTER node is laid out at STAGE1 with the parent style.
	 */
	private void layoutImagePage(HtmlPage page, String src, LayoutBox box, FontStyle parentStyle) {
		page.setHidden( true );
		page.clearChildren();
		page.setPageType(PageType.IMGPAGE);
		LayoutBox pageBox = page.getBox();
		ImageNode imageNode = new ImageNode(box, page );
		imageNode.setZoomable( true );
		imageNode.setCaption(getHeightValue());
		imageNode.setThumbnail( getWidthValue() );
		imageNode.setScaleType( ScaleType.FIT_CENTER );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		// The box starts at the page origin and takes the page box's ascent and descent, so the
		// image is fitted to the page size.
		box.setLeft( 0 );
		box.setTop( 0 );
		box.setDescent( pageBox.descent );
		box.setAscent( pageBox.ascent );
		page.addChild(imageNode);
		HtmlViewer.getInstance().layoutChildren(page, imageNode, LayoutStage.STAGE1, parentStyle );
		// The position is reset after layoutChildren, so any offset that layout applied to the
		// node is cleared.
		imageNode.resetPosition();
		page.addImage( src );
	}
	
	/**
	 * A listener is attached only when img-style is absent or exactly "pop"; the match is
	 * case-sensitive, so "Pop" or any other value leaves the node without one.
	 */
	private void attachPopAction(ImageNode imageNode) {
		String popAction = getImageStyle();
		if ( popAction==null || "pop".equals( popAction )){
			imageNode.setListener( new LayoutListener(this, imageNode ));
	    }
	}
	
	/**
	 * Fills NoteData from the named children "content" and "notetitle". A missing child leaves
	 * that field at the value NoteData itself starts with.
	 */
	private NoteData createNoteInfo() {
		NoteData info = new NoteData();
		TextContent noteContent = getNamedChild( "content" );
		if ( noteContent!=null ) {
			info.text = noteContent.getText();
		}
		TextContent title = getNamedChild( "notetitle" );
		if ( title!=null ) {
			info.title = title.getText();
		}
		return info;
	}
	
	/**
	 * Every field is filled before ElementFactory.fireElementEvent is handed this element.
	 */
	private void initAttributes() {
		this.widthValue = this.getWidthValue() ;
		this.heightValue = this.getHeightValue() ;
		this.heightPercent = this.getHeightPercent();
		this.widthPercent = this.getWidthPercent();
		this.localPath = this.getSrc() ;
		this.className = this.getClassName() ;
		this.displayType = CssValueParser.parseBlockAlign( className );
		ElementFactory.fireElementEvent(this);
	}
	
	/**
	 * Handles INLINE. The image sits on the text line; it moves to a new line when it does not
	 * fit, and it is shifted past floats.
	 */
	private void layoutInlineImage ( HtmlPage page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, FontStyle contextStyle,
			LineBox currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, BackgroundPosition displayType ) {
		LayoutNode child=context.lastVisibleChild(page, false, false );
		LayoutBox decoration = null;
		LineBox line=null;
		if ( child!=null && child instanceof LineBox ) {
			line = (LineBox)child;
			decoration = line.getBox();
			if ( decoration.stage!=LayoutStage.NONE ) {
				decoration = new LayoutBox( page );
				line = new LineBox( decoration ,offset );
				decoration.parent = line;
				decoration.setDecoration( context );
				context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
			}
		} else {
			decoration = new LayoutBox( page );
			line = new LineBox( decoration ,offset );
			decoration.parent = line;
			decoration.setDecoration( context );
			context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
		}
		// A single updatePosition serves both branches, so lineX is current before it becomes the
		// node's left edge.
		line.updatePosition();
		
		ImageNode imageNode = new ImageNode(moreSpace, page );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		imageNode.setCaption(heightValue);
		imageNode.setThumbnail( widthValue );
		imageNode.setWidth( widthPercent );
		imageNode.setHeight( heightPercent );
		// The pop listener is offered only when Resource.isSupportScaleImage() is true;
		// attachPopAction then applies its own img-style test.
		if ( Resource.isSupportScaleImage() ) {
			attachPopAction(imageNode);
		}
		
		moreSpace.setLeft( line.lineX );
		moreSpace.setTop( decoration.top );
		moreSpace.setDescent( decoration.descent );
		HtmlViewer.getInstance().layoutChildren(page, imageNode, contextStage, style );
		box.setContentHeight( moreSpace.getHeight());
		box.setContentWidth( moreSpace.getWidth());
		
		// Right limit of the line, computed as left plus descent minus rightIndent. Example: 10 +
		// 300 - 20 = 290, so with lineX at 200 an image 100 wide reaches 300 and wraps.
		float lastX = (decoration.left+decoration.descent)-line.rightIndent;
		float width = moreSpace.getWidth();
		// the image does not fit on the current line: start a new one
		if ( !line.hasNoContainer() && line.lineX+width>lastX ) {
			// On wrap, moreSpace is moved to the new line's start and top. The size already
			// measured is kept, because layoutChildren is not run again.
			context.lastVisibleChild(page, true, false );
			decoration = new LayoutBox( page );
			line = new LineBox( decoration,offset );
			decoration.parent = line;
			decoration.setDecoration( context );
			context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );
			line.updatePosition();
			moreSpace.setLeft( line.lineX );
			moreSpace.setTop( decoration.top );
			moreSpace.setDescent( decoration.descent );
		}
		// Returns whether the line moved to clear floats. In that case the node is translated by
		// the change, so a node laid out at left 50 on a line now at 120 moves by 70.
		boolean adjusted = line.shiftPastFloats( line.leftOffset+width );
		line.updatePosition();
		if ( adjusted ) {
			imageNode.translate( line.lineX-moreSpace.left, decoration.top-moreSpace.top);
		}
		line.addChild( imageNode, moreSpace.getHeight(), moreSpace );
	}
	
	/**
	 * Handles class "note" by placing a square button on the current line. The element's box takes
	 * the button size as its content width and height.
	 */
	private void layoutNote ( HtmlPage page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, FontStyle contextStyle,
			LineBox currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, BackgroundPosition displayType ) {
		// The side starts at 25 and is scaled by density over 1.5: density 3.0 gives 50 and
		// density 1.5 gives 25.
		float size=25;
		size=size*(HtmlViewer.getInstance().getDensity()/1.5f);
		LayoutNode child=context.lastVisibleChild(page, false, false );
		LayoutBox decoration = null;
		LineBox line=null;
		if ( child!=null && child instanceof LineBox ) {
			line = (LineBox)child;
			decoration = line.getBox();
			// A freshly opened line is not fit-tested; only a reused line is tested against its
			// right limit, the same way layoutInlineImage does.
			if ( decoration.stage!=LayoutStage.NONE ) {
				decoration = new LayoutBox( page );
				line = new LineBox( decoration ,this.offset);
				decoration.parent = line;
				decoration.setDecoration( context );
				context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
			} else {
				line.updatePosition();
				float lastX = (decoration.left+decoration.descent)-line.rightIndent;
				if ( !line.hasNoContainer() && line.lineX+size>lastX ) {
					context.lastVisibleChild(page, true, false );
					decoration = new LayoutBox( page );
					line = new LineBox( decoration,offset );
					decoration.parent = line;
					decoration.setDecoration( context );
					context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );
				}
		
			}
		} else {
			decoration = new LayoutBox( page );
			line = new LineBox( decoration ,offset );
			decoration.parent = line;
			decoration.setDecoration( context );
			context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
		}
		line.shiftPastFloats( line.leftOffset+size );
		line.updatePosition();
		
		moreSpace.setLeft( line.lineX );
		moreSpace.setTop( decoration.top );
		NoteButton imageNode = new NoteButton (moreSpace, page );
		imageNode.setOffset(offset);
		imageNode.setContentLength(contentLength);
		// The cast selects the setText(String) overload for the null argument.
		imageNode.setText((String)null);
		imageNode.setImageIds( Resource.getDrawable( "note_release" ), Resource.getDrawable( "note_pressed" ));
		// Note text and title are attached only when no showNote interaction is registered.
		if ( !InteractionRegistry.contains( InteractionType.showNote ) ) {
			imageNode.setNoteData( createNoteInfo () );
		}
		
		// Ascent and descent are both set to the button size, and the node is added at moreSpace's
		// baseline instead of its height.
		moreSpace.setDescent( size );
		moreSpace.setAscent(size);
		box.setContentHeight(size );
		box.setContentWidth(size );
		
		HtmlViewer.getInstance().layoutChildren(page, imageNode, contextStage, style );
		line.addChild( imageNode, moreSpace.baseline, moreSpace );
	}
	
	/**
	 * Handles FLOAT_LEFT and FLOAT_RIGHT. The line is chosen as in layoutSideImage, but the size
	 * comes from the percentage styles, and the float is added with displayType itself.
	 */
	private void layoutFloatImage ( HtmlPage page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, FontStyle contextStyle,
			LineBox _currentLine,     LayoutBox currentBox, LayoutBox parentSpace, String src,
			BackgroundPosition displayType ) {

		ImageNode imageNode = new ImageNode( parentSpace, page );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		imageNode.setCaption(heightValue);
		imageNode.setThumbnail( widthValue );
		imageNode.setWidth( widthPercent );
		imageNode.setHeight( heightPercent );
		if ( Resource.isSupportScaleImage() ) {
			attachPopAction(imageNode);
		}
		
		LayoutNode child=context.lastVisibleChild(page, false, false );
		LayoutBox decoration = null;
		LineBox line=null;
		if ( child!=null && child instanceof LineBox ) {
			line = (LineBox)child;
			decoration = line.getBox();
			parentSpace.setDescent( decoration.descent );
			if ( decoration.stage!=LayoutStage.NONE ) {
				decoration = new LayoutBox( page );
				line = new LineBox( decoration ,offset );
				decoration.parent = line;
				decoration.setDecoration( context );
				context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
				line.updatePosition();
			}
		} else {
			decoration = new LayoutBox( page );
			line = new LineBox( decoration ,offset );
			decoration.parent = line;
			decoration.setDecoration( context );
			context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
			line.updatePosition();
			parentSpace.setDescent(decoration.descent);
		}
		parentSpace.setLeft( decoration.left );

		parentSpace.setTop( decoration.top );

		// Gaps are resource factors times the default font height. For example, a factor of 0.5
		// with height 20 gives 10.
		float fontSize = Resource.getSize( "default_font_height" );
		float xoffset = Resource.getSize( "float_left_space" );
		xoffset = xoffset * fontSize;
		float yoffset = Resource.getSize( "float_bottom_space" );
		yoffset = yoffset * fontSize;
		// FLOAT_LEFT keeps the horizontal gap on its right and FLOAT_RIGHT keeps it on its left;
		// both keep a bottom gap.
		if ( displayType==BackgroundPosition.FLOAT_LEFT ) {
			parentSpace.setMarginRight( xoffset );
			parentSpace.setMarginBottom( yoffset );
		} else {
			parentSpace.setMarginLeft( xoffset );
			parentSpace.setMarginBottom( yoffset );
		}

		parentSpace.setDescent( decoration.descent );
		HtmlViewer.getInstance().layoutChildren( page, imageNode, contextStage, style );
		box.setContentHeight(parentSpace.getHeight());
		box.setContentWidth( parentSpace.getWidth()); 
		imageNode.setDisplay(displayType);
		line.addFloat(displayType, imageNode, parentSpace, false);
	}
	
	/**
	 * Default layout for every display type not matched earlier, including null, BLOCK_LEFT and
	 * BLOCK_RIGHT. The image is placed on its own break line, and the element's box takes only its
	 * width.
	 */
	private void layoutCenterImage( HtmlPage page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, FontStyle contextStyle,
			LineBox currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, BackgroundPosition displayType ) {
		ImageNode imageNode = new ImageNode(moreSpace, page );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		imageNode.setCaption(heightValue);
		imageNode.setThumbnail( widthValue );
		imageNode.setWidth( widthPercent );
		imageNode.setHeight( heightPercent );
		// The pop listener is gated here by the showZoomedImage interaction, not by
		// Resource.isSupportScaleImage() as in the inline and float routines.
		if (InteractionRegistry.contains( InteractionType.showZoomedImage )) {
			attachPopAction(imageNode);
		}
		
		context.lastVisibleChild(page, true, true);

		LayoutBox breakPoint = new LayoutBox( page );
		LineBox lineBox = new LineBox(breakPoint, offset);
		breakPoint.parent = lineBox;
		breakPoint.setDecoration( context );
		
		context.positionNodeBreak( page, contextBox, contextStyle, this, lineBox, breakPoint, true );	
		lineBox.updatePosition();
		moreSpace.setLeft( lineBox.lineX );
		moreSpace.setTop( breakPoint.top );

		moreSpace.setDescent( breakPoint.descent );
		
		HtmlViewer.getInstance().layoutChildren(page, imageNode, contextStage, style );
		box.setContentWidth( moreSpace.getWidth());
		// The image's scroll height is what gets passed to shiftPastFloats. If the line moves, the
		// node is translated by the change in lineX and top.
		boolean adjusted = lineBox.shiftPastFloats( (float) imageNode.getScrollHeight() );
		lineBox.updatePosition();
		if ( adjusted ) {
			imageNode.translate( lineBox.lineX-moreSpace.left, breakPoint.top-moreSpace.top);
		}
		lineBox.addChild( imageNode, moreSpace.getHeight(), moreSpace );
		context.adjustFloat( moreSpace, breakPoint );
		// A break line still at stage NONE is resolved at STAGE1. BLOCK_LEFT aligns it LEFT,
		// BLOCK_RIGHT aligns it RIGHT, and anything else, null included, centers it.
		if ( LayoutStage.NONE.equals( breakPoint.stage )) {
			if ( displayType==BackgroundPosition.BLOCK_LEFT ) {
				breakPoint.setDisplay( BackgroundPosition.LEFT );
				lineBox.resolveStage(page, breakPoint, LayoutStage.STAGE1, null );
			} else if ( displayType==BackgroundPosition.BLOCK_RIGHT ) {
				breakPoint.setDisplay( BackgroundPosition.RIGHT );
				lineBox.resolveStage(page, breakPoint, LayoutStage.STAGE1, null );
			} else {
				breakPoint.setDisplay( BackgroundPosition.CENTER );
				lineBox.resolveStage(page, breakPoint, LayoutStage.STAGE1, null );
			}
		}
	}
	
	protected String getSrc() {
		return getAttribute("src");
	}

	/**
	 * True only for class "imgpage" in any case, when the parent is an ImageNoteElement2 whose
	 * parent is a BoxElement and this image is the parent's only child.
	 */
	private boolean isImagePageName ( String className ) {
		return className!=null && className.equalsIgnoreCase( "imgpage" ) && (this.parentNode instanceof ImageNoteElement2 ) &&
					this.parentNode.parentNode instanceof BoxElement && this.parentNode.childNodes.size()==1;
	}
	
	@Override
    public boolean isForced() {
        return false;
    }
	/**
	 * Each image takes exactly one unit starting at precedingLength. For example, 40 gives offset
	 * 40 and end 41, and the value returned lets the next element start at 41.
	 */
	@Override
	public int measureLength(int precedingLength, int top, boolean nestedReference) {
		setOffset( precedingLength );
		setContentLength(1);
		contentWidth = 0;
		this.top = top;
		return contentLength;
	}
	/**
	 * Returns null instead of an empty list, so callers walking children must check for null.
	 */
	@Override
	public List getChildren() {
		return null;
	}
	@Override
	public void resolveStage( HtmlPage page, LayoutBox box,
			LayoutStage contextStage, FontStyle parentStyle ) {
		BlockNode context = box.decoration;
		boolean hidden = page.isLayoutPass();
		int pageMode = page.getLayoutMode();
		// Outside a layout pass, a mode at or before the offset stops here. A mode strictly inside
		// the range is reset to the offset, and a mode at or past the end goes on to layout. With
		// contentLength 1, no mode lies strictly inside.
		if ( !hidden ) {
			if ( pageMode<=offset )
				return;
			if ( pageMode!=offset+contentLength && pageMode<=offset+contentLength ) {
				page.setLayoutMode(offset);
				return;
			}

		} else {
			// When context.getHeight() is false, a mode equal to the offset enables wrap and
			// continues. A mode at or past the end, or inside the range, disables wrap and
			// returns; the inside case first moves the mode to the end.
			if ( !context.getHeight() ){
				if ( pageMode==offset ) {
					context.setWrapEnabled(true);
					context.setHasLink(true);
				} else if ( pageMode>=offset+contentLength ) {
					context.setWrapEnabled(false);
					context.setHasLink(true);
					return;
				} else if ( pageMode >= offset ) {
					context.setWrapEnabled(false);
					context.setHasLink(true);
					page.setLayoutMode(offset+contentLength);
					return;
				}
				
			}
			// Reached with a mode at or past the end only when context.getHeight() is true; that
			// case stops before any layout.
			if ( pageMode>=offset+contentLength )
				return;

		}

		BackgroundPosition displayType = this.displayType;
		String src = localPath;
		
		box.setSymbol('\ue004');
		LayoutBox contextBox = context.getBox();
		FontStyle contextStyle =context.getSymbol();
		// Routines size and position this copy, and the element's own box receives only the
		// resulting content width and height.
		LayoutBox currentBox = box.copy();
		String className = this.className;

		// The image-page test wins first, then class "note" in any case, then the display type; a
		// "note" class therefore overrides any float or inline alignment.
		if ( isImagePageName(className) ) {
			layoutAtPosition( page, pageMode, currentBox, parentStyle, src );
		} else if ( className!=null && className.equalsIgnoreCase( "note" ) ) {
			layoutNote( page, box, contextStage, context, contextBox, contextStyle,
						null, null, currentBox, src, displayType );
		} else if ( displayType!=null && ( displayType==BackgroundPosition.FLOAT_LEFT || displayType==BackgroundPosition.FLOAT_RIGHT ) ) {
			layoutFloatImage( page, box, contextStage, context, contextBox, contextStyle, null,
							  null, currentBox, src, displayType );
		} else if ( displayType!=null && displayType==BackgroundPosition.INLINE ) {
			layoutInlineImage( page, box, contextStage, context, contextBox, contextStyle, null,
					  null, currentBox, src, displayType );
		} else if ( displayType!=null && displayType==BackgroundPosition.TOPIMAGE ) {
			layoutFullWidthImage( page, box, contextStage, context, contextBox, contextStyle, null, 
			  null, currentBox, src, displayType );
		} else if ( displayType!=null && (displayType==BackgroundPosition.LEFTIMAGE || displayType==BackgroundPosition.RIGHTIMAGE)) {
			layoutSideImage ( page, box, contextStage, context, contextBox, contextStyle, null, null, currentBox, src, displayType );
		} else {
			layoutCenterImage( page, box, contextStage, context, contextBox, contextStyle, null, null, currentBox, src, displayType );
		}
		// Every path that reaches dispatch registers the source with the page, including image
		// pages where layoutAtPosition built nothing.
		page.addImage(src);
	}
	
	public void setImageStyle(String imageStyle) {
		this.imageStyle = imageStyle;
	}
	
	protected String getHeightValue() {
		return getAttribute("height");
	}
	protected String getWidthValue() {
		return getAttribute("width");
	}
	
	/**
	 * An img-style attribute takes precedence over an img-style entry in the styles map; if both
	 * are missing, null is returned.
	 */
	protected String getImageStyle() {
		String imageStyle = getAttribute("img-style");
		if (imageStyle == null)
		   imageStyle = (String)styles.get("img-style");
		return imageStyle;
	}
	
	/**
	 * Same test as isImagePageName, applied to the class name cached at construction.
	 */
	public boolean isImagePage() {
		String className = this.className;
		return className!=null && className.equalsIgnoreCase( "imgpage" ) && (this.parentNode instanceof ImageNoteElement2 ) &&
					this.parentNode.parentNode instanceof BoxElement && this.parentNode.childNodes.size()==1;
	}
	
	/**
	 * A non-negative percent width style wins, such as "50%". Any other unit falls back to the
	 * exact, case-sensitive class "img-w100", and otherwise the result is null.
	 */
	public String getWidthPercent() {
		String width=(String) styles.get("width") ;
		if(width != null){
			CssLength size = CssValueParser.parseLength(width);
			if(size != null && size.getValue() >= 0 && "%".equals( size.getUnit())){
				return size.getValue()+"";
			}
		}
		if("img-w100".equals(this.getClassName())){
			return "100";
		}
		return null ;
	}
	
	public String getHeightPercent() {
		String height=(String) styles.get("height") ;
		if(height != null){
			CssLength size = CssValueParser.parseLength(height);
			if(size != null && size.getValue() >= 0 && "%".equals( size.getUnit())){
				return size.getValue()+"";
			}
		}
		return null ;
	}

	@Override
	public boolean getContentHeight2() {
		return false;
	}
	/**
	 * Reads the live attribute, whereas layout uses the heightValue cached at construction;
	 * setHeightAttr changes only the attribute.
	 */
	@Override
	public String getHeightAttr() {
		return getAttribute("height");
	}
	@Override
	public String getUrl() {
		return getAttribute("src");
	}
	@Override
	public String getWidthAtrr() {
		return getAttribute("width");
	}
	@Override
	public void setHeightAttr(String height) {
		this.setAttribute("height", height);
	}
	/**
	 * Updates both the layout source and the "filepath" attribute, while the src attribute, and so
	 * getUrl, keep the original value.
	 */
	@Override
	public void setLocalPath(String path) {
		this.localPath = path ; 
		this.setAttribute("filepath", localPath);
	}
	@Override
	public void setWidthAttr(String width) {
		this.setAttribute("width", width);
	}
}
