/*
 * Holds one chapter's ordered page list and links it to neighbouring chapters through prev and
 * next, with VolumeMarker pages as head and tail around the chain. getPreviousPage and getNextPage
 * walk that chain one step at a time, crossing into a neighbour's pages at the list edges and onto
 * head or tail only where no neighbour exists. Most accessors read pages directly, so setPages
 * must come first; cover supplies only its volume index. setExpanded changes the loaded flag only
 * from skipCount onward, so setSkipCount belongs before it.
 */
package com.mitemex.comicplayer.page;

import java.util.List;

/**
 * 章模型
 */
public final class Chapter {

    /**
     * 章所属卷的序号
     */
    public final int getVolumeIndex() {
        // Throws NullPointerException if setCover was never called.
        return cover.getOwnVolIndex();
    }

    /**
     * 当前页的前一页
     */
    public final ComicPage getPreviousPage(final ComicPage page) {
        // Returns null for the head, for a page absent from this list, and for the first page when
        // neither prev nor head is set. Example: pages [A, B], prev null: previous of B is A,
        // previous of A is head, previous of tail is B.
        ComicPage prevPage = null;
        if (page == head) { // 已经到了所持有章节的首
        } else if (page == tail) { // 位于所持有章节的尾
            // Expects a non-empty list; from the tail the walk steps back to the last entry, which
            // may be an EndPage.
            prevPage = pages.get(pages.size() - 1);
        } else {
            int pageIndex = pages.indexOf(page);
            if (pageIndex == 0) { // 位于所持有章节的第一页
                prevPage = prev != null ? prev.pages.get(prev.pages.size() - 1) : head;
            } else if (pageIndex != -1) {
                prevPage = pages.get(pageIndex - 1);
            }
        }
        return prevPage;
    }

    /**
     * 当前页的后一页
     */
    public final ComicPage getNextPage(final ComicPage page) {
        // Returns null at the tail and for an unknown page. From the last page it also returns
        // null when there is no next chapter and either tail is unset or the page is an EndPage,
        // so an EndPage ends the walk without visiting the tail marker.
        ComicPage nextPage = null;
        if (page == tail) { // 已经到了所持有章节的尾
        } else if (page == head) { // 位于所持有章节的首
            // From the head the walk enters this chapter's first page; an empty list throws here.
            nextPage = pages.get(0);
        } else {
            int pageIndex = pages.indexOf(page);
            if (pageIndex == pages.size() - 1) { // 位于所持有章节的最后一页
                if (next != null) {
                    nextPage = next.pages.get(0);
                } else if (tail != null && !(page instanceof EndPage)) { // 添加尾的marker
                    nextPage = tail;
                }
            } else if (pageIndex != -1) {
                nextPage = pages.get(pageIndex + 1);
            }
        }
        return nextPage;
    }

    /**
     * Stored as given, not copied; null until setPages, and most readers below use it without a
     * null check.
     */
    private List<ComicPage> pages;
    private VolumeMarker head, tail;
    private VolumeMarker cover; // 只用到其所属卷序号
    private ComicPage current;
    private Chapter prev, next;
    private int index;
    private Object tag, extra;
    private boolean dirty;

    public final void setPages(final List<ComicPage> pages) {
        this.pages = pages;
    }

    public final VolumeMarker getHead() {
        return head;
    }

    public final void setHead(final VolumeMarker head) {
        this.head = head;
    }

    public final VolumeMarker getTail() {
        return tail;
    }

    public final void setTail(final VolumeMarker tail) {
        this.tail = tail;
    }

    public final VolumeMarker getCover() {
        return cover;
    }

    public final void setCover(final VolumeMarker cover) {
        this.cover = cover;
    }

    public final ComicPage getCurrentPage() {
        return current;
    }

    public final void setCurrentPage(ComicPage current) {
        this.current = current;
    }

    public final Chapter getPrev() {
        return prev;
    }

    public final void setPrev(Chapter prev) {
        this.prev = prev;
    }

    public final Chapter getNext() {
        return next;
    }

