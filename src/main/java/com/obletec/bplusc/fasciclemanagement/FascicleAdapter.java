/*
 * Binds a list of download entries to list rows, each with a chapter label, a progress bar with
 * size text, and a state button. Unfinished entries show download progress. Finished entries
 * instead show their total size and a bookmark line built from the database copy of the entry.
 * createView inflates and sizes a row, stores itemWidth and stateButtonWidth, and tags the view
 * with a FascicleViewHolder; bindView then fills that holder. Each row's state button and state
 * layout carry the row index as a tag for the shared FascicleItemClickListener, which reads items
 * and callback directly. The list-editing methods change the shared list and refresh the view, but
 * pauseAll and resumeAll only rewrite statusIndex.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.download.DownloadListener2;
import com.obletec.bplusc.download.DownloadUiHelper;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.List;

public final class FascicleAdapter extends BaseAdapter {
    /**
     * Used for resources and inflation here, and for toasts and event tracking in
     * FascicleItemClickListener, which reads it directly.
     */
    Context context;

    /**
     * Backing rows, public because FascicleItemClickListener looks up items by the index stored in
     * view tags; it is non-null from construction until release.
     */
    public List<DownloadItem> items;

    /**
     * Set true in the constructor and not changed elsewhere in this class, so removeItem,
     * replaceItems and updateItem always refresh the list.
     */
    private boolean autoNotify;

    /**
     * Row width: screenWidth minus R.dimen.fascicle_item_padding. It is computed in createView and
     * read by bindView.
     */
    private int itemWidth;

    /**
     * Width reserved for the right-hand state area, set in createView and subtracted from
     * itemWidth in bindView.
     */
    private int stateButtonWidth;

    /**
     * Default display width in pixels, read once in the constructor and not refreshed afterwards.
     */
    private int screenWidth;

    /**
     * Receives the pause and start requests that FascicleItemClickListener sends; set through
     * setCallback.
     */
    DownloadListener2 callback;

    /**
     * Constructor
     * 
     * @param context
     * @param items
     */
    public FascicleAdapter(Context context, List<DownloadItem> items) {
        super();
        this.context = context;

        autoNotify = true;
        // A non-null list is kept by reference, not copied, so the caller and the adapter share
        // it; null becomes an empty list.
        if (items != null) {
            this.items = items;
        }
        else {
            this.items = new ArrayList<DownloadItem>();
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
    }

    /**
     * Remove an item from list.
     * 
     * @param position
     *            The specific position
     */
    public final void removeItem(int position) {
        // An empty list or a position past the last index is ignored, with no refresh.
        if (0 == items.size() || items.size() - 1 < position) {
            return;
        }
        items.remove(position);
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Update the items in the list.
     * 
     * @param items
     *            The specific items
     */
    public final void replaceItems(List<DownloadItem> items) {
        // Null or empty input is ignored, so this method cannot clear the list; a non-empty list
        // is kept by reference.
        if (null == items || items.size() == 0) {
            return;
        }

        this.items = items;

        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    public final DownloadItem getItemAt(int position) {
        // An empty list gives null; on a non-empty list an out-of-range position throws from
        // List.get.
        if (0 == items.size()) {
            return null;
        }
        return items.get(position);
    }

    // update the item with the same keyword
    public final void updateItem(DownloadItem item) {
        // Matches on keyword and the first hit wins; an item whose keyword is null never matches,
        // and an item with no match is not added.
        int index = -1;
        for (int i = 0; i < items.size(); ++i) {
            if (item.keyword != null && item.keyword.equals(items.get(i).keyword)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            items.set(index, item);
            if (autoNotify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves waiting and starting entries to paused, in place. No notifyDataSetChanged is issued,
     * so rows show the new state only on the next refresh.
     */
    public final void pauseAll() {
        for (DownloadItem item : items) {
            if (item.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal()
                    || item.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()) {
                item.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal();
            }
        }
    }

    /**
     * Moves paused and failed entries back to waiting and leaves other states as they are; like
     * pauseAll, it issues no refresh.
     */
    public final void resumeAll() {
        for (DownloadItem item : items) {
            if (item.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()
                    || item.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal()) {
                item.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal();
            }
        }
    }

    /**
     * Must be set before a state button is tapped, because the click listener calls methods on it.
     */
    public final void setCallback(DownloadListener2 callback) {
        this.callback = callback;
    }

    /**
     * Clearing also empties any list the caller passed in and still holds. Afterwards items is
     * null, so the adapter must not be asked for rows.
     */
    public final void release() {
        if (null != items) {
            items.clear();
            items = null;
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * Always null; row data is read through items or getItemAt instead.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View contentView, ViewGroup parent) {
        return bindView(position, contentView);
    }

    /**
     * Depends on createView having run for this view, since that sets the holder tag and the two
     * width fields. Then path, parsed as the total size, fileStatus and statusIndex decide what
     * the row shows.
     */
    private View bindView(final int index, View contentView) {
        if (null == contentView) {
            contentView = createView(index);
        }
        FascicleViewHolder viewHolder = (FascicleViewHolder) contentView.getTag();
        DownloadItem downloadInfo = items.get(index);
        // The label is the name followed by localId in parentheses, e.g. name "Intro" with localId
        // 3 gives "Intro(3)".
        String chapterName = downloadInfo.name + "(" + downloadInfo.localId + ")";

        if (chapterName != null) {
            viewHolder.chapterNameView.setText(chapterName);
        }

        try {
            // path must hold the total size as an integer string; any other value throws
            // NumberFormatException, which is handled by the catch below.
            int totalDataSize = Integer.parseInt(downloadInfo.path);
            // Finished rows hide the size text and progress bar, and show the total size on the
            // button plus a bookmark line.
            if (downloadInfo.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()) {
                String sizeStr = DownloadUiHelper.getInstance().formatMegabytes(totalDataSize);
                viewHolder.sizeView.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                String bookMarkStr;
                DownloadItem newData = null;
                // The stored record, looked up by contentId and keyword, supplies downloadUrl,
                // which is compared against percentage strings such as "0.0%" and "100.0%", and
                // errorCode. With no record the bookmark is empty.
                DownloadItem oldData = BookDatabaseManager.getInstance().getBookByKey(
                        downloadInfo.contentId, downloadInfo.keyword);
                if (oldData != null) {
                    newData = oldData;
                    // groupId "2" and "6" share one bookmark format, "5" uses another, and any
                    // other group gets an empty bookmark.
                    if ("2".equals(downloadInfo.groupId) || "6".equals(downloadInfo.groupId)) {
                        // Because && binds tighter than ||, bookmark6 is used when downloadUrl is
                        // empty, or when it equals "0.0%" and errorCode is -1.
                        if (TextUtils.isEmpty(newData.downloadUrl) || newData.downloadUrl.equals("0.0%")
                                && -1 == newData.errorCode) {
                            bookMarkStr = context.getResources()
                                    .getString(R.string.fascicle_bookmark6);
                        }
                        else {
                            if (!TextUtils.isEmpty(newData.downloadUrl)
                                    && newData.downloadUrl.equals("100.0%")) {
                                bookMarkStr = context.getResources()
                                        .getString(R.string.fascicle_bookmark5);
                            }
                            else {
                                // errorCode is shown one-based between bookmark1 and bookmark2,
                                // e.g. errorCode 4 is printed as 5.
                                StringBuilder builder = new StringBuilder();
                                builder.append(context.getResources().getString(
                                        R.string.fascicle_bookmark1));
                                builder.append(newData.errorCode + 1);
                                builder.append(context.getResources().getString(
                                        R.string.fascicle_bookmark2));
                                bookMarkStr = builder.toString();
                            }
                        }
                    }
                    else {
                        if ("5".equals(downloadInfo.groupId)) {
                            // bookmark7 is used when downloadUrl is empty or "0.0%", and errorCode
                            // is -1 or 0.
                            if ((TextUtils.isEmpty(newData.downloadUrl)
                                    || newData.downloadUrl.equals("0.0%"))
                                    && (newData.errorCode == -1 || newData.errorCode == 0)) {
                                bookMarkStr = context.getResources()
                                        .getString(R.string.fascicle_bookmark7);
                            }
                            else {
                                new StringBuilder("newData.readProgress ="
                                        + newData.downloadUrl).toString();
                                if (!TextUtils.isEmpty(newData.downloadUrl)
                                        && newData.downloadUrl.equalsIgnoreCase("100.0%")) {
                                    bookMarkStr = context.getResources()
                                            .getString(R.string.fascicle_bookmark4);
                                }
                                else {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(context.getResources().getString(
                                            R.string.fascicle_bookmark3));
                                    // errorCode is read as milliseconds and shown as zero-padded
                                    // mm:ss, e.g. 125000 gives 125 s, so mins 2, secs 5 and
                                    // "02:05". A value under 1000 keeps "00:00", and minutes are
                                    // not capped, so 6000000 gives "100:00".
                                    long time = newData.errorCode / 1000;
                                    int mins = (int) time / 60;
                                    int secs = (int) time % 60;
                                    String timeStr = "00:00";
                                    if (mins != 0 || secs != 0) {
                                        if (secs < 10) {
                                            timeStr = "0" + secs;
                                        }
                                        else {
                                            timeStr = String.valueOf(secs);
                                        }

                                        if (mins < 10) {
                                            timeStr = "0" + mins + ":" + timeStr;
                                        }
                                        else {
                                            timeStr = String.valueOf(mins) + ":" + timeStr;
                                        }
                                    }
                                    builder.append(timeStr);
                                    bookMarkStr = builder.toString();
                                }
                            }
                        }
                        else {
                            bookMarkStr = "";
                        }
                    }
                }
                else {
                    bookMarkStr = "";
                }

                // The index tags stay set on finished rows, but no click listener is attached in
                // this branch.
                viewHolder.bookmarkView.setVisibility(View.VISIBLE);
                viewHolder.bookmarkView.setText(bookMarkStr);
                viewHolder.stateLayout.setTag(index);
                viewHolder.stateButton.setTag(index);

                // The button shows the formatted total size with an "M" suffix instead of a state
                // label.
                viewHolder.stateButton.setText(sizeStr + "M");

                viewHolder.stateButton.setTextColor(ResourceHelper
                        .getResourceColor(com.obletec.reader.R.color.color_969FA9));
                // 设置listview item的宽度
                ViewGroup.LayoutParams contentParams1 = viewHolder.contentLayout
                        .getLayoutParams();
                // The content area takes the row width less the state area, and the chapter name
                // is 60 pixels narrower again.
                contentParams1.width = itemWidth - stateButtonWidth;

                ViewGroup.LayoutParams bookParams1 = viewHolder.chapterNameView
                        .getLayoutParams();
                bookParams1.width = itemWidth - stateButtonWidth - 60;
            }
            else {
                // fileStatus is the downloaded amount. Clamping it to totalDataSize keeps progress
                // at or below 100.
                int downloadSize = downloadInfo.fileStatus;
                if (downloadSize > totalDataSize) {
                    downloadSize = totalDataSize;
                }
                viewHolder.bookmarkView.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);

                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                viewHolder.sizeView.setVisibility(View.VISIBLE);
                // Index tags let the single shared clickListener find this row's item.
                viewHolder.stateLayout.setTag(index);// 设置tag,为暂停下载任务做准备
                viewHolder.stateLayout.setOnClickListener(clickListener);
                viewHolder.stateButton.setTag(index);
                viewHolder.stateButton.setTextColor(ResourceHelper
                        .getResourceColor(com.obletec.bookshelf.R.color.color_3778FF));
                viewHolder.stateButton.setOnClickListener(clickListener);

                // 设置listview item的宽度
                ViewGroup.LayoutParams contentParams = viewHolder.contentLayout
                        .getLayoutParams();
                contentParams.width = itemWidth - stateButtonWidth;

                ViewGroup.LayoutParams bookParams = viewHolder.chapterNameView
                        .getLayoutParams();
                bookParams.width = itemWidth - stateButtonWidth - 60;
                // 设置进度条进度
                DownloadUiHelper.getInstance();
                // Percent done, floored: e.g. 30 of 120 gives 25. With both sizes zero the
                // quotient is NaN, and the cast yields 0.
                int progress = (int) Math.floor((double) downloadSize / totalDataSize * 100.0);

                // A starting row shows the pause label and primary progress. Paused, failed and
                // waiting rows show only secondary progress, with the start or waiting label.
                if (downloadInfo.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_STARTING
                        .ordinal()) {
                    viewHolder.stateButton.setText(context.getResources().getString(
                            R.string.download_manage_status_pause));
                    viewHolder.progressBar.setProgress(progress);
                    viewHolder.progressBar.setSecondaryProgress(0);
                }
                else {
                    if (downloadInfo.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_PAUSE
                            .ordinal()
                            || downloadInfo.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FAIL
                                    .ordinal()) {
                        viewHolder.stateButton.setText(context.getResources().getString(
                                R.string.download_manage_status_start));
                        viewHolder.progressBar.setProgress(0);
                        viewHolder.progressBar.setSecondaryProgress(progress);
                    }
                    else {
                        // For a status outside these four, the button text and bar values stay as
                        // last set on this view.
                        if (downloadInfo.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_WAIT
                                .ordinal()) {
                            viewHolder.stateButton.setText(context.getResources().getString(
                                    R.string.download_manage_status_waitting));
                            viewHolder.progressBar.setProgress(0);
                            viewHolder.progressBar.setSecondaryProgress(progress);
                        }
                    }
                }
                // The size text pairs the clamped downloaded amount with the total.
                String sizeProgressStr = DownloadUiHelper.getInstance().formatSizeProgress(
                        downloadSize, totalDataSize);
                viewHolder.sizeView.setText(sizeProgressStr);
            }
        }
        catch (Exception e) {
            // Any failure while binding, most directly an unparseable path, leaves a bare row:
            // bookmark, bar and size hidden, empty button text, and index tags still set.
            e.printStackTrace();
            viewHolder.bookmarkView.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.sizeView.setVisibility(View.GONE);
            viewHolder.stateButton.setText("");
            viewHolder.stateLayout.setTag(index);
            viewHolder.stateButton.setTag(index);
        }

        return contentView;
    }

    /**
     * One listener instance serves every row and tells rows apart by their index tag.
     */
    private android.view.View.OnClickListener clickListener = new FascicleItemClickListener(this);

    /*
     * Create a view of the specified position
     */
    private View createView(int index) {
        // Layout sizes come from dimension resources and the screen width, so every row created in
        // this adapter gets the same geometry.
        int horizontalPadding = (int) context.getResources().getDimension(
                R.dimen.fascicle_item_padding);
        itemWidth = screenWidth - horizontalPadding;
        int viewHeight = (int) context.getResources().getDimension(
                R.dimen.fascicle_listview_item_height);

        int dividerWidth = (int) context.getResources().getDimension(
                R.dimen.chapters_item_divider);

        // e.g. an item height of 200 and padding of 20 give contentHeight 160, itemHeight 80 and
        // progressHeight 7 (160 / 21, truncated).
        int contentHeight = viewHeight - (horizontalPadding * 2);

        int itemHeight = contentHeight / 2;
        int progressHeight = contentHeight / 21;
        // The integer division runs first: itemWidth 1050 gives 1050 / 20 = 52, then 52 * 14 =
        // 728.
        int progressWidth = (int) ((itemWidth / 20) * 14);

        // Get current item
        final DownloadItem downloadInfo = items.get(index);

        View contentView = LayoutInflater.from(context).inflate(
                com.renvilia.reader.ui.R.layout.fasicle_item, null);

        // chapter_info_layout
        LinearLayout contentLayout = (LinearLayout) contentView
                .findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, contentHeight);
        contentParams.setMargins(horizontalPadding * 3 / 2, 0, 0, 0);
        contentParams.addRule(RelativeLayout.ALIGN_LEFT);
        contentLayout.setLayoutParams(contentParams);

        // 章节名称
        TextView chapterName = (TextView) contentView
                .findViewById(com.renvilia.reader.ui.R.id.chapter_name);
        chapterName.setHeight(itemHeight);

        LinearLayout secondLayout = (LinearLayout) contentView
                .findViewById(com.renvilia.reader.ui.R.id.second_layout);
        android.widget.LinearLayout.LayoutParams secondParams = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        secondLayout.setLayoutParams(secondParams);

        // 进度条
        ProgressBar progressBar = DownloadUiHelper.getInstance().createProgressBar(context,
                progressWidth, progressHeight,
                ResourceHelper.getDrawable(com.renvilia.reader.ui.R.drawable.download_manage_progress_style));
        // The bar is built in code and appended to secondLayout; bindView reaches it through the
        // holder.
        secondLayout.addView(progressBar);

        // 计算size的宽度
        TextView downloadSize = (TextView) contentView
                .findViewById(com.renvilia.reader.ui.R.id.download_size);

        try {
            TextPaint paint = downloadSize.getPaint();
            // A path that does not parse as an integer is measured as an empty size, so the
            // holder is still attached to the view.
            String sizeStr;
            // A path that does not parse measures as an empty size, so only the "M" suffix is
            // measured.
            try {
                sizeStr = DownloadUiHelper.getInstance().formatMegabytes(
                        Integer.parseInt(downloadInfo.path));
            }
            catch (NumberFormatException e) {
                sizeStr = "";
            }
            int textWidth = (int) paint.measureText(sizeStr + "M");
            // Bookmark width is the screen width less five paddings and the measured size text,
            // computed in float and truncated, e.g. 1080 - 5 * 20 - 60 = 920.
            int width = (int) (screenWidth - context.getResources().getDimension(
                    R.dimen.fascicle_item_padding)
                    * 5 - textWidth);
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                    width, itemHeight);
            TextView bookmark = (TextView) contentView
                    .findViewById(com.renvilia.reader.ui.R.id.bookmark);
            bookmark.setLayoutParams(layoutParams);

            LinearLayout rightLayout = (LinearLayout) contentView
                    .findViewById(com.renvilia.reader.ui.R.id.right_layout);

            TextView stateButton = (TextView) contentView
                    .findViewById(com.renvilia.reader.ui.R.id.state_button);
            TextPaint textPaint = stateButton.getPaint();
            // The state area width is the padding plus the measured width of the waiting label. It
            // is stored in stateButtonWidth for bindView's width calculation.
            int width2 = horizontalPadding
                    + (int) textPaint.measureText(context.getResources().getString(
                            R.string.download_manage_status_waitting));
            stateButtonWidth = width2;
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(width2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Pins the state area to the row's right edge, opposite the left-aligned content area.
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightLayout.setLayoutParams(rightParams);

            android.widget.LinearLayout.LayoutParams buttonParams = new android.widget.LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            stateButton.setLayoutParams(buttonParams);

            LinearLayout stateLayout = (LinearLayout) contentView
                    .findViewById(com.renvilia.reader.ui.R.id.state_layout);
            android.widget.LinearLayout.LayoutParams sizeParams = new android.widget.LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
            stateLayout.setLayoutParams(sizeParams);
            stateLayout.setGravity(Gravity.CENTER);

            TextView dividerView = (TextView) contentView
                    .findViewById(com.renvilia.reader.ui.R.id.divider_view);
            android.widget.LinearLayout.LayoutParams dividerParams = new android.widget.LinearLayout.LayoutParams(
                    dividerWidth, contentHeight);
            dividerView.setLayoutParams(dividerParams);

            // The holder is attached only if every step in this block succeeds; otherwise the view
            // is returned without a tag.
            FascicleViewHolder viewHolder = new FascicleViewHolder();
            viewHolder.chapterNameView = chapterName;
            viewHolder.bookmarkView = bookmark;
            viewHolder.stateButton = stateButton;
            viewHolder.stateLayout = stateLayout;
            viewHolder.contentLayout = contentLayout;
            viewHolder.rightLayout = rightLayout;
            viewHolder.progressBar = progressBar;
            viewHolder.sizeView = downloadSize;
            viewHolder.dividerView = dividerView;

            contentView.setTag(viewHolder);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return contentView;
    }
}
