/*
 * Handler that switches the paragraph-note dialog's list footer. Message 1 hides the footer and
 * resets the drag positions; message 2 shows it as an empty-content tip. Above KitKat the footer
 * view is removed from or added to the ListView. On KitKat and older this handler never adds or
 * removes it, and shows or hides the separate footerLayoutHolder instead.
 */
package com.obletec.reader.booknotes;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.reader.R;

final class ParaNoteFooterHandler extends Handler {

	final ParaNoteListDialog dialog;

	ParaNoteFooterHandler(ParaNoteListDialog d) {
		dialog = d;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1: {
			if (dialog.mListView == null || dialog.mListViewFooter == null) {
				break;
			}
			dialog.mListViewFooter.setVisibility(View.GONE);

	        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
	            dialog.mListView.removeFooterView(dialog.mListViewFooter);
	        }else if (null != dialog.footerLayoutHolder) {
                dialog.footerLayoutHolder.setVisibility(View.GONE);
            }	    
			
			dialog.mListViewFooter.setVisibility(View.GONE);

			// Both tracked positions restart at 0 once the footer is gone.
			dialog.mYDown = 0;
			dialog.mLastY = 0;

			break;
		}

		case 2: {
			if (dialog.mListViewFooter == null || dialog.mListView == null || dialog.mProgressBar == null
					|| dialog.mLoadingTipLayout == null || dialog.mLoadingTip == null) {
				break;
			}
			// 在段评空回调的时候，需要展示缺省页
			if (dialog.mListView.getFooterViewsCount() == 0
					|| android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                    dialog.mListView.addFooterView(dialog.mListViewFooter);
                }else if (null != dialog.footerLayoutHolder) {
                    dialog.footerLayoutHolder.setVisibility(View.VISIBLE);
                }     
				dialog.mListView.setSelection(dialog.mListView.getAdapter()
						.getCount() - 1);
			}

			dialog.mListViewFooter.setVisibility(View.VISIBLE);
			dialog.mProgressBar.setVisibility(View.GONE);
			dialog.mLoadingTipLayout.setVisibility(View.VISIBLE);
			dialog.mLoadingTip.setText(dialog.mActivity.getResources().getString(R.string.book_para_note_empty));

			break;
		}

		default:
			break;
		}
	}

}
