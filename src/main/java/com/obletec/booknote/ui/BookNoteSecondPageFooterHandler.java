/*
 * Main-thread message handler that changes the list footer of the second note page. Message 1
 * takes the footer away and resets the page's touch Y values. Message 2 attaches the footer if the
 * list has none and shows the no-more tip in place of the progress bar. Other message codes are
 * ignored.
 */
package com.obletec.booknote.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renvilia.reader.ui.R;

final class BookNoteSecondPageFooterHandler extends Handler {
	final BookNoteSecondPage page;
	BookNoteSecondPageFooterHandler(BookNoteSecondPage page){
		this.page = page;
	}
	@Override
	public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
	            if (page.mListViewFooter != null && page.mListView != null) {
	            	//父容器内的footer移除
	            	if(Build.VERSION.SDK_INT > 19){
	            		page.mListView.removeFooterView(page.mListViewFooter);	            	
	            	}else {
	            		if(page.footerLayoutHolder != null){
	            			page.footerLayoutHolder.setVisibility(View.GONE);
	            		}
	            	}
	            	
	            	page.mListViewFooter.setVisibility(View.GONE);
	                // Both touch coordinates are cleared so the next gesture is measured from
	                // zero.
	                page.mYDown = 0;
	                page.mLastY = 0;
	            }
	            break;

	          case 2:
	            if (page.mListView != null && page.mListViewFooter != null && page.mProgressBar != null &&
	            		page.mLoadingTipLayout != null && page.mLoadingTip != null) {
	            	if (page.mListView.getFooterViewsCount() == 0) {
	            		if(Build.VERSION.SDK_INT > 19){
	            			page.mListView.addFooterView(page.mListViewFooter);	   
	  	            	}else{
	  	            		if(page.footerLayoutHolder != null){
	  	            			page.footerLayoutHolder.setVisibility(View.VISIBLE);
	  	            		}
	  	            	}
	                    // Scrolls to the last adapter row so the footer that was just attached
	                    // comes into view.
	                    page.mListView.setSelection(page.mListView.getAdapter().getCount() - 1);
	                }
	            	page.mListViewFooter.setVisibility(View.VISIBLE);
	                page.mProgressBar.setVisibility(View.GONE);
	                page.mLoadingTipLayout.setVisibility(View.VISIBLE);
	                page.mLoadingTip.setText(page.getResources().getString(R.string.book_note_no_more));
	            }
	            break;
			}
	    }

}
