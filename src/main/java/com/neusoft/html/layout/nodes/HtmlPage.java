/*
 * Holds one laid-out page of HTML content as a root block node, and handles its drawing, text
 * queries and touch input. Layout runs through appendChild, which stacks child blocks into the
 * page box, then resolveStage, which sums their heights and offset range, then reflow, which
 * reflows children once and adds backgrounds, borders and annotation drawables. The children are
 * flattened into a cached node list whose CharNode entries back text extraction, sentence
 * splitting, selection checks and hit rectangles. Touch events go to registered touch widgets
 * first, then through a press, move and release state machine with main-thread timers for long
 * press and double tap. Annotation regions hit on press are passed to the ClientInteractive, and
 * each client call is gated by the InteractionRegistry.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.neusoft.html.layout.nodes.text.TextParagraph;
import com.neusoft.html.page.InteractionRegistry;
import com.neusoft.html.page.InteractionType;
import com.neusoft.html.page.MainThreadHandler;
import com.neusoft.html.page.PageType;
import com.neusoft.html.page.PageView;
import com.neusoft.html.page.SentenceChunk;
import com.neusoft.html.page.TextChunk;
import com.neusoft.html.page.TtsTag;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.PageContent;
import com.neusoft.html.Resource;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.elements.support.drawing.Drawable2;
import com.neusoft.html.elements.support.drawing.ImageBackground;
import com.neusoft.html.elements.support.drawing.RoundRectDrawable;
import com.neusoft.html.elements.support.shape.RoundedRectShape;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.widget.Button2;
import com.neusoft.html.layout.nodes.widget.ImageNode;
import com.neusoft.html.layout.nodes.widget.NoteButton;
import com.neusoft.html.layout.nodes.widget.TouchWidget;
import com.neusoft.html.layout.nodes.widget.VideoNode;
import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.MediaUrl;
import com.neusoft.html.style.FontStyle;
import com.neusoft.html.view.annotion.Annotation;
import com.neusoft.html.view.annotion.AnnotationProvider;
import com.neusoft.html.view.region.BookDigestRegion;
import com.neusoft.html.view.region.FootNoteMarkRegion;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.html.view.region.RegionFilter;
import com.neusoft.html.view.region.RegionGroup;
import com.neusoft.html.view.region.RegionPainter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlPage extends BlockNode implements PageView, EventCallback {

    // one or more line breaks
    protected static final Pattern newlinePattern = Pattern.compile("[\r\n]+");
    // sentence-ending punctuation followed by any closing punctuation
    protected static final Pattern sentencePattern = Pattern.compile("((\\. )|[?!。;；？！])+[\\.，。；：？！…～—,;:?!．）}】」～’》”\\)〉｝>］\"\r\n]*");
    /**
     * Static matchers that collectSentences and splitSentences reassign on each use, so every page
     * shares these two fields.
     */
    protected static Matcher newlineMatcher;
    protected static Matcher sentenceMatcher;
    /**
     * Start and end of the page in its source data; they are only stored through the setters and
     * returned by the PageView getters.
     */
    protected int startInData = 0;
    protected int dataOffset = 0;
    protected int endInData = 0;
    protected String pageText = "";
    /**
     * Cache behind getPageCharacterContent and getOrgText.
     */
    protected String pageCharacterContent = "";
    /**
     * Paths of background images registered by reflow through addImage; hasImage searches them.
     */
    protected List imageUrls = null;
    protected String chapterId = null;
    protected int pageIndex = 0;
    /**
     * Cache of the CharNode entries of the flat child list, built by getTextNodes.
     */
    protected List charNodes = null;
    /**
     * Extra annotations, the regions made from them, and overlay regions. The clear methods null
     * these lists, and the add methods create them again when needed.
     */
    protected List extraAnnotations = new ArrayList();
    protected List extraRegions = new ArrayList();
    protected List regionOverlays = new ArrayList();
    /**
     * Stored for the PageView accessors; clearExtraAnnotations resets it, but clearExtraRegions
     * leaves it as it is.
     */
    protected boolean hasFillExtraAnnotation = false;
    protected boolean extraRegionsCleared = false;
    protected ClientInteractive clientInteractive;
    public boolean layoutFrozen = false;
    public boolean hidden = false;
    public float scaleX;
    public float scaleY;
    public float viewportWidth = 480.0F;
    public float viewportHeight = 854.0F;
    public PageContent pageContent;
    /**
     * Top and bottom of the page's content area, set by the viewer before layout: lines starting
     * below layoutHeight do not fit.
     */
    public float layoutWidth;
    public float layoutHeight;
    /**
     * Set while pages are laid out only to find their ranges, so breaks are not restaged.
     */
    public boolean pageFlag;
    /**
     * reflow draws a fixed-attachment background image only while this is 0.
     */
    protected int layoutMode;
    /**
     * Length of pageCharacterContent, set when that text is built.
     */
    private int characterCount = 0;
    private PageType pageType = PageType.NORMAL;
    /**
     * Touch widgets found among the flat children by getTextNodes; onTouchEvent offers each event
     * to them first. After clear() sets this to null, addTouchWidget ignores new widgets.
     */
    private List touchWidgets = new ArrayList();
    private TtsTag ttsTag = null;
    private VideoNode videoWidget;
    private ImageNode zoomedImage;
    private NoteButton noteWidget;
    /**
     * Sentence chunks computed once. blockSentencesLoaded stays true even when the result is null,
     * so a page without content is not computed again.
     */
    private List blockSentences = null;
    private boolean blockSentencesLoaded = false;
    /**
     * Joined text of the text runs; the positions in the sentence chunks index into this string.
     */
    private String sentenceContent = null;
    /**
     * Runs the long-press and double-tap timers; postDelayedTask creates it again if it is null.
     */
    private Handler handler = new MainThreadHandler();
    /**
     * Region hit on the last ACTION_DOWN. The tap and long-press actions set it back to null after
     * using it, so each press acts on a region at most once.
     */
    private RegionGroup regionGroup = null;
    /**
     * Set when a press arrives while the double-tap timer is still queued; cleared on release, or
     * once the finger moves past the touch slop.
     */
    private volatile boolean doubleTapPending;
    /**
     * True from ACTION_DOWN until the matching release or another ending action; move and up
     * events without it only drop the region.
     */
    private boolean touchActive;
    /**
     * Timer posted on press; it is cancelled and dropped on release.
     */
    private volatile DeferredFlagTask longPressTask;
    /**
     * Timer posted on release when hasDoubleTapAction is true; a press that finds it still queued
     * counts as the second tap.
     */
    volatile RefreshTask doubleTapTask;
    /**
     * True from a fresh press until the finger moves past the slop or lifts; while it is true,
     * moves are not reported through onMove.
     */
    volatile boolean longPressPending;
    /**
     * When set, release and move events go to the long-press hooks instead of the tap and drag
     * handling.
     */
    volatile boolean longPressFired;
    /**
     * Press coordinates, used for the slop test and as the drag start point.
     */
    int downX;
    int downY;

    /**
     * Root page with no parent block. Direction and line spacing come from the viewer's static
     * settings, and the style becomes the cursor.
     */
    public HtmlPage(LayoutBox box, FontStyle style) {
        super((BlockNode) null, box);
        this.hasFillExtraAnnotation = false;
        this.extraRegionsCleared = false;
        this.cursor = style;
        this.direction = HtmlViewer.mode;
        this.lineSpace = HtmlViewer.defaultLineSpacing;
    }

    /**
     * Same as the first constructor, and also stores start in charStart and length in charEnd as
     * given.
     */
    public HtmlPage(LayoutBox box, FontStyle style, int start, int length) {
        super((BlockNode) null, box);
        this.hasFillExtraAnnotation = false;
        this.extraRegionsCleared = false;
        this.charStart = start;
        this.charEnd = length;
        this.cursor = style;
        this.direction = HtmlViewer.mode;
        this.lineSpace = HtmlViewer.defaultLineSpacing;
    }

    /**
     * Resets both long-press flags and posts one reusable task. The delay is twice the system
     * long-press timeout, so a press must be held that long before the task runs.
     */
    private void scheduleLongPress() {
        this.longPressFired = false;
        this.longPressPending = false;
        if (this.longPressTask == null) {
            this.longPressTask = new DeferredFlagTask(this);
        }

        this.postDelayedTask(this.longPressTask, ViewConfiguration.getLongPressTimeout() * 2);
    }

    /**
     * Removes a queued timer; does nothing if there is no handler.
     */
    private void cancelDelayed(Runnable runnable) {
        if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
        }

    }

    private void postDelayedTask(Runnable runnable, long delay) {
        if (this.handler == null) {
            this.handler = new MainThreadHandler();
        }

        this.handler.postDelayed(runnable, delay);
    }

    /**
     * Adds one SentenceChunk per sentence-pattern match, with positions shifted by base: where the
     * sentence began, where its ending punctuation starts, and where it ends. Text left after the
     * last match becomes a chunk whose first two positions are equal; it is marked complete only
     * when terminated is true. Example: "Hi. Ok" with base 10 and terminated false matches ". " at
     * 2..4, giving (10, 12, 14, true) and then (14, 14, 16, false). Null or empty text adds
     * nothing.
     */
    private final void splitSentences(String text, List sentences, int base, boolean terminated) {
        boolean complete = false;
        if (text != null && text.length() > 0) {
            sentenceMatcher = sentencePattern.matcher(text);
            int length = text.length();
            int last = 0;

            while (sentenceMatcher.find()) {
                int start = sentenceMatcher.start();
                int end = sentenceMatcher.end();
                sentences.add(new SentenceChunk(last + base, start + base, base + end, true));
                last = end;
            }

            if (last < length) {
                if (terminated) {
                    complete = true;
                }

                sentences.add(new SentenceChunk(last + base, last + base, base + length, complete));
            }

        }
    }

    /**
     * True only for a CharNode that has a box of positive width and a symbol that isWhitespace
     * does not count as blank. Any other node, including a CharNode without a box, counts as
     * invisible.
     */
    private boolean hasVisibleText(LayoutNode node) {
        if (node != null) {
            if ((node instanceof CharNode)) {
                LayoutBox nodeBox = node.getBox();
                if (nodeBox != null) {
                    char symbol = nodeBox.getSymbol();
                    if (nodeBox.getWidth() <= 0 || this.isWhitespace(symbol)) {
                        return false;
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Counts the ASCII space, tab, line feed, form feed and carriage return, the no-break space,
     * the ideographic space and one private-use character as blank; extractText strips that same
     * private-use character.
     */
    private boolean isWhitespace(int ch) {
        return ch == 32
                || ch == 9
                || ch == 10
                || ch == 12
                || ch == 13
                || ch == 160
                || ch == 12288
                || ch == '\ue004';
    }

    /**
     * Splits the sentence content at each run of line breaks and passes each piece, breaks
     * included, to splitSentences with terminated true, so unpunctuated text before a break still
     * counts as a complete sentence. Only the last piece without a break is passed with terminated
     * false. Example: "A.\nB" gives (0, 0, 3, true) for "A.\n", because a lone period must be
     * followed by a space to match, then (3, 3, 4, false) for "B". Returns null when there is no
     * content.
     */
    private final List collectSentences(boolean useFull) {
        this.sentenceContent = this.getSentenceContent(useFull);
        List sentences = null;
        if (this.sentenceContent != null && this.sentenceContent.length() > 0) {
            sentences = new ArrayList();
            final String content = this.sentenceContent;
            newlineMatcher = newlinePattern.matcher(content);
            int length = content.length();

            int last = 0;
            while (newlineMatcher.find()) {
                newlineMatcher.start();
                int end = newlineMatcher.end();
                this.splitSentences(content.substring(last, end), sentences, last, true);
                last = end;
            }

            if (last < length) {
                this.splitSentences(content.substring(last, length), sentences, last, false);
            }
        }

        return sentences;
    }

    /**
     * Empties the direct child list but keeps the cached flat and text node lists.
     */
    public void clearChildren() {
        if (this.children2 != null) {
            this.children2.clear();
        }
    }

    public boolean canSelect() {
        return false;
    }

    /**
     * Gesture hooks called by onTouchEvent. They do nothing here and can be overridden by
     * subclasses in this package.
     */
    void onDoubleTapUp(int x, int y) {
    }

    void onLongPressUp(int x, int y) {
    }

    void onLongPressMove(int x, int y) {
    }

    void onDragStart(int x, int y) {
    }

    void onTapUp(int x, int y) {
    }

    void onMove(int x, int y) {
    }

    /**
     * When this returns true, onTouchEvent delays handling a single tap's release by the
     * double-tap timeout instead of running the region tap at once.
     */
    boolean hasDoubleTapAction() {
        return false;
    }

    /**
     * Acts only when the region found at press time is painted by a FootNoteMarkRegion and a
     * client is set. The region is used up and the note is shown at the group's first rectangle,
     * so the group must hold at least one. Returns the client's answer, or false in every other
     * case.
     */
    boolean onRegionTap(int x, int y) {
        if (this.regionGroup != null && this.regionGroup != null && this.regionGroup.getPainter() != null
                && this.regionGroup.getPainter() instanceof FootNoteMarkRegion && this.clientInteractive != null) {
            FootNoteMarkRegion region = (FootNoteMarkRegion) this.regionGroup.getPainter();
            if (region != null) {
                Rectangle[] rectangles = this.regionGroup.getRegions();
                this.regionGroup = null;
                return this.clientInteractive.showBookNote(region.getAnnotation(), rectangles[0]);
            }
        }

        return false;
    }

    /**
     * A flat child list that is already cached is not rebuilt here.
     */
    public void addChild(LayoutNode child) {
        if (this.children2 == null) {
            this.children2 = new ArrayList();
        }

        this.children2.add(child);
    }

    @Override
    public void changeVideoQuality(VideoNode video, MediaUrl url) {
        // Only when the registry allows this interaction and a client is set: remembers the video
        // node, asks the client to redraw the page, then forwards the chosen URL.
        if (InteractionRegistry.contains(InteractionType.changeVideoQuality) && this.clientInteractive != null) {
            this.videoWidget = video;
            this.clientInteractive.invalidatePage(this);
            this.clientInteractive.changeVideoQuality(url);
        }

    }

    /**
     * Drops the children, cached node lists, image paths, text, extra annotations, content and
     * sentence data, then lets BlockNode clear its own state. getFlatChildren and getTextNodes can
     * build their lists again afterwards, but touchWidgets stays null, so no widgets register
     * again.
     */
    @Override
    public void clear() {
        if (this.touchWidgets != null) {
            this.touchWidgets.clear();
            this.touchWidgets = null;
        }

        if (this.flatChildren != null) {
            this.flatChildren.clear();
            this.flatChildren = null;
        }

        if (this.children2 != null) {
            this.children2.clear();
            this.children2 = null;
        }

        if (this.imageUrls != null) {
            this.imageUrls.clear();
            this.imageUrls = null;
        }

        this.pageText = null;
        if (this.extraAnnotations != null) {
            this.extraAnnotations.clear();
            this.extraAnnotations = null;
        }

        if (this.charNodes != null) {
            this.charNodes.clear();
            this.charNodes = null;
        }

        this.pageContent = null;
        this.ttsTag = null;
        this.blockSentences = null;
        this.sentenceContent = null;
        super.clear();
    }

    /**
     * Unlike clearExtraRegions, also drops the annotations and resets hasFillExtraAnnotation. Both
     * methods null the region lists and set extraRegionsCleared to false.
     */
    @Override
    public void clearExtraAnnotations() {
        if (this.extraAnnotations != null) {
            this.extraAnnotations.clear();
            this.extraAnnotations = null;
        }

        this.hasFillExtraAnnotation = false;
        if (this.extraRegions != null) {
            this.extraRegions.clear();
            this.extraRegions = null;
        }

        if (this.regionOverlays != null) {
            this.regionOverlays.clear();
            this.regionOverlays = null;
        }

        this.extraRegionsCleared = false;
    }

    @Override
    public void clearExtraRegions() {
        if (this.extraRegions != null) {
            this.extraRegions.clear();
            this.extraRegions = null;
        }

        if (this.regionOverlays != null) {
            this.regionOverlays.clear();
            this.regionOverlays = null;
        }

        this.extraRegionsCleared = false;
    }

    public PageContent getPageContent() {
        return this.pageContent;
    }

    /**
     * TextParagraph subclasses pass false and every other page passes true. The flag only counts
     * on the first call, because the result is cached.
     */
    public List getSentences() {
        return this.getBlockSentences(!(this instanceof TextParagraph));
    }

    /**
     * Built once and cached. An image page copies its direct children as they are; any other page
     * joins each child's own flattened list. Returns an empty list, never null, when there are no
     * children.
     */
    @Override
    public List getFlatChildren() {
        if (this.flatChildren == null) {
            this.flatChildren = new ArrayList();
            if (this.children2 != null && this.children2.size() > 0) {
                Iterator iterator;
                if (this.pageType == PageType.IMGPAGE) {
                    iterator = this.children2.iterator();

                    while (iterator.hasNext()) {
                        this.flatChildren.add((LayoutNode) iterator.next());
                    }
                } else {
                    iterator = this.children2.iterator();

                    while (iterator.hasNext()) {
                        LayoutNode node = (LayoutNode) iterator.next();
                        this.flatChildren.addAll(node.getFlatChildren());
                    }
                }
            }
        }

        return this.flatChildren;
    }

    @Override
    public boolean isFloating() {
        return true;
    }

    /**
     * Moves the break position up by this box's top margin before delegating to BlockNode, ignores
     * that result, and returns 2 whether or not there is a box.
     */
    @Override
    public int resolveBreak(HtmlPage page, float position, boolean force) {
        if (this.box != null) {
            super.resolveBreak(page, (position - this.box.marginTop), force);
        }

        return 2;
    }

    /**
     * Returns the first group that the filter accepts and that hits the point within tolerance,
     * trying the extra regions before the overlays; null when neither list has one.
     */
    public RegionGroup findRegion(int x, int y, int tolerance, RegionFilter filter) {
        if (this.extraRegions != null) {
            for (RegionGroup group : (List<RegionGroup>) this.extraRegions) {
                if (filter.accept(group) && group.hitTest(x, y, tolerance)) {
                    return group;
                }
            }
        }

        if (this.regionOverlays != null) {
            for (RegionGroup group : (List<RegionGroup>) this.regionOverlays) {
                if (filter.accept(group) && group.hitTest(x, y, tolerance)) {
                    return group;
                }
            }

            return null;
        }

        return null;
    }

    /**
     * Uses a default tolerance of 10.
     */
    public RegionGroup findRegion(int x, int y, RegionFilter filter) {
        return this.findRegion(x, y, 10, filter);
    }

    @Override
    public void positionNode(HtmlPage page, LayoutBox layoutBox, FontStyle style, LayoutNode node,
                             LayoutBox nodeBox) {
    }

    @Override
    public void positionNodeBreak(HtmlPage page, LayoutBox layoutBox, FontStyle style, LayoutNode node,
                                  LayoutBox nodeBox, boolean split) {
    }

    /**
     * Sums each child's content height plus its vertical margins and borders, and removes children
     * without a box as it goes; index and size step back so no child is skipped. If children
     * remain, the content width is descent minus the horizontal margins and borders. The offset
     * range runs from the first child's offset to the end of the last child: first at 100, last at
     * 180 with length 20 gives length 100. With no usable child the whole page is cleared.
     */
    @Override
    public void resolveStage(HtmlPage page, LayoutBox layoutBox, final LayoutStage stage, FontStyle style) {
        if (layoutBox != null && this.children2 != null) {
            int size = this.children2.size();
            if (size > 0) {
                float totalHeight = 0.0F;

                for (int index = 0; index < size; index++) {
                    LayoutNode child = (LayoutNode) this.children2.get(index);
                    LayoutBox childBox = child.getBox();
                    if (childBox != null) {
                        totalHeight += childBox.getContentHeight2() + childBox.marginTop
                                + childBox.marginBottom + childBox.borderBottom + childBox.borderTop;
                    } else {
                        --size;
                        --index;
                        this.children2.remove(child);
                    }
                }

                if (size > 0) {
                    layoutBox.setContentWidth(layoutBox.descent - layoutBox.marginLeft - layoutBox.marginRight
                            - layoutBox.borderLeft - layoutBox.borderRight);
                    layoutBox.setContentHeight(totalHeight);
                    this.offset = ((LayoutNode) (this.children2.get(0))).getOffset();
                    LayoutNode node = ((LayoutNode) (this.children2.get(size - 1)));
                    int lastOffset = node.getOffset();
                    this.setContentLength(node.getContentLength() + lastOffset - this.offset);
                    layoutBox.stage = stage;
                    return;
                }

                this.clear();
                return;
            }
        }

        this.clear();
    }

    /**
     * Ignores duplicates, and ignores every widget once clear() has nulled the list.
     */
    public void addTouchWidget(TouchWidget widget) {
        if (this.touchWidgets != null && !this.touchWidgets.contains(widget)) {
            this.touchWidgets.add(widget);
        }

    }

    /**
     * Adds a region made from an extra annotation; findRegion tries these before the overlays.
     */
    public void addRegion(RegionGroup region) {
        if (this.extraRegions == null) {
            this.extraRegions = new ArrayList();
        }

        this.extraRegions.add(region);
    }

    /**
     * findRegion searches overlays only after extraRegions.
     */
    public void addRegionOverlay(RegionGroup overlay) {
        if (this.regionOverlays == null) {
            this.regionOverlays = new ArrayList();
        }

        this.regionOverlays.add(overlay);
    }

    @Override
    public boolean attach(HtmlPage page, LayoutBox layoutBox, FontStyle style) {
        return true;
    }

    /**
     * Skips an annotation already present by equals, and creates the list again after
     * clearExtraAnnotations has nulled it.
     */
    @Override
    public void addExtraAnnotion(Annotation ant) {
        if (this.extraAnnotations == null) {
            this.extraAnnotations = new ArrayList();
        }

        if (!this.extraAnnotations.contains(ant)) {
            this.extraAnnotations.add(ant);
        }

    }

    /**
     * Collects, in list order, the symbol of each flat child whose offset lies in [start, end). It
     * reads flatChildren directly and does not build it, so it returns an empty string if
     * getFlatChildren has not run yet. The private-use character that isWhitespace counts as blank
     * is removed from the result.
     */
    public String extractText(int start, int end) {
        StringBuilder builder = new StringBuilder("");
        if (this.flatChildren != null) {
            Iterator iterator = this.flatChildren.iterator();

            while (iterator.hasNext()) {
                LayoutNode node = (LayoutNode) iterator.next();
                LayoutBox nodeBox = node.getBox();
                int offset = node.getOffset();
                if (nodeBox != null && offset >= start && offset < end) {
                    builder.append(nodeBox.getSymbol());
                }
            }
        }

        String result = builder.toString();
        result = result.replaceAll("\ue004", "");
        return result;
    }

    /**
     * Does nothing while layoutFrozen is set. Children are reflowed only while the box is not yet
     * at STAGE2; the box is then marked STAGE2, so later calls skip them. With content present,
     * this adds annotation drawables, a background shape, a border float, comment annotations on
     * the page box, an optional image background and a background color. It then builds the flat
     * and text node caches.
     */
    @Override
    public void reflow(HtmlPage page, LayoutBox layoutBox, FontStyle style) {
        if (!this.layoutFrozen) {
            if (layoutBox != null && this.children2 != null && this.children2.size() > 0) {
                if (layoutBox.stage != LayoutStage.STAGE2) {
                    for (LayoutNode child : (List<LayoutNode>) this.children2) {
                        child.reflow(page, child.getBox(), child.getSymbol());
                    }
                }

                layoutBox.stage = LayoutStage.STAGE2;
            }

            if (layoutBox != null && this.contentLength > 0) {
                LayoutBox pageBox = page.box;
                if (this.annotations != null && this.annotations.size() > 0) {
                    for (AnnotationProvider provider : (List<AnnotationProvider>) this.annotations) {
                        layoutBox.addChildren(provider.buildAnnotations(this.getFlatChildren()));
                    }
                }

                // Caps the radius at half the box's ascent, which serves here as its height:
                // ascent 40 and radius 30 give 20.
                if (this.cornerRadius > 0.0F) {
                    float maxRadius = layoutBox.ascent / 2.0F;
                    if (this.cornerRadius > maxRadius) {
                        this.cornerRadius = maxRadius;
                    }
                }

                float borderWidth = 0.0F;
                if (this.backgroundDrawer != null) {
                    borderWidth = this.backgroundDrawer.getBorderWidth();
                    this.backgroundDrawer.setCoordinates(0.0F, 0.0F, layoutBox.descent, layoutBox.ascent);
                    layoutBox.addDrawable(new RoundedRectShape(this.backgroundDrawer));
                }

                // The border is inset on every side by the background's border width, or by 0 when
                // there is no background. As a float, it is drawn after the children.
                if (this.borderDrawer != null) {
                    this.borderDrawer.setCoordinates(borderWidth, borderWidth, layoutBox.descent - borderWidth,
                            layoutBox.ascent - borderWidth);
                    layoutBox.addFloat(new RoundedRectShape(this.borderDrawer));
                }

                // Comment annotations go to the front of the passed page's own box, not this
                // node's layout box.
                if (this.comments != null && this.comments.size() > 0) {
                    for (AnnotationProvider provider : (List<AnnotationProvider>) this.comments) {
                        pageBox.prependChildren(provider.buildAnnotations(this.getFlatChildren()));
                    }
                }

                float left = layoutBox.left;
                float top = layoutBox.top;
                final float right = layoutBox.left + this.box.descent;
                float bottom = layoutBox.top + this.box.ascent;
                // A fixed-attachment image is drawn only in layout mode 0. Its path is also
                // registered on the page so that hasImage can find it.
                if (this.background != null
                        && this.background.getLocalPath() != null
                        && (!this.background.fixedAttachment || this.layoutMode == 0)) {
                    ImageBackground imageBackground = new ImageBackground(this.background.getLocalPath(),
                            this.background.getScaleType(), this.background.getPosition(),
                            ((int) (right - left)), ((int) (bottom - top)),
                            ((int) left), ((int) top));
                    imageBackground.setRepeatAndSize(this.background.getRepeat(), -1, -1, this.cornerRadius);
                    imageBackground.setCornerRadius(this.cornerRadius);
                    layoutBox.prependDrawable(imageBackground);
                    page.addImage(this.background.getLocalPath());
                }

                if (this.backgroundColor != null && this.backgroundColor.length() > 0) {
                    // -1 is the fallback passed to parseColor, so a value that fails to parse
                    // draws nothing.
                    int color = CssValueParser.parseColor(this.backgroundColor, -1);
                    if (color != -1) {
                        RoundRectDrawable rndRect = new RoundRectDrawable(left, top, right, bottom, color);
                        rndRect.setRadius(this.cornerRadius);
                        pageBox.prependDrawable(rndRect);
                    }
                }
            }
            // Building these caches here registers the touch widgets before onTouchEvent needs
            // them.
            this.getFlatChildren();
            // Image pages also get a fill over the whole box, added after the other box drawables.
            if (this.pageType != null && this.pageType == PageType.IMGPAGE) {
                layoutBox.addDrawable(new RoundRectDrawable(0.0F, 0.0F, layoutBox.descent, layoutBox.ascent,
                        Resource.getColor("color_page_image_bg"), false));
            }

            this.getTextNodes();
        }
    }

    /**
     * In reverse order the node is appended and placed just below the page's current content;
     * otherwise it is inserted first and placed at the box top, offset by the bottom margin and
     * border. Width and height both get the inner width: box left 0, descent 480, side margins of
     * 10 each and no borders give left 10 and size 460. If left lies past box.left + descent, it
     * is pulled just inside and the size stays 0.01; a negative inner width also leaves 0.01.
     */
    @Override
    public void appendChild(HtmlPage page, BlockNode node, LayoutBox layoutBox, int index) {
        node.direction = this.direction;
        node.lineSpace = HtmlViewer.defaultLineSpacing;
        float size = 0.01F;
        if (this.reverseOrder) {
            this.parentNode = null;
            this.children2.add(node);
            float left = this.box.left + this.box.marginLeft + this.box.borderLeft;
            float top = this.box.top + this.box.getContentHeight2() + this.box.marginBottom
                    + this.box.borderBottom;
            final float available = this.box.descent - this.box.marginLeft - this.box.marginRight
                    - this.box.borderLeft - this.box.borderRight;
            final float maxLeft = this.box.descent + this.box.left;
            if (left > maxLeft) {
                left = maxLeft - 0.01F;
            } else if (!(available < 0.0F)) {
                size = available;
            }

            layoutBox.setLeft(left);
            layoutBox.setTop(top);
            node.setSize(layoutBox, size, size);
        } else {
            this.children2.add(0, node);
            float left = this.box.left + this.box.marginLeft + this.box.borderLeft;
            float top = this.box.top + this.box.marginBottom + this.box.borderBottom;
            final float available = this.box.descent - this.box.marginLeft - this.box.marginRight
                    - this.box.borderLeft - this.box.borderRight;
            final float maxLeft = this.box.descent + this.box.left;
            if (left > maxLeft) {
                left = maxLeft - 0.01F;
            } else if (!(available < 0.0F)) {
                size = available;
            }

            layoutBox.setLeft(left);
            layoutBox.setTop(top);
            node.setSize(layoutBox, size, size);
        }

    }

    /**
     * Delegates only in reverse order; in front-insert order no node counts as the first child.
     */
    @Override
    public boolean isFirstChild(LayoutNode node) {
        return this.reverseOrder ? super.isFirstChild(node) : false;
    }

    /**
     * Paints three layers at the box origin: the box drawables, such as backgrounds, then the
     * children, then the floats, such as the border. Each child must be a DrawableNode, or the
     * cast fails.
     */
    @Override
    public void draw(Canvas canvas) {
        if (this.box != null) {
            float left = this.box.left;
            float top = this.box.top;

            for (Drawable2 drawable : (List<Drawable2>) this.box.getChildren()) {
                drawable.draw(left, top, canvas);
            }

            if (this.children2 != null) {
                for (LayoutNode child : (List<LayoutNode>) this.children2) {
                    ((DrawableNode) child).draw(canvas);
                }
            }

            List floats = this.box.getFloats();
            if (floats != null) {
                for (Drawable2 drawable : (List<Drawable2>) floats) {
                    drawable.draw(left, top, canvas);
                }
            }
        }

    }

    /**
     * Duplicate paths are kept.
     */
    public void addImage(String path) {
        if (this.imageUrls == null) {
            this.imageUrls = new ArrayList();
        }

        this.imageUrls.add(path);
    }

    public boolean isScrollable() {
        return false;
    }

    public void setEndInData(int end) {
        this.endInData = end;
    }

    public void setStartInData(int start) {
        this.startInData = start;
    }

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    /**
     * Computes sentences only on the first call; later calls ignore their useFull, and a null
     * result is cached as well.
     */
    public List getBlockSentences(boolean useFull) {
        if (!this.blockSentencesLoaded) {
            this.blockSentencesLoaded = true;
            this.blockSentences = this.collectSentences(useFull);
        }

        return this.blockSentences;
    }

    @Override
    public String getChapterId() {
        return this.chapterId;
    }

    public int getCharacterCount() {
        return this.characterCount;
    }

    /**
     * Bottom of the content plus the bottom margin and border, measured from the box top; 0
     * without a box.
     */
    @Override
    public float getContentBottom() {
        return this.box == null ? 0.0F : this.box.top + this.box.getContentHeight2() + this.box.marginBottom + this.box.borderBottom;
    }

    public float getContentHeight() {
        return this.box == null ? 0.0F : this.box.getContentHeight2();
    }

    @Override
    public int getEndInData() {
        return this.endInData;
    }

    @Override
    public String getOrgText() {
        return this.getPageCharacterContent();
    }

    /**
     * Joins release() of every text node and records the length as the character count. An empty
     * result is not kept, so a page without text builds it again on each call.
     */
    @Override
    public String getPageCharacterContent() {
        if (this.pageCharacterContent == null
                || this.pageCharacterContent.length() == 0) {
            StringBuilder builder = new StringBuilder();
            this.charNodes = this.getTextNodes();

            for (CharNode node : (List<CharNode>) this.charNodes) {
                builder.append(node.release());
            }

            this.pageCharacterContent = builder.toString();
            this.characterCount = this.pageCharacterContent.length();
        }

        return this.pageCharacterContent;
    }

    @Override
    public PageType getPageType() {
        return this.pageType;
    }

    @Override
    public String getSentenceContent() {
        return this.getSentenceContent(!(this instanceof TextParagraph));
    }

    /**
     * Caches the joined text of the text runs. Runs are fetched with useFull only if none are
     * cached yet, so once they exist the flag has no effect. With no runs the result stays null
     * and is tried again on the next call.
     */
    public String getSentenceContent(boolean useFull) {
        if (this.sentenceContent == null) {
            if (this.textRuns == null) {
                this.textRuns = this.getTextRuns(useFull);
            }

            if (this.textRuns != null && this.textRuns.size() > 0) {
                StringBuilder builder = new StringBuilder();

                for (TextChunk chunk : (List<TextChunk>) this.textRuns) {
                    builder.append(chunk.text);
                }

                this.sentenceContent = builder.toString();
            }
        }

        return this.sentenceContent;
    }

    @Override
    public int getStartInData() {
        return this.startInData;
    }

    @Override
    public TtsTag getTTSTag() {
        return this.ttsTag;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean hasBorder() {
        return this.borderDrawer != null;
    }

    @Override
    public boolean hasFillExtraAnt() {
        return this.hasFillExtraAnnotation;
    }

    /**
     * Matches by substring, so the path "a.png" is found in a registered "/img/a.png".
     */
    @Override
    public boolean hasImage(String path) {
        if (this.imageUrls != null) {
            Iterator iterator = this.imageUrls.iterator();

            while (iterator.hasNext()) {
                String url = (String) iterator.next();
                if (url.contains(path)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True at the first breakable, printable CharNode whose box fits within the given rectangle;
     * all other nodes are ignored.
     */
    @Override
    public boolean hasTextInArea(int x, int y, int width, int height) {
        for (LayoutNode node : (List<LayoutNode>) this.getFlatChildren()) {
            LayoutBox nodeBox = node.getBox();
            if (node instanceof CharNode && node.canBreak()
                    && nodeBox.fitsWithin(x, y, width, height)
                    && ((CharNode) node).isPrintable()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidate(Rectangle rectangle) {
    }

    /**
     * True only when the page has no text nodes and at least one flat child, and every flat child
     * is an ImageNode or a VideoNode.
     */
    @Override
    public boolean isMediaPage() {
        boolean mediaOnly = false;
        List nodes = this.getTextNodes();
        if (nodes != null && nodes.size() > 0) {
            mediaOnly = false;
        } else {
            nodes = this.getFlatChildren();
            if (nodes != null && nodes.size() > 0) {
                mediaOnly = true;

                for (LayoutNode node : (List<LayoutNode>) nodes) {
                    if (!(node instanceof ImageNode)
                            && !(node instanceof VideoNode)) {
                        mediaOnly = false;
                        break;
                    }
                }
            } else {
                mediaOnly = false;
            }
        }

        return mediaOnly;
    }

    @Override
    public boolean isNoneTextPage() {
        List nodes = this.getTextNodes();
        return nodes == null || nodes.size() <= 0;
    }

    /**
     * Starts at the first text node whose offset equals begin exactly; if no node does, the result
     * is false. From there it returns true at the first visible character before end, and false
     * once an offset reaches end. Empty, reversed or negative ranges give false.
     */
    @Override
    public boolean isThereSelectableCharacterBetween(int begin, int end) {
        boolean found = false;
        if (begin < end && begin >= 0 && end < Integer.MAX_VALUE) {
            List nodes = this.getTextNodes();

            int index;
            for (index = 0; index < nodes.size() && ((CharNode) (nodes.get(index))).getOffset() != begin; ++index) {
            }

            while (index < nodes.size()) {
                CharNode node = (CharNode) nodes.get(index);
                if (node.getOffset() >= end) {
                    return found;
                }

                if (this.hasVisibleText(node)) {
                    return true;
                }

                ++index;
            }
        }

        return found;
    }

    /**
     * Clamps [begin, end) to the page's own offset range and returns one rectangle per text node
     * inside it. A page at offset 100 with length 50, given begin 90 and end 120, uses the range
     * 100..120, with room for 20. An empty range where begin equals end is widened to the single
     * character at begin. The array is trimmed to the nodes found; null comes back when none fall
     * inside or the range misses the page.
     */
    public Rectangle[] getRegionRectangles(int begin, int end) {
        List nodes = this.getTextNodes();
        int start = this.getOffset();
        int limit = this.getContentLength() + start;
        Rectangle[] result;
        if (begin <= end && end >= start && begin <= limit && nodes != null) {
            if (begin < start) {
                begin = start;
            }

            if (end <= limit) {
                limit = end;
            }

            int count = limit - begin;
            if (count >= 0) {
                if (count == 0) {
                    count = 1;
                    limit = begin + 1;
                }

                Rectangle[] rectangles = new Rectangle[count];
                LayoutNode lastParent = null;
                int filled = 0;
                Rectangle previous = null;

                for (LayoutNode node : (List<LayoutNode>) nodes) {
                    int offset = node.getOffset();
                    if (offset < begin) {
                        continue;
                    }

                    if (offset >= limit) {
                        break;
                    }

                    Rectangle rectangle = new Rectangle();
                    rectangles[filled] = rectangle;
                    Rectangle bounds = node.getBox().getBounds();
                    float top = bounds.top;
                    float left = bounds.left;
                    rectangle.set(left, top, bounds.right, bounds.bottom);
                    // The node returned here is compared by identity with the one returned for the
                    // previous node.
                    LayoutNode parent = node.getContentWidth();
                    // stretch the previous rectangle up to this one when both sit on the same line
                    if (previous != null && lastParent == parent) {
                        previous.set(previous.left, previous.top, left, previous.bottom);
                    }

                    lastParent = parent;
                    filled++;
                    previous = rectangle;
                }

                if (filled == 0) {
                    return null;
                }

                if (filled < rectangles.length) {
                    result = new Rectangle[filled];
                    System.arraycopy(rectangles, 0, result, 0, filled);
                    return result;
                }

                return rectangles;
            }

            result = null;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Uses the region found at press time. A digest or footnote-mark region is used up and handed
     * to the client with the group's vertical range; any other painter, or no client, returns
     * false and leaves the region in place.
     */
    @Override
    public boolean onLongPress(MotionEvent event) {
        if (this.regionGroup != null && this.regionGroup != null && this.regionGroup.getPainter() != null
                && this.clientInteractive != null) {
            RegionPainter painter = this.regionGroup.getPainter();
            this.regionGroup.getRegions();
            if (painter instanceof BookDigestRegion) {
                float[] range = this.regionGroup.getYRange();
                this.regionGroup = null;
                return this.clientInteractive.operateBookNote(((BookDigestRegion) painter).getAnnotation(), range[0], range[1]);
            }

            if (this.regionGroup.getPainter() instanceof FootNoteMarkRegion
                    && this.clientInteractive != null) {
                float[] range = this.regionGroup.getYRange();
                this.regionGroup = null;
                return this.clientInteractive.operateBookNote(((FootNoteMarkRegion) painter).getAnnotation(), range[0], range[1]);
            }
        }

        return false;
    }

    /**
     * Offers the event to each touch widget first and stops at the first one that takes it,
     * leaving the gesture state untouched. Only a region tap on release can make the return value
     * true; every other path returns false, even when a hook ran.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.touchWidgets != null) {
            Iterator iterator = this.touchWidgets.iterator();

            while (iterator.hasNext()) {
                TouchWidget widget = (TouchWidget) iterator.next();
                if (widget.handleTouch(event)) {
                    return true;
                }
            }
        }

        boolean handled = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
        // With longPressFired set, the release goes to onLongPressUp. Otherwise the long-press
        // timer is cancelled: a release without a drag either starts the double-tap wait or runs
        // the region tap, and a release after a drag calls onTapUp. On the second press of a
        // double tap, longPressPending is false, so that release runs onDoubleTapUp and then
        // onTapUp.
        case MotionEvent.ACTION_UP:
            if (this.touchActive) {

                if (this.doubleTapPending) {
                    this.onDoubleTapUp(x, y);
                }

                if (this.longPressFired) {
                    this.onLongPressUp(x, y);
                } else {
                    if (this.longPressTask != null) {
                        this.cancelDelayed(this.longPressTask);
                        this.longPressTask = null;
                    }

                    if (this.longPressPending) {
                        if (this.hasDoubleTapAction()) {
                            if (this.doubleTapTask == null) {
                                this.doubleTapTask = new RefreshTask(this);
                            }

                            this.postDelayedTask(this.doubleTapTask, ViewConfiguration.getDoubleTapTimeout());
                        } else {
                            handled = this.onRegionTap(x, y);
                        }
                    } else {
                        this.onTapUp(x, y);
                    }
                }

                // The double-tap timer posted above stays queued so the next press can find it.
                this.doubleTapPending = false;
                this.longPressPending = false;
                this.touchActive = false;
            } else {
                this.regionGroup = null;
            }
            break;
        // A queued double-tap timer means this is the second tap: the timer is cancelled and no
        // long-press timer starts. Otherwise the long-press timer starts, and the press may become
        // a tap, a drag or a long press.
        case MotionEvent.ACTION_DOWN:
            this.regionGroup = null;

            if (this.doubleTapTask != null) {
                this.cancelDelayed(this.doubleTapTask);
                this.doubleTapTask = null;
                this.doubleTapPending = true;
            } else {
                this.scheduleLongPress();
                this.longPressPending = true;
            }

            this.regionGroup = this.findRegion(x, y, RegionGroup.SUPPORTED_ONLY);
            this.touchActive = true;
            this.downX = x;
            this.downY = y;
            break;
        // The first move past the touch slop ends the tap: both timers are cancelled, onDragStart
        // receives the press point, and onMove follows in the same event. Moves within the slop
        // before that are not reported. The slop is the scaled system value for the viewer's
        // context.
        case MotionEvent.ACTION_MOVE:
            if (this.touchActive) {
                int touchSlop = ViewConfiguration.get(HtmlViewer.getInstance().getContext()).getScaledTouchSlop();
                boolean moved = Math.abs(this.downX - x) > touchSlop || Math.abs(this.downY - y) > touchSlop;
                if (moved) {
                    this.doubleTapPending = false;
                }

                if (this.longPressFired) {
                    this.onLongPressMove(x, y);
                    break;
                }

                if (this.longPressPending && moved) {
                    if (this.doubleTapTask != null) {
                        this.cancelDelayed(this.doubleTapTask);
                        this.doubleTapTask = null;
                    }

                    if (this.longPressTask != null) {
                        this.cancelDelayed(this.longPressTask);
                    }

                    this.onDragStart(this.downX, this.downY);
                    this.longPressPending = false;
                }

                if (!this.longPressPending) {
                    this.onMove(x, y);
                }
            } else {
                this.regionGroup = null;
            }
            break;
        // Other actions, such as cancel, end the gesture and drop the region without running any
        // hook.
        default:
            this.touchActive = false;
            this.regionGroup = null;
            break;
        }

        return handled;
    }

    @Override
    public void playVideo(VideoNode video, MediaUrl url, int position) {
        // Same gate as the other client calls: the registry must allow playVideo and a client must
        // be set. The node is remembered before the URL and position are forwarded.
        if (InteractionRegistry.contains(InteractionType.playVideo)
                && this.clientInteractive != null) {
            this.videoWidget = video;
            this.clientInteractive.playVideo(url, position);
        }

    }

    /**
     * Makes the zoomed image visible again, forgets it and asks the client to redraw; does nothing
     * when no image is zoomed.
     */
    @Override
    public void recoverImage() {
        if (this.zoomedImage != null) {
            this.zoomedImage.setVisibility(View.VISIBLE);
            this.zoomedImage = null;
            if (this.clientInteractive != null) {
                this.clientInteractive.invalidatePage(this);
            }
        }

    }

    @Override
    public void setChapterId(String id) {
        this.chapterId = id;
    }

    @Override
    public void setClientInteractive(ClientInteractive interactive) {
        this.clientInteractive = interactive;
    }

    @Override
    public void setHasFillExtraAnt(boolean hasFill) {
        this.hasFillExtraAnnotation = hasFill;
    }

    public void setPageContent(PageContent content) {
        this.pageContent = content;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public void setTtsTag(TtsTag tag) {
        this.ttsTag = tag;
    }

    @Override
    public void showBookNote(Button2 button, String text, Rectangle rectangle) {
        if (!InteractionRegistry.contains(InteractionType.showBookNote)) {
        }
    }

    @Override
    public void showImageNote(Rectangle rect, String text) {
        if (InteractionRegistry.contains(InteractionType.showImageNote)
                && this.clientInteractive != null) {

            this.clientInteractive.showImageNote(rect, text);
        }

    }

    @Override
    public void showNote(NoteButton button, String text, Rectangle rect) {
        if (InteractionRegistry.contains(InteractionType.showNote)
                && this.clientInteractive != null) {
            // Remembers the button that opened the note before forwarding the text.
            this.noteWidget = button;
            this.clientInteractive.showNote(text, rect);
        }

    }

    /**
     * A different image that was zoomed before is made visible again before the new one takes its
     * place. The new node's visibility changes until recoverImage sets it back, then the client
     * redraws the page and shows the zoomed view.
     */
    @Override
    public void showZoomedImage(ImageNode node, String text, Rectangle rect, String extra) {
        if (InteractionRegistry.contains(InteractionType.showZoomedImage)
                && this.clientInteractive != null) {
            if (this.zoomedImage != null && this.zoomedImage != node) {
                this.zoomedImage.setVisibility(View.VISIBLE);
            }

            this.zoomedImage = node;
            this.zoomedImage.setVisibility(1);
            this.clientInteractive.invalidatePage(this);
            this.clientInteractive.showZoomedImage(text, rect, extra);
        }

    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Without page content, offsets come back unchanged.
     */
    @Override
    public int transformOffset(int offsets, boolean sentence_begin) {
        return this.pageContent != null ? this.pageContent.transformOffset(offsets,
                sentence_begin) : offsets;
    }

    /**
     * Builds the cached CharNode list from the flat children in order and, along the way,
     * registers every TouchWidget among them with addTouchWidget. Never returns null, because the
     * flat list is always created.
     */
    public List getTextNodes() {
        if (this.charNodes == null) {
            this.charNodes = new ArrayList();
            this.flatChildren = this.getFlatChildren();
            Iterator iterator = this.flatChildren.iterator();

            while (iterator.hasNext()) {
                LayoutNode node = (LayoutNode) iterator.next();
                if (node instanceof CharNode) {
                    this.charNodes.add((CharNode) node);
                } else if (node instanceof TouchWidget) {
                    this.addTouchWidget((TouchWidget) node);
                }
            }
        }

        return this.charNodes;
    }

    /**
     * Returns the live list, which is null after the clear methods until something is added again.
     */
    public List getExtraAnnotations() {
        return this.extraAnnotations;
    }

    public List getExtraRegions() {
        return this.extraRegions;
    }

    public List getRegionOverlays() {
        return this.regionOverlays;
    }

    public boolean isExtraRegionsCleared() {
        return this.extraRegionsCleared;
    }

    public void setExtraRegionsCleared(boolean cleared) {
        this.extraRegionsCleared = cleared;
    }

    public int getLayoutMode() {
        return this.layoutMode;
    }

    /**
     * True while the page is filled forward from its start offset (layoutMode), false while it is
     * filled backward from its end.
     */
    public boolean isLayoutPass() {
        // Returns the reverseOrder flag that appendChild and isFirstChild also branch on; when it
        // is true, appendChild adds nodes below the existing content.
        return this.reverseOrder;
    }
}
