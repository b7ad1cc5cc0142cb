/*
 * A chapter-progress panel for the reader: it inflates a seek bar with previous and next chapter
 * buttons, and a popup that shows the chapter name and percent for a seek position. The seek range
 * is pageCount × 100, so each unit of pageCount spans 100 progress steps, and the same scale maps
 * a drag position back to a list index. A chapter list must be set before the seek bar is enabled:
 * setChapters for BookReader hosts, or setLocalChapters for LocalBookReader hosts.
 * updateReaderState then syncs the lock state, seek position, popup text and button states from
 * the current ReaderPage. release() clears every held reference, so later calls find those fields
 * null.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.config.action.ReaderAction;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.local.model.ChapterInfo;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.view.SeekbarPlus;
import com.obletec.utils.content.ChapterEntry;
import com.obletec.utils.content.PageResponse;
import com.renvilia.reader.ui.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 阅读器进度条
 */
public class ReaderProgressView extends RelativeLayout {
	/** 上下文 */
	Context context;

	/** 阅读器进度条移动监听器 */
	ProgressListener progressListener;

	// 书籍当前状态
	private ReaderPage bookState;

	/**
	 * Built lazily by updatePopup, and dropped by updateReaderState when the progress is negative;
	 * showPopup does nothing while it is null.
	 */
	private PopupWindow chapterPopup; // 章节弹出窗口

	/**
	 * Last lock state applied, so updateReaderState changes the controls only when the lock
	 * actually flips.
	 */
	private boolean isLocked = false;

	private LayoutInflater inflater;

	protected LinearLayout titleBar;
	SeekbarPlus seekBar;
	protected Button prevChapterButton, nextChapterButton;

	// 弹出框布局总view
	private View popupView;

	// 弹出框显示章节文字
	private TextView popupChapterName;
	private TextView popupProgressText;

	int lastProgress = 0;
	/**
	 * Drives the seek maximum (× 100) and the upper clamp on the chapter index derived from a drag
	 * position.
	 */
	int pageCount = 0;
	// 章节列表
	List<ChapterEntry> chapters = null;

	/**
	 * Still false while the constructor runs; only setChapters and setLocalChapters set it, to
	 * true for a non-empty list.
	 */
	private boolean hasChapters;

	private List<ChapterInfo> localChapters = null;

	// 供进度条监听器取得拖动位置所在章节的信息
	static String requestChapterTitle(ReaderProgressView view, int progress) {
		// Static bridge so the seek listener, a separate class, can reach the private
		// getChapterTitle; the call also refreshes the popup text as a side effect.
		return view.getChapterTitle(progress);
	}

	public ReaderProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ReaderProgressView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	// 初始化View
	private void initView() {
		// The context must be an Activity, because the cast on the next statement throws
		// otherwise.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this layout itself, so the findViewById calls below search the panel's own
		// children.
		inflater.inflate(R.layout.reader_progress_layout, this);

		titleBar = (LinearLayout) findViewById(R.id.localbook_indicatorbar_title);
		seekBar = (SeekbarPlus) findViewById(R.id.seek_control_panel_seekbar);
		prevChapterButton = (Button) findViewById(R.id.prechapter_button);
		nextChapterButton = (Button) findViewById(R.id.nextchapter_button);

		// The tags carry the action, so one shared ClickHandler can tell the two buttons apart.
		prevChapterButton.setTag(ReaderAction.PREBUTTON);
		nextChapterButton.setTag(ReaderAction.NEXTBUTTON);
		nextChapterButton.setOnClickListener(clickListener);
		prevChapterButton.setOnClickListener(clickListener);

		// 根据有无章节信息决定SeekbarPlus是否显示隔断

		if (seekBar != null){
			// hasChapters is always false at this point, so a new panel starts without segments
			// and with the seek bar disabled until a chapter list arrives.
			seekBar.setShowSegments(hasChapters);
		}

		if(hasChapters){
			initSeekBar();
		}else{
			seekBar.setEnabled(false);
		}
	}

	// 初始化进度条
	private void initSeekBar() {
		updateMax();
		// Each call installs a new listener, replacing any earlier one.
		seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
	}

	/**
	 * 使能进度栏
	 */
	public final void enableSeekBar() {
		seekBar.setEnabled(true);
	}

