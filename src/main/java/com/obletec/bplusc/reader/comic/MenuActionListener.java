/*
 * Dispatches the tools bar's actions to the reader through two entry points, one for presses and
 * one for clicks. Presses cover the contents drawer, page progress, auto play, orientation,
 * brightness and settings. Clicks cover chapter list, favourites, abstract page, bookmark, share,
 * more, leave and add-to-bookshelf. Most branches hide the tools bar's pop view and record a
 * tracking event. The favourite and bookmark actions check the network first and, when connected,
 * go through LoginManager with one of the reader's login callbacks.
 */
package com.obletec.bplusc.reader.comic;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

final class MenuActionListener implements ToolsListener {
	final ComicReader reader;

	MenuActionListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onButtonPressed(ReaderAction action) {
		switch (action) {
		case CONTENTSBUTTON:
			this.reader.toolsBar.hidePopView();
			this.reader.drawerLayout.openDrawer(this.reader.chapterMainLayout);
			PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_contents");
			break;
		case PROGRESSBUTTON:// 阅读进度
			if (this.reader.comicView != null) {
				// The indicator is 1-based: on page index 0 of a 24-page chapter it shows 1 of 24.
				this.reader.updateIndicator(this.reader.comicView.getCurrentPage() + 1, this.reader.comicView.getPageCount());
			}
			if (this.reader.toolsBar != null) {
				this.reader.toolsBar.hidePopView();
			}
			// the page sliders live in the bottom bar (landscape's and portrait's), shown with it: as pop views the
			// second showPopView took the first away, and with it the landscape slider for good
			break;
		// displayView and toolsBar are not null-checked here, so both must exist. The display view
		// gets its format back from savedFormat and its callback set before it is shown as the pop
		// view.
		case PLAYBUTTON:
			DisplayView display = this.reader.displayView;
			int orientation = this.reader.savedFormat;
			String head = this.reader.savedHead;
			display.restoreFormat(orientation);
			this.reader.displayView.setCallback(this.reader.displayViewListener);
			this.reader.toolsBar.showPopView(this.reader.displayView, action);
			break;
		// Toggles orientation, using isLandscape as the current state. Both branches close the
		// setting popup, drop the page cache and swap which indicator bar is visible before
		// requesting the new orientation.
		case ORIENTATIONBUTTON:
			this.reader.toolsBar.hidePopView();
			if (!this.reader.isLandscape) {
				this.reader.toolsBar.bottomBar.indicatorBarPortrait.setVisibility(View.GONE);
				if (this.reader.settingPopup != null) {
					ComicReader.dismissPopupWindow(this.reader);
				}
				if (this.reader.pageCache != null) {
					this.reader.pageCache = null;
				}
				this.reader.toolsBar.bottomBar.indicatorBar.setVisibility(View.VISIBLE);
				// A .p2f file with resource type 2 is not switched to landscape. The toast shows
				// and break leaves the switch, so isLandscape, the orientation mode, the bottom
				// bar update and the saved orientation all stay as they were, and no event is
				// tracked.
				if (".p2f".equalsIgnoreCase(this.reader.fileExt) && "2".equalsIgnoreCase(this.reader.resourceType)) {
					ToastUtil.showToast(this.reader.context, this.reader.getString(R.string.picture_unsuport_lanscape));
					break;
				} else {
					this.reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				this.reader.updateLayoutSize();
				this.reader.isLandscape = true;
				// Orientation mode 1 means landscape and 0 means portrait. lastOrientationType
				// holds the file extension only while in landscape and is null in portrait.
				this.reader.comicView.setOrientationMode(1);
				this.reader.lastOrientationType = this.reader.fileExt;
				this.reader.orientationSwitch = true;
			} else {
				this.reader.toolsBar.bottomBar.indicatorBarPortrait.setVisibility(View.VISIBLE);
				if (this.reader.settingPopup != null) {
					ComicReader.dismissPopupWindow(this.reader);
				}
				if (this.reader.pageCache != null) {
					this.reader.pageCache = null;
				}
				this.reader.toolsBar.bottomBar.indicatorBar.setVisibility(View.GONE);
				this.reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.reader.updateLayoutSize();
				this.reader.isLandscape = false;
				// In portrait, the chapter name view is shown for .p2f and hidden for .dmh; any
				// other extension leaves it as it was.
				if (".p2f".equalsIgnoreCase(this.reader.fileExt)) {
					this.reader.toolsBar.bottomBar.chapterNameView.setVisibility(View.VISIBLE);
				} else if (".dmh".equalsIgnoreCase(this.reader.fileExt)) {
					this.reader.toolsBar.bottomBar.chapterNameView.setVisibility(View.GONE);
				}
				this.reader.comicView.setOrientationMode(0);
				this.reader.lastOrientationType = null;
				this.reader.orientationSwitch = false;

			}
			// This runs after either direction, so the bottom bar follows the new isLandscape
			// value before saveOrientation stores it.
			if (this.reader.toolsBar != null) {
				this.reader.toolsBar.bottomBar.updateOrientation(this.reader.isLandscape);
			}
			ComicReader.saveOrientation(this.reader);
			PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_orientation");
			break;
		case LIGHTNING:
			// The dialog is given the stored brightness before it is shown, so it opens at the
			// current level. The brightness mode and level are then applied while the dialog is
			// open.
			ComicReader.showAutoBrightnessSwitch(this.reader);
			this.reader.brightnessDialog.setBrightness(this.reader.brightness);
			this.reader.brightnessDialog.show();

			ComicReader.updateBrightnessMode(this.reader);
			ComicReader.applyBrightness(this.reader);

			this.reader.toolsBar.hidePopView();
			this.reader.hideStatusBar();

			PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_light");
			break;
		case SETTING:
			// Landscape uses the setting popup, while portrait uses the setting dialog with its
			// hand mode taken from settingConfig. Either way the pop view and the status bar are
			// hidden afterwards.
			if (this.reader.isLandscape) {
				ComicReader.showSettingPopup(this.reader);
				this.reader.toolsBar.hidePopView();
				this.reader.hideStatusBar();
			} else {
				this.reader.settingDialog.setHandMode(this.reader.settingConfig);
				this.reader.settingDialog.show();
				this.reader.toolsBar.hidePopView();
				this.reader.hideStatusBar();
			}
			PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_setting");
			break;
		default:
			break;
		}
	}

	@Override
	public final void onButtonClicked(ReaderAction action) {
		switch (action) {
		case CHAPTERANDBOOKMARK:
			this.reader.toolsBar.hidePopView();
			// This only hides the pop view and records the event; no chapter list is opened in
			// this branch.
			this.reader.startTrackOnEvent("comi_click_listIcon", "");
			break;
		case COLLECTION:
			this.reader.toolsBar.hidePopView();
			this.reader.startTrackOnEvent("comi_click_favIcon", "");
			if (NetworkManager.getInstance().isConnected()) {
				// The reader itself is passed as the context here, whereas the bookmark and login
				// paths pass reader.context.
				LoginManager.requireLogin(this.reader, this.reader.favoriteLoginCallback);
			} else {
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
			}
			break;
		case ABSTRACTPAGE:
			this.reader.toolsBar.hidePopView();
			if (this.reader.chapterGridView != null) {
				this.reader.chapterGridView.openWebPage(this.reader);
			}
			break;
		case BOOKMARKBUTTON:
			this.reader.startTrackOnEvent("comi_click_boMaIco", "");
			this.reader.toolsBar.hidePopView();
			if (NetworkManager.getInstance().isConnected()) {
				LoginManager.requireLogin(this.reader.context, this.reader.bookmarkLoginCallback);
			} else {
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
			}
			break;
		case SHAREBUTTON:
			// Share, more and leave act only while the tools bar is visible; when the bar is GONE
			// or INVISIBLE, the click is ignored.
			if (!(this.reader.toolsBar.getVisibility() == View.GONE || this.reader.toolsBar.getVisibility() == View.INVISIBLE)) {
				this.reader.startTrackOnEvent("comi_more_share", "");
				this.reader.hideStatusBar();
				if (NetworkManager.getInstance().isConnected()) {
					this.reader.toolsBar.hidePopView();
					this.reader.share();
				} else {
					// When offline, the pop view stays open and only a toast shows, but the share
					// event below is still tracked.
					ToastUtil.showToastWithDuration(this.reader.context, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
				}
				PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_share");
			}
			break;
		case MOREBUTTON:
			if (!(this.reader.toolsBar.getVisibility() == View.GONE || this.reader.toolsBar.getVisibility() == View.INVISIBLE)) {
				if (this.reader.brightnessDialog != null && this.reader.brightnessDialog.isShowing()) {
					this.reader.brightnessDialog.dismiss();
				}
				// Both indicator bars are used without null checks, so they must exist before the
				// more panel opens.
				this.reader.topIndicatorBar.dismissPopup();
				this.reader.bottomIndicatorBar.dismissPopup();

				// The more view is built once, on first use, and wired to the reader's download,
				// detail, read-view and ticket listeners. Later clicks reuse the same instance.
				if (this.reader.moreView == null) {
					this.reader.moreView = new MoreView(this.reader);
					this.reader.moreView.setButtonVisibility(ReaderAction.DETAILBUTTON, View.VISIBLE);
					this.reader.moreView.setDownloadManagerClickListener(this.reader.downloadClickListener);
					this.reader.moreView.setDetailClickListener(this.reader.onDetailClick);
					MoreView moreView = this.reader.moreView;
					View.OnClickListener listener = this.reader.readViewClickListener;
					moreView.readViewButton.setOnClickListener(listener);
					this.reader.moreView.setTicketClickListener(this.reader.ticketClickListener);
				}
				this.reader.toolsBar.showPopView(this.reader.moreView, action);
				PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_more");
			}
			break;
		case LEAVEREADERPAGE:
			if (!(this.reader.toolsBar.getVisibility() == View.GONE || this.reader.toolsBar.getVisibility() == View.INVISIBLE)) {
				this.reader.toolsBar.hidePopView();
				this.reader.onBackPressedFlow();
			}
			break;
		case ADDTOBOOKSHELF:
			this.reader.toolsBar.hidePopView();
			ComicReader.saveRecordWithPaging(this.reader);
			break;
		default:
			this.reader.toolsBar.hidePopView();
			break;
		}
	}
}
