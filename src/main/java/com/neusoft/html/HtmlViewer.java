/*
 * Turns HTML text into view-sized pages and paints annotation overlays on them. paginate and
 * buildPageFromTexts parse the markup into body elements, group each body's children into
 * offset-tagged runs, and record them in a PageContent. getPage then finds the element holding an
 * offset, fills that element's cache of page ranges through layoutPages and builds the page with
 * buildPage; buildPage lays out nodes recursively with layoutNode and settles them in
 * fillPageForward or fillPageBackward. Layout reads one shared FontStyle plus the view size and
 * padding from setViewSize, and the font, color and line setters write into that style. The
 * constructor makes the new viewer the static instance, and release drops it with its paints,
 * bitmaps and parser.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.neusoft.html.elements.ElementFactory;
import com.neusoft.html.elements.image.AnnotationElement;
import com.neusoft.html.elements.image.BoxElement;
import com.neusoft.html.elements.image.ContainerElement;
import com.neusoft.html.elements.image.ImageElement;
import com.neusoft.html.elements.image.ImageNoteElement2;
import com.neusoft.html.elements.image.TitleElement;
import com.neusoft.html.elements.support.css.BackgroundBox;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.DrawableNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.markup.parser.HtmlParser;
import com.neusoft.html.style.FontStyle;
import com.neusoft.html.view.annotion.Annotation;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.annotion.NoteMarkAnnotation;
import com.neusoft.html.view.region.BookDigestRegion;
import com.neusoft.html.view.region.FootNoteMarkRegion;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.html.view.region.RegionGroup;
import com.neusoft.paint.StyledPaint;
import com.neusoft.html.page.PageType;
import com.neusoft.html.page.ParagraphEntry;
import com.neusoft.html.page.ParseMode;
import com.neusoft.html.page.TtsTag;
import com.neusoft.html.layout.nodes.text.TextParagraph;
import com.neusoft.html.tags.TagParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most layout entry points are synchronized on the viewer, so page building, cache refills and
 * style changes made through the same instance run one at a time.
 */
public class HtmlViewer{

    String tag = "HtmlViewer";
    public String baseUrl = "";

    private Context context;
    protected Paint paint;
    private FontStyle styleContext;
    private StyledPaint mainPaint;
    /**
     * lineScale and topMargin are pushed into the style by setLineScale and setTopMargin, and
     * setFontSize re-applies both after every size change.
     */
    private float lineScale = 1.0f;
    private float topMargin = 0f;
    /**
     * Holds pixels once setFontSize has run, not the dp value passed in.
     */
    private float fontSize;
    private float lineHeight;
    private int textColor;
    private int titleColor;
    /**
     * Height budget for one page: the fill loops stop adding nodes once laid-out height passes it,
     * and setViewSize derives it as view height minus top and bottom padding.
     */
    private float contentHeight = 854;
    /**
     * initFontStyle resets this to 0 during construction, so it stays 0 until setViewSize is
     * called.
     */
    private float contentWidth = 480;
    private float viewWidth = 480;
    private float viewHeight = 854;
    /**
     * Its four sides become the margins of every root layout box, and setViewSize subtracts them
     * from the view size; for example, width 480 with left and right padding of 20 gives a
     * contentWidth of 440.
     */
    private BackgroundBox padding = new BackgroundBox(0, 0, 0, 0);
    /**
     * Read by getPageText and getPageEndOffset; getPageEndOffset dereferences it without a null
     * check, so a page must be set before that call.
     */
    private HtmlPage currentPage = null;

    /**
     * Replaced by each constructor call, and cleared by release only when it still points at the
     * releasing viewer.
     */
    private static HtmlViewer instance;
    private static boolean debugEnabled = false;

    /**
     * Static, so wrapBody and splitBody on any viewer overwrite the same field with their latest
     * matcher.
     */
    public static Matcher matcher;
    /**
     * Group 1 is the opening body tag with its attributes, up to the first '>', and group 2 is the
     * lazily matched content up to the next closing tag, matched case-insensitively; for "<BODY
     * class=a>x</body>", group 1 is "<BODY class=a>" and group 2 is "x".
     */
    public static final Pattern BODY_PATTERN = Pattern.compile("(<body\\s*?[\\s\\S]*?>)([\\s\\S]*?)</body>", Pattern.CASE_INSENSITIVE);
    /**
     * Fill colors of the two rounded mark bitmaps built in initialize: this one for the
     * highlighted mark, shadowColor for the default one.
     */
    private static final int highlightColor = Color.parseColor("#FF9700");
    private static final int shadowColor = Color.parseColor("#4D000000");
    public static BackgroundPosition mode = BackgroundPosition.NORMAL;

    /**
     * No shown code changes it, so paginate always splits parsed input into separate body
     * documents.
     */
    private boolean splitByBody = true;
    private DisplayMetrics displayMetrics;

    //条注图片
    private Bitmap[] normalNoteMarks;
    private Bitmap[] highlightedNoteMarks;
    //条注背景Bitmap
    private Bitmap defaultMarkBitmap;
    /**
     * Built in initialize and recycled by release; defaultMarkBitmap is also the fallback mark and
     * the one whose number is drawn in white.
     */
    private Bitmap highlightMarkBitmap;
    /**
     * release recycles this bitmap, so a bitmap passed to setBackgroundBitmap must not be used by
     * the caller after release.
     */
    private Bitmap backgroundBitmap;

    public Version layoutVersion = Version.LAYOUT_2014_01;

    /**
     * Obtained from HtmlParser.getInstance() and turns each body string into an element tree;
     * release calls its release and drops the reference.
     */
    private HtmlParser resourceHolder;
    /**
     * Dashed stroke used for every underline region that drawUnderline records; its color and
     * width can be changed later through setUnderlineColor and setUnderlineWidth.
     */
    private Paint underlinePaint;
    private Paint markTextPaint;
    /**
     * Text colors for mark numbers drawn on caller-supplied bitmaps, set by setNoteMarks.
     */
    private int noteColor;
    private int highlightNoteColor;

    public static float defaultLineSpacing = 2f;

    private boolean initialized = false;

    /**
     * No shown code sets it to false, so getPage always takes the range-cache path.
     */
    private boolean cacheEnabled = true;

