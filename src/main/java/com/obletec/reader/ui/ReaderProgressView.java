/*
 * Drives the reader's bottom progress bar: a seek bar with 100 steps per chapter plus
 * previous/next chapter buttons. The host supplies a chapter count and either an online catalog or
 * a local chapter list, which decides whether seeking is allowed. It then pushes reading state
 * through updateProgress, and seek callbacks call getChapterTitle. Both paths feed updatePopup,
 * which builds a floating popup on first use to show the chapter name and a percentage. applyTheme
 * and updatePopupTheme switch day/night resources, and release drops every reference.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.reader.R;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.preferences.AppPreferences;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Seek positions are chapter-based: chapter index = progress / 100, and the seek bar max is
 * chapterCount * 100.
 */
public class ReaderProgressView extends RelativeLayout {

    SeekbarPlus progressBar;
    protected Button prevChapterButton;
    protected Button nextChapterButton;
    ProgressSeekCallback progressCallback;
    private TextView chapterNameView;
    private TextView progressTextView;
    private View popupView;
    private PopupWindow popupWindow;
    private View popupLayout;
    private ImageView arrowView;
    /**
     * Latest state from updateProgress; getChapterTitle reads its display name when no catalog is
     * set.
     */
    private PageElement readState;
    /**
     * Set only by setCatalog and setLocalChapters. It decides whether the seek bar may be dragged
     * and whether the popup shows a percentage.
     */
    private boolean hasCatalog;
    /**
     * Loading flag from the previous updateProgress call, so enable/disable work runs only when
     * the flag changes.
     */
    private boolean isChapterLoading = false;
    int lastProgress = 0;
    Context context;
    /**
     * Number of chapters. It sets the seek bar range and clamps the chapter index in
     * getChapterTitle.
     */
    int chapterCount = 0;
    List<BaseItem> catalogList = null;
    private List<Chapter> localChapterList = null;
    private View.OnClickListener clickListener = new ProgressViewClickListener(this);
    private DecimalFormat percentFormat = new DecimalFormat("#.##");

