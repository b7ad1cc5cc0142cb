/*
 * Handles a click on a title-bar button whose tag holds its ReaderAction. It marks that button
 * selected and forwards the action to the bar's listener when one is set. For the more button, it
 * also toggles moreState between 0 and 1 and switches the icon to match.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.common.R;
import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TitleBarClickListener implements View.OnClickListener {
	final TitleBar titleBar;
	
	TitleBarClickListener(final TitleBar titleBar) {
		this.titleBar = titleBar; 
	}
	
	@Override
	public final void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		titleBar.selectButton((ReaderAction)v.getTag());
		if (titleBar.listener != null) {
			titleBar.listener.onButtonClicked((ReaderAction)v.getTag());
		}
		if( ((ReaderAction)v.getTag()) == ReaderAction.MOREBUTTON ){
			switch( titleBar.moreState ){
				case 0:{
					// Outside both comic readers, the icon alternates between the clicked and
					// normal more icons; inside either comic reader, both states show the same
					// comic more button image.
					if( !(titleBar.context instanceof ComicReader) && !(titleBar.context instanceof ComicReaderWebp)){
						titleBar.moreIcon.setImageDrawable(titleBar.getResources().getDrawable(R.drawable.topbar_more_icon_click));
					} else {
						titleBar.moreIcon.setImageDrawable(titleBar.getResources().getDrawable(com.renvilia.reader.ui.R.drawable.comic_topic_more_btn));
					}
					titleBar.moreState = 1;
					break;
				}
				case 1: {
					if( !(titleBar.context instanceof ComicReader) && !(titleBar.context instanceof ComicReaderWebp)){
						titleBar.moreIcon.setImageDrawable(titleBar.getResources().getDrawable(R.drawable.topbar_more_icon));	
					} else {
						titleBar.moreIcon.setImageDrawable(titleBar.getResources().getDrawable(com.renvilia.reader.ui.R.drawable.comic_topic_more_btn));
					}
					titleBar.moreState= 0;
					break;
				}
				// Any moreState other than 0 or 1 leaves the icon and the state unchanged.
				default:
					break;
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