	/**
	 * 
	 * 设置功能按钮状态，生效或者不生效
	 * 
	 */
	private void setButtonState(ReaderAction buttonType, boolean bState) {
		switch (buttonType) {
		case NEXTBUTTON:
			nextChapterButton.setEnabled(bState);
			Drawable[] nextChapterButtonCompoundDrawables = nextChapterButton
					.getCompoundDrawables();
			if (bState) {
				// getCompoundDrawables returns left, top, right, bottom, so index 2 is the next
				// button's right-side icon; 255 is full opacity and 126 about half.
				if (nextChapterButtonCompoundDrawables[2] != null) {
					nextChapterButtonCompoundDrawables[2].setAlpha(255);
				}
				nextChapterButton.setTextColor(context.getResources().getColor(
						com.obletec.web.R.color.bookreader_title_color));
			} else {
				if (nextChapterButtonCompoundDrawables[2] != null) {
					nextChapterButtonCompoundDrawables[2].setAlpha(126);
				}
				nextChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
			}
			break;
		case PREBUTTON:
			prevChapterButton.setEnabled(bState);
			Drawable[] prevChapterButtonCompoundDrawables = prevChapterButton
					.getCompoundDrawables();
			if (bState) {
				// Index 0 is the left-side icon of the previous button.
				if (prevChapterButtonCompoundDrawables[0] != null) {
					prevChapterButtonCompoundDrawables[0].setAlpha(255);
				}
				prevChapterButton.setTextColor(context.getResources().getColor(
						com.obletec.web.R.color.bookreader_title_color));
			} else {
				if (prevChapterButtonCompoundDrawables[0] != null) {
					prevChapterButtonCompoundDrawables[0].setAlpha(126);
				}
				prevChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置阅读器进度条控制监听器
	 * 
	 */
	public final void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public static void resetHook() {
	}

	public static void clearHook() {
	}

	/**
	 * Clears listener, context, views, popup, lists and the formatter; the seek bar and popup
	 * methods then find null fields.
	 */
	public final void release() {
		progressListener = null;
		context = null;

		if (seekBar != null) {
			seekBar.setProgressDrawable(null);
			seekBar.setBackgroundDrawable(null);
			seekBar = null;
		}

		if (prevChapterButton != null) {
			prevChapterButton.setBackgroundDrawable(null);
			prevChapterButton = null;
		}

		if (nextChapterButton != null) {
			nextChapterButton.setBackgroundDrawable(null);
			nextChapterButton = null;
		}

		if (popupChapterName != null) {
			popupChapterName.destroyDrawingCache();
			popupChapterName = null;
		}

		if (popupProgressText != null) {
			popupProgressText.destroyDrawingCache();
			popupProgressText = null;
		}

		if (popupView != null) {
			popupView.destroyDrawingCache();
			popupView = null;
		}

		if (chapterPopup != null) {
			chapterPopup.setBackgroundDrawable(null);
			chapterPopup = null;
		}

		if (chapters != null) {
			chapters = null;
		}

		if (localChapters != null) {
			localChapters = null;
		}

		inflater = null;
		removeAllViews();
		setBackgroundDrawable(null);

		percentFormat = null;

	}

	public static void onDetachHook() {
	}

	// //////////////////////弹出窗口//////////////////////////
	private DecimalFormat percentFormat = new DecimalFormat("#.##");
	private OnClickListener clickListener = new ClickHandler(this);

	private String getChapterTitle(int progress) {
		String chapterName = null;
		String chapterTitle = null;

		try {
			// Maps progress to an index at 100 steps per unit; for example, with pageCount 5 (max
			// 500), progress 237 gives index 2, and progress 500 gives 5, clamped to 4.
			int curChapterIndex = progress / 100;
			curChapterIndex = curChapterIndex < pageCount ? curChapterIndex
					: pageCount - 1;
			// 当前进度点所在章节
			if (context instanceof BookReader) {
				// For BookReader hosts with chapters, it builds the name from the ChapterEntry and
				// returns its title. Without chapters, it takes the name from the current
				// ReaderPage and returns null.
				if (hasChapters) {
					if ((chapters == null) || (pageCount <= 0)) {
						return null;
					}

					ChapterEntry chapter = chapters.get(curChapterIndex);
					chapterName = chapter.getChapterName();
					String volumeIndex = chapter.getVolumeIndex();
					// A name lacking its chapter mark gets the catalog label, the volume index and
					// a space prefixed.
					if (!chapterName.contains(chapter.getChapterMark())) {
						chapterName = context
								.getResources()
								.getString(com.obletec.web.R.string.bookreader_catalog_name)
								+ volumeIndex + " " + chapterName;

					}

					chapterTitle = chapter.getChapterTitle();

				} else {
					chapterName = bookState.getChapterName();
					chapterTitle = null;
				}
			} else if (context instanceof LocalBookReader) {
				// Local books supply only a name, so the return value stays null. Any exception,
				// such as an index out of range, is printed and swallowed.
				ChapterInfo chapterInfo = localChapters.get(curChapterIndex);
				chapterName = chapterInfo.name;

			}
			// Because progress / pageCount gives a 0–100 value on this scale, 237 with pageCount 5
			// shows 47.4%.
			updatePopup(chapterName, progress * 1.0f / pageCount);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return chapterTitle;

	}

	private void updatePopup(String chapterName, float percent) {
		try {
			// Built on first use; the percent text starts hidden until hasChapters shows it.
			if (chapterPopup == null) {
				chapterPopup = new PopupWindow(context);
				chapterPopup.setBackgroundDrawable(new BitmapDrawable(context
						.getResources()));
				popupView = inflater.inflate(R.layout.chapter_progress_popwindow,
						null);

				popupChapterName = (TextView) popupView
						.findViewById(R.id.pop_chaptername);
				popupProgressText = (TextView) popupView
						.findViewById(R.id.pop_reader_prgress);

				popupProgressText.setVisibility(View.GONE);
				chapterPopup.setContentView(popupView);
			}

			if (chapterName == null || chapterName.length() == 0) {
				popupChapterName.setVisibility(View.GONE);
			} else {
				// Collapses whitespace runs, then cuts to 11 characters plus "...". For example,
				// "Chapter  12  The Road" becomes "Chapter 12 ...".
				String temp = chapterName.replaceAll("\\s+", " ");
				if (temp.length() > 11) {
					temp = temp.substring(0, 11) + "...";
				}

				popupChapterName.setVisibility(View.VISIBLE);
				popupChapterName.setText(temp);
			}

			if (hasChapters) {
				// "#.##" keeps at most two decimals, so 47.456 is shown as "47.46%".
				String percentText = percentFormat.format(percent);
				percentText += "%";

				popupProgressText.setVisibility(View.VISIBLE);
				popupProgressText.setText(percentText);
			} else {
				popupProgressText.setVisibility(View.GONE);
			}

			chapterPopup.setWidth(LayoutParams.WRAP_CONTENT);
			chapterPopup.setHeight(LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void showPopup(BottomBar bottomBar, int offset_y, boolean show) {
		if (chapterPopup == null) {
			return;
		}

		if (show) {
			int offset_x = getResources()
					.getDimensionPixelSize(
							com.obletec.web.R.dimen.bookshelf_list_bookName_marginLeft);

			// Anchored to the bottom of the bar, with the x offset read from a dimension resource
			// and the y offset supplied by the caller.
			chapterPopup.showAtLocation(bottomBar, Gravity.BOTTOM, offset_x,
					offset_y);
		} else {
			if (chapterPopup.isShowing())
				chapterPopup.dismiss();
		}
	}

	public final void updatePopupPosition(BottomBar bar, int offset_y) {
		if ((chapterPopup != null) && chapterPopup.isShowing()) {
			int offset_x = getResources().getDimensionPixelSize(
					com.obletec.web.R.dimen.bookshelf_list_bookName_marginLeft);
			// PopupWindow is moved here by dismissing it and showing it again at the new offset;
			// nothing happens unless it is already showing.
			chapterPopup.dismiss();
			chapterPopup.showAtLocation(bar, Gravity.BOTTOM|0, offset_x, offset_y);
		}
	}

	public final boolean isPopupShowing() {
		return ((chapterPopup != null) && chapterPopup.isShowing());
	}

	/**
	 * 设置书页数量
	 * 
	 * @param count
	 */
	public final void setPageCount(int count) {
		pageCount = count;
		updateMax();
	}

	/**
	 * 设置章节列表
	 * 
	 * @param chapters
	 */
	public final void setChapters(List<ChapterEntry> chapters) {
		this.chapters = chapters;
		if (this.chapters == null) {
			// A null list disables the seek bar and hides the segments.
			hasChapters = false;
			if (seekBar != null){
				seekBar.setShowSegments(hasChapters);
				seekBar.setEnabled(false);
			}
		} else {
			int chapterCount = this.chapters.size();

			// An empty list leaves the seek bar disabled; a non-empty one re-applies the maximum
			// and listener, then enables the bar.
			if ((this.chapters == null) || (chapterCount <= 0)) {
				hasChapters = false;
				seekBar.setEnabled(false);
			} else {

				// 初始化进度条
				initSeekBar();
				if (chapterCount > 0) {
					hasChapters = true;
					// 使能阅读器进度控制条
					seekBar.setEnabled(true);
				} else {
					seekBar.reset();
				}

			}

			if (seekBar != null)
				seekBar.setShowSegments(hasChapters);

		}

	}

	/**
	 * 设置本地书籍章节列表
	 * 
	 * @param localChapters
	 */
	public final void setLocalChapters(List<ChapterInfo> localChapters) {
		this.localChapters = localChapters;
		// Unlike setChapters, a null list here leaves hasChapters and the seek bar state as they
		// were.
		if (this.localChapters != null) {
			int chapterCount = this.localChapters.size();

			if ((this.localChapters == null) || (chapterCount <= 0)) {
				hasChapters = false;
				seekBar.setEnabled(false);
			} else {
				// 初始化进度条
				initSeekBar();
				if (chapterCount > 0) {
					hasChapters = true;
					// 使能阅读器进度控制条
					seekBar.setEnabled(true);
				} else {
					seekBar.reset();
				}

			}

			if (seekBar != null)
				seekBar.setShowSegments(hasChapters);

		}

	}

	/**
	 * 更新阅读器状态上一页/下一页按钮的生效与否
	 * 
	 * @param bookState
	 * @param pageResponse
	 * @param isFreeRead
	 * @param locked
	 */
	public final void updateReaderState(ReaderPage bookState,
			PageResponse pageResponse, boolean isFreeRead, boolean locked) {
		this.bookState = bookState;
		// Locking disables the seek bar and both buttons. Unlocking enables both buttons, and
		// re-enables the seek bar with a fresh maximum and listener only when pageCount is above
		// zero.
		if (isLocked != locked) {
			if (locked) {
				// 锁定时不可拖动
				seekBar.setEnabled(false);
				setButtonState(ReaderAction.NEXTBUTTON, false);
				setButtonState(ReaderAction.PREBUTTON, false);
			} else if (!locked) {
				if (pageCount > 0) {
					// 使能阅读器进度控制条
					seekBar.setEnabled(true);
					initSeekBar();
				}
				setButtonState(ReaderAction.NEXTBUTTON, true);
				setButtonState(ReaderAction.PREBUTTON, true);
			}
			isLocked = locked;
		}

		if (bookState != null) {
			float curProgressPercent = bookState.getProgressPercent();

			if (curProgressPercent >= 0) {
				String chapterName = bookState.chapterName;
				// The × 100 / 100 cancels out, so the position is pageCount × percent, truncated;
				// with pageCount 5, 40 gives 200, which is 40% of a 500 maximum.
				int sbprocess = (int) (pageCount * curProgressPercent * 100 / 100);

				seekBar.setProgress(sbprocess);
				updatePopup(chapterName, curProgressPercent * 1.0f);

			} else {
				// A negative percent dismisses the popup and drops its views, so the next
				// updatePopup rebuilds them.
				if ((chapterPopup != null) && chapterPopup.isShowing())
					chapterPopup.dismiss();

				chapterPopup = null;
				popupView = null;

				popupChapterName = null;
				popupProgressText = null;

			}

			// Next stays enabled in free-read mode even on the last page.
			if (!bookState.hasNextPage() && !isFreeRead) {
				setButtonState(ReaderAction.NEXTBUTTON, false);
			} else {
				setButtonState(ReaderAction.NEXTBUTTON, true);
			}

			// Previous is disabled only when there is no previous page and the response gives no
			// usable one: it is null, it has prevEnabled false, or it requires previous content
			// that is missing.
			if (!bookState.hasPrevPage()
					&& ((pageResponse == null)
							|| !pageResponse.prevEnabled || (pageResponse.prevRequiresContent && (pageResponse
							.getPrevContent() == null)))) {
				setButtonState(ReaderAction.PREBUTTON, false);
			} else {
				setButtonState(ReaderAction.PREBUTTON, true);
			}

		}
	}

	public final void setSeekBarTouchable() {
		if (seekBar != null){
			// Passes false, so this turns touch off on the seek bar.
			seekBar.setTouchable(false);
		}
	}

	private void updateMax() {
		// Counts of one or more give a maximum of count × 100, so 5 gives 500; zero or negative
		// counts leave the maximum unchanged.
		if (pageCount > 1) {
			seekBar.setMax(pageCount * 100);
		} else if (pageCount == 1) {
			seekBar.setMax(pageCount * 100);
		}
	}

}
