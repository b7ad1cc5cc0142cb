/*
 * Backs a grid of chapters shown as rows of four, in two sections: chapters already downloaded and
 * chapters still downloading. Position 0 is the downloaded header, then come the downloaded rows,
 * then the downloading header, then the downloading rows, which start at groupBoundary. getView
 * binds the cells and remembers which cell shows a chapter with status 1, so updateChapterItem can
 * refresh that one cell's progress without rebinding the grid. Each cell carries a
 * ChapterPositionTag that ChapterItemClickListener forwards to the listener set with
 * setOnItemClickListener. toggleSelection flips a chapter's selected state in place.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.utils.ViewUtils;
import com.renvilia.reader.ui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class ChapterGridAdapter extends BaseAdapter {
    /**
     * Adapter position of the first downloading row, equal to the downloaded row count plus 2. For
     * example, 9 downloaded chapters take 3 rows, so the second header sits at 4 and this value is
     * 5.
     */
    private int groupBoundary;
    protected final Context context;
    private ArrayList<ChapterItem> catalogDownloaded;
    private ArrayList<ChapterItem> downloading;
    /**
     * Last chapter bound with status 1; when a different status-1 chapter is bound, this earlier
     * one is set to status 5.
     */
    private ChapterItem downloadingChapter = null;
    AdapterView.OnItemClickListener onItemClickListener = null;
    /**
     * Cell last bound with a status-1 chapter, together with that chapter's bookId, which
     * updateChapterItem uses to update only that cell.
     */
    private ChapterCellHolder downloadingCell = null;
    private String downloadingChapterId = null;

    private final class GroupHeaderHolder {
        TextView titleView;
        TextView countView;

        private GroupHeaderHolder() {
        }

        GroupHeaderHolder(byte b) {
            this();
        }
    }

    final class ChapterRowHolder {
        ChapterCellHolder[] cells;
    }

    /**
     * Stored as each cell's view tag: section is 1 for downloaded and 3 for downloading, and index
     * is the chapter's position in that section's list.
     */
    final class ChapterPositionTag {
        public int section;
        int index;

        private ChapterPositionTag() {
        }

        ChapterPositionTag(byte b) {
            this();
        }
    }

    private final class ChapterCellHolder {
        public RelativeLayout layout;
        ImageView statusIcon;
        TextView indexText;
        ImageView downloadIcon;
        ProgressBar progressBar;

        private ChapterCellHolder() {
        }

        ChapterCellHolder(byte b) {
            this();
        }
    }

    /**
     * Rows needed at four cells per row, rounded up: 9 chapters give (9 + 3) / 4 = 3, and an empty
     * list gives 0.
     */
    private static int rowCount(ArrayList<ChapterItem> chapters) {
        return (chapters.size() + 4 - 1) / 4;
    }

    @Override
    public final int getCount() {
        // When either list is null, only the two header rows are counted.
        if (this.catalogDownloaded == null || this.downloading == null) {
            return 2;
        }
        // For example, 9 downloaded and 5 downloading chapters give 3 + 2 + 2 = 7 positions.
        return (rowCount(this.catalogDownloaded) + rowCount(this.downloading)) + 2;
    }

    @Override
    public final Object getItem(int position) {
        return this.downloading == null ? null : this.downloading.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * groupBoundary is set only when the downloaded list is present; otherwise it stays 0.
     */
    ChapterGridAdapter(Context context, ArrayList<ChapterItem> downloaded, ArrayList<ChapterItem> downloading) {
        this.context = context;
        this.catalogDownloaded = downloaded;
        this.downloading = downloading;
        if (this.catalogDownloaded != null) {
            this.groupBoundary = rowCount(this.catalogDownloaded) + 2;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int startIndex = 0;
        LayoutInflater li = (LayoutInflater) this.context.getSystemService("layout_inflater");
        int listType;
        ChapterPositionTag tag;
        ChapterItem chapter;
        // Header rows sit at position 0 and right after the last downloaded row; a null downloaded
        // list puts the second header at 1.
        if (position == 0 || position == (this.catalogDownloaded == null ? 0 : rowCount(this.catalogDownloaded)) + 1) {
            GroupHeaderHolder holder;
            // Recycled views are checked by tag type, because headers and chapter rows use
            // different layouts and holders.
            if (convertView == null || (convertView.getTag() instanceof ChapterRowHolder)) {
                convertView = li.inflate(R.layout.chapter_group_count_layout, null);
                holder = new GroupHeaderHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.download_status);
                holder.countView = (TextView) convertView.findViewById(R.id.chapter_number);
                convertView.setTag(holder);
            } else {
                holder = (GroupHeaderHolder) convertView.getTag();
            }
            if (position == 0) {
                holder.titleView.setText(R.string.comic_download_manager_catalog_downloaded);
                if (this.catalogDownloaded != null) {
                    // The count text gets the number of chapters and their total size in
                    // megabytes.
                    holder.countView.setText(String.format(this.context.getString(R.string.comic_download_manager_download_count), new Object[]{Integer.valueOf(this.catalogDownloaded.size()), formatTotalSize(this.catalogDownloaded)}));
                }
            } else {
                holder.titleView.setText(R.string.comic_download_manager_catalog_downloading);
                if (this.downloading != null) {
                    holder.countView.setText(String.format(this.context.getString(R.string.comic_download_manager_download_count), new Object[]{Integer.valueOf(this.downloading.size()), formatTotalSize(this.downloading)}));
                }
            }
        } else {
            ChapterRowHolder chapterHolder;
            if (convertView == null || (convertView.getTag() instanceof GroupHeaderHolder)) {
                convertView = li.inflate(R.layout.chapter_line_layout, null);
                chapterHolder = new ChapterRowHolder();
                // Each row finds four cell layouts, and each cell gets its own click listener
                // bound to this adapter, which reads the tag set during binding.
                int[] layoutIds = new int[]{R.id.chapter_layout1, R.id.chapter_layout2, R.id.chapter_layout3, R.id.chapter_layout4};
                chapterHolder.cells = new ChapterCellHolder[4];
                for (int i = 0; i < 4; i++) {
                    chapterHolder.cells[i] = new ChapterCellHolder();
                    chapterHolder.cells[i].layout = (RelativeLayout) convertView.findViewById(layoutIds[i]);
                    chapterHolder.cells[i].layout.setOnClickListener(new ChapterItemClickListener(this));
                    chapterHolder.cells[i].indexText = (TextView) chapterHolder.cells[i].layout.findViewById(R.id.chapter_index);
                    chapterHolder.cells[i].statusIcon = (ImageView) chapterHolder.cells[i].layout.findViewById(R.id.chapter_status);
                    chapterHolder.cells[i].downloadIcon = (ImageView) chapterHolder.cells[i].layout.findViewById(R.id.download_status);
                    chapterHolder.cells[i].progressBar = (ProgressBar) chapterHolder.cells[i].layout.findViewById(R.id.download_progress);
                }
                convertView.setTag(chapterHolder);
            } else {
                chapterHolder = (ChapterRowHolder) convertView.getTag();
            }
            // Row offset into its section: downloaded rows start at position 1 and downloading
            // rows at groupBoundary. With groupBoundary 5, position 6 starts at index (6 - 5) * 4
            // = 4, and position 2 also starts at index 4.
            if (position < this.groupBoundary) {
                startIndex = (position - 1) * 4;
            } else {
                startIndex = (position - this.groupBoundary) * 4;
            }
            if (startIndex >= 0) {
                // listType 0 and 2 are header positions, 1 is a downloaded row and 3 a downloading
                // row; only 1 and 3 bind chapters.
                if (position == 0) {
                    listType = 0;
                } else if (position < rowCount(this.catalogDownloaded) + 1) {
                    listType = 1;
                } else if (position == rowCount(this.catalogDownloaded) + 1) {
                    listType = 2;
                } else {
                    listType = 3;
                }
                for (int i = 0; i < 4; i++) {
                    ArrayList aryTmp;
                    ChapterItem cellChapter = null;
                    ChapterPositionTag positionTag = null;
                    switch (listType) {
                        case 1:
                            aryTmp = this.catalogDownloaded;
                            // Cells past the end of the list get no chapter and a null tag, so
                            // they are made invisible and their clicks forward nothing.
                            if (startIndex >= 0 && startIndex + i < aryTmp.size()) {
                                cellChapter = (ChapterItem) aryTmp.get(startIndex + i);
                                tag = new ChapterPositionTag();
                                tag.index = startIndex + i;
                                tag.section = 1;
                                chapter = cellChapter;
                                break;
                            }
                            chapter = cellChapter;
                            tag = positionTag;
                            break;
                        case 3:
                            aryTmp = this.downloading;
                            if (startIndex >= 0 && startIndex + i < aryTmp.size()) {
                                cellChapter = (ChapterItem) aryTmp.get(startIndex + i);
                                positionTag = new ChapterPositionTag();
                                positionTag.index = startIndex + i;
                                positionTag.section = 3;
                                tag = positionTag;
                                chapter = cellChapter;
                                break;
                            }
                            chapter = cellChapter;
                            tag = positionTag;
                            break;
                        default:
                            chapter = null;
                            tag = null;
                            break;
                    }
                    if (chapter != null) {
                        ChapterCellHolder chapterCell = chapterHolder.cells[i];
                        chapterCell.indexText.setText(chapter.chapterName);
                        chapterCell = chapterHolder.cells[i];
                        int color = ViewUtils.getColor2(R.color.chapter_item_text_black);
                        // Selected chapters are drawn blue and others black; toggleSelection
                        // applies the same colors directly.
                        if (chapter.isSelected) {
                            color = ViewUtils.getColor2(R.color.chapter_item_text_blue);
                        }
                        chapterCell.indexText.setTextColor(color);
                        chapterCell = chapterHolder.cells[i];
                        if (chapter.isFree) {
                            ViewUtils.setBackgroundResource(chapterCell.statusIcon, R.drawable.manage_ic_free_white);
                            chapterCell.statusIcon.setVisibility(View.VISIBLE);
                        } else {
                            chapterCell.statusIcon.setVisibility(View.GONE);
                        }
                        chapterCell = chapterHolder.cells[i];
                        // Going by the drawable names, status 1 is loading, 2 stopped, 3 failed, 4
                        // downloaded and 5 waiting.
                        switch (chapter.downloadStatus) {
                            case 1:
                                ViewUtils.setBackgroundResource(chapterCell.downloadIcon, R.drawable.manage_ic_loading_n);
                                if (this.downloadingChapter != null && this.downloadingChapter != chapter && this.downloadingChapter.downloadStatus == 1) {
                                    this.downloadingChapter.downloadStatus = 5;
                                }
                                this.downloadingChapter = chapter;
                                break;
                            case 2:
                                ViewUtils.setBackgroundResource(chapterCell.downloadIcon, R.drawable.manage_ic_stoped_n);
                                break;
                            case 3:
                                ViewUtils.setBackgroundResource(chapterCell.downloadIcon, R.drawable.manage_ic_fail_n);
                                break;
                            case 4:
                                ViewUtils.setBackgroundResource(chapterCell.downloadIcon, R.drawable.manage_ic_downloaded_n);
                                break;
                            case 5:
                                ViewUtils.setBackgroundResource(chapterCell.downloadIcon, R.drawable.manage_ic_wating_n);
                                break;
                            default:
                                break;
                        }
                        chapterCell.downloadIcon.setVisibility(View.VISIBLE);
                        chapterCell = chapterHolder.cells[i];
                        // Tracks the cell now showing the active download. If a recycled cell that
                        // held that role now shows another chapter, the reference is cleared so
                        // updateChapterItem does not write into it.
                        if (chapter.downloadStatus == 1) {
                            this.downloadingCell = chapterCell;
                            this.downloadingChapterId = chapter.bookId;
                        } else if (this.downloadingCell == chapterCell) {
                            this.downloadingCell = null;
                        }
                        boolean isShowProgress = false;
                        // The progress bar shows only for statuses 1, 2 and 5 once wordCount is
                        // positive. Its value is wordCount as a percentage of chapterSize, so
                        // 512000 of 1024000 gives 51200000 / 1024000 = 50.
                        if (chapter.wordCount > 0) {
                            switch (chapter.downloadStatus) {
                                case 1:
                                case 2:
                                case 5:
                                    isShowProgress = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (isShowProgress) {
                            ViewUtils.setBackgroundDrawableCompat(chapterCell.indexText, null);
                            chapterCell.progressBar.setVisibility(View.VISIBLE);
                            chapterCell.progressBar.setProgress((chapter.wordCount * 100) / chapter.chapterSize);
                        } else {
                            chapterCell.progressBar.setVisibility(View.GONE);
                            ViewUtils.setBackgroundResource(chapterCell.indexText, R.drawable.chapter_grid_view_item_bg);
                        }
                        chapterHolder.cells[i].layout.setVisibility(View.VISIBLE);
                        // The tag is set on every bind, because rows are recycled and a cell may
                        // now show a different chapter or none.
                        chapterHolder.cells[i].layout.setTag(tag);
                    } else {
                        chapterHolder.cells[i].layout.setVisibility(View.INVISIBLE);
                        chapterHolder.cells[i].layout.setTag(tag);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Sums chapterSize in bytes and divides by 1048576 to give megabytes with two decimals; for
     * example, 1572864 bytes gives "1.50".
     */
    private static String formatTotalSize(ArrayList<ChapterItem> catalog) {
        long totalSize = 0;
        for (ChapterItem mangaCatalogItem : catalog) {
            totalSize += mangaCatalogItem.chapterSize;
        }
        return new DecimalFormat("0.00").format(((float) totalSize) / 1048576.0f);
    }

    /**
     * Fast path for progress updates: the tracked cell is updated directly only when it still
     * exists and the chapter's bookId matches the one last bound with status 1. Otherwise the
     * whole grid is rebound.
     */
    public final void updateChapterItem(ChapterItem chapter) {
        boolean isShowProgress = false;
        if (chapter == null || this.downloadingCell == null || chapter.bookId == null || !chapter.bookId.equals(this.downloadingChapterId)) {
            notifyDataSetChanged();
            return;
        }

        if (chapter.wordCount > 0) {
            switch (chapter.downloadStatus) {
                case 1:
                case 2:
                case 5:
                    isShowProgress = true;
                    break;
                default:
                    break;
            }
        }

        if (isShowProgress) {
            ViewUtils.setBackgroundDrawableCompat(this.downloadingCell.indexText, null);
            this.downloadingCell.progressBar.setVisibility(View.VISIBLE);
            this.downloadingCell.progressBar.setProgress((chapter.wordCount * 100) / chapter.chapterSize);
            return;
        }
        this.downloadingCell.progressBar.setVisibility(View.GONE);
        ViewUtils.setBackgroundResource(this.downloadingCell.indexText, R.drawable.chapter_grid_view_item_bg);
    }

    /**
     * The downloading list must be non-null because its size is read first. Both lists are
     * replaced, groupBoundary is recomputed, and downloadingChapter is cleared so the next bind
     * starts tracking afresh.
     */
    public final void updateList(ArrayList<ChapterItem> downloaded, ArrayList<ChapterItem> downloading) {
        StringBuilder stringBuilder = new StringBuilder("updateList, size = ");
        stringBuilder.append(downloading.size());
        this.catalogDownloaded = downloaded;
        this.downloading = downloading;
        if (this.catalogDownloaded != null) {
            this.groupBoundary = rowCount(this.catalogDownloaded) + 2;
        }
        this.downloadingChapter = null;
        notifyDataSetChanged();
    }

    /**
     * Section 1 picks the downloaded list and any other value the downloading list, and an index
     * out of range does nothing. The text color is changed on the given view at once instead of
     * rebinding the grid.
     */
    final void toggleSelection(int index, long section, View view) {
        ChapterItem chapter;
        if (section == 1) {
            if (index < 0 || index >= this.catalogDownloaded.size()) {
                chapter = null;
            } else {
                chapter = this.catalogDownloaded.get(index);
            }
        } else if (index < 0 || index >= this.downloading.size()) {
            chapter = null;
        } else {
            chapter = this.downloading.get(index);
        }
        if (chapter != null) {
            boolean z;
            if (!chapter.isSelected) {
                z = true;
            } else {
                z = false;
            }
            chapter.isSelected = z;
            TextView mChapterTitle = (TextView) view.findViewById(R.id.chapter_index);
            if (mChapterTitle != null) {
                mChapterTitle.setTextColor(chapter.isSelected ? ViewUtils.getColor2(R.color.chapter_item_text_blue) : ViewUtils.getColor2(R.color.chapter_item_text_black));
            }
        }
    }

    /**
     * Returns the adapter position of the row holding the chapter, or -1 if it is absent. Status 4
     * looks in the downloaded list and any other status in the downloading list; index 5 with
     * groupBoundary 5 gives row 5 / 4 + 5 = 6.
     */
    final int getPosition(ChapterItem chapter) {
        int index = -1;
        if (chapter.downloadStatus == 4) {
            int itemIndex = this.catalogDownloaded.indexOf(chapter);
            if (itemIndex >= 0) {
                index = (itemIndex / 4) + 1;
            }
        } else {
            int itemIndex = this.downloading.indexOf(chapter);
            if (itemIndex >= 0) {
                index = (itemIndex / 4) + this.groupBoundary;
            }
        }
        return index;
    }
}
