/*
 * Backs the chapter download list. Each row shows the title, a marker when the progress field is
 * 0, a size or progress text chosen by download state, a finished icon and a selection checkbox.
 * Checked rows are kept in a SparseBooleanArray keyed by position, which AdapterCheckListener
 * updates and which checkAll, setChapters and RefreshHandler fill or clear. The touching flag and
 * dataLocked make setChapters drop new lists while a checkbox is pressed or the data is locked.
 * selectionListener receives checked counts and data size changes.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.appcore.DisplayUtils;
import com.obletec.bplusc.download.DownloadUiHelper;
import com.obletec.comment.adapter.CommonAdapter;
import com.obletec.comment.adapter.ViewHolder;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

public final class ChapterListAdapter extends CommonAdapter {
	/**
	 * Optional; each use in this package checks it for null first.
	 */
	SelectionListener selectionListener;
	/**
	 * Set on checkbox touch down and cleared by the click, a cancel or a release outside the box.
	 */
	boolean touching;

	/**
	 * Holds only checked positions, so size() is the number of checked rows.
	 */
	SparseBooleanArray checkedStates = new SparseBooleanArray();
	boolean dataLocked = false;
	List<DownloadItem> chapters = new ArrayList<DownloadItem>();

	/**
	 * One click listener serves every row; the checkbox tag tells rows apart.
	 */
	private View.OnClickListener checkListener = new AdapterCheckListener(this);
	Handler refreshHandler = new RefreshHandler(this);

	private Drawable freeDrawable = ResourceHelper
			.getDrawable(R.drawable.listening_download_manager_free);

	public interface SelectionListener {
		void onSelectionChanged(int checkedCount, int totalCount);

		void onDataChanged(int chapterCount);
	}

	public ChapterListAdapter(Context context, List<DownloadItem> chapterItems) {
		super(context, chapterItems, R.layout.listening_book_chapter_list_item);
		// setCompoundDrawables draws nothing without bounds, so the shared marker is sized once
		// here to 30 by 16 dp in pixels.
		freeDrawable.setBounds(
				0,
				0,
				DisplayUtils.dipToPx(context,
						30.0F),
				DisplayUtils.dipToPx(context,
						16.0F));
	}

	@Override
	public void convert(ViewHolder viewHolder, Object object, int positon) {
		DownloadItem chapterItem = (DownloadItem) object;
		TextView cptTitleText = (TextView) viewHolder
				.findView(R.id.tv_chapter_name);
		TextView cptDataText = (TextView) viewHolder
				.findView(R.id.tv_totalSize);
		CheckBox checkBox = (CheckBox) viewHolder
				.findView(R.id.checkbox_chapter_select);
		ImageView downloadFlag = (ImageView) viewHolder
				.findView(R.id.iv_have_download_icon);
		cptTitleText.setText(chapterItem.sortKey);

		// The marker is cleared in the other branch because row views are reused and may still
		// carry it.
		if (chapterItem.progress == 0) {
			cptTitleText.setCompoundDrawables(null, null, freeDrawable, null);
		} else {
			cptTitleText.setCompoundDrawables(null, null, null, null);
		}
		// path holds the size as text; if it does not parse, the size stays 0 and the row shows
		// zero-based values.
		int fileSize = 0;
		try {
			fileSize = Integer.parseInt(chapterItem.path);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}

		// Hidden first because a reused row may still show the icon; only the finished state shows
		// it again.
		downloadFlag.setVisibility(View.GONE);
		if (chapterItem.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal()) {
			downloadFlag.setVisibility(View.VISIBLE);
			cptDataText.setText(DownloadUiHelper.getInstance().formatMegabytes( fileSize )
					+ "M");
		} else if (chapterItem.statusIndex == DownloadState.DOWNLOAD_STARTING
				.ordinal()) {
			// Starting, paused and waiting rows each show their label, a space, then
			// formatSizeProgress of fileStatus and the parsed size.
			String report = context.getString(R.string.downloading);
			cptDataText.setText(report+" "+DownloadUiHelper.getInstance().formatSizeProgress( chapterItem.fileStatus , fileSize ));
		} else if (chapterItem.statusIndex == DownloadState.DOWNLOAD_PAUSE
				.ordinal()) {
			String report = context.getString(R.string.in_the_pause);
			cptDataText.setText(report+" "+DownloadUiHelper.getInstance().formatSizeProgress( chapterItem.fileStatus , fileSize ));
		} else if (chapterItem.statusIndex == DownloadState.DOWNLOAD_WAIT
				.ordinal()) {
			String report = context.getString(R.string.waiting);
			cptDataText.setText(report+" "+DownloadUiHelper.getInstance().formatSizeProgress( chapterItem.fileStatus , fileSize ));
		} else if (chapterItem.statusIndex == DownloadState.DOWNLOAD_PROCESSING
				.ordinal()) {
			// 处理中时只显示进度
			cptDataText.setText(DownloadUiHelper.getInstance().formatSizeProgress( chapterItem.fileStatus , fileSize ));
		} else {
			// Any state not matched above, failure included, shows the fail label and the total
			// size.
			String report = context.getString(R.string.download_fail);
			cptDataText.setText(report+" "+DownloadUiHelper.getInstance().formatMegabytes( fileSize )
					+ "M");
		}

		// The state comes from the map because a reused checkbox may still hold another row's
		// check.
		checkBox.setChecked(checkedStates.get(positon));
		checkBox.setOnClickListener(checkListener);
		checkBox.setOnTouchListener(new CheckBoxTouchListener(this));
		// The tag gives AdapterCheckListener the position of this row.
		checkBox.setTag(Integer.valueOf(positon));
	}

	public void setChapters(List<DownloadItem> chapters, boolean flag) {
		// A list that arrives while touching or dataLocked is dropped, not queued for later.
		if (!touching && !dataLocked) {
			items = null;
			items = chapters;
			// When flag is false, the checked positions are kept, even if the new list holds
			// different chapters at those positions.
			if (flag && checkedStates != null) {
				checkedStates.clear();
			}
			notifyDataSetChanged();
		}
	}

	public int getCheckedCount() {
		return checkedStates != null ? checkedStates.size() : 0;
	}

	public void checkAll(boolean isChecked) {
		// Runs over getCount() rows; notifyDataSetChanged then redraws the boxes from the map.
		for (int i = 0; i < getCount(); i++) {
			if (isChecked) {
				checkedStates.put(i, isChecked);
			} else {
				checkedStates.delete(i);
			}
		}
		notifyDataSetChanged();

		if (selectionListener != null) {
			selectionListener.onSelectionChanged(checkedStates.size(),
					items.size());
		}
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	public void release() {
		if (refreshHandler != null) {
			// Removing pending messages stops RefreshHandler from running after release.
			refreshHandler.removeCallbacksAndMessages(null);
		}
		if (checkedStates != null) {
			checkedStates.clear();
		}
		if (items != null) {
			items.clear();
		}
	}
}
