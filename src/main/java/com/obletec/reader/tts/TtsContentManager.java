/*
 * Splits pages of chapter text into blocks for text-to-speech and tracks which block is being
 * read. loadBlocks turns a page's sentences, from SentenceChunk.split, into ContentBlocks.
 * readNextText, peekNextText and getRemainingText hand out block text, and prepareNextBlock pulls
 * the next page from the TtsControlHost source when the list runs short. getHighlightRange maps
 * speech progress back to offsets, while switchToOffset and restorePosition move the read
 * position, the latter rebuilding blocks through buildBlocks. The list, blockIndex, currentBlock
 * and currentChapter are shared state; reset, loadBlocks and the reading methods are synchronized,
 * while restorePosition, switchToOffset and release are not.
 */
package com.obletec.reader.tts;

import com.obletec.reader.content.PageElement;
import com.obletec.reader.page.PageDataProvider;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.neusoft.html.page.PageTextBuilder;
import com.neusoft.html.page.SentenceChunk;
import com.neusoft.html.page.TextChunk;
import com.neusoft.html.page.TtsTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// TtsContentManager 保持当前朗读控制的文字内容状态
// The text of a chapter is split into blocks of at most maxBlockLength segments;
// loadBlocks and buildBlocks append the blocks of a page, joining them to an unfinished last block
public final class TtsContentManager {
    private final String tag = "TTSContentManager";    
    /**
     * This is the upper bound, in segments, on a block built from page sentences. A single
     * sentence longer than this still forms a block of its own, since a sentence is always taken
     * when no sentences are pending.
     */
    private final int maxBlockLength = 500;
    private final int invalidIndex = -1;
    /**
     * When true, readText and getRemainingText pass the renderer's TTS tag to
     * PageTextBuilder.buildText; when false they pass null.
     */
    private boolean tagEnabled = true;
    /**
     * This is the block being read. It is null before the first readNextText, after reset, or when
     * switchToOffset finds no block ending past the offset.
     */
    private ContentBlock currentBlock = null;
    private TtsControlHost source;
    /**
     * Blocks are kept in reading order. prepareNextBlock and switchToOffset drop the blocks before
     * blockIndex when they load a new page, so the current block moves to index 0.
     */
    private List<ContentBlock> blocks = new ArrayList<ContentBlock>();
    /**
     * This is the index of currentBlock in blocks, or -1 before any block has been taken.
     */
    private int blockIndex = -1;
    /**
     * This is the page most recently split into blocks. loadBlocks and buildBlocks skip a page
     * equal to it, and the ContentBlock constructor reads its index, so it must be set before any
     * block is built.
     */
    public PageElement currentChapter;
    
    /**
     * Holds a run of consecutive sentences and their segments from one page, possibly extended by
     * the opening sentences of the next page, with the read position kept as segment indices.
     */
    public final class ContentBlock {        
        int startPos;           // offset of the first segment
        int endPos;             // offset after the last segment
        int segmentCount;        // included segment count
        int skipCount = 0;       // segments skipped from the start of the block
        int offsetInBlock = 0;   // segment index of the current read position
        /**
         * startOffset and endOffset are page positions given by the builder: the end offset of the
         * previous block of the same page (0 for the first) and the endIndex of the block's last
         * sentence. getHighlightRange adds startOffset to segment indices.
         */
        int startOffset;
        int endOffset;
        int appendedCount;       // segment count of the last appended block
        /**
         * This is the length of the text last produced by readText or getRemainingText.
         */
        int textLength = 0;
        int chapterIndex;        // host chapter index of this block content
        
        List<SentenceChunk> paragraphs;
        List<TextChunk> segments;
        
        /**
         * loadBlocks and buildBlocks set this once sentences of a later page are appended.
         * getHighlightRange then rebases startOffset onto the appended part.
         */
        boolean linked = false;
        /**
         * When false, the block is open, and the next page's first sentences are appended to it by
         * loadBlocks or buildBlocks. loadBlocks leaves a block open when its last sentence is
         * incomplete and the page isn't hidden.
         */
        boolean endsChapter;        
        PageElement chapter = null;

        /**
         * Flattens the sentences' item lists into segments. startPos is the first segment's
         * offset, and endPos is the last segment's offset plus its index. With null paragraphs,
         * segments stays null and segmentCount stays 0. chapterIndex comes from the manager's
         * currentChapter rather than the chapter argument, so currentChapter must be non-null
         * here.
         */
        public ContentBlock(PageElement chapter, List<SentenceChunk> paragraphs, int startOffset, int endOffset, 
                boolean endsChapter) {
            this.chapter = chapter;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            if (paragraphs != null) {
            	segments = new ArrayList<TextChunk>();
                for (SentenceChunk p : paragraphs) {
                    if (p.items != null) 
                        segments.addAll(p.items);
                }
                segmentCount = segments.size();
            }
            this.paragraphs = paragraphs;
            this.endsChapter = endsChapter;
            this.chapterIndex = currentChapter.getIndex();
            if (segments != null && segments.size() > 0) {
                TextChunk textSegment = segments.get(0);
                TextChunk last = segments.get(segments.size() - 1);                
                this.startPos = textSegment.offset;
                this.endPos = last.offset + last.index;                
            }
        }
        
