/*
 * Turns a range of text offsets into rounded-rectangle highlight drawables. computeRegions walks
 * the layout nodes in [startOffset, endOffset), takes each node's box clip rectangle as a region,
 * and caches the trimmed array in regions. buildAnnotations wraps every region in a
 * RoundRectDrawable drawn with style.
 */
package com.neusoft.html.view.annotion;

import com.neusoft.html.elements.support.drawing.RoundRectDrawable;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RectRegionAnnotation implements AnnotationProvider {     

        private int startOffset;
        private int endOffset;     

        protected Rectangle[] regions;
        private int style;
            public RectRegionAnnotation(int startOffset, int endOffset,int style){
          this.endOffset = endOffset;
  		  this.startOffset = startOffset;
  		  this.style = style;
        }

    private Rectangle[] computeRegions(List nodes) {   
          // Cached regions are reused, so the node list passed on later calls is ignored.
          if (this.regions != null)   
                return this.regions;       
    
          int count = this.endOffset - this.startOffset;
          if (nodes == null || count <= 0)
                return null;     

          // One slot per offset in range; the unfilled slots are dropped below.
          Rectangle[] result = new Rectangle[count];
          Rectangle last = null;
          int index = 0;
          LayoutNode lastContentWidth = null;         
          for (Iterator iter = nodes.iterator(); iter.hasNext();) {
               LayoutNode node = (LayoutNode) iter.next();           
               int offset = node.getOffset();
               if (offset < this.startOffset)
                     continue;
               if (offset >= this.endOffset)
                     break;           
                LayoutBox box = node.getBox();
               Rectangle region = new Rectangle(box);

                // The clip rectangle bounds are copied as given, unlike the content box used for
                // line decorations.
                region.set(box.clipRect.left, box.clipRect.top, box.clipRect.right, box.clipRect.bottom);
                
               LayoutNode contentWidth = node.getContentWidth();
               if (last != null && lastContentWidth == contentWidth)   
                     // same node as before: the previous rectangle ends where this one begins
                     last.set(last.left, last.top, region.left, last.bottom);      

                lastContentWidth = contentWidth;
               result[index++] = region;
               last = region;
          }      

          // An empty match caches null, so the next call walks the nodes again.
          if (index == 0)
               this.regions = null;
          else if (index < result.length) {
               this.regions = new Rectangle[index];
                System.arraycopy(result, 0, this.regions, 0, index);
          } else {
               this.regions = result;
          }
          return this.regions;
    }

	@Override
	public List buildAnnotations(List nodes) {
		// Returns a new list on each call; it is empty when nodes is null or no node falls in the
		// range.
		this.regions = computeRegions(nodes);
		List annotations = new ArrayList();
		if(regions!=null){
		for(Rectangle region:regions){
			annotations.add(new RoundRectDrawable(region.left,region.top,
					region.right, region.bottom, style));
		}
		return annotations;
		}
		return annotations;
	}
    
}
