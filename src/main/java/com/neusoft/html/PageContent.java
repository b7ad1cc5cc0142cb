/*
 * Holds the laid-out content of one page and converts between two offset spaces: content offsets,
 * measured by each layout node's offset and content length, and meb positions, measured by its end
 * index and span. Elements are kept in page order in elementNodes, and layoutsByElement maps each
 * element to its layout roots. transformOffset walks the elements in that order and descends their
 * layout trees through the two recursive finders to pick the node that holds an offset. As an
 * element listener it also gathers images and background images, and it applies font and color
 * resets to the FontStyle objects in styledElements.
 */
package com.neusoft.html;

import com.neusoft.html.elements.ElementListener;
import com.neusoft.html.elements.image.AtomicElement;
import com.neusoft.html.elements.image.BoxElement;
import com.neusoft.html.elements.image.ImageElement;
import com.neusoft.html.elements.image.TextNode;
import com.neusoft.html.elements.support.css.BackgroundImage;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.style.FontStyle;
import com.neusoft.paint.StyledPaint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PageContent implements com.neusoft.html.page.PageContent, ElementListener
{
    /**
     * Length of the page in content offsets; with startOffset it bounds the input of the forward
     * mapping and the output of the reverse one.
     */
    public int contentLength;
    /**
     * BoxElement objects in page order; findElementAt and transformOffset scan this list front to
     * back or back to front.
     */
    public List elementNodes = new ArrayList();
    /**
     * Maps each BoxElement to a list of LayoutNode roots, which transformOffset searches one after
     * another.
     */
    public HashMap layoutsByElement = new HashMap();
    /**
     * Maps each BoxElement to a list of OffsetRange objects, read by findOffsetRange and
     * getOffsetRanges.
     */
    public HashMap offsetRanges = new HashMap();
    private List backgroundImages = new ArrayList();
    public List images = new ArrayList();
    /**
     * FontStyle objects whose StyledPaint resources the color refresh and font reset methods
     * visit.
     */
    public List styledElements = new ArrayList();
    private String source = null;
    /**
     * Common base of both offset spaces: the results of transformOffset never fall below it.
     */
    public int startOffset = 0;
    /**
     * Length of the page in meb positions; with startOffset it caps the result of the forward
     * mapping.
     */
    public int mebContentLength = 0;
    public String extraTitle = null;
    public boolean pageImage = false;
    private boolean colorDirty = false;
    private boolean dirty = false;

    public PageContent(String source)
    {
    	this.source = source;
    }
    
    /**
     * Returns the deepest node whose content range [offset, offset + contentLength) holds
     * position, or null when root's range does not. Children are tried in list order and the first
     * that matches wins; if none matches, root itself is returned. For a root at 10 with length 20
     * and a child at 15 with length 5, position 17 yields the child and position 25 yields the
     * root.
     */
    private LayoutNode findLayoutByOffset(LayoutNode root, int position)
    {
        int startOffset = root.getOffset();
        int len = root.getContentLength();
        if((startOffset <= position) && ((startOffset + len) > position))
        {
            List stages = root.getChildren();
            LayoutNode find = null;
            if((stages != null) && (stages.size() > 0))
            {
                Iterator it = stages.iterator();
                LayoutNode node;
                while(it.hasNext())
                {
                    node = findLayoutByOffset((LayoutNode)it.next(), position);
                    if(node != null)
                    {
                        find = node;
                        break;
                    }
                }
            }
            return find == null ? root : find;
        }
        else
        {
            return null;
        }
    }

    /**
     * Same depth-first search as findLayoutByOffset, but over the meb range [endIndex, endIndex +
     * span), so a node's end index acts as its start in that space.
     */
    private LayoutNode findLayoutByPosition(LayoutNode root, int position)
    {
        int startOffset = root.getEndIndex();
        int len = root.getSpan();
        if((startOffset <= position) && ((startOffset + len) > position))
        {
            List stages = root.getChildren();
            LayoutNode find = null;
            if((stages != null) && (stages.size() > 0))
            {
                Iterator it = stages.iterator();
                while(it.hasNext())
                {
                    LayoutNode node = findLayoutByPosition((LayoutNode)it.next(), position);
                    if(node != null)
                    {
                        find = node;
                        break;
                    }
                }
            }
            return find == null ? root : find;
        }
        return null;
    }

    /**
     * Returns null when element has no range list or an empty one. With before false, it scans
     * from the last range back to the first whose start is below offset, turns it into null if it
     * is incomplete and ends below offset, and falls back to the first range when no start is
     * below offset. With before true it returns the first range whose end is above offset, else
     * null.
     */
    public OffsetRange findOffsetRange(BoxElement element, boolean before, int offset)
    {
        OffsetRange range = null;
        List ranges = (List)offsetRanges.get(element);
        if(ranges != null)
        {
            int len = ranges.size();
            if(len != 0)
            {
                if(!before)
                {
                    for(int i = len - 1; i >= 0; i--)
                    {
                        range = (OffsetRange)ranges.get(i);
                        if(range.start < offset)
                        {
                            if(!range.complete && range.end < offset)
                                range = null;
                            return range;
                        }
                    }

                    return (OffsetRange)ranges.get(0);
                }
                for(Iterator it = ranges.iterator(); it.hasNext();)
                {
                    range = (OffsetRange)it.next();
                    if(range.end > offset)
                        return range;
                }

                return null;
            }
        }
        return range;
    }

    /**
     * With before true, returns the first element whose end (offset + contentLength) lies past
     * offset; with before false, the last element that starts below offset. When no element
     * passes, find still holds the last one visited, so the result is the last or the first
     * element, and null only for an empty list. Elements [0,10) and [10,25) with offset 12 give
     * the second element either way.
     */
    public BoxElement findElementAt(boolean before, int offset)
    {
        BoxElement find = null;
        if(before)
        {
            for(Iterator it = elementNodes.iterator(); it.hasNext();)
            {
                find = (BoxElement)it.next();
                if(find.getOffset() + find.getContentLength() > offset)
                    break;
            }

        } else
        {
            for(int i = elementNodes.size() - 1; i >= 0; i--)
            {
                find = (BoxElement)elementNodes.get(i);
                if(find.getOffset() < offset)
                    break;
            }

        }
        return find;
    }

    public List getOffsetRanges(BoxElement element)
    {
        return (List)offsetRanges.get(element);
    }

    public void setStartOffset(int startOffset)
    {
        this.startOffset = startOffset;
    }

    @Override
    public void onElement(ImageElement node)
    {
        if(node != null)
            images.add(node);
    }

    @Override
    public void onBackgroundImage(BackgroundImage node)
    {
        if(node != null)
            backgroundImages.add(node);
    }

    public boolean isDirty()
    {
        return dirty;
    }

    /**
     * Hands each paint its own colorProvider again through setColorProvider, then clears the
     * color-dirty flag even when there are no styles.
     */
    public void refreshColors()
    {
        if(styledElements != null)
        {
            for(Iterator itr = styledElements.iterator(); itr.hasNext();)
            {
                FontStyle style = (FontStyle)itr.next();
                StyledPaint paint = style.resource;
                if(paint != null)
                    paint.setColorProvider(paint.colorProvider);
            }

        }
        colorDirty = false;
    }

    /**
     * This and the two reset methods below each apply one FontFactory reset to every style that
     * has a paint resource; styles without one are skipped.
     */
    public void resetFontSizes()
    {
        if(styledElements != null)
        {
            for(Iterator iter = styledElements.iterator(); iter.hasNext();)
            {
                FontStyle style = (FontStyle)iter.next();
                if(style.resource != null)
                    FontFactory.resetFontSize(style);
            }

        }
    }

    /**
     * Afterwards elementNodes, layoutsByElement, images and offsetRanges are all null, so
     * getImageList returns null; background images and styledElements are left as they are.
     */
    @Override
    public void clear()
    {
        clearLayoutData();
        if(images != null)
        {
            images.clear();
            images = null;
        }
        if(offsetRanges != null)
            offsetRanges.clear();
        offsetRanges = null;
    }

    public void resetFontFamilies()
    {
        if(styledElements != null)
        {
            for(Iterator iter = styledElements.iterator(); iter.hasNext();)
            {
                FontStyle style = (FontStyle)iter.next();
                if(style.resource != null)
                    FontFactory.resetFontFamliy(style);
            }

        }
    }

    public void resetFontBases()
    {
        if(styledElements != null)
        {
            for(Iterator iter = styledElements.iterator(); iter.hasNext();)
            {
                FontStyle style = (FontStyle)iter.next();
                if(style.resource != null)
                    FontFactory.resetFontBase(style);
            }

        }
    }

    /**
     * Synchronized on this page object; sets both layout collections to null after emptying them.
     */
    public synchronized void clearLayoutData()
    {
        if(elementNodes != null)
        {
            elementNodes.clear();
            elementNodes = null;
        }
        if(layoutsByElement != null)
        {
            layoutsByElement.clear();
            layoutsByElement = null;
        }
    }

    /**
     * Empties the range map but keeps the map itself, unlike clear, which also sets it to null.
     */
    public void clearOffsetRanges()
    {
        if(offsetRanges != null)
            offsetRanges.clear();
    }

    @Override
    public List getBackgroundImageList()
    {
        return backgroundImages;
    }

    @Override
    public int getContentLength()
    {
        return contentLength;
    }

    @Override
    public String getExtraTitle()
    {
        return extraTitle;
    }

    @Override
    public List getImageList()
    {
        return images;
    }

    @Override
    public int getMebContentLen()
    {
        return mebContentLength;
    }

    @Override
    public boolean hasPageImage()
    {
        return pageImage;
    }

    @Override
    public boolean isColorDirty()
    {
        return colorDirty;
    }

    @Override
    public void setIsColorDirty(boolean isColorDirty)
    {
        colorDirty = isColorDirty;
    }

    @Override
    public void setIsDirty(boolean isDirty)
    {
        dirty = isDirty;
    }

    // Maps a content offset to a meb position (isIndex) or a meb position back to a content offset.
    @Override
    public int transformOffset(int offset, boolean isIndex)
    {
        // Forward mapping: offsets below startOffset clamp to it, and offsets at or past the
        // content end map straight to the meb end.
        if(isIndex)
        {
            if(offset < startOffset)
                offset = startOffset;
            else
            if(offset < contentLength + startOffset)
            {
                // pos keeps the input offset unchanged when no layout node holds it.
                boolean hit = false;
                int pos = offset;
                for(Iterator iterator1 = elementNodes.iterator(); iterator1.hasNext();)
                {
                    BoxElement element = (BoxElement)iterator1.next();
                    List elementLayouts = (List)layoutsByElement.get(element);
                    if(elementLayouts != null)
                    {
                        Iterator it = elementLayouts.iterator();
                        do
                        {
                            if(!it.hasNext())
                                break;
                            LayoutNode root = (LayoutNode)it.next();
                            // The first matching root of the first matching element decides the
                            // result; later elements are not searched.
                            LayoutNode node = findLayoutByOffset(root, offset);
                            if(node != null)
                            {
                                hit = true;
                                // Text nodes map linearly from their start: a node at offset 100
                                // with end index 40 and span 30 maps content offset 105 to 40 + 5
                                // = 45. A zero-span text node, and any image or atomic element,
                                // collapse to the node's end index.
                                if(node instanceof TextNode)
                                {
                                    if(node.getSpan() == 0)
                                        pos = node.getEndIndex();
                                    else
                                        pos = (offset - node.getOffset()) + node.getEndIndex();
                                } else
                                if((node instanceof ImageElement) || (node instanceof AtomicElement))
                                    pos = node.getEndIndex();
                                else
                                    pos = (offset - node.getOffset()) + node.getEndIndex();
                                break;
                            }
                        } while(true);
                    }
                    if(hit)
                        break;
                }

                // Clamps the result into [startOffset, mebContentLength + startOffset].
                if(pos < startOffset)
                    offset = startOffset;
                else
                if(pos > mebContentLength + startOffset)
                    offset = mebContentLength + startOffset;
                else
                    offset = pos;
            } else
            {
                offset = mebContentLength + startOffset;
            }
        } else
        if(offset < startOffset)
            offset = startOffset;
        else
        if(offset < mebContentLength + startOffset)
        {
            // Reverse mapping over the meb range; nodes are chosen with findLayoutByPosition, and
            // pos keeps the input when none is found.
            boolean hit = false;
            int pos = offset;
            for(Iterator iterator2 = elementNodes.iterator(); iterator2.hasNext();)
            {
                BoxElement element = (BoxElement)iterator2.next();
                List elementLayouts = (List)layoutsByElement.get(element);
                if(elementLayouts != null)
                {
                    Iterator iterator3 = elementLayouts.iterator();
                    while(iterator3.hasNext()) 
                    {
                        LayoutNode root = (LayoutNode)iterator3.next();
                        LayoutNode node = findLayoutByPosition(root, offset);
                        if(node != null)
                        {
                            // Inverse of the forward formula: meb position 45 in the text node
                            // above maps back to 45 - 40 + 100 = 105. Image and atomic elements
                            // map back to their start offset.
                            if(node instanceof TextNode)
                                pos = (offset - node.getEndIndex()) + node.getOffset();
                            else
                            if((node instanceof ImageElement) || (node instanceof AtomicElement))
                                pos = node.getOffset();
                            else
                                pos = (offset - node.getEndIndex()) + node.getOffset();
                            // Stops at the first element whose layouts contain the position, as
                            // the forward mapping does.
                            hit = true;
                            break;
                        }
                    }
                }
                if(hit)
                    break;
            }

            // Keeps the result inside [startOffset, contentLength + startOffset].
            if(pos < startOffset)
                offset = startOffset;
            else
            if(pos > contentLength + startOffset)
                offset = contentLength + startOffset;
            else
                offset = pos;
        } else
        {
            // Positions at or past the meb end map to the content end.
            offset = contentLength + startOffset;
        }
        return offset;
    }
}