        /**
         * create copy and increase block offset with valued size
         */
        public ContentBlock shiftedCopy(int offset) {
            // Adds offset to every segment's offset in place, so the TextChunk objects shared with
            // this block change too. Sentences are rebuilt with start, data start and end shifted,
            // and sentences without items are dropped. For example, an offset of 1000 moves a
            // segment at 20 to 1020, and the copy's startPos follows from that.
            List<SentenceChunk> updated = new ArrayList<SentenceChunk>();
            SentenceChunk paragraph = null;
            if (paragraphs != null && paragraphs.size() > 0) {
                Iterator<SentenceChunk> it = paragraphs.iterator();
                TextChunk segment = null;                
                while (it.hasNext()) {
                    paragraph = it.next();
                    List<TextChunk> items = paragraph.items;
                    if (items != null && items.size() > 0) {                        
                        List<TextChunk> tSegments = new ArrayList<TextChunk>(items.size());
                        Iterator<TextChunk> segIt = items.iterator();
                        while (segIt.hasNext()) {
                            segment = segIt.next();
                            segment.offset += offset;
                        }
                        
                        tSegments.addAll(items);
                        updated.add(new SentenceChunk(paragraph.startIndex + offset, paragraph.dataStart + offset, 
                                paragraph.endIndex + offset, paragraph.complete, paragraph.sentence, tSegments));
                    }
                }
            }
            
            // The copy takes the manager's currentChapter, so it must be made before reset clears
            // it. Skip count, read position and link state are carried over, while endsChapter
            // passes through the constructor.
            ContentBlock b = new ContentBlock(currentChapter, updated, startOffset + offset, endOffset + offset, this.endsChapter);
            b.skipCount = this.skipCount;
            b.offsetInBlock = this.offsetInBlock;
            b.linked = linked;
            return b;
        }
        
