package com.obletec.reader.chapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The note marks of one book's chapters, kept while the book is read: for each chapter the number
 * of notes that end in each paragraph. The reader saves the chapters it shows, the note code
 * counts notes up and down, and the chapter views read the totals. One manager per book; the
 * manager of the book used last is the current one.
 */
public final class ChapterDataManager {

    /** Hears that the note marks of a chapter changed. */
    public interface ChapterChangeListener {
        void onChapterChanged(String chapterID);
    }

    private static final HashMap<String, ChapterDataManager> managers = new HashMap<String, ChapterDataManager>();

    private static ChapterDataManager current;

    /** chapter id -> (paragraph end position -> note count) */
    private final HashMap<String, HashMap<Integer, Integer>> noteCounts = new HashMap<String, HashMap<Integer, Integer>>();

    /** The chapter ids in the order the reader saved them; an index of the reader counts here. */
    private final List<String> chapterIds = new ArrayList<String>();

    private ChapterDataManager() {
    }

    /** The manager of a book, made on first use; it becomes the current one. */
    public static synchronized ChapterDataManager get(String contentId) {
        String key = contentId == null ? "" : contentId;
        ChapterDataManager manager = managers.get(key);
        if (manager == null) {
            manager = new ChapterDataManager();
            managers.put(key, manager);
        }
        current = manager;
        return manager;
    }

    public static ChapterDataManager getManager(String contentId) {
        return get(contentId);
    }

    public static ChapterDataManager getInstance(String contentId) {
        return get(contentId);
    }

    /** The manager of the book read last (an empty one before any book). */
    public static synchronized ChapterDataManager getInstance(Context context) {
        return current != null ? current : get(null);
    }

    /** Records a chapter the reader shows (its data stays with the reader). */
    public synchronized void saveChapter(String chapterId, Object data) {
        if (chapterId == null) {
            return;
        }
        if (!chapterIds.contains(chapterId)) {
            chapterIds.add(chapterId);
        }
    }

    /**
     * Adds delta (1 for a note added, -1 for one deleted) to the notes that end in the paragraph;
     * a count never goes below 0.
     */
    public synchronized void updateNoteCount(String chapterId, int paraEndPosition, int delta) {
        if (chapterId == null) {
            return;
        }
        HashMap<Integer, Integer> counts = noteCounts.get(chapterId);
        if (counts == null) {
            counts = new HashMap<Integer, Integer>();
            noteCounts.put(chapterId, counts);
        }
        Integer old = counts.get(paraEndPosition);
        int value = (old == null ? 0 : old) + delta;
        if (value > 0) {
            counts.put(paraEndPosition, value);
        } else {
            counts.remove(paraEndPosition);
        }
    }

    /** All notes of a chapter. */
    public synchronized int getChapterNoteCount(String chapterId) {
        HashMap<Integer, Integer> counts = noteCounts.get(chapterId);
        int total = 0;
        if (counts != null) {
            for (Integer value : counts.values()) {
                total += value;
            }
        }
        return total;
    }

    /** All notes of the chapter saved at that index; 0 for an index out of range. */
    public synchronized int getNoteCount(int chapterIndex) {
        if (chapterIndex < 0 || chapterIndex >= chapterIds.size()) {
            return 0;
        }
        return getChapterNoteCount(chapterIds.get(chapterIndex));
    }
}
