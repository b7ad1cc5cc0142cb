package com.obletec.bplusc.reader.seekpanel;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * Maps user drags to pages, shows a floating page tip, and commits the page on release.
 */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SeekControlPanel panel;
	private int targetPage;

	SeekBarListener(SeekControlPanel panel) {
		this.panel = panel;
		targetPage = 1;
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress,
			boolean fromUser) {
		if (!fromUser)
			return;
		// Example: max 100, 4 pages, progress 60 gives 240 / 100 + 1 = page 3. Progress 100 gives
		// 5, which is clamped to 4.
		this.targetPage = (progress * this.panel.pageCount / this.panel.maxProgress + 1);
		if (this.targetPage > this.panel.pageCount) {
			this.targetPage = this.panel.pageCount;
		}
		// The page text follows the drag only when online, or when the book is not free and
		// payFlag is "1".
		if ((NetworkManager.getInstance().isConnected())
				|| ((!this.panel.isFree) && ("1".equalsIgnoreCase(this.panel.payFlag)))) {
			this.panel.pageText.setText(
					this.targetPage + "/" + this.panel.pageCount);
		}
		int tipsNumber = progress * this.panel.pageCount / this.panel.maxProgress + 1;
		if (tipsNumber > this.panel.pageCount) {
			tipsNumber = this.panel.pageCount;
		}
		this.panel.tipsText.setText(String.valueOf(tipsNumber));
		int seekBarThumbWidth = (int) this.panel.context.getResources().getDimension(R.dimen.seek_bar_thumb_width);
		int seekBarPaddingLeft = Math.round(this.panel.seekBar.getPaddingLeft());
		int seekBarWidth = this.panel.seekBar.getWidth() - (seekBarPaddingLeft << 1);
		int seekTipsWidth = this.panel.tipsText.getWidth();
		if (this.panel.seekBar.getMax() > 0) {
			// The tip is centred over the thumb, offset by the prev button width, then kept
			// between 0 and maxLeftMargin.
			int tipsLeftMargin = seekBarPaddingLeft + progress * seekBarWidth
					/ this.panel.seekBar.getMax() - seekTipsWidth / 2
					+ this.panel.prevButton.getWidth();
			int maxLeftMargin = this.panel.panelWidth - seekTipsWidth
					- this.panel.nextButton.getWidth() + seekBarThumbWidth / 2;
			if (tipsLeftMargin < 0) {
				tipsLeftMargin = 0;
			}
			if (tipsLeftMargin > maxLeftMargin) {
				tipsLeftMargin = maxLeftMargin;
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.panel.tipsText.getLayoutParams();
			params.setMargins(tipsLeftMargin, params.topMargin,
					params.rightMargin, params.bottomMargin);
			this.panel.tipsText.setLayoutParams(params);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {
		// Remembers the progress so that a rejected move can restore it.
		this.panel.savedProgress = this.panel.seekBar.getProgress();
		this.panel.tipsText.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
		this.panel.tipsText.setVisibility(View.GONE);
		// The page under the thumb, so a touch without a drag keeps the page shown.
		this.targetPage = Math.min(bar.getProgress() * this.panel.pageCount / this.panel.maxProgress + 1, this.panel.pageCount);
		if ((NetworkManager.getInstance().isConnected())
				|| ((!this.panel.isFree) && ("1".equalsIgnoreCase(this.panel.payFlag)))) {
			// On commit, the controller gets the new and old page before currentPage is
			// overwritten.
			this.panel.controller.onProgressUpdate(this.targetPage,
					this.panel.currentPage);
			this.panel.syncSeekBar(this.targetPage);
			this.panel.currentPage = this.targetPage;
		} else {
			// When the move is not allowed, the thumb snaps back and an offline hint is shown.
			this.panel.seekBar.setProgress(this.panel.savedProgress);
			ToastUtil.showToast(this.panel.context, this.panel.context.getString(R.string.network_error_hint));
		}
	}
}
