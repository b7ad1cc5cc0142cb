/*
 * Routes display-setting menu callbacks into a BookReader. Style, font, spacing and mode choices
 * each go through a BookReader static helper and are followed by refreshReader. The open and close
 * callbacks swap which panel bottomSlideView shows, passing null to clear it. The format layout
 * and the line-space view are created on first use and kept on the reader for reuse.
 */
package com.obletec.reader;

import android.view.WindowManager;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.BottomSlideView;
import com.obletec.reader.ui.DisplaySettingListener;
import com.obletec.reader.ui.LineSpaceSettingView;
import com.obletec.reader.ui.ReaderFormatLayout;

final class ReaderMenuListener implements DisplaySettingListener{

	final BookReader reader;

    ReaderMenuListener(BookReader bookReader) {
        reader = bookReader;
    }

	@Override
	public final void onStyleApplied(ReaderAction type) {
		BookReader.access$26100(reader, type);
        BookReader.refreshReader(reader);
	}

	@Override
	public final void onFontApplied(ReaderAction type) {
		BookReader.access$26700(reader, type);
        BookReader.refreshReader(reader);
	}

	@Override
	public final void onSpacingApplied(ReaderAction action) {
		BookReader.access$27400(reader, action);
        BookReader.refreshReader(reader);
	}

	@Override
	public final void onCloseMenu() {
		if(reader.bottomSlideView != null){
			reader.bottomSlideView.showView((BottomSlideView.Panel) null);
		}
	}

	@Override
	public final void onModeApplied(ReaderAction action) {
		BookReader.access$21400(reader, action);
        BookReader.refreshReader(reader);
	}

	@Override
	public final void onOpenSettings() {
		// The format layout is built once and reused. Each opening reloads its four sliders from
		// the reader's saved percents and reattaches the reader's spaceChangeListener, so later
		// slider moves reach that listener.
		if(this.reader.formatLayout == null){
			this.reader.formatLayout = new ReaderFormatLayout(reader.readerContext);
		}
		reader.formatLayout.setSpaceProgress(this.reader.linePercent, this.reader.paragraphPercent, this.reader.verticalPercent, this.reader.horizontalPercent);
		reader.formatLayout.setSpaceListener(this.reader.spaceChangeListener);
		// Each saved percent becomes a real value through getSpaceValue, using kinds 0 to 3 in
		// line, paragraph, vertical, horizontal order. All four are applied together before a
		// single refresh.
		float lineSpacing = ReaderFormatLayout.getSpaceValue(reader.readerContext, 0, this.reader.linePercent);
		float paragraphSpacing = ReaderFormatLayout.getSpaceValue(reader.readerContext, 1, this.reader.paragraphPercent);
		float verticalSpacing = ReaderFormatLayout.getSpaceValue(reader.readerContext, 2, this.reader.verticalPercent);
		float horizontalSpacing = ReaderFormatLayout.getSpaceValue(reader.readerContext, 3, this.reader.horizontalPercent);
		reader.applySpacing(lineSpacing, paragraphSpacing, verticalSpacing, horizontalSpacing);
		BookReader.refreshReader(reader);
		reader.bottomSlideView.showView(this.reader.formatLayout);
	}

	@Override
	public final void onCloseSettings() {
		if(reader.bottomSlideView != null){
			reader.bottomSlideView.showView((BottomSlideView.Panel) null);
		}

	}

	@Override
	public final void onEnterFullScreen() {
		if(reader.bottomSlideView != null){
			reader.bottomSlideView.showView((BottomSlideView.Panel) null);
		}
		if (reader.pageView != null) {
		    // The top menu, full-screen flag and window flag are handled only when a page view
		    // exists. FLAG_KEEP_SCREEN_ON keeps the display awake while in full screen.
		    reader.topMenu.hideMenu();
		    if (reader.flipView != null) {
                reader.flipView.setFullScreen(true);
		    }
			reader.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	@Override
	public final void onLeaveSettings() {
		if(reader.bottomSlideView != null){
			reader.bottomSlideView.showView((BottomSlideView.Panel) null);
		}
		reader.leaveSettings();

	}

	@Override
	public final void onBrightnessChanged(int percent) {
		if(reader.pageView != null){ 
			reader.pageView.setBrightness(percent);
		}

	}

	@Override
	public final void onOpenShelf() {
        // The line-space view gets the current spaceMode and lineSpace only when first created, so
        // later opens show it as it was last left.
        if (reader.lineSpaceView == null) {
            reader.lineSpaceView = new LineSpaceSettingView(reader.readerContext);
            reader.lineSpaceView.setListener(this);
            reader.lineSpaceView.setFormat(reader.spaceMode,reader.lineSpace);
        }
        reader.bottomSlideView.showView(reader.lineSpaceView);

	}
}
