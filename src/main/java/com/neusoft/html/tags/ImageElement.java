/*
 * Lays out an img element as an ImageNode inside a line box of its own. The decoration block
 * receives the element's head and end flags. After the line box is positioned, the element's CSS
 * class sets its horizontal alignment when the box is still at stage NONE. The image's local path,
 * set separately through setLocalPath, goes both to the ImageNode and to the page's image list.
 * Width, height and src are plain attribute accessors.
 */
package com.neusoft.html.tags;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.LineBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.ImageNode;
import com.neusoft.html.dom.tags.HtmlTag;

import java.util.List;

public final class ImageElement extends TagElement implements com.neusoft.html.page.ImageElement {
    /**
     * Stays null until setLocalPath is called; layout passes it on unchanged.
     */
    private String localPath = null;

    public ImageElement(String text) {
        super(text, HtmlTag.of("img"));
    }

    @Override
    public final List getChildren() {
        // Images have no child elements.
        return null;
    }

    @Override
    public final void layoutElement(HtmlPage page2, LayoutBox layoutBox, LayoutStage layoutStage) {
        BlockNode blockNode = layoutBox.decoration;
        // Passes on the paragraph-head and paragraph-end flags inherited from TagElement.
        blockNode.setWrapEnabled(this.absolutePosition);
        blockNode.setKeepLast(this.fixedPosition);
        String path = this.localPath;
        // Private-use character that stands in for the image in the text flow.
        layoutBox.setSymbol((char) 57348);
        // The copy is taken after the symbol is set, so the image's box carries that symbol.
        LayoutBox copy = layoutBox.copy();
        ImageNode imageNode = new ImageNode(copy, page2);
        imageNode.setFullImageUrl(path);
        imageNode.setOffset(this.offset);
        imageNode.setText(this.text);
        HtmlViewer.getInstance().layoutChildren(page2, imageNode, layoutStage, this.style);
        LayoutBox layoutBox2 = new LayoutBox(page2);
        LineBox lineBox = new LineBox(layoutBox2, this.offset);
        layoutBox2.parent = lineBox;
        layoutBox2.setDecoration(blockNode);
        // The line's height comes from the copied box's content height.
        lineBox.addChild(imageNode, copy.contentHeight, copy);
        if (blockNode != null) {
            // Positions the line box through the decoration block, with the final argument asking
            // for a line break.
            blockNode.positionNodeBreak(page2, blockNode.getBox(), blockNode.getSymbol(), this, lineBox, layoutBox2, true);
        }
        BackgroundPosition parseBlockAlign = CssValueParser.parseBlockAlign(getClassName());
        // Alignment is applied only if positioning left the new box at stage NONE.
        if (LayoutStage.NONE.equals(layoutBox2.getStage())) {
            // BLOCK_LEFT maps to LEFT and BLOCK_RIGHT to RIGHT; any other class value, including
            // none, centres the image.
            switch (parseBlockAlign) {
                case BLOCK_LEFT:
                    layoutBox2.setDisplay(BackgroundPosition.LEFT);
                    break;
                case BLOCK_RIGHT:
                    layoutBox2.setDisplay(BackgroundPosition.RIGHT);
                    break;
                default:
                    layoutBox2.setDisplay(BackgroundPosition.CENTER);
                    break;
            }
            lineBox.resolveStage(page2, layoutBox2, LayoutStage.STAGE1, null);
        }
        // Runs on every layout, after the alignment step.
        page2.addImage(path);
    }

    @Override
    public final boolean getContentHeight2() {
        // Returning true makes TagElement's resolveStage and attach do their block work for
        // images.
        return true;
    }

    @Override
    public final String getHeightAttr() {
        return getAttribute("height");
    }

    @Override
    public final String getUrl() {
        return getAttribute("src");
    }

    @Override
    public final String getWidthAtrr() {
        return getAttribute("width");
    }

    @Override
    public final void setHeightAttr(String height) {
        setAttribute("height", height);
    }

    @Override
    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public final void setWidthAttr(String width) {
        setAttribute("width", width);
    }
}