    public ReaderProgressView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ReaderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.reader_progress_layout, this);
        progressBar = (SeekbarPlus) findViewById(R.id.reader_progress_sb);
        prevChapterButton = (Button) findViewById(R.id.prechapter_button);
        nextChapterButton = (Button) findViewById(R.id.nextchapter_button);
        
        // The tag carries the chapter-step action, so one shared listener serves both buttons.
        prevChapterButton.setTag(ReaderAction.PREBUTTON);
        nextChapterButton.setTag(ReaderAction.NEXTBUTTON);
        
        nextChapterButton.setOnClickListener(clickListener);
        prevChapterButton.setOnClickListener(clickListener);
        // At construction hasCatalog still holds its default false, so the bar starts with seeking
        // off and disabled. setCatalog or setLocalChapters enable it later.
        if (progressBar != null) {
        	progressBar.setSeekEnabled(hasCatalog);
        }
        if (hasCatalog) {
            setupSeekBar();
        } else {
            progressBar.setEnabled(false);
        }
        
        applyTheme();
    }

    private void setupSeekBar() {
        updateSeekBarMax();
        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    }

    public final void enableSeekBar() {
        progressBar.setEnabled(true);
    }

    // 设置按钮是否可用
    private void setButtonEnabled(ReaderAction action, boolean enabled) {
        switch (action) {
        case NEXTBUTTON:
            nextChapterButton.setEnabled(enabled);
            break;
        case PREBUTTON:
            prevChapterButton.setEnabled(enabled);
            break;
        default:
            break;
        }
    }

    public final void setProgressCallback(ProgressSeekCallback callback) {
        progressCallback = callback;
    }

    public static void resetStatic() {
    }
    
    /**
     * Can be called again at runtime to switch day/night. It also re-themes the popup if one has
     * been built.
     */
    public final void applyTheme() {
        if (AppPreferences.isNightTheme()) {
            setBackgroundResource(R.color.reader_menu_night_bg_color);
            SeekbarPlus.setStyledProgressDrawable(progressBar, R.drawable.reader_seek_bar_bg_night);
            progressBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_night));
            prevChapterButton.setTextColor(context.getResources().getColorStateList(R.color.chapter_button_text_color_night));
            nextChapterButton.setTextColor(context.getResources().getColorStateList(R.color.chapter_button_text_color_night));
        } else {
            setBackgroundResource(R.color.reader_tool_bar_bg);
            SeekbarPlus.setStyledProgressDrawable(progressBar, R.drawable.reader_seek_bar_bg);
            progressBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_day));
            prevChapterButton.setTextColor(context.getResources().getColorStateList(R.color.chapter_button_text_color));
            nextChapterButton.setTextColor(context.getResources().getColorStateList(R.color.chapter_button_text_color));
        }
        updatePopupTheme();
    }

    /**
     * Each popup view is null-checked because the popup is created lazily in updatePopup, and some
     * views are cleared when progress goes negative.
     */
    private void updatePopupTheme() {
        // 根据夜间模式的设置 渲染popup的颜色
        if (AppPreferences.isNightTheme()) {
            if (popupLayout != null) {
                popupLayout.setBackgroundResource(R.drawable.reader_pop_up_background_night);
            }
            if (chapterNameView != null) {
                chapterNameView.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            }
            if (progressTextView != null) {
                progressTextView.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            }
            if (arrowView != null) {
            	arrowView.setImageResource(R.drawable.rectangle_down_night);
            }
        } else {
        	if (popupLayout != null) {
                popupLayout.setBackgroundResource(R.drawable.reader_pop_up_background);
            }
            if (chapterNameView != null) {
                chapterNameView.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            }
            if (progressTextView != null) {
                progressTextView.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            }
            if (arrowView != null) {
            	arrowView.setImageResource(R.drawable.rectangle_down);
            }
        }
    }    

    /**
     * Nulls every view and list reference. Call it last, because applyTheme, updateProgress and
     * similar methods would then dereference null fields.
     */
    public final void release() {
    	progressCallback = null;
        context = null;
        if (progressBar != null) {
            progressBar.setProgressDrawable(null);
            progressBar.setBackgroundDrawable(null);
            progressBar = null;
        }
        if (prevChapterButton != null) {
            prevChapterButton.setBackgroundDrawable(null);
            prevChapterButton = null;
        }
        if (nextChapterButton != null) {
            nextChapterButton.setBackgroundDrawable(null);
            nextChapterButton = null;
        }
        if (chapterNameView != null) {
            chapterNameView.destroyDrawingCache();
            chapterNameView = null;
        }
        if (progressTextView != null) {
            progressTextView.destroyDrawingCache();
            progressTextView = null;
        }
        if (popupView != null) {
            popupView.destroyDrawingCache();
            popupView = null;
        }
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
        if (catalogList != null) {
            catalogList = null;
        }
        if (localChapterList != null) {
            localChapterList = null;
        }
        removeAllViews();
        setBackgroundDrawable(null);
        percentFormat = null;
    }
    
    public static void clearStatic() {
    }

    // 根据进度更新章节title提示，返回章节cid
    String getChapterTitle(int progress) {
        // Maps a seek position to a chapter and refreshes the popup. Example: 4 chapters, progress
        // 250 gives index 2 and a 62.5 percent popup value. Only the online-catalog branch returns
        // a chapter id; the others return null.
        String cb_cid = null;
        String catalogName = null;
        try {
            int currentPage = progress / 100;
            // Clamps the top end: progress equal to chapterCount * 100 would otherwise index one
            // past the last chapter.
            if (currentPage >= chapterCount) {
                currentPage = chapterCount - 1;
            }
            if (context instanceof BookReader){
                if (hasCatalog) {
                    // Without loaded items or a positive count, returns null before touching the
                    // popup.
                    if (catalogList != null && chapterCount > 0) {
                        BaseItem catalog = catalogList.get(currentPage);
                        // The chapter list parser keeps the chapter name as the item's identifier.
                        catalogName = catalog.getIdentifier();
                        String catalogNum = catalog.getCaption();
                        
                        // If the name does not already contain the item's label, it is prefixed
                        // with the catalog-name string, the caption and a space.
                        if (!catalogName.contains(catalog.getLabel())) {
                            catalogName = context.getResources().getString(R.string.bookreader_catalog_name) + catalogNum + " " + catalogName;
                        }
                        cb_cid = catalog.getChapterId(); // 章节cid
                    } else {
                        return null;
                    }
                } else {
                    catalogName = readState.getDisplayName();
                }
            } else if (context instanceof LocalBookReader){
                // With chapterCount 0 the index is -1, so get throws. The catch below logs it and
                // the method returns null.
                Chapter chapter = localChapterList.get(currentPage);
                catalogName = chapter.title;
            }

            // progress / chapterCount turns the 0..chapterCount*100 range into 0..100. Example:
            // 250 / 4 = 62.5.
            updatePopup(catalogName, progress * 1.0f / chapterCount);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cb_cid;
    }

    private void updatePopup(String catalogName, float percent) {
        try {
            // The popup and its views are built once and reused. updateProgress discards them on
            // negative progress, and they are rebuilt here on the next call.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(context);
                popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
                popupView = LayoutInflater.from(context).inflate(R.layout.reader_chapter_progress_popwindow, null);
                popupLayout = popupView.findViewById(R.id.reader_chapter_progress_popup_ll);
                chapterNameView = (TextView) popupView.findViewById(R.id.pop_chapter_name);
                progressTextView = (TextView) popupView.findViewById(R.id.pop_reader_progress);
                progressTextView.setVisibility(View.GONE);
                arrowView = (ImageView)popupView.findViewById(R.id.reader_progress_pop_percent_arrow_iv);
                popupWindow.setContentView(popupView);
                // Applies the current theme to the newly found views, since applyTheme may have
                // run before they existed.
                updatePopupTheme();
            }
            if (catalogName == null || catalogName.length() == 0) {
                chapterNameView.setVisibility(View.GONE);
            } else {
                // 修改章节名显示格式，多个空白替换成一个空格，大于11个字符则截取
            	catalogName = catalogName.replaceAll("\\s+", " ");
                // Example: "Chapter  12   The Long Road" collapses to "Chapter 12 The Long Road",
                // then is cut to "Chapter 12 ...".
                if (catalogName.length() > 11) {
                    catalogName = catalogName.substring(0, 11) + "...";
                } 
                chapterNameView.setVisibility(View.VISIBLE);
                chapterNameView.setText(catalogName);
            }
            if (hasCatalog) {
                // The "#.##" pattern keeps at most two decimals: 62.5 gives "62.5%", 33.3333 gives
                // "33.33%".
                String progress = percentFormat.format(percent) + "%";
                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText(progress);
            } else {
                progressTextView.setVisibility(View.GONE);
            }
            // 根据标题的长度设置popup的宽度
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until updatePopup has built the popup. When shown, it sits at the window
     * bottom, lifted by barHeight.
     */
    public final void showPopupAt(ReaderBottomBar barView, int barHeight, boolean show) {
        if (popupWindow != null) {
            if (show) {
                popupWindow.showAtLocation(barView, Gravity.BOTTOM, 0, barHeight);
            } else if (popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    }
    
    /**
     * Dismisses and re-shows to move an already visible popup, for example after the bar height
     * changes.
     */
    public final void refreshPopupPosition(ReaderBottomBar barView, int barHeight) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.showAtLocation(barView, Gravity.BOTTOM, 0, barHeight);
        }
    }
    
    public final boolean isPopupShowing() {
        return (popupWindow != null && popupWindow.isShowing());
    }

    /** How much of an offline book is on the device, in percent. */
    private int offlineProgress;

    public final void setOfflineProgress(int progress) {
        offlineProgress = progress;
    }

    public final int getOfflineProgress() {
        return offlineProgress;
    }

    /**
     * Call before feeding progress, because the seek bar max and the clamping in getChapterTitle
     * both depend on this count.
     */
    public final void setChapterCount(int count) {
    	chapterCount = count;
    	updateSeekBarMax();
    }

    /**
     * A null list turns seeking off and disables the bar. An empty list does the same. A non-empty
     * list attaches the seek listener and enables dragging.
     */
    public final void setCatalog(List<BaseItem> items) {
        catalogList = items;
        if (catalogList == null) {
        	hasCatalog = false;
        	if (progressBar != null) {
        		progressBar.setSeekEnabled(hasCatalog);
        		progressBar.setEnabled(false);
        	}
        } else {
            int chapterNum = catalogList.size();
            // 没有章节，即没有目录
            if (catalogList == null || chapterNum <= 0) {
                hasCatalog = false;
                progressBar.setEnabled(false);
            } else {
                // 多章资源
                setupSeekBar();
                if (chapterNum <=0) {
                    progressBar.disableHint();
                } else {
                    hasCatalog = true;
                    progressBar.setEnabled(true);
                }
            }
            if (progressBar != null) {
            	progressBar.setSeekEnabled(hasCatalog);
            }
        }
    }
    
    /**
     * Same rules as setCatalog, but for local books. A null list leaves the current state
     * untouched.
     */
    public final void setLocalChapters(List<Chapter> chapters) {
        localChapterList = chapters;
        if (localChapterList != null) {
            int chapterNum = localChapterList.size();
            // 没有章节，即没有目录
            if (localChapterList == null || chapterNum <= 0) {
                hasCatalog = false;
                progressBar.setEnabled(false);
            } else {
                // 多章资源
                setupSeekBar();
                if (chapterNum <=0) {
                    progressBar.disableHint();
                } else {
                    hasCatalog = true;
                    progressBar.setEnabled(true);
                }
            }
            if (progressBar != null) {
                progressBar.setSeekEnabled(hasCatalog);
            }
        }
    }

    public final void updateProgress(PageElement state, ChapterInfo2Rsp chapterInfo, boolean isAutoOrder, boolean chapterLoading) {
        readState = state;
        // 如果章节加载前后状态变化，则渲染
        if (isChapterLoading != chapterLoading) {
            if (chapterLoading) {
                // 章节正在加载中,无法拖拽进度条
                progressBar.setEnabled(false);
                // 无发前后翻章
                setButtonEnabled(ReaderAction.NEXTBUTTON, false);
                setButtonEnabled(ReaderAction.PREBUTTON, false);
            } else if (!chapterLoading) {
                // After loading, the bar is re-enabled and the seek listener re-attached only when
                // a chapter count is known.
                if (chapterCount > 0) {
                    progressBar.setEnabled(true);
                    setupSeekBar();
                }
                
                setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                setButtonEnabled(ReaderAction.PREBUTTON, true);
            }
            isChapterLoading = chapterLoading;
        }
        
        if (state != null) {
        	
        	// 获取阅读进度
        	float progress = state.getReadProgress();
            // A negative read progress discards the popup and its text views, so a fresh popup is
            // built on the next positive update.
            if (progress >= 0) {
                // 更新游标提示文本
            	String chapterTitle = state.getDisplayName();
            	
            	// 计算换算后的进度
            	int notifyProgress = (int) (chapterCount * progress * 100 / 100.0f);
            	progressBar.setProgress(notifyProgress);
                // 更新显示popup文本
            	updatePopup(chapterTitle, progress * 1.0f);
            } else {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                popupView = null;
                chapterNameView = null;
                progressTextView = null;
            }
            
            // Next is enabled when the state reports a next chapter or auto-order is on, and never
            // while loading.
            if ((state.hasNextChapter() || isAutoOrder) && !chapterLoading) {
                setButtonEnabled(ReaderAction.NEXTBUTTON, true);
            } else {
                setButtonEnabled(ReaderAction.NEXTBUTTON, false);
            }
            
            // Previous is enabled, when not loading, if the state has a previous chapter, or if
            // chapterInfo is a single-chapter item whose previous chapter is unconfirmed or has a
            // known id.
            if (!chapterLoading && (state.hasPrevChapter() || (chapterInfo != null && chapterInfo.mIsSingleChapterMed && (!chapterInfo.mPreChapterConfirmed || chapterInfo.getPrevChapterID() != null)))) {
                setButtonEnabled(ReaderAction.PREBUTTON, true);
            } else {
                setButtonEnabled(ReaderAction.PREBUTTON, false);
            }
        }
    }
    
    public final void resetProgress() {
    	if (progressBar != null) {
    		progressBar.setSecondThumbVisible(false);
    	}
    }

    /**
     * Each chapter gets 100 seek units. Example: 12 chapters gives max 1200. A count of zero or
     * below leaves the current max unchanged.
     */
    private void updateSeekBarMax() {
        if (chapterCount > 1) {
        	progressBar.setMax(chapterCount * 100);
        } else if (chapterCount == 1) {
        	progressBar.setMax(chapterCount * 100);
        }
    }
}