    public void setCurrentPage(HtmlPage currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returns the most recently constructed viewer, or null once that viewer has been released.
     */
    public static HtmlViewer getInstance() {
        return instance;
    }

    // Returns the deepest node whose range contains the given offset.
    private LayoutNode findNodeAt(LayoutNode layoutNode, int paragraphOffset) {
        LayoutNode result = null;

        int offset = layoutNode.getOffset();
        int contentLength = layoutNode.getContentLength();
        // The range is half-open: a node at offset 10 with length 5 matches offsets 10 to 14, and
        // a zero-length node never matches.
        if (offset <= paragraphOffset && (offset + contentLength) > paragraphOffset) {
            List<LayoutNode>  children = layoutNode.getChildren();
            if(children!=null && children.size()>0){
                for(LayoutNode child : children){
                    // The first child whose range holds the offset wins, and the search descends
                    // only into that child.
                    result = findNodeAt(child, paragraphOffset);
                    if(result!=null)break;
                }
            }
            // When no child holds the offset, the containing node itself is the result.
            if(result!=null) layoutNode = result;
        }else{
            layoutNode = null;
        }
        return layoutNode;
    }

    public HtmlViewer(Context context) {
        if (HtmlViewer.instance != this) {
            HtmlViewer.instance = null;
        }
        // Each new viewer takes over the static instance, even if another viewer is still in use.
        HtmlViewer.instance = this;
        initialize(context);
    }

    /**
     * Builds one page of a body element starting at offset, which is relative to
     * content.startOffset. It sets up a root box with the padding as margins, attaches the body
     * element to a fresh HtmlPage, finds the first node to use, and lets fillPageForward or
     * fillPageBackward do the layout. It returns null when the body element or its node list is
     * missing. The page's start and end are recorded for layoutPages and getPage to cache and
     * compare.
     */
    private synchronized HtmlPage buildPage(
            final PageContent content,
            final BoxElement htmlBodyElement,
            final List layoutNodes,
            final int offset,
            final boolean forward,
            final boolean debugging) {

        if(htmlBodyElement==null || layoutNodes==null) {
            return null;
        }

        final int elementOffset = content.startOffset;
        final int elementMebContentLength = content.contentLength;
        final LayoutBox layoutBox = new LayoutBox(null);

        layoutBox.setLeft(0f);
        layoutBox.setTop(0f);
        layoutBox.setMargins(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
        layoutBox.setAscent(this.viewHeight);
        layoutBox.setDescent(this.viewWidth);

        HtmlPage page = new HtmlPage(layoutBox, styleContext, htmlBodyElement.getOffset(), htmlBodyElement.getContentLength());

        layoutBox.parent = page;

        page.viewportWidth = contentWidth;
        page.viewportHeight = contentHeight;

        page.pageFlag = debugging;

        htmlBodyElement.setCursor(styleContext);
        htmlBodyElement.attach(page, layoutBox, styleContext);

        page.layoutWidth = layoutBox.marginBottom;
        page.layoutHeight = (this.viewHeight - layoutBox.marginTop);

        page.setPageContent(content);

        int startNodeIndex = 0;

        // Node offsets are absolute, so the relative offset is shifted by the content start; with
        // startOffset 100 and offset 30 the search looks for 130.
        int offsetInData = elementOffset + offset;

        // Forward skips every node that ends at or before the target, so filling starts with the
        // node that holds it. Backward skips only nodes that end strictly before the target, so a
        // node ending exactly at the target is kept as the one to fill back from; a node at 100 of
        // length 30 is skipped forward for target 130 but kept backward.
        if (forward) {
            for (final LayoutNode layoutNode : (List<LayoutNode>)layoutNodes) {
                final int layoutNodeOffset = layoutNode.getOffset();
                final int layoutNodeContentLength = layoutNode.getContentLength();
                if (layoutNodeOffset + layoutNodeContentLength <= offsetInData) {
                    ++startNodeIndex;
                    continue;
                }
                break;
            }
        }
        else {
            for (final LayoutNode layoutNode : (List<LayoutNode>)layoutNodes) {
                final int layoutNodeOffset = layoutNode.getOffset();
                final int layoutNodeContentLength = layoutNode.getContentLength();
                if (layoutNodeOffset + layoutNodeContentLength < offsetInData) {
                    ++startNodeIndex;
                    continue;
                }
                break;
            }
        }

        page.setLayoutMode(offsetInData);

        // When every node lies before the target, startNodeIndex equals the list size and the page
        // gets the empty range below.
        if (layoutNodes != null && layoutNodes.size() > 0 && startNodeIndex < layoutNodes.size()) {

            page.setReverseOrder(forward);

            if (forward) {
                page = fillPageForward(page, layoutBox, layoutNodes, startNodeIndex, offsetInData, debugging);
            }
            else {
                page = fillPageBackward(page, layoutBox, layoutNodes, startNodeIndex, offsetInData);
            }

            // The page's range is taken relative to content.startOffset, the same origin as the
            // offset argument: it starts at the page's first node and ends after its length.
            page.setStartInData(page.getOffset()-elementOffset);
            page.setEndInData(page.getStartInData()+page.getContentLength());
            page.setTtsTag(htmlBodyElement.getBorderCache());
        }
        else{
            // Clamps the offset into the body's content: with contentLength 50, an offset of 60
            // becomes 49, and with contentLength 0 it becomes 0.
            int startInElementContent = offset;
            if(startInElementContent>=elementMebContentLength){
                startInElementContent = elementMebContentLength -1;
                if(startInElementContent<0) startInElementContent = 0;
            }
            // Start and end are equal here, which layoutPages reads as a page that advanced
            // nothing and so ends its loop.
            page.setStartInData(startInElementContent); //如没有找到LayoutNode入口
            page.setEndInData(startInElementContent);
        }

        return page;
    }

    /**
     * Lays out nodes from startNodeIndex back towards the first node, adding up their heights
     * until the total passes contentHeight or the page reports hidden. It then re-lays the
     * top-level blocks so that the overflow is cut off at the top and the last content sits at the
     * bottom of the page. Image pages skip the repositioning and go straight to stage resolution
     * and reflow.
     */
    private synchronized HtmlPage fillPageBackward(final HtmlPage page, final LayoutBox layoutBox, final List layoutNodes, int startNodeIndex, final int realOffset) {

        float startNodesHeight = 0;

        for (int i = startNodeIndex; i >= 0; --i) {
            final LayoutNode layoutNode = (LayoutNode) layoutNodes.get(i);

            // Each node gets a fresh box from layoutNode; only the heights are accumulated here,
            // and placement happens in the block loop below.
            startNodesHeight = this.layoutNode(page, layoutNode, null, LayoutStage.STAGE2, this.styleContext).getHeight() + startNodesHeight;

            if(page.isHidden() || startNodesHeight>this.contentHeight) break;
        }

        if(page.getPageType() != PageType.IMGPAGE) {

            page.lastVisibleChild(page, true, false);

            // The start position is the negative overflow: with contentHeight 800, a total of 950
            // and a baseline of 0, it is -150, so the first block starts 150 above the top.
            float topResidue = (this.contentHeight - startNodesHeight) + page.getBaseline();
            // Content that fits is not pushed down; it starts at the top.
            if(topResidue>0) topResidue = 0;

            List<LayoutNode> blocks = (List<LayoutNode>)page.getChildren();
            LayoutNode lastBlock = null;
            boolean firstBlock = true;
            BlockNode startBlockNode = null;
            if(blocks.size()>0){
                lastBlock = blocks.get(blocks.size()-1);
            }

            for (final LayoutNode layoutNode : blocks) {
                final boolean lastChild = layoutNode == lastBlock;

                LayoutBox layout = layoutNode.getBox();
                float blockHeight = layout.getHeight();

                BackgroundBox bb = ((BlockNode)layoutNode).toRectangle();

                // Blocks are stacked from topResidue, which grows by each block's height recorded
                // before this call.
                LayoutResult result = layoutNode.layout(page, 0, topResidue, page.layoutWidth, page.layoutHeight, true, lastChild);

                if(startBlockNode==null && layoutNode.getBox()!=null) {
                    startBlockNode = (BlockNode)layoutNode;
                }

                // A non-zero status makes the block move up by the distance its top lies past
                // page.layoutWidth, or its bottom when the node no longer has a box; the first
                // boxed block also adds its enabled background's top offset.
                if(result!=null && result.status!=0){
                    float displace;
                    if(layoutNode.getBox()==null){
                        displace = layout.top + blockHeight - page.layoutWidth;
                    } else {
                        displace = layout.top - page.layoutWidth;
                        if(firstBlock && startBlockNode!=null && bb!=null && bb.enabled && bb.top!=0) {
                            displace += bb.top;
                        }
                    }

                    // Only a positive displacement re-lays the block, and topResidue drops by the
                    // same amount so the following blocks move up with it.
                    if(displace>0) {
                        layoutNode.layout(page, 0, -displace, page.layoutWidth, page.layoutHeight, false, lastChild);
                        topResidue -= displace;
                    }
                }
                else if(firstBlock && startBlockNode!=null && bb!=null && bb.enabled && bb.top!=0) {
                    float displace = layout.top + bb.top - page.layoutWidth;
                    layoutNode.layout(page, 0, -displace, page.layoutWidth, page.layoutHeight, false, lastChild);
                    topResidue -= displace;
                }
                topResidue += blockHeight;
                // firstBlock stays true until a block that has a box has been met, so leading
                // boxless blocks do not use up the first-block adjustment.
                if(startBlockNode!=null) firstBlock = false;

            }

        }

        // Stage resolution and reflow run after the blocks are placed, because reflow works from
        // the final positions.
        page.resolveStage(page, page.getBox(), LayoutStage.STAGE1, this.styleContext);
        page.reflow(page, layoutBox, page.getSymbol());

        return page;
    }

    /**
     * Lays out nodes from startNodeIndex onwards. It stops early only on the first node whose own
     * box is taller than contentHeight, not on a running total; otherwise the loop ends when
     * page.isHidden() turns true or the nodes run out. It then resolves the stage, breaks the page
     * at viewHeight and reflows it, in that order.
     */
    private synchronized HtmlPage fillPageForward(HtmlPage page, LayoutBox layoutBox, List layoutNodes, int startNodeIndex, int realOffset, boolean debugging) {
        int size = layoutNodes.size();

        for(int i=startNodeIndex; i<size; ++i) {
            final LayoutBox lb = this.layoutNode(page, (LayoutNode) layoutNodes.get(i), null, LayoutStage.STAGE2, this.styleContext);

            if(page.isHidden() || lb.getHeight()>this.contentHeight) break;
        }

        page.resolveStage(page, layoutBox, LayoutStage.STAGE1, page.getSymbol());

        page.resolveBreak(page, this.viewHeight, true);

        page.reflow(page, layoutBox, page.getSymbol());

        return page;
    }

    /**
     * Sets up the paints, the default font style and the two rounded mark bitmaps, all sized in
     * sp. For example, with a scaledDensity of 2, the marks are 44 by 28 pixels with a corner
     * radius of 46. Failures while building the bitmaps are only printed; drawNoteMark then
     * returns without drawing when no usable bitmap is left.
     */
    private void initialize(Context context) {
        this.context = context;
        this.paint = new Paint();
        this.styleContext = new FontStyle(null);
        this.resourceHolder = HtmlParser.getInstance();
        // Runs before the paints below are built; initFontStyle relies only on paint and
        // styleContext, which exist at this point.
        initFontStyle(styleContext);
        this.underlinePaint = new Paint();
        this.underlinePaint.setColor(Color.parseColor("#CE8351"));
        this.underlinePaint.setStrokeWidth(spToPx(this.context, 1.2f));
        // Dash pattern of 3sp drawn and then 2sp skipped, starting at phase 0.
        this.underlinePaint.setPathEffect(new DashPathEffect(new float[]{spToPx(this.context, 3f), spToPx(this.context, 2f)}, 0));
        this.markTextPaint = new Paint();
        this.markTextPaint.setAntiAlias(true);
        this.markTextPaint.setFilterBitmap(true);
        this.markTextPaint.setColor(Color.WHITE);
        this.markTextPaint.setTextAlign(Paint.Align.CENTER);
        this.markTextPaint.setTextSize(spToPx(this.context, 10f));
        
        try {

            // Both bitmaps are still null on the first run, so the recycle checks only matter if
            // they already hold bitmaps.
            if(highlightMarkBitmap!=null && !highlightMarkBitmap.isRecycled()) {
                highlightMarkBitmap.recycle();
                highlightMarkBitmap = null;
            }
            if(defaultMarkBitmap!=null && !defaultMarkBitmap.isRecycled()) {
                defaultMarkBitmap.recycle();
                defaultMarkBitmap = null;
            }

            int width = spToPx(this.context, 22f);
            int height = spToPx(this.context, 14f);
            int r = spToPx(this.context, 23f);
            highlightMarkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            defaultMarkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas highlightCanvas = new Canvas(highlightMarkBitmap);
            Paint p = new Paint();
            p.setColor(highlightColor);
            p.setAntiAlias(true);
            highlightCanvas.drawRoundRect(new RectF(0, 0, width, height), r, r, p);
            p.setColor(shadowColor);
            new Canvas(defaultMarkBitmap).drawRoundRect(new RectF(0, 0, width, height), r, r, p);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captured last and read by getDensity and getDisplayMetrics3 until release clears it.
        this.displayMetrics = this.context.getResources().getDisplayMetrics();

    }

    /**
     * Applies the default text settings in a fixed order. mainPaint must exist before setFontSize
     * writes its size, the colors are written into the style, the line height is measured from the
     * new metrics, and then the Resource defaults for text size, relative line height and
     * paragraph margin are stored.
     */
    private synchronized void initFontStyle(FontStyle fs) {
        this.contentWidth = 0;
        this.mainPaint = new StyledPaint();
        this.lineScale = 1.0f;
        this.topMargin = 0f;
        // A dp value; setFontSize converts it, so at a density of 2 the stored fontSize becomes
        // 48.
        this.fontSize = 24f;
        this.mainPaint.setAntiAlias(true);
        this.setFontSize(this.fontSize);
        this.setTextColor(Color.BLACK);
        this.setTitleColor(Color.BLACK);
        this.lineHeight = this.measureLineHeight();
        setTextSize(19f);
        setLineRelativeHeight(1.25f);
        setParagraphMargin(0.25f);
    }

    // Lays out pages of the body element from the last cached range until the target offset is covered.
    private void layoutPages(
            final PageContent content,
            final BoxElement htmlBodyElement,
            final List layoutNodes,
            final int maxPageHeight,
            final boolean splitToChildElements) {
        // Positions in this loop are relative to content.startOffset; a body at offset 100 with
        // length 500 in content starting at 100 runs from 0 to 500.
        int elementOffset = content.startOffset;
        int bodyOffset = htmlBodyElement.getOffset();
        int position = bodyOffset - elementOffset;
        int bodyEnd = bodyOffset + htmlBodyElement.getContentLength() - elementOffset;
        List ranges = content.getOffsetRanges(htmlBodyElement);
        // The range list is created and registered on first use, so later calls append to the same
        // cache.
        if(ranges == null) {
            ranges = new ArrayList();
            content.offsetRanges.put(htmlBodyElement, ranges);
        }

        // Layout resumes after the last cached page instead of starting again from the body start.
        if(ranges.size()>0) {
            position = ((OffsetRange) ranges.get(ranges.size()-1)).end;
        }

        while(position < bodyEnd) {
            // Each page starts where the previous one ended, so consecutive ranges tile the body
            // without gaps.
            HtmlPage page = this.buildPage(content, htmlBodyElement, layoutNodes, position, true, true);
            int startInData = page.getStartInData();
            int endInData = page.getEndInData();
            OffsetRange range = new OffsetRange(startInData, endInData);
            ranges.add(range);
            // A page that advanced nothing or reached the body end closes the cache as complete.
            if(position == endInData) {
                range.complete = true;
                break;
            }
            if(endInData>=bodyEnd) {
                range.complete = true;
                break;
            }
            // getPage passes its offset as maxPageHeight and its direction as
            // splitToChildElements. Forward mode stops once the target equals a page start or lies
            // before a page end; otherwise the loop stops once the target is at or before the end.
            // With pages [0,120) and [120,260), a forward target of 250 stops after the second
            // page, as does a backward target of 260.
            if(splitToChildElements) {
                if(maxPageHeight == startInData || maxPageHeight<endInData) {
                    break;
                }
            }
            else if(maxPageHeight <= endInData) {
                break;
            }
            position = endInData;
        }
    }

    /**
     * Parses each body string into an element, positions it by two running counters, and groups
     * its children for paging. Content offsets advance by measureLength, while the second counter,
     * stored as top and as container spacing, advances by getSpan. Consecutive non-floating
     * children share one ContainerElement, and floating children stand alone. The resulting list
     * is stored per element for getPage, and content totals are set at the end.
     */
    private synchronized void layoutPages(
            final PageContent content,
            final List htmlBodies,
            int elementOffset,
            String extraTitle,
            final boolean layout) {
        content.setStartOffset(elementOffset);
        Iterator iterator = htmlBodies.iterator();
        int totalDataLength = 0;
        int totalContentLength = 0;
        boolean firstElement = true;
        int startOffset = elementOffset;

        while(iterator.hasNext()) {
            String htmlBody = (String)iterator.next();
            // Each body is parsed with an empty base URL and reduced to the body's root element.
            BoxElement bodyElement = (BoxElement)this.resourceHolder.parse(htmlBody, "").getRoot().getBody().getRoot().getElement();
            bodyElement.top = elementOffset;
            bodyElement.offset = startOffset;
            // Every body element is registered, unlike buildPageFromTexts, which merges its
            // paragraphs under the first element.
            content.elementNodes.add(bodyElement);

            if(firstElement) {
                // Only the first body receives the extra title, inserted as its first child so
                // that it is measured and laid out before the rest.
                if(extraTitle!=null && extraTitle.length()>0 && bodyElement.childNodes!=null) {
                    content.extraTitle = extraTitle;
                    bodyElement.childNodes.add(0, new TitleElement(extraTitle));
                }
                // Only when the deepest node at offset 0 of the first body is an ImageElement does
                // content.pageImage get set.
                LayoutNode node0 = this.findNodeAt(bodyElement, 0);
                if(node0!=null && (node0 instanceof ImageElement)) {
                    content.pageImage = ((ImageElement)node0).isImagePage();
                }
                firstElement = false;
            }

            List layoutNodes = bodyElement.getChildren();
            int elementContentLength = 0;
            List floatNodes = new ArrayList();
            List lastNodes = new ArrayList();

            // A forced ImageNoteElement2 at the end of the child list is removed before measuring,
            // so it receives no offset and adds no length.
            if(layoutNodes!=null && layoutNodes.size()>0){
                LayoutNode temp = (LayoutNode) layoutNodes.get(layoutNodes.size()-1);
                if(temp!=null && temp instanceof ImageNoteElement2 && temp.isForced()){
                    layoutNodes.remove(temp);
                }
            }

            int containerLineHeight = 0;
            int elementDataLength = 0;
            ContainerElement floatContainer = null;
            int containerLength = 0;

            for (final Object next : layoutNodes) {
                LayoutNode layoutNode = (LayoutNode)next;
                int nodeLength = layoutNode.measureLength(startOffset, elementOffset, false);
                int nodeLineHeight = layoutNode.getSpan();
                // A floating child ends the current container, so the next non-floating child
                // opens a new one; children A (length 10), B (5), floating F (3) and C (4) give
                // [A,B] at 0 with length 15, then F, then [C] at 18.
                if(layoutNode.isFloating()){
                    floatNodes.add(layoutNode);
                    if(floatContainer!=null) {
                        floatContainer = null;
                        containerLength = 0;
                        containerLineHeight = 0;
                        lastNodes = null;
                    }
                } else {
                    if(floatContainer==null) {
                        floatContainer = new ContainerElement();
                        lastNodes = new ArrayList();
                        floatContainer.setChildren(lastNodes);
                        // The container starts at the offset before its first child is added,
                        // since startOffset only advances after the child has been measured.
                        floatContainer.setOffset(startOffset);
                        floatContainer.setSpacing(elementOffset);
                        floatNodes.add(floatContainer);
                        containerLength = 0;
                        containerLineHeight = 0;
                    }

                    containerLength += nodeLength;
                    containerLineHeight += nodeLineHeight;
                    lastNodes.add(layoutNode);
                    floatContainer.setContentLength(containerLength);
                    floatContainer.setLineHeight(containerLineHeight);
                }

                elementOffset += nodeLineHeight;
                elementDataLength += nodeLineHeight;
                elementContentLength += nodeLength;
                startOffset += nodeLength;
            }

            // contentWidth receives the getSpan total and contentLength the measured length total.
            bodyElement.contentWidth = elementDataLength;
            bodyElement.contentLength = elementContentLength;
            content.layoutsByElement.put(bodyElement, floatNodes);
            totalContentLength += elementContentLength;
            totalDataLength += elementDataLength;
            // TTS tags are built only when the layout flag is set; paginate passes its debugging
            // argument here.
            if(layout) {
                this.addMarks(bodyElement, layoutNodes);
            }
        }

        content.contentLength = totalContentLength;
        content.mebContentLength = totalDataLength;
    }

    /**
     * Walks the tree depth first. Each AnnotationElement with non-empty tts adds a span tag
     * covering [offset, offset+contentLength) under the nearest enclosing tag, and that tag
     * becomes the parent of its descendants' tags. Other nodes pass their parent through
     * unchanged, so nesting follows only the annotated elements.
     */
    private void addSpanMarks(BoxElement box, LayoutNode node, TtsTag parent) {
        if(node!=null){
            List<LayoutNode> children = node.getChildren();

            TtsTag current = parent;

            if(node instanceof AnnotationElement) {
                AnnotationElement aElement = (AnnotationElement)node;
                String tts = aElement.getTts();
                if(tts!=null && tts.length()>0) {
                    int offset = node.getOffset();
                    int nodeTail = offset + node.getContentLength();
                    TtsTag tag = new TtsTag(parent, "span", tts, offset, nodeTail);
                    parent.addChild(tag);
                    current = tag;
                }
            }

            if(children!=null && children.size() > 0){
                for(LayoutNode child : children){
                    this.addSpanMarks(box, child, current);
                }
            }
        }
    }

    /**
     * Puts a root tag spanning the whole body on the element via setBorderCache, where buildPage
     * later reads it for page.setTtsTag. A null or empty node list leaves the element's existing
     * cache untouched.
     */
    private void addMarks(BoxElement htmlBodyElement, List layoutNodes) {
        if(htmlBodyElement!=null && layoutNodes!=null && layoutNodes.size()>0) {
            TtsTag tag = new TtsTag(htmlBodyElement.getOffset(), htmlBodyElement.getOffset()+htmlBodyElement.getContentLength());
            htmlBodyElement.setBorderCache(tag);
            for(Object node : layoutNodes){
                this.addSpanMarks(htmlBodyElement, (LayoutNode)node, tag);
            }
        }
    }

    /**
     * Records the underline as a region over the annotation's character range rather than painting
     * it; drawAnnotations paints it afterwards. Nothing is added when the range yields no
     * rectangles.
     */
    private void drawUnderline(HtmlPage page, BookNoteAnnotation annotation, boolean forBookNoteDrawing){
        Rectangle[] treeNodeRectangles = page.getRegionRectangles(annotation.fromIndex(), annotation.toIndex());
        if(treeNodeRectangles!=null && treeNodeRectangles.length>0) {
            BookDigestRegion underlineRegion = new BookDigestRegion(annotation, treeNodeRectangles, underlinePaint);
            page.addRegion(new RegionGroup(underlineRegion, treeNodeRectangles));
        }
    }

    private void drawNoteMark(HtmlPage page, NoteMarkAnnotation annotation) {

        Bitmap[] resid;
        Bitmap markBp = null;
        if(annotation.isHighlighted()) {
            resid = highlightedNoteMarks;
        }
        else {
            resid = normalNoteMarks;
        }

        if(resid !=null) {
            // Note numbers above 99 use the third bitmap and 10 to 99 the second; for example, 42
            // picks resid[1] if the array has at least two entries.
            if(annotation.getParaNoteNum() > 99) {
                if(resid.length >= 3) {
                    markBp = resid[2];
                }
            }
            else if(annotation.getParaNoteNum() > 9) {
                if(resid.length >= 2) {
                    markBp = resid[1];
                }
            }
            else if(resid.length >0) {
                markBp = resid[0];
            }
        }
        // A missing entry falls back to the default mark even for highlighted notes, and a
        // recycled or absent bitmap means nothing is drawn.
        if(markBp==null) {
            markBp = defaultMarkBitmap;
        }
        if(markBp == null || markBp.isRecycled()) return;

        Rectangle[] lastestRectangles = page.getRegionRectangles(annotation.fromIndex(), annotation.toIndex());

        if(lastestRectangles!=null && lastestRectangles.length>0) {

            Rectangle[] annotationMarkRectangles = new Rectangle[1];

            // The mark hangs after the last rectangle of the range: its left edge is on that
            // rectangle's right, and its bottom is level with its bottom. With right 300, bottom
            // 500 and a 44 by 28 bitmap, the mark is (300, 472, 344, 500).
            Rectangle latest = lastestRectangles[lastestRectangles.length-1];

            annotationMarkRectangles[0] = new Rectangle();
            annotationMarkRectangles[0].left = (latest.right);
            annotationMarkRectangles[0].top = (latest.bottom - markBp.getHeight());
            annotationMarkRectangles[0].right = (annotationMarkRectangles[0].left + markBp.getWidth());
            annotationMarkRectangles[0].bottom = (annotationMarkRectangles[0].top + markBp.getHeight());

            // The shared mark paint is recolored before each region is made: white on the default
            // bitmap, otherwise the colors given to setNoteMarks.
            if(markBp == defaultMarkBitmap) {
                markTextPaint.setColor(Color.WHITE);
            }
            else if(annotation.isHighlighted()) {
                markTextPaint.setColor(highlightNoteColor);
            }
            else {
                markTextPaint.setColor(noteColor);
            }

            FootNoteMarkRegion annotationMarkRegion = new FootNoteMarkRegion(annotation, markBp, annotationMarkRectangles[0], markTextPaint);
            RegionGroup markGroup = new RegionGroup(annotationMarkRegion, annotationMarkRectangles);
            page.addRegion(markGroup);
            annotationMarkRegion.setRegionSet((RegionGroup) null);
        }
    }

    public static boolean isDebug(){
        return HtmlViewer.debugEnabled;
    }

    /**
     * Finds the element holding position in the current page's content, then the first grouped
     * node with offset < position <= offset + contentLength, and returns that node's end. Forward,
     * the end is offset plus length; in reverse order, it is getEndIndex plus getSpan. For a node
     * at 100 of length 50, position 100 does not match and 150 returns 150. The result is 0 when
     * no element or node matches.
     */
    public int getPageEndOffset(int position, boolean reverseOrder) {

        PageContent pageContent = this.currentPage.pageContent;
        BoxElement element = pageContent.findElementAt(true, position);
        if(element!=null) {
            List nodes = (List) pageContent.layoutsByElement.get(element);
            Iterator iterator = nodes.iterator();

            while (iterator.hasNext()) {
                LayoutNode node = (LayoutNode) iterator.next();
                if (position > node.getOffset() && position <= node.getOffset() + node.getContentLength()) {

                    if (reverseOrder) {
                        int endIndex = node.getEndIndex();
                        return node.getSpan() + endIndex;
                    }

                    int offset = node.getOffset();
                    return node.getContentLength() + offset;
                }
            }
            return 0;
        }

        return 0;
    }

    public int spToPx(final Context context, final float spValue) {
        // The cast truncates towards zero: 3sp at a scaledDensity of 1.5 gives 4, not 5.
        return (int)(context.getResources().getDisplayMetrics().scaledDensity * spValue);
    }

    /**
     * Lays paragraph entries into one TextParagraph sized like a page, asking
     * observer.needMoreData for the next entry after each batch until the height passes
     * contentHeight or an entry is null or empty. Forward batches count each box's content height
     * plus margins and may stop partway through. Backward batches lay out every node last to first
     * and add full box heights, checking only after the batch. Settling then mirrors
     * fillPageForward or fillPageBackward.
     */
    public synchronized TextParagraph layoutStream(ParagraphEntry paragraph, boolean forward, boolean parse, HtmlViewerObserver observer) {
        LayoutBox layoutBox = new LayoutBox(null);
        TextParagraph textParagraph = new TextParagraph(layoutBox, this.styleContext);

        layoutBox.parent = textParagraph;
        layoutBox.setLeft(0);
        layoutBox.setTop(0);
        layoutBox.setMargins(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);

        textParagraph.viewportWidth = contentWidth;
        textParagraph.viewportHeight = contentHeight;
        layoutBox.setAscent(this.viewHeight);
        layoutBox.setDescent(this.viewWidth);

        textParagraph.layoutWidth = layoutBox.marginBottom;
        textParagraph.layoutHeight = (this.viewHeight - layoutBox.marginTop);

        // An empty first entry returns the set-up but empty paragraph without asking the observer
        // for more data.
        if(paragraph==null || paragraph.getContent()==null || paragraph.getContent().length()<=0) {
            return textParagraph;
        }

        textParagraph.setReverseOrder(forward);

        float totalNodeHeight = 0;

        while (paragraph!=null && paragraph.getContent()!=null && paragraph.getContent().length()>0) {
            List nodes = TagParser.parseElements(paragraph, parse, observer);
            int nodesSize = nodes.size();

            if(forward) {
                for (int i = 0; i < nodesSize; ++i) {
                    LayoutNode layoutNode = (LayoutNode) nodes.get(i);
                    LayoutBox lb = this.layoutNode(textParagraph, layoutNode, null, LayoutStage.STAGE2, this.styleContext);
                    totalNodeHeight += lb.getContentHeight2() + lb.marginTop + lb.marginBottom;

                    // A hidden paragraph only ends the current batch; the outer loop still asks
                    // for more data unless the height budget has been passed.
                    if(textParagraph.isHidden()) break;

                    if(totalNodeHeight > this.contentHeight) break;
                }

                if(totalNodeHeight>this.contentHeight) {
                    break;
                }

                paragraph = observer.needMoreData(forward);
            }
            else {
                for (int i = nodesSize-1; i >=0; i--) {
                    LayoutNode layoutNode = (LayoutNode) nodes.get(i);
                    LayoutBox lb = this.layoutNode(textParagraph, layoutNode, null, LayoutStage.STAGE2, this.styleContext);

                    totalNodeHeight += lb.getHeight();
                }

                if(totalNodeHeight>this.contentHeight) {
                    break;
                }

                paragraph = observer.needMoreData(forward);
            }
        }

        if(forward) {
            textParagraph.resolveStage(textParagraph, layoutBox, LayoutStage.STAGE1, textParagraph.getSymbol());
            if(textParagraph.getPageType() != PageType.IMGPAGE) {

                textParagraph.lastVisibleChild(textParagraph, true, false);

                List blocks =textParagraph.getChildren();
                boolean isFirst = true;

                if(blocks!=null){
                    for(
                            Iterator iterator = blocks.iterator();
                            iterator.hasNext();
                            isFirst = false){

                        LayoutNode node = (LayoutNode)iterator.next();
                        node.layout(textParagraph, 0f, 0f, textParagraph.layoutWidth, textParagraph.layoutHeight, true, isFirst);
                    }

                }

                textParagraph.getBaseline();
            }
            textParagraph.reflow(textParagraph, layoutBox, textParagraph.getSymbol());
        }
        else{

            // Same bottom-aligned placement as fillPageBackward, using totalNodeHeight as the
            // accumulated height.
            textParagraph.lastVisibleChild(textParagraph, true, false);
            float topResidue = this.contentHeight - totalNodeHeight + textParagraph.getBaseline();
            if(topResidue>0) topResidue = 0;

            List<LayoutNode> blocks = (List<LayoutNode>)textParagraph.getChildren();
            LayoutNode lastBlock = null;
            boolean firstBlock = true;
            BlockNode startBlockNode = null;
            if(blocks.size()>0){
                lastBlock = blocks.get(blocks.size()-1);
            }

            for (final LayoutNode b : blocks) {
                final boolean lastChild = b == lastBlock;

                LayoutBox layout = b.getBox();
                float blockHeight = layout.getHeight();

                BackgroundBox bb = ((BlockNode)b).toRectangle();

                LayoutResult result = b.layout(textParagraph, 0, topResidue, textParagraph.layoutWidth, textParagraph.layoutHeight, true, lastChild);

                if(startBlockNode==null && b.getBox()!=null) {
                    startBlockNode = (BlockNode)b;
                }

                if(result!=null && result.status!=0){
                    float displace;

                    if(b.getBox()==null){
                        displace = layout.top + blockHeight - textParagraph.layoutWidth;
                    } else {
                        displace = layout.top - textParagraph.layoutWidth;
                        if(firstBlock && startBlockNode!=null && bb!=null && bb.enabled && bb.top!=0) {
                            displace += bb.top;
                        }
                    }

                    if(displace>0) {
                        b.layout(textParagraph, 0, -displace, textParagraph.layoutWidth, textParagraph.layoutHeight, false, lastChild);
                        topResidue -= displace;
                    }
                }
                else if(firstBlock && startBlockNode!=null && bb!=null && bb.enabled && bb.top!=0) {
                    float displace = layout.top + bb.top - textParagraph.layoutWidth;
                    b.layout(textParagraph, 0, -displace, textParagraph.layoutWidth, textParagraph.layoutHeight, false, lastChild);
                    topResidue -= displace;
                }

                topResidue += blockHeight;

                if(startBlockNode!=null) firstBlock = false;
            }

            textParagraph.resolveStage(textParagraph, textParagraph.getBox(), LayoutStage.STAGE1, this.styleContext);
            textParagraph.reflow(textParagraph, layoutBox, textParagraph.getSymbol());
        }
        return textParagraph;
    }


    /**
     * Builds one PageContent from separate paragraph strings and merges them under the first
     * element that parses, so the whole list pages as a single body. Each parsed paragraph writes
     * its starting content offset into layoutBoxStarts and its starting getSpan total into
     * layoutBoxContentLengths, when the arrays are long enough. Strings that parse to null are
     * skipped without using an array slot. It returns null for a null or empty list.
     */
    public synchronized PageContent buildPageFromTexts(
            final String paragraphId,
            final List paragraphTexts,
            final String extraTitle,
            final boolean isTtsSupported,
            final int[] layoutBoxStarts,
            final int[] layoutBoxContentLengths) {
        if(paragraphTexts==null || paragraphTexts.size()==0) return null;

        PageContent content = new PageContent(paragraphId);

        ElementFactory.setListener(content);

        content.setStartOffset(0);

        List<LayoutNode> allLayoutnodes = new ArrayList<LayoutNode>();

        int idx = 0;
        int totalDataLength = 0;
        int totalContentLength = 0;
        BoxElement rootElement = null;
        boolean firstElement = true;
        int startOffset = 0;
        int elementOffset = 0;

        for(String paragraphText : (List<String>)paragraphTexts){
            BoxElement node = (BoxElement) this.resourceHolder.parse(paragraphText, "").getRoot().getBody().getRoot().getElement();
            // idx advances only for parsed paragraphs, so the array entries line up with parsed
            // elements, not with input positions.
            if(node==null) continue;
            node.top = elementOffset;
            node.offset = startOffset;
            if(layoutBoxStarts!=null && layoutBoxStarts.length>idx){
                layoutBoxStarts[idx] = startOffset;
            }
            if(layoutBoxContentLengths!=null && layoutBoxContentLengths.length>idx){
                // Stores the running getSpan total before this paragraph, not a content length.
                layoutBoxContentLengths[idx] = elementOffset;
            }

            // The first non-null element becomes the root; it alone is registered in elementNodes
            // and may get the extra title.
            if(firstElement) {
                content.elementNodes.add(node);
                if(extraTitle!=null && extraTitle.length()>0 && node.childNodes!=null) {
                    content.extraTitle = extraTitle;
                    node.childNodes.add(0, new TitleElement(extraTitle));
                }

                LayoutNode searchresult = this.findNodeAt(node, 0);
                if(searchresult!=null && searchresult instanceof ImageElement) {
                    content.pageImage = ((ImageElement)searchresult).isImagePage();
                }
                firstElement = false;
                rootElement = node;
            }

            List inlineNodes = node.getChildren();
            int nodeContentLength = 0;

            List floatNodes = new ArrayList();
            List lastNodes = new ArrayList();

            if(inlineNodes!=null && inlineNodes.size()>0){
                LayoutNode temp = (LayoutNode) inlineNodes.get(inlineNodes.size()-1);
                if(temp!=null && temp instanceof ImageNoteElement2 && temp.isForced()){
                    inlineNodes.remove(temp);
                }
            }

            ContainerElement floatContainer = null;
            int currentLineHeight = 0;
            int lineLength = 0;
            int nodeDataLength = 0;

            for (final Object inlineNode : inlineNodes) {
                LayoutNode layoutNode = (LayoutNode)inlineNode;
                int nodeWidth = layoutNode.measureLength(startOffset, elementOffset, false);
                int nodeHeight = layoutNode.getSpan();
                if(layoutNode.isFloating()) {
                    floatNodes.add(layoutNode);
                    if(floatContainer!=null){
                        floatContainer = null;
                        lineLength = 0;
                        currentLineHeight = 0;
                        lastNodes = null;
                    }
                }
                else {
                    if(floatContainer==null){
                        floatContainer = new ContainerElement();
                        lastNodes = new ArrayList();
                        floatContainer.setChildren(lastNodes);
                        floatContainer.setOffset(startOffset);
                        floatContainer.setSpacing(elementOffset);
                        floatNodes.add(floatContainer);
                        lineLength = 0;
                        currentLineHeight = 0;
                    }
                    lineLength += nodeWidth;
                    currentLineHeight += nodeHeight;
                    lastNodes.add(layoutNode);
                    floatContainer.setContentLength(lineLength);
                    floatContainer.setLineHeight(currentLineHeight);
                }

                elementOffset += nodeHeight;
                nodeDataLength += nodeHeight;
                nodeContentLength += nodeWidth;
                startOffset += nodeWidth;
            }

            // Children of later paragraphs are appended to the root's child list, and their groups
            // are appended to allLayoutnodes below, so one element covers every paragraph.
            if(rootElement!=node && rootElement.getChildren()!=null){
                rootElement.getChildren().addAll(inlineNodes);
            }

            node.contentWidth = nodeDataLength;
            node.contentLength = nodeContentLength;

            allLayoutnodes.addAll(floatNodes);

            ++idx;
            totalDataLength += nodeDataLength;
            totalContentLength += nodeContentLength;
        }

        // The root's totals are overwritten with the totals of all paragraphs, and only the root
        // is keyed in layoutsByElement.
        if(rootElement!=null) {
            rootElement.contentWidth = totalDataLength;
            rootElement.contentLength = totalContentLength;
            content.layoutsByElement.put(rootElement, allLayoutnodes);
        }

        content.contentLength = totalContentLength;
        content.mebContentLength = totalDataLength;

        // TTS tags are built once over the merged list and only when isTtsSupported is true.
        if(isTtsSupported && rootElement!=null) {
            addMarks(rootElement, allLayoutnodes);
        }

        return content;
    }

    /**
     * Returns null for null input. Otherwise it collects body documents and hands them to
     * layoutPages with offset as the content start. With parse set, every body match is wrapped in
     * a minimal html document, and input without a body match is used whole. Without parse, the
     * input is used as one document.
     */
    public synchronized PageContent paginate(final String elementContent, final ParseMode mode, final boolean parse, final int offset, String elementId, String baseUrl, final boolean debugging) {
        PageContent content;
        if(elementContent==null) {
            content = null;
        } else {
            content = new PageContent(elementId);

            ElementFactory.setListener(content);

            List<String> htmlBodies = new ArrayList<String>();

            if(parse) {
                if (this.splitByBody) {
                    List htmlBodyList = splitBody(elementContent);
                    if(htmlBodyList!=null && htmlBodyList.size()>0) {
                        Iterator it = htmlBodyList.iterator();
                        while(it.hasNext()) {
                            htmlBodies.add("<html><head></head>" + (String)it.next() + "</html>");
                        }
                    }
                    else{
                        htmlBodies.add(elementContent);
                    }
                }
                else {
                    wrapBody(elementContent);
                }
            }
            else{
                htmlBodies.add(elementContent);
            }

            this.layoutPages(content, htmlBodies, offset, baseUrl, debugging);
        }

        return content;
    }

    public synchronized PageContent paginate(String elementContent, ParseMode mode, boolean parse, int offset, String baseUrl, boolean debugging) {
        return this.paginate(elementContent, mode, parse, offset, "", baseUrl, debugging);
    }

    /**
     * Lays out a node and its subtree recursively, creating a box when none is passed. Children
     * are laid out only when attach returns true, and each child goes through positionNodeBreak,
     * its own layout in a fresh box, then positionNode, in that order. Remaining siblings are
     * skipped once the page turns hidden. The node's stage is then resolved with STAGE2.
     */
    public synchronized LayoutBox layoutNode(HtmlPage page, LayoutNode layoutNode, LayoutBox layoutBox, LayoutStage stage, FontStyle fontStyle) {
        LayoutBox layout;
        if(layoutBox == null) {
            layout = new LayoutBox(page, layoutNode);
        }
        else {
            layout = layoutBox;
        }

        FontStyle nodeStyle = layoutNode.setCursor(fontStyle);
        if(layoutNode.attach(page, layout, nodeStyle)) {
            List children = layoutNode.getChildren();
            LayoutStage stage1 = LayoutStage.STAGE2;
            Iterator iterator = children!=null?children.iterator():null;
            if(iterator!=null) {
                while (iterator.hasNext() && !page.isHidden()) {
                    LayoutNode nextNode = (LayoutNode) iterator.next();
                    LayoutBox childBox = new LayoutBox(page, nextNode);
                    layoutNode.positionNodeBreak(page, layout, nodeStyle, nextNode, childBox, false);
                    this.layoutNode(page, nextNode, childBox, LayoutStage.STAGE1, nodeStyle);
                    layoutNode.positionNode(page, layout, nodeStyle, nextNode, childBox);
                }
            }
            layoutNode.resolveStage(page, layout, stage1, nodeStyle);
        }
        return layout;
    }

    /**
     * Re-lays an already built subtree, reusing each node's existing box. Unlike layoutNode, it
     * visits children whatever attach returns. The node's stage becomes STAGE1 if any child box
     * ends in STAGE1, and STAGE2 otherwise.
     */
    public LayoutBox layoutChildren(HtmlPage page, LayoutNode layoutNode, LayoutStage stage, FontStyle fontStyle) {
        LayoutBox layout = layoutNode.getBox();

        FontStyle nodeStyle = layoutNode.setCursor(fontStyle);
        layoutNode.attach(page, layout, nodeStyle);

        List children = layoutNode.getChildren();
        LayoutStage childrenStage = LayoutStage.STAGE2;
        Iterator iterator = children!=null?children.iterator():null;
        if(iterator!=null) {
            while (iterator.hasNext() && !page.isHidden()) {
                LayoutNode nextNode = (LayoutNode) iterator.next();
                layoutNode.positionNodeBreak(page, layout, nodeStyle, nextNode, nextNode.getBox(), false);
                LayoutBox childBox = this.layoutChildren(page, nextNode, LayoutStage.STAGE1, nodeStyle);
                childrenStage = LayoutStage.STAGE1.equals(childBox.stage) ? LayoutStage.STAGE1 : childrenStage;
                layoutNode.positionNode(page, layout, nodeStyle, nextNode, childBox);
            }
        }
        layoutNode.resolveStage(page, layout, childrenStage, nodeStyle);
        return layout;
    }

    public synchronized HtmlPage getPageForward(PageContent content, int offset, boolean debugging) {
        return this.getPage(content, offset, true, debugging);
    }

    /**
     * Returns the page at offset, or null for null content or an offset outside every element.
     * With the cache on, it finds the cached range holding the offset, lays out more pages when
     * none is found, and always builds the page forward from the range start. A page requested
     * from either direction therefore has the same boundaries as forward pagination; a range
     * [120,260) gives a page built from 120.
     */
    public synchronized HtmlPage getPage(PageContent content, int offset, boolean layoutForward, boolean debugging) {

        if(content == null) return null;

        BoxElement element = content.findElementAt(layoutForward, offset);

        if(element == null) return null;

        List layoutNodes = (List) content.layoutsByElement.get(element);

        HtmlPage page;

        if(this.cacheEnabled) {
            // Dirty content, or a debugging request, drops every cached range and font base before
            // the lookup, so pages are recomputed from scratch.
            if (content.isDirty() || debugging) {
                content.clearOffsetRanges();
                content.resetFontBases();
                content.setIsDirty(false);
                content.setIsColorDirty(false);
            }

            OffsetRange range = content.findOffsetRange(element, layoutForward, offset);

            if (range == null) {
                this.layoutPages(content, element, layoutNodes, offset, layoutForward);
                range = content.findOffsetRange(element, layoutForward, offset);
            }

            if (range != null) {
                // From here on, offset and direction describe the cached range, which is also what
                // the retry below lays out towards.
                offset = range.start;
                layoutForward = true;
            }

            page = this.buildPage(content, element, layoutNodes, offset, layoutForward, false);

            // A rebuilt page ending somewhere other than its cached range means layout has
            // changed, so the whole cache is rebuilt and the page is made again from the new range
            // start.
            if(range!=null && page!=null && range.end!=page.getEndInData()) {
                content.clearOffsetRanges();
                this.layoutPages(content, element, layoutNodes, offset, layoutForward);
                OffsetRange retryRange = content.findOffsetRange(element, layoutForward, offset);
                if (retryRange != null) {
                    page = this.buildPage(content, element, layoutNodes, retryRange.start, true, false);
                }
            }

        }
        else{
            // Without the cache, the page is built directly from the requested offset in the
            // requested direction.
            page = this.buildPage(content, element, layoutNodes, offset, layoutForward, false);
        }

        return page;
    }

    /**
     * Returns an empty string when no current page has been set.
     */
    public String getPageText(final int from, final int to) {
        String result = "";
        HtmlPage currentPage = this.currentPage;
        if(currentPage!=null) {
            result = currentPage.extractText(from, to);
        }
        return result;
    }

    /**
     * Converts dp to pixels (unit 1 of TypedValue is dip) on the secondary paint, then stores the
     * size and its descent-minus-ascent height in Resource. It leaves mainPaint unchanged; for
     * example, 19 at a density of 2 stores 38.
     */
    protected void setTextSize(float size) {
        float fontSize = TypedValue.applyDimension(1, size, this.context.getResources().getDisplayMetrics());
        this.paint.setTextSize(fontSize);
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        float fontHeight =metrics.descent - metrics.ascent ;
        Resource.setSize("default_text_size", fontSize);
        Resource.setSize("default_font_height", fontHeight);
    }

    /**
     * Updates both the main paint and the style's font color; resetPage(null) re-applies the color
     * provider but refreshes no existing content.
     */
    public synchronized void setTextColor(int color) {

        this.textColor = color;
        this.mainPaint.setColor(color);
        this.styleContext.getFontColor().setValue(Integer.valueOf(this.textColor));
        this.resetPage(null);
    }

    /**
     * The padding object is kept as passed, and the content size excludes it; an 800-pixel height
     * with top and bottom padding of 30 gives a contentHeight of 740.
     */
    public synchronized void setViewSize(int width, int height, BackgroundBox padding) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.padding = padding;
        contentWidth = width-this.padding.left-this.padding.right;
        contentHeight = height-this.padding.top-this.padding.bottom;
    }

    public void setBackgroundBitmap(Bitmap bp) {
        this.backgroundBitmap = bp;
    }

    /**
     * On the first call for a page, the page's extra annotations become regions, underlines and
     * note marks, and the page is flagged so later calls do not add them again. The overlays are
     * then painted, followed by the extra regions, so the extra regions land on top. Nothing is
     * painted when the page has no extra-annotation list.
     */
    public synchronized void drawAnnotations(Canvas canvas, HtmlPage page, boolean refresh) {

        if(page!=null) {

            List extraAnnotations = page.getExtraAnnotations();

            if(extraAnnotations!=null) {

                if(!page.isExtraRegionsCleared()) {
                    Iterator it = extraAnnotations.iterator();
                    while(it!=null && it.hasNext()) {
                        Annotation annotation = (Annotation)it.next();
                        if(annotation instanceof BookNoteAnnotation) {
                            this.drawUnderline(page, (BookNoteAnnotation)annotation, refresh);
                        }
                        else if(annotation instanceof NoteMarkAnnotation) {
                            this.drawNoteMark(page, (NoteMarkAnnotation)annotation);
                        }
                    }
                    page.setExtraRegionsCleared(true);
                }

                List regionOverlays = page.getRegionOverlays();

                if(regionOverlays!=null) {
                    Iterator is = regionOverlays.iterator();
                    while(is.hasNext()){
                        RegionGroup rc = (RegionGroup)is.next();
                        rc.getPainter().draw(canvas);
                    }
                }

                List regions = page.getExtraRegions();

                if(regions!=null) {
                    Iterator is = regions.iterator();
                    while(is.hasNext()){
                        RegionGroup rc = (RegionGroup)is.next();
                        rc.getPainter().draw(canvas);
                    }
                }
            }
        }

    }

    public void resetPage(PageContent content) {
        StyledPaint paint = this.styleContext.resource;
        if(paint!=null) {
            // Sets the paint's current color provider on it again, so the provider's colors are
            // applied afresh.
            paint.setColorProvider(paint.colorProvider);
        }

        if(content!=null) {
            content.refreshColors();
        }
    }

    /**
     * Releases the node's box, recycles every child the same way, empties the child list and
     * finally clears the node itself. Every child must be a DrawableNode, or the cast fails.
     */
    public synchronized void recycleNode(DrawableNode node) {
        LayoutBox layout = node.getBox();
        if(layout!=null) {
            layout.release();
        }

        List children = node.getChildren();

        if(children!=null) {
            Iterator it = children.iterator();
            while(it.hasNext()) {
                LayoutNode child = (LayoutNode)it.next();
                this.recycleNode((DrawableNode)child);
            }

            children.clear();
        }

        node.clear();
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    /**
     * Each array is indexed by the number of digits in the note number, as drawNoteMark reads it,
     * and the colors are used for the number text on these bitmaps.
     */
    public void setNoteMarks(
            Bitmap[] normalNoteMarks,
            Bitmap[] highlightedNoteMarks,
            int normalColor,
            int highlightedColor) {
        this.normalNoteMarks = normalNoteMarks;
        this.highlightedNoteMarks = highlightedNoteMarks;
        this.noteColor = normalColor;
        this.highlightNoteColor = highlightedColor;
    }

    public synchronized float getContentWidth() {
        return this.contentWidth;
    }

    public synchronized HtmlPage getPageBackward(PageContent content, int offset, boolean debugging) {
        return this.getPage(content, offset, false, debugging);
    }

    /**
     * Stored only in Resource, so it does not change lineScale or getLineSpacing.
     */
    protected void setLineRelativeHeight(float relativeHeight) {
        Resource.setSize("default_line_relative_height", relativeHeight);
    }

    /**
     * The color goes both into the style's extra-title color and into Resource under its own key.
     */
    public synchronized void setTitleColor(int color) {
        this.titleColor = color;
        this.styleContext.getExtraTitleColor().setValue(Integer.valueOf(this.titleColor));
        Resource.setColor("color_extral_title", color);
    }

    /**
     * The style's fonts are reset only when the style already holds a paint resource; given
     * content additionally resets its own font sizes.
     */
    public void refreshFontSize(PageContent content) {
        if(this.styleContext.resource!=null) {
            FontFactory.resetFontSize(this.styleContext);
        }
        if(content!=null) {
            content.resetFontSizes();
        }
    }

    public synchronized void setFontFamily(String name) {
        if(this.styleContext != null) {
            this.styleContext.getFontFamily().setValue(name);
        }
        // Only the shared style is refreshed here; pages already built need refreshFontFamily
        // called with their content.
        this.refreshFontFamily(((PageContent)null));
    }

    public synchronized float getContentHeight() {
        return this.contentHeight;
    }

    // Joins the contents of all body tags into a single html document.
    public synchronized String wrapBody(String html) {
        // Only the first matched opening tag, with its attributes, is kept, and the closing tags
        // are always added. Bodies "a" and "b" give one body holding "ab", and input without a
        // match yields a document containing only the closing body tag.
        boolean first = true;
        StringBuffer sb = new StringBuffer();
        sb.append("<html><head></head>");
        if (html != null && html.length() > 0) {
            matcher = BODY_PATTERN.matcher(html);
            while (matcher.find()) {
                if (first) {
                    first = false;
                    sb.append(matcher.group(1));
                }
                sb.append(matcher.group(2));
            }
        }
        sb.append("</body></html>");

        return sb.toString();
    }

    /**
     * Stored in Resource; initFontStyle sets 0.25 as the default.
     */
    protected void setParagraphMargin(float margin) {
        Resource.setSize("default_paragraph_margin", margin);
    }

    public void setUnderlineColor(int color) {
        if(this.underlinePaint!=null) {
            this.underlinePaint.setColor(color);
        }
    }

    public void refreshFontFamily(PageContent content) {
        if(this.styleContext.resource!=null) {
            FontFactory.resetFontFamliy(this.styleContext);
        }
        if(content!=null) {
            content.resetFontFamilies();
        }
    }

    public synchronized StyledPaint getPaint() {
        return this.mainPaint;
    }

    /**
     * Returns each full body match, tags included, in order of appearance; null, empty or
     * unmatched input gives an empty list.
     */
    public synchronized List splitBody(String html) {
        List result = new ArrayList();
        if (html != null && html.length() > 0) {
            matcher = BODY_PATTERN.matcher(html);
            while (matcher.find()) {
                result.add(matcher.group());
            }
        } else {
            return result;
        }
        return result;
    }

    /**
     * Converts the dp size to pixels, measures the new line height, and re-applies the line scale
     * and top margin so all the style's base values are written together. The shared fonts are
     * then refreshed; existing content is not. For example, 24 at a density of 2 stores 48.
     */
    public synchronized void setFontSize(float size) {
        float fontSize = TypedValue.applyDimension(1, size, this.context.getResources().getDisplayMetrics());
        this.mainPaint.setTextSize(fontSize);
        this.fontSize = fontSize;
        this.lineHeight = this.measureLineHeight();
        this.setLineScale(this.lineScale);
        this.setTopMargin(this.topMargin);
        this.styleContext.getBaseFontSize().setValue(Float.valueOf(this.fontSize));
        this.styleContext.getBaseFontHeight().setValue(Float.valueOf(this.lineHeight));
        this.refreshFontSize(null);
    }

    public synchronized float measureLineHeight() {
        Paint.FontMetrics metrics = this.mainPaint.getFontMetrics();
        // Ascent is negative in Android font metrics, so an ascent of -44 and a descent of 12 give
        // a height of 56.
        return metrics.descent - metrics.ascent;
    }

    public synchronized void setLineScale(float scale) {
        this.lineScale = scale;
        this.styleContext.getBaseLineRelativeHeight().setValue(Float.valueOf(scale));
    }

    public synchronized float getLineSpacing() {
        // With a line height of 56 and a scale set to 1.25 by setLineScale, the spacing is 70.
        return this.lineHeight * (this.lineScale);
    }

    public synchronized void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
        this.styleContext.getBaseParagraphMargin().setValue(Float.valueOf(this.topMargin));
    }

    public Context getContext() {
        return this.context;
    }

    public void setUnderlineWidth(float width) {
        if(this.underlinePaint!=null) {
            this.underlinePaint.setStrokeWidth(width);
        }
    }

    public synchronized int getPageCount() {
        return 0;
    }

    /**
     * Drops the context, style, parser, paints and current page, and recycles the mark and
     * background bitmaps it owns; the caller's note-mark arrays are only released, not recycled.
     * The static instance is cleared only if it still refers to this viewer.
     */
    public void release() {
        this.context = null;
        this.displayMetrics = null;
        this.styleContext = null;
        if(this.resourceHolder!=null) {
            this.resourceHolder.release();
            this.resourceHolder = null;
        }
        this.mainPaint = null;
        this.padding = null;
        if(this.currentPage!=null) {
            this.currentPage.clear();
            this.currentPage = null;
        }
        if(this.highlightMarkBitmap!=null) {
            if(!this.highlightMarkBitmap.isRecycled()) {
                this.highlightMarkBitmap.recycle();
            }
            this.highlightMarkBitmap = null;
        }
        if(this.backgroundBitmap!=null) {
            if(!this.backgroundBitmap.isRecycled()) {
                this.backgroundBitmap.recycle();
            }
            this.backgroundBitmap = null;
        }
        if(this.defaultMarkBitmap!=null) {
            if(!this.defaultMarkBitmap.isRecycled()) {
                this.defaultMarkBitmap.recycle();
            }
            this.defaultMarkBitmap = null;
        }
        this.normalNoteMarks = null;
        this.highlightedNoteMarks = null;
        this.underlinePaint = null;
        this.markTextPaint = null;
        this.layoutVersion = null;
        if(HtmlViewer.instance == this) {
            HtmlViewer.instance = null;
        }
    }

    /**
     * Null after release.
     */
    public DisplayMetrics getDisplayMetrics3() {
        return this.displayMetrics;
    }

    /**
     * Falls back to 1.5 once displayMetrics is null, as it is after release.
     */
    public float getDensity() {
        float density;
        if(this.displayMetrics != null) {
            density = this.displayMetrics.density;
        }
        else {
            density = 1.5f;
        }
        return density;
    }
}
