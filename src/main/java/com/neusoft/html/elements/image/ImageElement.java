package com.neusoft.html.elements.image;

import com.neusoft.core.api.Feature;
import com.neusoft.core.api.FeatureFlags;
import com.neusoft.core.api.ImageSource;
import com.neusoft.html.page.PageType;
import com.neusoft.html.HtmlEngine;
import com.neusoft.html.Resource;
import com.neusoft.html.elements.ElementRegistry;
import com.neusoft.html.elements.HtmlElement;
import com.neusoft.html.elements.support.css.DisplayType;
import com.neusoft.html.elements.support.css.Length;
import com.neusoft.html.elements.support.css.StyleParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.InlineRun;
import com.neusoft.html.layout.nodes.LineNode;
import com.neusoft.html.layout.nodes.Page;
import com.neusoft.html.layout.nodes.widget.ImageWidget;
import com.neusoft.html.layout.nodes.widget.NoteButton;
import com.neusoft.html.layout.nodes.widget.NoteInfo;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.parser.css.StyleSheet;
import com.neusoft.html.parser.dom.TagNode;
import com.neusoft.html.parser.tree.TextNode;
import com.neusoft.html.style.ComputedStyle;

import java.util.List;

public class ImageElement extends HtmlElement implements ImageSource {
	
	String imageStyle = null;
	private String widthValue = null;
	private String heightValue = null ;
	
	private String widthPercent = null;
	private String heightPercent = null ;
	
	private String localPath = null ;
	private String className = null;
	private DisplayType displayType = null;
	
	public ImageElement(TagNode p, String name, StyleSheet s) {
		super(p, name, s);
		initAttributes();
	}
	