        /**
         * get start offset, last segment offset and remaining segment count
         * @return int[] 
         */
        public int[] getOffsets() {
            // All three entries start at -1 and stay so when there are no segments. An exception,
            // such as skipCount past the list, is printed and leaves the entries not yet set at
            // -1. For example, 30 segments with skipCount 10 give the offset of segment 10, the
            // offset of segment 29, and 20.
            TextChunk segment = null;
            int[] offsets = new int[3];
            offsets[0] = -1;
            offsets[1] = -1;
            offsets[2] = -1;
            try {
                if (segments != null && segments.size() > 0) {
                    segment = segments.get(skipCount);
                    offsets[0] = segment.offset;
                    segment = segments.get(segmentCount - 1);
                    offsets[1] = segment.offset;
                    offsets[2] = getRemainingSegments();                
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return offsets;
        }

        public int getCurrentOffset() {            
            // Returns the offset of the segment at offsetInBlock, first clamping offsetInBlock to
            // the last segment, since seekToOffset can leave it one past the end. With no segments
            // it falls back to startOffset.
            int curOffset = startOffset;            
            if (segments != null && segments.size() > 0) {
                if (offsetInBlock >= segments.size()) 
                    offsetInBlock = segments.size() - 1;
                curOffset = segments.get(offsetInBlock).offset;
            }
            return curOffset;
        }
                        
        public int getRemainingSegments() {
            // Counts the segments from skipCount to the end; getHighlightRange scales speech
            // progress over this count.
            return segmentCount - skipCount;
        }
        
        public void appendBlock(ContentBlock block) {
            // Joins a block built from the following page. Its first sentence continues this
            // block's last sentence, so its items are merged into that sentence, and the rest are
            // added as new sentences. For example, 3 sentences with 40 segments plus a block of 2
            // sentences with 10 segments give 4 sentences, segmentCount 50 and appendedCount 10.
            if (block != null) {
                List<SentenceChunk> sentences = null;
                List<TextChunk> originals = null;
                SentenceChunk curSentence = null, firstSentence = null;
                int index = 0, len = 0;
                // The counts and the closed state are taken over before the checks below, even
                // when no sentences end up merged.
                segmentCount += block.segmentCount;
                endsChapter = block.endsChapter;
                appendedCount = block.segmentCount;                
                sentences = block.paragraphs;
                originals = block.segments;
                len = sentences.size();                
                if (paragraphs != null && (sentences != null & paragraphs.size() > 0) && sentences.size() > 0) {
                    curSentence = paragraphs.get(paragraphs.size() - 1);
                    firstSentence = sentences.get(0);
                    if (firstSentence != null && curSentence != null && firstSentence.items != null) {
                        curSentence.items.addAll(firstSentence.items);
                        // length is kept in step with the merged items, so the per-sentence sums
                        // in getRemainingText still line up with segment indices.
                        curSentence.length = curSentence.length + firstSentence.items.size();
                    }                    
                    for (index = 1; index < len; index++) 
                        paragraphs.add(sentences.get(index));                    
                    if (originals != null) {
                        if (segments == null)
                            segments = new ArrayList<TextChunk>();
                        segments.addAll(originals);
                    }                    
                    if (segments != null && segments.size() > 0) {
                        TextChunk segment = segments.get(0);
                        TextChunk last = segments.get(segments.size() - 1);                        
                        // startPos and endPos are recomputed over the joined segment list.
                        startPos = segment.offset;
                        endPos = last.offset + last.index;                        
                    }
                }                
            }
        }

        public String readText() {
            // Resets skipCount and offsetInBlock, so the whole block is read from its start.
            // Without a page renderer the raw sentence strings are joined; otherwise
            // PageTextBuilder.buildText builds the text from all segments.
            StringBuilder builder;
            String textContent = null;
            skipCount = 0;
            offsetInBlock = 0;
            if (chapter == null || chapter.getPageRenderer() == null) {
                builder = new StringBuilder();
                for (SentenceChunk chunk : paragraphs)
                    builder.append(chunk.sentence);
                textContent = builder.toString();
            } else {
                TtsTag ttsTag = tagEnabled ? chapter.getPageRenderer().getTTSTag() : null;
                textContent = PageTextBuilder.buildText(ttsTag, segments);
            }
            
            textLength = textContent.length();
            return textContent;
        }
        
        public void clear() {
            // Empties and drops both lists and the chapter. Afterwards getOffsets returns -1
            // entries and getCurrentOffset falls back to startOffset.
            if (paragraphs != null) {
                paragraphs.clear();
                paragraphs = null;
            }
            if (segments != null) {
                segments.clear();
                segments = null;
            }
            this.chapter = null;
        }
        
        public void seekToOffset(int offset) {
            TextChunk segment;
            // offsetInBlock becomes the index of the first segment at or after offset, or
            // segments.size() when there is none, and skipCount goes back to 0. For example,
            // offsets 0, 12 and 30 with a target of 15 give 2.
            offsetInBlock = 0;
            skipCount = 0;
            if (segments != null && segments.size() > 0) {
                Iterator<TextChunk> it = segments.iterator();
                while (it.hasNext()) {
                    segment = it.next();
                    if (segment.offset >= offset)
                        break;
                    offsetInBlock++;
                }
            }
            new StringBuilder("preloadCurChapterRemainPage switchToOffset() mOffsetInBlock = ").append(offsetInBlock);
        }
    }
    
    public final void setTagEnabled(boolean enabled){
        tagEnabled = enabled;
    }    
    
    /**
     * clear data
     */
    public final synchronized void reset() {
        // Removing size() blocks from the front clears and drops every block.
        if(blocks != null && blocks.size() > 0) {
            int end = blocks.size();
            removeBlocks(end);
        }
        currentBlock = null;
        blockIndex = -1;
        currentChapter = null;
    }
    
    // makes sure a next block exists, loading the page provided by the source if needed
    private synchronized boolean prepareNextBlock() {
        // Returns true without loading when the block after the current one exists and is closed,
        // or when there is no source. Otherwise the source's page is loaded if it differs from
        // currentChapter. The result is false when the source returns null, returns the same page,
        // or throws.
        PageElement tmp = null;
        int index = blockIndex + 1;
        boolean result = true;
        if ((blocks.size() > 0 && index < blocks.size() && blocks.get(index).endsChapter) || 
                source == null) return result;            
        try {
            tmp = source.getPlayer();
            if (tmp != null && currentChapter != tmp) {                
                // Drops the blocks already read before the current one, so the current block moves
                // to index 0. With blockIndex at -1, nothing is removed and the index stays -1.
                removeBlocks(blockIndex);
                if (blockIndex != -1) blockIndex = 0;
                loadBlocks(tmp);
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    
    // advances to the next block and returns its text; releases the source when no next block exists
    public final synchronized String readNextText(PageElement chapter) {
        // Once the last block has been reached, the source is released and null returned. A false
        // from prepareNextBlock or an empty list also gives null, without releasing the source.
        String text = null;
        if (prepareNextBlock() && blocks.size() > 0) {
            if (blockIndex >= (blocks.size() - 1)) {
                if (source != null) source.release();
            } else {
                blockIndex += 1;                
                currentBlock = blocks.get(blockIndex);                
                text = currentBlock.readText();
                // Moving to a block of another page that was not joined to earlier content also
                // releases the source.
                if (chapter != null && chapter != currentBlock.chapter && !currentBlock.linked && source != null) {
                    source.release();
                }
            }
        }
        return text;
    }
    
    /**
     * read the text of the current block from the current read position on
     */
    public final synchronized String getRemainingText(PageElement chapter) {        
        // skipCount becomes the number of segments in whole sentences before the one holding
        // offsetInBlock, so reading restarts at a sentence start. For example, with sentence
        // lengths 5, 7 and 6 and offsetInBlock 9, a count of 5 sets skipCount to 5, then 12 passes
        // 9 and stops, so the text starts at segment 5. If the first sentence already holds the
        // position, skipCount keeps its earlier value.
        String textContent = null;
        if (currentBlock != null) {
            ContentBlock block = currentBlock;
            new StringBuilder("preloadCurChapterRemainPage readCurrent() mOffsetInBlock = ").append(block.offsetInBlock);
            int count = 0;
            for (SentenceChunk paragraph : block.paragraphs) {
                count = paragraph.length + count;
                if (count >= block.segmentCount || count > block.offsetInBlock)
                    break;
                block.skipCount = count;
            }
            if (block.chapter != null && block.chapter.getPageRenderer() != null) {
                textContent = PageTextBuilder.buildText(tagEnabled ? block.chapter.getPageRenderer().getTTSTag() : null,
                        block.segments.subList(block.skipCount, block.segments.size()));
                new StringBuilder("preloadCurChapterRemainPage readCurrent()1 mOffsetInBlock = ").append(block.offsetInBlock)
                        .append(" , mSkipCount = ").append(block.skipCount).append(" content = ").append(textContent);
            } else {
                // Without a renderer, the text is every sentence of the block from the start,
                // whatever skipCount is.
                int size = block.paragraphs.size();
                StringBuilder builder = new StringBuilder();
                for (int index = 0; index < size; index++) {
                    builder.append(block.paragraphs.get(index).sentence);
                }
                textContent = builder.toString();
                new StringBuilder("preloadCurChapterRemainPage readCurrent()2 mOffsetInBlock = ").append(block.offsetInBlock)
                        .append(" , mSkipCount = ").append(block.skipCount).append(" content = ").append(textContent);
            }
            block.textLength = textContent != null ? textContent.length() : 0;
            return textContent;
        }
        // With no current block, reading restarts from the first block in the list.
        blockIndex = -1;
        textContent = readNextText(chapter);
        return textContent;
    }
    
    public final int[] getCurrentOffsets() {
        // Returns null when no block is being read.
        return currentBlock != null ? currentBlock.getOffsets() : null;
    }
    
    public final synchronized String peekNextText() {
        // Builds the next block's text without moving blockIndex, though readText still resets
        // that block's skipCount and offsetInBlock. It may load a page through prepareNextBlock.
        String text = null;
        if (prepareNextBlock() && blockIndex + 1 < blocks.size()) {
            ContentBlock block = blocks.get(blockIndex + 1);
            text = block.readText();
        }
        return text;
    }
    
    private synchronized void removeBlocks(int end) {
        // Removes and clears the first end blocks. end must not exceed the list size, and 0 or
        // less removes nothing.
        for (int index = 0; index < end; index = index + 1) {
            ContentBlock b = blocks.get(0);
            blocks.remove(b);
            b.clear();
        }
    }
    
    // rebuilds the blocks from the given page on, so that a shifted copy of the current block becomes current again
    public final boolean restorePosition(ChapterInfo2Rsp chapter, PageElement cPage, PageElement cParagraph, PageDataProvider provider) {
    	// Requires cParagraph to begin exactly at the page start and to end within the page. The
    	// current block, and the block after it, are converted to whole-chapter offsets with
    	// getOffsetInWholeChapter and copied with that shift before reset clears the list. The
    	// copies then serve as targets for buildBlocks.
    	ContentBlock current = currentBlock, shiftedCurrent, next = null, tmp;
        int position;
        boolean matched = false;
        
        if (chapter != null && cPage != null && cParagraph != null && provider != null 
                && current != null && blocks != null) {
            int paragraphStart = chapter.getOffsetInWholeChapter(cParagraph.getIndex(), cParagraph.startIndex);
            int paragraphEnd = chapter.getOffsetInWholeChapter(cParagraph.getIndex(), cParagraph.endIndex);            
            int pageStart = cPage.startIndex;
            int pageEnd = cPage.endIndex;            
            if (pageStart == paragraphStart && pageEnd >= paragraphEnd) {
                // blockStart and blockEnd are the current block's bounds in whole-chapter offsets,
                // which are compared below with the pages' startIndex and endIndex.
                int blockStart = chapter.getOffsetInWholeChapter(current.chapterIndex, current.startPos);
                int blockEnd = chapter.getOffsetInWholeChapter(current.chapterIndex, current.endPos);
                chapter.getOffsetInWholeChapter(current.chapterIndex, current.getCurrentOffset());
                // The shift is the difference between the block's whole-chapter start and its own
                // startPos, so every segment of the copy is moved into whole-chapter offsets.
                shiftedCurrent = current.shiftedCopy(blockStart - current.startPos);                
                // the block following the current one, if any
                if(currentBlock != null && blocks != null && (position = blocks.indexOf(currentBlock)) >= 0 && position < blocks.size() - 1) {
                    next = blocks.get(position + 1);
                }
                int nextEnd = 0;
                if (next != null) {
                    int nextStart = chapter.getOffsetInWholeChapter(next.chapterIndex, next.startPos);
                    nextEnd = chapter.getOffsetInWholeChapter(next.chapterIndex, next.endPos);
                    next = next.shiftedCopy(nextStart - next.startPos);
                }
                
                // reset also clears currentChapter, so buildBlocks will accept cPage even if it
                // was split before.
                reset();
                // A block starting at or after the page end can't be rebuilt from this page.
                if (blockStart >= pageEnd) 
                    return false;
               
                int index = 0;
                // At most three pages are split. The loop stops when the current copy was not
                // found after two pages, when buildBlocks returned the next copy as matched, when
                // both copies end within the page just built, or when no page follows. It fails on
                // a last page or a page without a renderer.
                while (index < 3) {
                    if (cPage == null || cPage.getPageRenderer() == null || cPage.isLastPage())
                        return false;
                    index++;
                    int pageEndOffset = cPage.endIndex;
                    // Once the current copy is in the list it is no longer passed, so buildBlocks
                    // then looks only for next.
                    tmp = buildBlocks(cPage, matched ? null : shiftedCurrent, next);
                    if (tmp != null && !matched && blocks != null && blocks.contains(shiftedCurrent))
                        matched = true;

                    if (!matched && index == 2 || tmp != null && tmp == next
                            || blockEnd <= pageEndOffset && (next == null || nextEnd <= pageEndOffset))
                        break;
                    cPage = provider.getPageAfter(cPage);
                    if (cPage == null)
                        break;
                }
                        
                // Without a match, the partial rebuild is discarded and the manager is left empty.
                if (!matched) {
                    reset();
                    return false;
                }
                if (blocks != null && blocks.contains(shiftedCurrent)) {
                    // The shifted copy, now in the list in place of the block that covered the
                    // same segments, becomes current and keeps its skip count and read position.
                    currentBlock = shiftedCurrent;
                    blockIndex = blocks.indexOf(currentBlock);
                    return true;
                }
            }
        }
        return false;
    }
    
    // like loadBlocks, but splits the blocks at the borders of curShifted and next and puts curShifted in place of its match
    private ContentBlock buildBlocks(PageElement chapterLastPage, ContentBlock curShifted, ContentBlock next) {
        // Returns null, building nothing, for a null page, the page split last, or a page without
        // a renderer. tBlock is the block whose bounds are being matched: curShifted first,
        // otherwise next. Exceptions and Errors from splitting or building are printed and also
        // give null.
        if(chapterLastPage == null || currentChapter == chapterLastPage || chapterLastPage.getPageRenderer() == null) 
            return null;
        try {    	    
            ContentBlock result = null;
            ContentBlock tBlock;
            if(curShifted !=  null)
                tBlock = curShifted;
            else
                tBlock = next;
            
            List<SentenceChunk> paragraphs = SentenceChunk.split(chapterLastPage.getPageRenderer());
            boolean hidden = chapterLastPage.isHidden();
            if (paragraphs != null && paragraphs.size() > 0) {
                currentChapter = chapterLastPage;
                ContentBlock appendTarget = null;
                int curLength = 0;
                // This follows the same append rule as loadBlocks: an open last block that has not
                // been reached yet takes this page's first sentences.
                if(blocks != null && blockIndex < blocks.size() - 1) {
                    ContentBlock lastBlock = blocks.get(blocks.size() - 1);
                    if(!lastBlock.endsChapter)
                        appendTarget = lastBlock;
                }
                boolean linkState;
                if (appendTarget != null) {
                    curLength = appendTarget.segmentCount;
                    linkState = true;
                } else {
                    linkState = false;
                }
                int size = paragraphs.size();
                ContentBlock newBlock = null;
                List<SentenceChunk> curParagraph = null;
                int position = 0;
                int blockCount = 0;
                boolean findPositon = false;
                boolean endFound = false;
                for (int index = 0; index < size; index++) {
                    boolean addNewBlock = false;
                    SentenceChunk cParagraph = paragraphs.get(index);                    
                    int added = curLength + cParagraph.length;
                    // a sentence that does not fit into the open block of the previous page starts a new block
                    if (added > maxBlockLength && appendTarget != null) {
                        appendTarget.endsChapter = true;
                        appendTarget = null;
                        added = cParagraph.length;
                    }
                    // segmentsStart and segmentsEnd bound the sentence in the same units as
                    // startPos and endPos, from its first segment's offset to its last segment's
                    // offset plus index. Every sentence is expected to have items here.
                    TextChunk cSegment = (TextChunk) cParagraph.items.get(0);
                    TextChunk end = (TextChunk) cParagraph.items.get(cParagraph.items.size() - 1);
                    int segmentsStart = cSegment.offset;
                    int segmentsEnd = end.offset + end.index;
                    ContentBlock block;
                    
                    if (added <= maxBlockLength || curParagraph == null) {
                        if (curParagraph == null)
                            curParagraph = new ArrayList<SentenceChunk>();

                        // once the sentences pass the target block, continue with the next block
                        if (tBlock != null && segmentsStart >= tBlock.endPos) {
                            // After curShifted, next becomes the target. After next, or when there
                            // is no next, nothing is left to match.
                            if (next != null && tBlock != next) {
                                endFound = false;
                                findPositon = false;
                                block = next;
                            } else {
                                endFound = false;
                                findPositon = false;
                                block = null;
                            }
                        } else {
                            block = tBlock;
                        }
                            
                        if (block !=  null) {
                            int blockStart = block.startPos;
                            int blockEnd = block.endPos;
                            // A sentence wholly inside the target's bounds counts toward the
                            // match. One that crosses either bound, or starts at or past the
                            // target's end, cancels the match state. One ending at or before the
                            // target's start is simply accumulated.
                            if (segmentsEnd > blockStart) {
                                if (segmentsStart >= blockEnd) {
                                    block = null;
                                    findPositon = false;
                                    curLength = added;
                                    endFound = false;
                                } else if (segmentsStart >= blockStart && segmentsEnd <= blockEnd) {
                                    // The first sentence inside the target sets findPositon, so
                                    // the rebuilt block starts where the target starts.
                                    if (segmentsStart >= blockStart && !findPositon) {
                                        if (curParagraph.size() > 0) {
                                            // close the sentences before the target block as a block of their own
                                            ContentBlock before = new ContentBlock(chapterLastPage, curParagraph, position, cParagraph.endIndex, cParagraph.complete);
                                            if (appendTarget != null) {
                                                appendTarget.appendBlock(before);
                                                appendTarget.endsChapter = true;
                                                appendTarget.linked = linkState;
                                                appendTarget = null;
                                            } else {
                                                blocks.add(before);
                                            }
                                            if (!before.endsChapter && hidden)
                                                before.endsChapter = true;
                                            position = before.endOffset;
                                            newBlock = null;
                                            curParagraph = new ArrayList<SentenceChunk>();
                                            blockCount++;
                                            findPositon = true;
                                            curLength = 0;
                                        } else {
                                            findPositon = true;
                                            curLength = added;
                                        }
                                    } else {
                                        curLength = added;
                                    }
                                    // A sentence ending exactly at the target's end closes the
                                    // block here, whatever its length, so the block's bounds can
                                    // equal the target's.
                                    if (blockEnd == segmentsEnd) {
                                        addNewBlock = true;
                                        endFound = true;
                                    }
                                } else {
                                    block = null;
                                    findPositon = false;
                                    curLength = added;
                                    endFound = false;
                                }
                            } else {
                                curLength = added;
                            }
                        } else {
                            curLength = added;
                        }
                        curParagraph.add(cParagraph);          
                        if (addNewBlock) {
                            newBlock = new ContentBlock(chapterLastPage, curParagraph, position, cParagraph.endIndex, cParagraph.complete);
                        } else if (index < size - 1) {
                            SentenceChunk lastParagraph = paragraphs.get(index + 1);
                            // This is the same look-ahead as in loadBlocks. The block closes
                            // before the next sentence would pass maxBlockLength, or before a
                            // trailing incomplete sentence of a visible page; blocks closed this
                            // way are marked closed.
                            if (lastParagraph.length + added > maxBlockLength || index == size - 2 && !lastParagraph.complete && !hidden)
                                newBlock = new ContentBlock(chapterLastPage, curParagraph, position, cParagraph.endIndex, true);
                        } else {
                            // The page's last sentence closes the final block. That block stays
                            // open when its sentence is incomplete, unless it is the page's only
                            // block or the page is hidden.
                            newBlock = new ContentBlock(chapterLastPage, curParagraph, position, cParagraph.endIndex, blockCount == 0 ? true : cParagraph.complete);
                        }
                    } else {
                        addNewBlock = false;
                        block = tBlock;
                    }
                    
                    if (newBlock != null) {
                        ContentBlock owner;
                        if (appendTarget != null) {
                            appendTarget.appendBlock(newBlock);
                            appendTarget.endsChapter = true;
                            appendTarget.linked = linkState;
                            owner = appendTarget;
                        } else {
                            blocks.add(newBlock);
                            owner = newBlock;
                        }
                        appendTarget = null;
                        if (!newBlock.endsChapter && hidden)
                            newBlock.endsChapter = true;
                        position = newBlock.endOffset;
                        blockCount++;
                        
                        // the block matches the target exactly: put the target in its place
                        if (block != null && addNewBlock && findPositon && endFound) {
                            if (block == curShifted) {
                                if (!block.linked || owner.linked)
                                    block.chapter = owner.chapter;
                                if (owner != null && blocks != null && blocks.contains(owner)) {
                                    int ownerIndex = blocks.indexOf(owner);
                                    blocks.set(ownerIndex, block);
                                }
                                tBlock = next;
                            } else {
                                tBlock = null;
                            }
                            findPositon = false;
                            endFound = false;
                            result = block;
                        } else {
                            // Without an exact match, the current target carries over to the next
                            // sentence.
                            tBlock = block;
                        }
                        curParagraph = null;
                        newBlock = null;
                        curLength = 0;
                    } else {
                        tBlock = block;
                    }
                }
            }
            return result;
        } catch(Exception e) {
            e.printStackTrace();
        } catch(Error e) {
            e.printStackTrace();
        }
        return null;
    }
        
    public final synchronized void loadBlocks(PageElement chapter) {
        // Returns without change for a null page, the page split last, or a page without a
        // renderer. A failed split is printed and leaves the blocks and currentChapter unchanged.
        if (chapter == null || currentChapter == chapter || chapter.getPageRenderer() == null)
            return;
        List<SentenceChunk> paragraphs;
        try {
            paragraphs = SentenceChunk.split(chapter.getPageRenderer());
        } catch (Exception e) {
            e.printStackTrace();
            paragraphs = null;
        }
        boolean hidden = chapter.isHidden();
        if (paragraphs != null && paragraphs.size() > 0) {
            currentChapter = chapter;
            ContentBlock block = null;
            int curLength = 0;
            // The last block is extended only when it is still open and lies after the current
            // block, so the block being read is never extended here.
            if (blocks != null && blockIndex < blocks.size() - 1) {                
                ContentBlock last = blocks.get(blocks.size() - 1);
                if (!last.endsChapter)
                    block = last;
            }
            boolean isAppend;
            if (block != null) {
                curLength = block.segmentCount;
                isAppend = true;
            } else {
                isAppend = false;
            }
            int size = paragraphs.size();
            ContentBlock tmp = null;
            List<SentenceChunk> curBlockSentences = null;
            int position = 0;
            int blockCount = 0;
            for (int index = 0; index < size; index++) {
                SentenceChunk tmpParagraph = paragraphs.get(index);                
                int add = curLength + tmpParagraph.length;
                // a sentence that does not fit into the open block of the previous page starts a new block
                if (add > maxBlockLength && block != null) {
                    block.endsChapter = true;
                    block = null;
                    add = tmpParagraph.length;
                }
                if (add <= maxBlockLength || curBlockSentences == null) {
                    if (curBlockSentences == null)
                        curBlockSentences = new ArrayList<SentenceChunk>();
                    
                    curBlockSentences.add(tmpParagraph);                    
                    // This look-ahead closes the block before the next sentence would pass
                    // maxBlockLength. For example, lengths 300, 150 and 100 give a block of the
                    // first two (450), since 450 + 100 > 500, and a last block of 100. On a
                    // visible page, a trailing incomplete sentence is also kept apart so it can be
                    // joined to the next page's opening sentence.
                    if (index < size - 1) {
                        SentenceChunk following = paragraphs.get(index + 1);
                        if (following.length + add > maxBlockLength || index == size - 2 && !following.complete && !hidden) {
                            tmp = new ContentBlock(chapter, curBlockSentences, position, tmpParagraph.endIndex, tmpParagraph.complete);                            
                        }
                    } else {
                        // The last sentence always closes a block. That block is marked closed if
                        // it is the page's first block; otherwise it stays open when the sentence
                        // is incomplete.
                        tmp = new ContentBlock(chapter, curBlockSentences, position, tmpParagraph.endIndex, blockCount == 0 ? true : tmpParagraph.complete);
                    }
                } else {
                    // current content exceed the max value, so reset add value
                    add = curLength;
                }
                
                if (tmp != null) {
                    // The page's first block is appended to the open block and closes it, instead
                    // of being added to the list.
                    if (block != null) {
                        block.appendBlock(tmp);
                        block.endsChapter = true;
                        block.linked = isAppend;
                        block = null;                        
                    } else {
                        blocks.add(tmp);
                    }
                    
                    // Blocks of hidden pages are always closed, so no later page is joined to
                    // them.
                    if (!tmp.endsChapter && hidden)
                    	tmp.endsChapter = true;
                    
                    position = tmp.endOffset;
                    tmp = null;
                    curLength = 0;
                    curBlockSentences = null;
                    blockCount++;
                } else {
                    curLength = add;
                }
            }
        }
    }
    
    public final synchronized int[] getHighlightRange(PageElement chapter, float weight, int start, int endInclusive) {
        // Maps speech progress to segment positions in the current block. weight is a percentage
        // of the remaining segments, clamped to start..endInclusive, while start and endInclusive
        // are capped at the remaining count. All three are then shifted by skipCount, and
        // offsetInBlock moves to the start. For example, segmentCount 120, skipCount 20, weight
        // 50, start 30 and end 60 give 50, 30 and 60, then 70, 50 and 80 before startOffset is
        // added.
        ContentBlock b = currentBlock;
        int[] ranges;
        int startOffset, startPos;
        if (chapter != null && b != null) {
            startPos = currentBlock.segmentCount - currentBlock.skipCount;
            int offset = (int) (startPos * weight / 100);
            if (offset < start) 
                offset = start;
            if (offset > endInclusive)
                offset = endInclusive;
            
            int startSegment = Math.min(currentBlock.getRemainingSegments(), start);
            int endSegment = Math.min(currentBlock.getRemainingSegments(), endInclusive);
            offset += currentBlock.skipCount;
            startSegment += currentBlock.skipCount;
            endSegment += currentBlock.skipCount;
            currentBlock.offsetInBlock = startSegment;
            ranges = new int[3];
            // For a joined block, startOffset is rebased to appendedCount - segmentCount, so
            // indices count from the appended page's start. With 50 segments of which 10 were
            // appended, it becomes -40, and segment 45 maps to 5. The rebase happens when the
            // caller's page differs from the block's, or when it matches and the position has
            // reached the appended part, in which case the source is also released.
            if (b.linked) {
                startOffset = b.appendedCount - b.segmentCount + offset;
                if (!(b.chapter == chapter) || !(startOffset >= 0)) {
                    if (b.chapter != chapter) {
                    	b.startOffset = b.appendedCount - b.segmentCount;            	
                    	b.endOffset = b.segmentCount + b.startOffset;                        
                    }
                } else {
                    source.release();
                    b.startOffset = b.appendedCount - b.segmentCount;
                    b.endOffset = b.segmentCount + b.startOffset;
                }
            }
            ranges[0] = offset + b.startOffset;
            ranges[1] = startSegment + b.startOffset;
            ranges[2] = endSegment + b.startOffset;            
        } else {
            // Without a page or a current block, the input range is returned unchanged, with start
            // doubling as the highlight offset.
            ranges = new int[]{start, start, endInclusive};
        }
        return ranges;
    }

    public final void setSource(TtsControlHost source) {
        this.source = source;
    }
    
    public final void release() {
        // Unlike reset, this sets the block list itself to null and unsets the source.
        if (currentBlock != null) {
            currentBlock.clear();
            currentBlock = null;
        }
        
        if (blocks != null) {
            blocks.clear();
            blocks = null;
        }
        source = null;
        currentChapter = null;
    }
    
    public final ContentBlock getCurrentBlock() {
        return currentBlock;
    }
    
    /**
     * switch reading position
     */
    public final void switchToOffset(int offset) {
        // Makes current the first block whose endPos lies past offset. If none does, currentBlock
        // stays null and blockIndex keeps its old value.
        ContentBlock block;
        int index = 0;
        PageElement tmp = null;
        if (blocks != null && blocks.size() > 0) {
            currentBlock = null;
            Iterator<ContentBlock> it = blocks.iterator();
            while (it.hasNext()) {
                block = it.next();
                if (block.endPos > offset) {
                    blockIndex = index;
                    currentBlock = block;
                    new StringBuilder("preloadCurChapterRemainPage switchToOffsetBlock() mCurBlockIndex = ").append(blockIndex);
                    break;
                }
                index++;
            }
            
            // An open current block needs the following page. As in prepareNextBlock, the blocks
            // before it are dropped and the source's page is loaded to complete it.
            if(currentBlock != null && !currentBlock.endsChapter && source != null) {
                try {
                    tmp = source.getPlayer();
                    if (tmp != null && currentChapter != tmp) {
                        removeBlocks(blockIndex);
                        if (blockIndex != -1)
                            blockIndex = 0;
                        loadBlocks(tmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }            
            if (currentBlock != null) 
                currentBlock.seekToOffset(offset);
        }
    }
}
