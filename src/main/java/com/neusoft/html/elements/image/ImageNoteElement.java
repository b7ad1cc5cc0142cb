/*
 * Styled element wrapping an image and its note. When its style is first resolved, it decides
 * whether it is a new-style note, an old-style captioned image or neither, and then lays it out as
 * a decorated block. setCursor classifies the children through checkImageNote and normalizeCaption
 * and sets noteType and alignment. It may also derive a style with locked default sizes or a
 * recoloured, smaller caption. attach optionally creates a BlockNode for the note, then applies
 * alignment, line spacing, font-scaled margins, background, outline, border and a clamped corner
 * radius to the current block. setCursor must run before attach, which reads the fields it sets.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.Resource;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.border.RoundedRect;
import com.neusoft.html.elements.support.css.BackgroundBox;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.elements.support.css.ImageNoteType;
import com.neusoft.html.elements.support.font.ColorProperty;
import com.neusoft.html.elements.support.font.FloatFontValue;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontProperty;
import com.neusoft.html.style.FontStyle;

import java.util.Iterator;
import java.util.List;

public class ImageNoteElement extends StyledElement {

    /**
     * Placement taken from the class attribute in setCursor. New-style notes default to
     * BLOCK_CENTER, and it stays null when neither note form applies.
     */
    public BackgroundPosition alignment = null;


    public ImageNoteElement(HtmlTag owner, String tagName, ElementContext attributes) {
        super(owner, tagName, attributes);
        // Loads the full style set at construction.
        this.loadFullStyles();
    }

    // Old-style note: exactly one image followed by one note element.
    private boolean normalizeCaption() {
        boolean result = true;
        List children = getChildren();
        ImageElement image = null;
        int imageCount = 0;
        int titleCount = 0;
        int extraCount = 0;
        if (children != null) {
            // The first child must be an ImageElement and the second an ImageNoteElement2. Any
            // other child, including a second image or a second note, counts as extra and stops
            // the scan. Example: [image, note] passes, [note, image] fails at the first child, and
            // [image] fails because no note is seen.
            for (Iterator it = children.iterator(); it.hasNext(); ) {
                LayoutNode node = (LayoutNode) it.next();
                if (node instanceof ImageElement && imageCount == 0) {
                    image = (ImageElement) node;
                    imageCount++;
                } else if (node instanceof ImageNoteElement2 && imageCount > 0 && titleCount == 0) {
                    titleCount++;
                } else {
                    ++extraCount;
                    break;
                }
            }
        }


        // On success the href text becomes the image's style. A null href is passed through as
        // null.
        if (imageCount == 0 || titleCount == 0 || extraCount > 0) {
            result = false;
        } else {
            String href = getHref();
            if (href != null) {
                href = href.trim();
                // Collapses runs of CRLF into one, so "a\r\n\r\nb" becomes "a\r\nb".
                href = href.replaceAll("(\r\n)+", "\r\n");
            }
            image.setImageStyle(href);
        }
        return result;


    }

    // New-style note: at most one image and at most one empty note after it.
    private boolean checkImageNote() {
        boolean result = false;

        List children = getChildren();
        // Only lists of zero to two children are examined. A null list, or three or more children,
        // gives false.
        if (children != null && children.size() >= 0 && children.size() <= 2) {
            int imageCount = 0;
            int noteCount = 0;
            for (Iterator it = children.iterator(); it.hasNext(); ) {
                LayoutNode node = (LayoutNode) it.next();
                // At most one image is allowed. Any other child must be an empty ImageNoteElement2
                // that comes after an image, and only one such note may appear. Example: [image,
                // empty note] gives true and sets newImageNote, [empty note, image] gives false,
                // and [image] or an empty list gives true without setting the flag.
                if (node instanceof ImageElement) {

                    ++imageCount;
                    if (imageCount > 1) {
                        return false;
                    }
                    continue;
                }
                if (!(node instanceof ImageNoteElement2) || !((ImageNoteElement2) node).isEmptyNote()) {
                    return false;
                }
                ++noteCount;
                if (noteCount > 1 || imageCount <= 0) {
                    return false;
                }
            }
            // Within this method newImageNote is only ever set to true, never cleared.
            if (noteCount > 0) {
                newImageNote = true;
            }
            result = true;
        }


        return result;
    }


    @Override
    public FontStyle setCursor(FontStyle parentStyle) {


        // Classification and style derivation run once. Later calls return the cached style
        // whatever parentStyle is passed.
        if (style == null) {
            FontStyle newStyle;

            // Runs first and may set newImageNote as a side effect.
            boolean isNewImageNote = checkImageNote();

            String alignValue = getClassName();
            BackgroundPosition localAlignment = null;
            if (alignValue != null) {
                alignValue = alignValue.trim();
                // The class attribute is parsed as an alignment. A null result means no alignment
                // and rules out the old-style path below.
                localAlignment = CssValueParser.parseDivAlign(alignValue);
            }

            if (isNewImageNote) {
                noteType = ImageNoteType.NEW_IMAGE_NOTE;
                alignment = localAlignment;
                if (alignment == null) {
                    alignment = BackgroundPosition.BLOCK_CENTER;
                }
                // New-style notes keep the parent's style unchanged.
                newStyle = parentStyle;
            } else {
                newStyle = parentStyle;
                String locked = getLocked();
                // A locked value of "on" or "on;" replaces the base size, height, line relative
                // height and paragraph margin with resource defaults, so these no longer follow
                // the parent style.
                if ("on;".equals(locked) || "on".equals(locked)) {

                    newStyle = new FontStyle(parentStyle);
                    newStyle.setProperty(FontProperty.BASE_FONT_SIZE, new FloatFontValue(FontProperty.BASE_FONT_SIZE,
                            Resource.getSize("default_text_size")));
                    newStyle.setProperty(FontProperty.BASE_FONT_HEIGHT, new FloatFontValue(FontProperty.BASE_FONT_HEIGHT,
                            Resource.getSize("default_font_height")));
                    newStyle.setProperty(FontProperty.BASE_LINE_RELATIVE_HEIGHT, new FloatFontValue(FontProperty.BASE_LINE_RELATIVE_HEIGHT,
                            Resource.getSize("default_line_relative_height")));
                    newStyle.setProperty(FontProperty.BASE_PARAGRAPH_MARGIN, new FloatFontValue(FontProperty.BASE_PARAGRAPH_MARGIN,
                            Resource.getSize("default_paragraph_margin")));
                }
                // The old-style form needs both an alignment and children that are exactly an
                // image then a note.
                if (!isNewImageNote && localAlignment != null) {
                    boolean pending = normalizeCaption();
                    if (pending) {
                        noteType = ImageNoteType.OLD_IMAGE_NOTE;
                        alignment = localAlignment;
                        elementInfo = BackgroundPosition.CENTER;
                        // Copies the parent only if the locked branch has not already made a copy,
                        // so the parent style object itself is not modified.
                        if (newStyle == parentStyle) {
                            newStyle = new FontStyle(parentStyle);
                        }

                        ColorProperty color = (ColorProperty) parentStyle.getExtraTitleColor();

                        // The caption takes the parent's extra title colour passed with 30 to
                        // ColorProperty, and a relative font size of 0.63.
                        newStyle.setProperty(FontProperty.FONT_COLOR,
                                new ColorProperty(color, 30));
                        newStyle.setSizeOverride(new FloatFontValue(FontProperty.FONT_RELATIVE_SIZE, 0.63f));
                    }
                }
            }

            style = newStyle;
        }

        return this.style;
    }


    @Override
    public boolean attach(HtmlPage page, LayoutBox pos, FontStyle parentStyle) {
        // The layout box first spans the viewport: descent takes its width and ascent its height.
        pos.descent = page.viewportWidth;
        pos.ascent = page.viewportHeight;

        BlockNode decoration = pos.decoration;

        // When getContentHeight2 is true, a new BlockNode for this note becomes the current
        // decoration. Otherwise the existing decoration, or the page if there is none, is styled
        // directly.
        if (getContentHeight2()) {
            if (decoration == null) {
                decoration = page;
            }
            decoration.lastVisibleChild(page, true, true);
            decoration.getFloats();

            int offset = this.offset;

            // In a layout pass, a note that ends at or before the page's layout mode position is
            // skipped, and the append offset moves forward to that position. Example: offset 10
            // and length 5 with mode 15 returns false, while mode 12 appends at 12.
            boolean forward = page.isLayoutPass();
            if (forward) {
                if (this.offset + contentLength <= page.getLayoutMode()) {
                    return false;
                }
                offset = Math.max(this.offset, page.getLayoutMode());
            }

            // An empty note produces no block.
            if (contentLength == 0) {
                return false;
            }

            // The new block gets a copy of pos. Its parent is the decoration when that block
            // floats, otherwise the decoration's owner node.
            LayoutBox nodePosition = pos.copy();
            BlockNode imageNode = new BlockNode(decoration.isFloating() ? decoration : decoration.ownerNode, nodePosition,
                    this.offset, contentLength);
            imageNode.setCursor(parentStyle);
            pos.setDecoration(imageNode);

            nodePosition.setDecoration(decoration);
            imageNode.setHeightLimit(widthLimit);
            imageNode.setWidthLimit(maxWidth);
            // The note type, and for new-style notes the newImageNote flag, are passed on to the
            // block.
            imageNode.setDelegate(noteType);
            if (noteType == ImageNoteType.NEW_IMAGE_NOTE) {
                imageNode.setNoteFlag(newImageNote);
            }

            decoration.appendChild(page, imageNode, nodePosition, offset);

        } else {
            if (decoration == null) {
                pos.setDecoration(page);
            }
        }

        // From here on, decoration is whichever block pos now points at: the new note block or the
        // existing one.
        decoration = pos.decoration;
        LayoutBox nodePosition = decoration.getBox();

        decoration.setDisplay(alignment);

        if (elementInfo != null) {
            decoration.direction = elementInfo;
        }

        // A negative ratio leaves the block's line spacing unchanged.
        if (ratio >= 0.0f) {
            decoration.lineSpace = ratio;
        }

        // Margins are stored as multiples of the base font height. For example, a left factor of
        // 0.5 with a 40 pixel height gives 20.
        if (margin != null) {
            float fontHeight = parentStyle.getBaseFontHeight().size;
            if (margin != null) {
                float leftMargin = margin.left * fontHeight;
                float rightMargin = margin.right * fontHeight;
                float topMargin = margin.top * fontHeight;
                float bottomMargin = fontHeight * margin.bottom;

                decoration.setFloatInfo(new BackgroundBox(leftMargin, topMargin, rightMargin, bottomMargin));
                nodePosition.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            }
        }

        float baseFontSize = parentStyle.getBaseFontSize().size;

        decoration.setBackgroundColor(backgroundColor);
        decoration.setDecoration(background);


        // The outline and border shapes are rebuilt on every attach here, not cached.
        RoundedRect rect2 = createOutlineStyle(page, pos, parentStyle);
        RoundedRect rect3 = createBorderStyle(page, pos, parentStyle);

        float leftBorder = 0.0f;
        float topBorder = 0.0f;
        float rightBorder = 0.0f;
        float bottomBorder = 0.0f;


        // Outline widths come first and border widths are added on top. The sum becomes the
        // block's borders only when at least one shape exists.
        if (rect2 != null) {
            leftBorder = rect2.getTopLeft().getWidth() + 0.0f;
            topBorder = 0.0f + rect2.getTopRight().getWidth();
            rightBorder = rect2.getBottomLeft().getWidth() + 0.0f;
            bottomBorder = 0.0f + rect2.getBottomRight().getWidth();
            decoration.setBackgroundDrawer(rect2);
        }

        if (rect3 != null) {
            leftBorder += rect3.getTopLeft().getWidth();
            topBorder += rect3.getTopRight().getWidth();
            rightBorder += rect3.getBottomLeft().getWidth();
            bottomBorder += rect3.getBottomRight().getWidth();
            decoration.setBorderDrawer(rect3);
        }

        if (rect2 != null || rect3 != null) {
            nodePosition.setBorders(leftBorder, topBorder, rightBorder, bottomBorder);
        }


        float radius = 0.0f;
        if (borderRadius != null) {
            radius = borderRadius.radius * baseFontSize;
        }


        // The corner radius may not exceed half of the available width.
        float boxWidth = nodePosition.descent - nodePosition.marginLeft - nodePosition.marginRight;
        // Example: descent 200 and margins of 20 and 20 leave 160, so the radius is capped at 80.
        if (radius > boxWidth / 2.0f) {
            radius = boxWidth / 2.0f;
        }

        if (rect3 != null) {
            rect3.setRadius(radius);
        }

        // A positive radius also pads each border side so content clears the rounded corners.
        if (radius > 0.0f) {
            nodePosition.borderLeft += radius;
            nodePosition.borderBottom += radius;
            nodePosition.borderRight += radius;
            nodePosition.borderTop += radius;

            decoration.setContentWidth(radius);
        }

        return true;
    }

}