    public final void setNext(Chapter next) {
        this.next = next;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getPageCount() {
        return pages.size();
    }

    /**
     * Counts the pages whose content has been loaded (ComicPage.isLoaded). Throws if setPages was
     * never called.
     */
    public final int getLoadedPageCount() {
        int count = 0;
        for (ComicPage page : pages) {
            if (page.isLoaded()) {
                count++;
            }
        }
        return count;
    }

    public final ImagePage getImagePage(final int index) {
        // Returns null when pages is unset or index is past the end; a negative index still
        // reaches List.get, and the cast expects an ImagePage at that position.
        return pages != null && pages.size() > index ? (ImagePage) pages.get(index) : null;
    }

    public final ComicPage getPage(final int index) {
        return pages.get(index);
    }

    public final int indexOfPage(final ComicPage item) {
        return pages.indexOf(item);
    }

    /** 卷标记仅在其为首章的头或末章的尾时视为被包含 */
    public final boolean containsPage(final ComicPage item) {
        if (item instanceof VolumeMarker) {
            return (item == head && prev == null) || (item == tail && next == null);
        }
        return pages.contains(item);
    }

    public final Object getTag() {
        return tag;
    }

    public final void setTag(final Object tag) {
        this.tag = tag;
    }

    /** 全部页加载 */
    public final void setExpanded(final boolean expand) {
        // Example: five pages with skipCount 2 set the flag on pages 2, 3 and 4, while pages 0 and
        // 1 keep theirs. With no pages set, nothing changes.
        this.expanded = expand;
        final int pageCount = pages != null ? pages.size() : 0;
        for (int i = 0; i < pageCount; i++) {
            ComicPage page = pages.get(i);
            if (i >= skipCount) {
                page.setLoaded(expand);
            }
        }
    }

    private int skipCount; // 加载时跳过的页数

    public final void setSkipCount(final int skipCount) {
        this.skipCount = skipCount;
    }

    /** 获取是否被脏了 */
    public final boolean isDirty() {
        return dirty;
    }

    /** 清除脏的标志 */
    public final void clearDirty() {
        dirty = false;
    }

    public final Object getExtra() {
        return extra;
    }

    public final void setExtra(final Object extra) {
        this.extra = extra;
    }

    /** 获取最后一页（包括EndPage） */
    public final ComicPage getLastPage() {
        // Ignores the next chapter: the result is a trailing EndPage if there is one, otherwise
        // the tail marker, which may be null.
        ComicPage lastPage = null;
        if (pages != null && pages.size() > 0) { // 非空章
            ComicPage pp = pages.get(pages.size() - 1);
            if (pp instanceof EndPage) {
                lastPage = pp;
            } else {
                lastPage = tail; // 尾部不是EndPage
            }
        } else {
            lastPage = tail;
        }
        return lastPage;
    }

    /** 获取首页 */
    public final ComicPage getFirstPage() {
        ComicPage firstPage = null;
        // With no previous chapter the head marker counts as first even if the list is empty;
        // otherwise an empty or unset list yields null.
        if (prev == null) { // 首页了
            firstPage = head;
        } else if (prev != null && pages != null && pages.size() > 0) { // 有上一章的情况下，取本章第一页
            firstPage = pages.get(0);
        }
        return firstPage;
    }

    /** 获取尾后页 */
    public final EndPage getEndPage() {
        EndPage endPage = null;
        if (pages != null && pages.size() > 0) {
            ComicPage lastPage = pages.get(pages.size() - 1);
            endPage = lastPage instanceof EndPage ? (EndPage) lastPage : null;
        }
        return endPage;
    }

    /** 获取卷尾页 */
    public final ChapterEndPage getVolumePage() {
        ChapterEndPage volPage = null;
        if (pages != null && pages.size() > 0) {
            ComicPage lastPage = pages.get(pages.size() - 1);
            // An EndPage may follow the ChapterEndPage, so step back one entry. For example, [...,
            // ChapterEndPage, EndPage] gives the ChapterEndPage, while a lone EndPage gives null.
            if (lastPage instanceof EndPage && pages.size() >= 2) {
                lastPage = pages.get(pages.size() - 2);
            }
            volPage = lastPage instanceof ChapterEndPage ? (ChapterEndPage) lastPage : null;
        }
        return volPage;
    }

    /** 获取倒数第一个真实页 */
    public final ImagePage getLastImagePage() {
        if (pages != null && pages.size() > 0) {
            // Scans backwards so trailing EndPage or ChapterEndPage entries are passed over.
            for (int i = pages.size() - 1; i >= 0; i--) {
                ComicPage page = pages.get(i);
                if (page instanceof ImagePage) {
                    return (ImagePage) page;
                }
            }
        }
        return null;
    }

    private boolean expanded, active;

    /** 标记为非活动 */
    public final void deactivate() {
        this.active = false;
    }
}