	// An image page is only laid out once the layout position reaches the image's start or end.
	private void layoutAtPosition(Page page, int layoutPos, LayoutBox box, ComputedStyle parentStyle, String src) { 
		// On a hidden page, positions before offset keep it hidden and the start position lays out
		// the image page. On a visible page, positions past the end hide it and the end position
		// lays it out. Any other position leaves the page unchanged.
		if(page.isHidden()){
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
	
	private void layoutFullWidthImage ( Page page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, ComputedStyle contextStyle,
			LineNode currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, DisplayType displayType ) {
		ImageWidget imageNode = new ImageWidget(moreSpace, page );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		imageNode.setCaption(heightValue);
		imageNode.setThumbnail( widthValue );
		imageNode.setScaled( false );
		
		// The last line is closed before the break, so the image starts a line of its own.
		context.lastVisibleChild(page, true, true);

		LayoutBox breakPoint = new LayoutBox( page );
		LineNode lineBox = new LineNode(breakPoint, offset);
		breakPoint.parent = lineBox;
		breakPoint.setDecoration( context );
		// The final true asks positionNodeBreak for a block break rather than a simple line.
		context.positionNodeBreak( page, contextBox, contextStyle, this, lineBox, breakPoint, true );	
		lineBox.updatePosition();

		LayoutBox imageBox = page.getBox();
		float rightEdge = imageBox.marginRight;

		moreSpace.setLeft( lineBox.lineX );
		moreSpace.setTop( breakPoint.top );
		moreSpace.setDescent( imageBox.descent );
		moreSpace.setAscent( imageBox.ascent );

		imageNode.setScaleType( ScaleType.MATCH_WIDTH );
		
		HtmlEngine.getInstance().layoutChildren(page, imageNode, contextStage, style );
		box.setContentWidth( moreSpace.getWidth());
		moreSpace.setMarginTop( -moreSpace.top );
		moreSpace.setMarginLeft( -moreSpace.left );
		moreSpace.setMarginRight( -rightEdge);
		
		lineBox.addChild( imageNode, moreSpace.getHeight(), moreSpace );
		// The line is positioned left here only if positionNodeBreak left the break stage at NONE.
		if ( LayoutStage.NONE.equals( breakPoint.stage )) {
			breakPoint.setPosition( DisplayType.LEFT );
			lineBox.resolveStage(page, breakPoint, LayoutStage.STAGE1, null );
		}

	}
	
	private void layoutSideImage ( Page page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, ComputedStyle contextStyle,
			LineNode currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, DisplayType displayType ) {
		ImageWidget imageNode = new ImageWidget(moreSpace, page );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		imageNode.setCaption(heightValue);
		imageNode.setThumbnail( widthValue );
		imageNode.setScaled( false );
		
		// The last line is reused only if its stage is still NONE. A line already resolved gets a
		// new line under it.
		LayoutNode child=context.lastVisibleChild(page, false, false );
		LayoutBox decoration = null;
		LineNode line=null;
		if ( child!=null && child instanceof LineNode ) {
			line = (LineNode)child;
			decoration = line.getBox();
			moreSpace.setDescent( decoration.descent );
			if ( decoration.stage!=LayoutStage.NONE ) {
				decoration = new LayoutBox( page );
				line = new LineNode( decoration ,offset );
				decoration.parent = line;
				decoration.setDecoration( context );
				context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
				line.updatePosition();
			}
		} else {
			decoration = new LayoutBox( page );
			line = new LineNode( decoration ,offset );
			decoration.parent = line;
			decoration.setDecoration( context );
			context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
			line.updatePosition();
			moreSpace.setDescent(decoration.descent);
		}
		LayoutBox pageBox = page.getBox();
		moreSpace.setLeft( decoration.left );
		moreSpace.setTop( decoration.top );
		
		// The font size value must be a Float here, or the cast throws.
		float fontSize = (Float) style.getFontSize().getValue();
		// The gap is half the font size on the side facing the text, for example 8 for a 16 font.
		// A right image takes it on the left.
		if ( displayType==DisplayType.RIGHTIMAGE ) {
			moreSpace.setMarginLeft( fontSize*0.5f );
		} else {
			moreSpace.setMarginRight( fontSize*0.5f );
		}
		moreSpace.setDescent( pageBox.descent );
		moreSpace.setAscent( pageBox.ascent );
		imageNode.setScaleType( ScaleType.MATCH_HEIGHT );
		
		HtmlEngine.getInstance().layoutChildren( page, imageNode, contextStage, style );
		box.setContentHeight(moreSpace.getHeight());
		box.setContentWidth( moreSpace.getWidth()); 
		imageNode.setDisplayType(displayType);
		moreSpace.setMarginTop( -moreSpace.top );
		// Any display type other than RIGHTIMAGE is floated left.
		switch ( displayType ) {
			case RIGHTIMAGE:
				moreSpace.setMarginRight( -moreSpace.left );
				line.addFloat(DisplayType.FLOAT_RIGHT, imageNode, moreSpace, false);
				break;
			default:
				moreSpace.setMarginLeft( -moreSpace.left );
				line.addFloat(DisplayType.FLOAT_LEFT, imageNode, moreSpace, false);
				break;
		}
	}
	
	/**
	 * The page is emptied and turned into a single image page. The widget is placed at 0,0 with
	 * the page's ascent and descent, and resetPosition runs only after layoutChildren has sized
	 * it.
	 */
	private void layoutImagePage(Page page, String src, LayoutBox box, ComputedStyle parentStyle) {
		page.setHidden( true );
		page.clearChildren();
		page.setPageType(PageType.IMGPAGE);
		LayoutBox pageBox = page.getBox();
		ImageWidget imageNode = new ImageWidget(box, page );
		imageNode.setZoomable( true );
		imageNode.setCaption(getHeightValue());
		imageNode.setThumbnail( getWidthValue() );
		imageNode.setScaleType( ScaleType.FIT_CENTER );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		box.setLeft( 0 );
		box.setTop( 0 );
		box.setDescent( pageBox.descent );
		box.setAscent( pageBox.ascent );
		page.addChild(imageNode);
		HtmlEngine.getInstance().layoutChildren(page, imageNode, LayoutStage.STAGE1, parentStyle );
		imageNode.resetPosition();
		page.finishImage( src );
	}
	
	/**
	 * A zoom listener is attached when no img-style is given or when it is "pop". Any other value
	 * leaves the image without one.
	 */
	private void attachPopAction(ImageWidget imageNode) {
		String popAction = getImageStyle();
		if ( popAction==null || "pop".equals( popAction )){
			imageNode.setListener( new LayoutListener(this, imageNode ));
	    }
	}
	
	private NoteInfo createNoteInfo() {
		NoteInfo info = new NoteInfo();
		TextNode noteContent = getNamedChild( "content" );
		if ( noteContent!=null ) {
			info.text = noteContent.getText();
		}
		TextNode title = getNamedChild( "notetitle" );
		if ( title!=null ) {
			info.title = title.getText();
		}
		return info;
	}
	
	/**
	 * These values are read once at construction. setWidthAttr and setHeightAttr later change only
	 * the attributes, so layout that reads the cached fields does not see them. setLocalPath does
	 * update localPath, which resolveStage uses as the source.
	 */
	private void initAttributes() {
		this.widthValue = this.getWidthValue() ;
		this.heightValue = this.getHeightValue() ;
		this.heightPercent = this.getHeightPercent();
		this.widthPercent = this.getWidthPercent();
		this.localPath = this.getSrc() ;
		this.className = this.getClassName() ;
		this.displayType = StyleParser.parseBlockAlign( className );
		ElementRegistry.register(this);
	}
	
	private void layoutInlineImage ( Page page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, ComputedStyle contextStyle,
			LineNode currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, DisplayType displayType ) {
		LayoutNode child=context.lastVisibleChild(page, false, false );
		LayoutBox decoration = null;
		LineNode line=null;
		if ( child!=null && child instanceof LineNode ) {
			line = (LineNode)child;
			decoration = line.getBox();
			if ( decoration.stage!=LayoutStage.NONE ) {
				decoration = new LayoutBox( page );
				line = new LineNode( decoration ,offset );
				decoration.parent = line;
				decoration.setDecoration( context );
				context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
			}
		} else {
			decoration = new LayoutBox( page );
			line = new LineNode( decoration ,offset );
			decoration.parent = line;
			decoration.setDecoration( context );
			context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
		}
		line.updatePosition();
		
		ImageWidget imageNode = new ImageWidget(moreSpace, page );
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
		
		moreSpace.setLeft( line.lineX );
		moreSpace.setTop( decoration.top );
		moreSpace.setDescent( decoration.descent );
		HtmlEngine.getInstance().layoutChildren(page, imageNode, contextStage, style );
		box.setContentHeight( moreSpace.getHeight());
		box.setContentWidth( moreSpace.getWidth());
		
		// This is the line's right limit, taken as its left plus descent minus the right indent.
		// For example, lineX 300, width 80 and lastX 360 gives 380 > 360, so the image moves to a
		// new line.
		float lastX = (decoration.left+decoration.descent)-line.rightIndent;
		float width = moreSpace.getWidth();
		// the image does not fit on the current line: start a new one
		if ( !line.hasNoContainer() && line.lineX+width>lastX ) {
			context.lastVisibleChild(page, true, false );
			decoration = new LayoutBox( page );
			line = new LineNode( decoration,offset );
			decoration.parent = line;
			decoration.setDecoration( context );
			context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );
			line.updatePosition();
			moreSpace.setLeft( line.lineX );
			moreSpace.setTop( decoration.top );
			moreSpace.setDescent( decoration.descent );
		}
		// If floats push the line over, the already laid out widget is moved by the change in x
		// and y so it matches the new position.
		boolean adjusted = line.shiftPastFloats( line.leftOffset+width );
		line.updatePosition();
		if ( adjusted ) {
			imageNode.translate( line.lineX-moreSpace.left, decoration.top-moreSpace.top);
		}
		line.addChild( imageNode, moreSpace.getHeight(), moreSpace );
	}
	
	private void layoutNote ( Page page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, ComputedStyle contextStyle,
			LineNode currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, DisplayType displayType ) {
		float size=25;
		// The button size scales with density relative to 1.5. Density 3.0 gives 50, and density
		// 1.5 keeps 25.
		size=size*(HtmlEngine.getInstance().getDensity()/1.5f);
		LayoutNode child=context.lastVisibleChild(page, false, false );
		LayoutBox decoration = null;
		LineNode line=null;
		// The last line is reused only while its stage is still NONE and the button fits before
		// lastX. Otherwise a new line is started.
		if ( child!=null && child instanceof LineNode ) {
			line = (LineNode)child;
			decoration = line.getBox();
			if ( decoration.stage!=LayoutStage.NONE ) {
				decoration = new LayoutBox( page );
				line = new LineNode( decoration ,this.offset);
				decoration.parent = line;
				decoration.setDecoration( context );
				context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
			} else {
				line.updatePosition();
				float lastX = (decoration.left+decoration.descent)-line.rightIndent;
				if ( !line.hasNoContainer() && line.lineX+size>lastX ) {
					context.lastVisibleChild(page, true, false );
					decoration = new LayoutBox( page );
					line = new LineNode( decoration,offset );
					decoration.parent = line;
					decoration.setDecoration( context );
					context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );
				}
		
			}
		} else {
			decoration = new LayoutBox( page );
			line = new LineNode( decoration ,offset );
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
		// The cast selects the String overload of setText.
		imageNode.setText((String)null);
		imageNode.setImageIds( Resource.getDrawable( "note_release" ), Resource.getDrawable( "note_pressed" ));
		if ( !page.allowNoteButtons ) {
			imageNode.setNoteData( createNoteInfo () );
		}
		
		// Ascent and descent are both the button size, so the button sits on the baseline passed
		// to addChild.
		moreSpace.setDescent( size );
		moreSpace.setAscent(size);
		box.setContentHeight(size );
		box.setContentWidth(size );
		
		HtmlEngine.getInstance().layoutChildren(page, imageNode, contextStage, style );
		line.addChild( imageNode, moreSpace.baseline, moreSpace );
	}
	
	private void layoutFloatImage ( Page page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, ComputedStyle contextStyle,
			LineNode _currentLine,     LayoutBox currentBox, LayoutBox parentSpace, String src,
			DisplayType displayType ) {

		ImageWidget imageNode = new ImageWidget( parentSpace, page );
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
		LineNode line=null;
		if ( child!=null && child instanceof LineNode ) {
			line = (LineNode)child;
			decoration = line.getBox();
			parentSpace.setDescent( decoration.descent );
			if ( decoration.stage!=LayoutStage.NONE ) {
				decoration = new LayoutBox( page );
				line = new LineNode( decoration ,offset );
				decoration.parent = line;
				decoration.setDecoration( context );
				context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
				line.updatePosition();
			}
		} else {
			decoration = new LayoutBox( page );
			line = new LineNode( decoration ,offset );
			decoration.parent = line;
			decoration.setDecoration( context );
			context.positionNodeBreak( page, contextBox, contextStyle, this, line, decoration, false );	
			line.updatePosition();
			parentSpace.setDescent(decoration.descent);
		}
		parentSpace.setLeft( decoration.left );

		parentSpace.setTop( decoration.top );

		// Gaps are resource factors times the default font height. For example, a factor of 0.5
		// with height 20 gives 10. A left float gets the gap on its right and a right float on its
		// left, and both get the bottom gap.
		float fontSize = Resource.getSize( "default_font_height" );
		float xoffset = Resource.getSize( "float_left_space" );
		xoffset = xoffset * fontSize;
		float yoffset = Resource.getSize( "float_bottom_space" );
		yoffset = yoffset * fontSize;
		if ( displayType==DisplayType.FLOAT_LEFT ) {
			parentSpace.setMarginRight( xoffset );
			parentSpace.setMarginBottom( yoffset );
		} else {
			parentSpace.setMarginLeft( xoffset );
			parentSpace.setMarginBottom( yoffset );
		}

		parentSpace.setDescent( decoration.descent );
		HtmlEngine.getInstance().layoutChildren( page, imageNode, contextStage, style );
		box.setContentHeight(parentSpace.getHeight());
		box.setContentWidth( parentSpace.getWidth()); 
		imageNode.setDisplayType(displayType);
		line.addFloat(displayType, imageNode, parentSpace, false);
	}
	
	private void layoutCenterImage( Page page, LayoutBox box, LayoutStage contextStage,
			BlockNode context, LayoutBox contextBox, ComputedStyle contextStyle,
			LineNode currentLine, LayoutBox currentBox, LayoutBox moreSpace, String src, DisplayType displayType ) {
		ImageWidget imageNode = new ImageWidget(moreSpace, page );
		imageNode.setFullImageUrl( src );
		imageNode.setOffset( offset );
		imageNode.setContentLength( contentLength );
		imageNode.setCaption(heightValue);
		imageNode.setThumbnail( widthValue );
		imageNode.setWidth( widthPercent );
		imageNode.setHeight( heightPercent );
		// A zoom listener is attached only when the feature flag is on, unlike inline and float
		// images, which check Resource.isSupportScaleImage.
		if (FeatureFlags.isEnabled( Feature.showZoomedImage )) {
			attachPopAction(imageNode);
		}
		
		context.lastVisibleChild(page, true, true);

		LayoutBox breakPoint = new LayoutBox( page );
		LineNode lineBox = new LineNode(breakPoint, offset);
		breakPoint.parent = lineBox;
		breakPoint.setDecoration( context );
		
		context.positionNodeBreak( page, contextBox, contextStyle, this, lineBox, breakPoint, true );	
		lineBox.updatePosition();
		moreSpace.setLeft( lineBox.lineX );
		moreSpace.setTop( breakPoint.top );

		moreSpace.setDescent( breakPoint.descent );
		
		HtmlEngine.getInstance().layoutChildren(page, imageNode, contextStage, style );
		box.setContentWidth( moreSpace.getWidth());
		// Floats are cleared over the image's scroll height. If the line moves, the widget is
		// moved by the same amount.
		boolean adjusted = lineBox.shiftPastFloats( (float) imageNode.getScrollHeight() );
		lineBox.updatePosition();
		if ( adjusted ) {
			imageNode.translate( lineBox.lineX-moreSpace.left, breakPoint.top-moreSpace.top);
		}
		lineBox.addChild( imageNode, moreSpace.getHeight(), moreSpace );
		// The block adjusts its floats to the space the image took before the line is positioned.
		context.adjustFloat( moreSpace, breakPoint );
		// BLOCK_LEFT and BLOCK_RIGHT align to that side, and every other display type is centered.
		// This applies only while the stage is still NONE.
		if ( LayoutStage.NONE.equals( breakPoint.stage )) {
			if ( displayType==DisplayType.BLOCK_LEFT ) {
				breakPoint.setPosition( DisplayType.LEFT );
				lineBox.resolveStage(page, breakPoint, LayoutStage.STAGE1, null );
			} else if ( displayType==DisplayType.BLOCK_RIGHT ) {
				breakPoint.setPosition( DisplayType.RIGHT );
				lineBox.resolveStage(page, breakPoint, LayoutStage.STAGE1, null );
			} else {
				breakPoint.setPosition( DisplayType.CENTER );
				lineBox.resolveStage(page, breakPoint, LayoutStage.STAGE1, null );
			}
		}
	}
	
	protected String getSrc() {
		return getAttribute("src");
	}

	/**
	 * The check is case-insensitive on the class name. It holds only when this image is the only
	 * child of an ImageNoteElement2 whose parent is a BoxElement.
	 */
	private boolean isImagePageName ( String className ) {
		return className!=null && className.equalsIgnoreCase( "imgpage" ) && (this.parentNode instanceof ImageNoteElement2 ) &&
					this.parentNode.parentNode instanceof BoxElement && this.parentNode.children.size()==1;
	}
	
	@Override
    public boolean isForced() {
        return false;
    }
	/**
	 * The image takes exactly one position and no width, however large it is drawn; the returned
	 * length is always 1.
	 */
	@Override
	public int measureLength(int precedingLength, int top, boolean nestedReference) {
		setOffset( precedingLength );
		setContentLength(1);
		contentWidth = 0;
		this.top = top;
		return contentLength;
	}
	@Override
	public List getStage() {
		return null;
	}
	/**
	 * Each image fills exactly one layout position, from offset to offset+contentLength. On a
	 * visible page, a layout mode at or before offset means layout stops before this image. A
	 * layout mode inside that range is pulled back to offset. On a hidden page in a block that is
	 * not continued, the block is marked broken. It also records whether the break falls on this
	 * image, and a mode inside the range is moved to the image's end.
	 */
	@Override
	public void resolveStage( Page page, LayoutBox box,
			LayoutStage contextStage, ComputedStyle parentStyle ) {
		BlockNode context = box.decoration;
		boolean hidden = page.isHidden();
		int pageMode = page.getLayoutMode();
		if ( !hidden ) {
			if ( pageMode<=offset )
				return;
			if ( pageMode!=offset+contentLength && pageMode<=offset+contentLength ) {
				page.setLayoutMode(offset);
				return;
			}

		} else {
			if ( !context.isContinued() ){
				if ( pageMode==offset ) {
					context.setStartsHere(true);
					context.setBroken(true);
				} else if ( pageMode>=offset+contentLength ) {
					context.setStartsHere(false);
					context.setBroken(true);
					return;
				} else if ( pageMode >= offset ) {
					context.setStartsHere(false);
					context.setBroken(true);
					page.setLayoutMode(offset+contentLength);
					return;
				}
				
			}
			if ( pageMode>=offset+contentLength )
				return;

		}

		DisplayType displayType = this.displayType;
		String src = localPath;
		
		// One private-use character stands in for the image in the box text, matching the single
		// position that measureLength reserves.
		box.appendChar('\ue004');
		LayoutBox contextBox = context.getBox();
		ComputedStyle contextStyle =context.getStyle();
		LayoutBox currentBox = box.getCurrentBox();
		InlineRun currentRun = box.getOpenRun();
		// Close any open inline run so text after the image starts a new run and is not merged
		// across it.
		if ( currentRun!=null ) {
			currentRun.setFinished(true);
			box.setOpenRun((InlineRun)null);
		}
		String className = this.className;

		// The order matters: the imgpage and note class names win over any display type. A null
		// display type falls through to the centered block layout.
		if ( isImagePageName(className) ) {
			layoutAtPosition( page, pageMode, currentBox, parentStyle, src );
		} else if ( className!=null && className.equalsIgnoreCase( "note" ) ) {
			layoutNote( page, box, contextStage, context, contextBox, contextStyle,
						null, null, currentBox, src, displayType );
		} else if ( displayType!=null && ( displayType==DisplayType.FLOAT_LEFT || displayType==DisplayType.FLOAT_RIGHT ) ) {
			layoutFloatImage( page, box, contextStage, context, contextBox, contextStyle, null,
							  null, currentBox, src, displayType );
		} else if ( displayType!=null && displayType==DisplayType.INLINE ) {
			layoutInlineImage( page, box, contextStage, context, contextBox, contextStyle, null,
					  null, currentBox, src, displayType );
		} else if ( displayType!=null && displayType==DisplayType.TOPIMAGE ) {
			layoutFullWidthImage( page, box, contextStage, context, contextBox, contextStyle, null, 
			  null, currentBox, src, displayType );
		} else if ( displayType!=null && (displayType==DisplayType.LEFTIMAGE || displayType==DisplayType.RIGHTIMAGE)) {
			layoutSideImage ( page, box, contextStage, context, contextBox, contextStyle, null, null, currentBox, src, displayType );
		} else {
			layoutCenterImage( page, box, contextStage, context, contextBox, contextStyle, null, null, currentBox, src, displayType );
		}
		page.finishImage(src);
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
	 * The img-style attribute takes precedence over the img-style style property.
	 */
	protected String getImageStyle() {
		String imageStyle = getAttribute("img-style");
		if (imageStyle == null)
		   imageStyle = (String)styles.get("img-style");
		return imageStyle;
	}
	
	public boolean isImagePage() {
		String className = this.className;
		return className!=null && className.equalsIgnoreCase( "imgpage" ) && (this.parentNode instanceof ImageNoteElement2 ) &&
					this.parentNode.parentNode instanceof BoxElement && this.parentNode.children.size()==1;
	}
	
	/**
	 * Only a non-negative percentage width counts, and its number is returned as text without the
	 * % sign. If there is none, the class img-w100 means 100. Any other unit gives null.
	 */
	public String getWidthPercent() {
		String width=(String) styles.get("width") ;
		if(width != null){
			Length size = StyleParser.parseLength(width);
			if(size != null && size.getValue() >= 0 && "%".equals( size.getUnit())){
				return size.getValue()+"";
			}
		}
		if("img-w100".equals(this.getClassName())){
			return "100";
		}
		return null ;
	}
	
	/**
	 * Unlike width, height has no class-name fallback, so non-percentage heights give null.
	 */
	public String getHeightPercent() {
		String height=(String) styles.get("height") ;
		if(height != null){
			Length size = StyleParser.parseLength(height);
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
	 * The new path is kept both in localPath and in the filepath attribute.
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
