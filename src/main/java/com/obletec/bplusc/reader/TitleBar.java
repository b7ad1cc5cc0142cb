/*
 * Builds the reader's top bar. initViews inflates the comic or the book title layout, depending on
 * whether the context is a ComicReader or ComicReaderWebp, and adds it as a child. It then looks
 * up the back, bookshelf, chapter, share, bookmark, more, interaction and reserve-upgrade views
 * and tags them with ReaderAction values for one shared click listener. Callers then set the
 * chapter title, retag or hide buttons, and track which button is selected through selectButton
 * and clearSelection. Bookmark state flows in two steps: setFlag stores a value, and
 * updateBookmarkIcon copies it into bookmarked and redraws the icon. release drops the context and
 * most view references, so methods that use those views must not run after it.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.config.action.ReaderAction;
import com.obletec.uilib.view.CMToolBar;
import com.obletec.utils.ResourceHelper;
import com.renvilia.reader.ui.R;

/**
* @Description: 读书顶部bar
 */
public class TitleBar extends CMToolBar
{
	 RelativeLayout backLayout, addToBookshelfLayout,bookmarkLayout,moreLayout;
	 ImageView goBackIcon, bookmarkIcon,moreIcon;
   //加入书架
	 Button addToBookshelfButton;
    //章节信息
   private RelativeLayout chapterInfoLayout;   
   private TextView chapterText;
   /**
    * 互动部分
    */
  RelativeLayout interactionLayout;
   private TextView interactionNum;
   ImageView interactionIcon;

   private RelativeLayout titleBarLayout;
  private View rootView;
  /**
   * Set through setListener; this class only stores it and clears it in release.
   */
  ButtonActionListener listener;
  /**
   * Copied from flag only by updateBookmarkIcon, so it reports the state last drawn, not the last
   * setFlag value.
   */
  private boolean bookmarked = false;
  /**
   * Pending bookmark state from setFlag; it has no visible effect until updateBookmarkIcon runs.
   */
  private boolean flag = false;
  /**
   * The action currently shown as selected, or null; only MOREBUTTON has a visible selected look.
   */
  private ReaderAction selectedType = null;

  private RelativeLayout shareLayout;
  private ImageView shareIcon;

  private RelativeLayout reserveUpgradeLayout;
  private ImageView reserveUpgradeButton;
  
  /**
   * Reset to 0 by resetMoreIcon.
   */
  int moreState = 0;

  /**
   * Created at field initialization, before the constructor's initViews call attaches them.
   */
  private View.OnClickListener clickListener = new TitleBarClickListener(this);
  private View.OnTouchListener touchListener = new TitleBarTouchListener(this);
  Context context;

  public TitleBar(Context context) {
      super(context);
      this.context = context;
      initViews(context);
  }

  public TitleBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initViews(context);
      attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
  }

  private void initViews(Context context) {
      LayoutInflater inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (this.context instanceof ComicReader
              || this.context instanceof ComicReaderWebp) {
      	// Inflated with no parent, so the root element's own layout_ attributes from the XML are
      	// not applied; addView below attaches it with default parameters.
      	rootView = inflater.inflate(R.layout.comic_title_bar, null);
      }
      else {
      	rootView = inflater.inflate(R.layout.title_bar, null);
      }
      // Each lookup searches only rootView. The views used unconditionally below must exist in
      // both layouts, or initViews throws NullPointerException.
      titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.title_bar_layout);
      
      backLayout = (RelativeLayout) rootView.findViewById(R.id.back_layout);
      goBackIcon = (ImageView) rootView.findViewById(R.id.list_go_back);

      addToBookshelfLayout = (RelativeLayout) rootView.findViewById(R.id.addtoBookshelf_layout);
      addToBookshelfButton = (Button) rootView.findViewById(R.id.addtoBookshelf_btn);
        
      chapterInfoLayout = (RelativeLayout) rootView.findViewById(R.id.chapter_info_layout);
      chapterText = (TextView) rootView.findViewById(R.id.chapter_txt);
      //分享
      shareLayout = (RelativeLayout) rootView.findViewById(R.id.share_layout);
      shareIcon = (ImageView) rootView.findViewById(R.id.share_layout_btn);

      bookmarkLayout = (RelativeLayout) rootView.findViewById(R.id.bookmark_layout);
      bookmarkIcon = (ImageView) rootView.findViewById(R.id.bookmark);

      moreLayout = (RelativeLayout) rootView.findViewById(R.id.more_layout);
      moreIcon = (ImageView) rootView.findViewById(R.id.more);
      
      /**
       * 互动
       */
      interactionLayout = (RelativeLayout) rootView.findViewById(R.id.interaction_layout);
      interactionNum = (TextView) rootView.findViewById(R.id.bookreader_interaction_num);
      interactionIcon = (ImageView) rootView.findViewById(R.id.bookreader_interaction_icon);
      // The count starts invisible, and the whole interaction area is made invisible at the end of
      // initViews; hideInteraction later removes it from the layout entirely.
      interactionNum.setVisibility(View.INVISIBLE);
      // The interaction area gets the click listener but no touch listener.
      interactionLayout.setOnClickListener(clickListener);
      
      reserveUpgradeLayout = (RelativeLayout) rootView.findViewById(R.id.reserve_upgrade_layout);
      reserveUpgradeButton = (ImageView) rootView.findViewById(R.id.reserve_upgrade_btn);

      addView(rootView);

      backLayout.setOnClickListener(clickListener);
      goBackIcon.setOnClickListener(clickListener);
      addToBookshelfLayout.setOnClickListener(clickListener);
      addToBookshelfButton.setOnClickListener(clickListener);
      bookmarkLayout.setOnClickListener(clickListener);
      bookmarkIcon.setOnClickListener(clickListener);
      shareLayout.setOnClickListener(clickListener);
      moreLayout.setOnClickListener(clickListener);
      moreIcon.setOnClickListener(clickListener);
      
      reserveUpgradeLayout.setOnClickListener(clickListener);
      reserveUpgradeButton.setOnClickListener(clickListener);
      
      // Only these views get the touch listener; the other layouts receive clicks alone.
      goBackIcon.setOnTouchListener(touchListener);
      addToBookshelfButton.setOnTouchListener(touchListener);
      bookmarkIcon.setOnTouchListener(touchListener);
      moreIcon.setOnTouchListener(touchListener);
      moreIcon.setOnTouchListener(touchListener);
      shareLayout.setOnTouchListener(touchListener);

      // Each layout and its icon share a tag, so the click listener sees the same action whichever
      // one is hit.
      backLayout.setTag(ReaderAction.LEAVEREADERPAGE);
      goBackIcon.setTag(ReaderAction.LEAVEREADERPAGE);
      addToBookshelfLayout.setTag(ReaderAction.ADDTOBOOKSHELF);
      addToBookshelfButton.setTag(ReaderAction.ADDTOBOOKSHELF);
      bookmarkLayout.setTag(ReaderAction.BOOKMARKBUTTON);
      bookmarkIcon.setTag(ReaderAction.BOOKMARKBUTTON);
      moreLayout.setTag(ReaderAction.MOREBUTTON);
      moreIcon.setTag(ReaderAction.MOREBUTTON);
      interactionLayout.setTag(ReaderAction.INTERACTIONLAYOUT);
      reserveUpgradeLayout.setTag(ReaderAction.RESERVEUPGRADE);
      reserveUpgradeButton.setTag(ReaderAction.RESERVEUPGRADE);
      shareLayout.setTag(ReaderAction.SHAREBUTTON);
      // flag is still false here, so the bar starts with the unbookmarked icon.
      updateBookmarkIcon();
      interactionLayout.setVisibility(View.INVISIBLE);
      
      /**
       * 更多按钮大小
       */
     if(this.context != null && moreLayout != null && moreIcon != null)
     {
    	 // Both comic and book layouts get the comic more-button widths from
    	 // com.obletec.bookshelf.R.
    	 int nMoreLayoutWidth = this.context.getResources()
                           .getDimensionPixelSize(com.obletec.bookshelf.R.dimen.comic_topbar_more_btn_layout_width);
    	 ViewGroup.LayoutParams lp = moreLayout.getLayoutParams();
    	 if(lp != null)
    	 {
    		 lp.width = nMoreLayoutWidth;
    		 moreLayout.setLayoutParams(lp);
    	 }
         
    	 int nMoreWidth = this.context.getResources()
                           .getDimensionPixelSize(com.obletec.bookshelf.R.dimen.comic_topbar_more_btn_width);
    	 ViewGroup.LayoutParams lp1 = moreIcon.getLayoutParams();
    	 if(lp1 != null)
    	 {
    		 lp1.width = nMoreWidth;
    		 moreIcon.setLayoutParams(lp1);
    	 }
     }
      
  }

    public static void placeholder() {
    }

  /**
   * @Description: 隐藏互动布局
   * void
   */
  public final void hideInteraction()
  {
    // GONE, unlike the INVISIBLE set in initViews, also frees the area's space; the null check
    // makes this do nothing after release.
    if (interactionLayout != null)
    {
      interactionLayout.setVisibility(View.GONE);
    }
  }

  /**
   * @Description: 设置事件监听
   * @param listener void
   */
  public final void setListener(ButtonActionListener listener)
  {
    this.listener = listener;
  }

  //显示章节信息
  public final void setChapterTitle(String title) {
      // Shows the chapter area on each call before setting the text.
      chapterInfoLayout.setVisibility(View.VISIBLE);
      chapterText.setText(title);
  }
  
  
  //重置更多按钮
  public final void resetMoreIcon() {
	  // Picks the more icon for the same reader type that chose the layout.
	  if (this.context instanceof ComicReader || this.context instanceof ComicReaderWebp) {
		  moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.comic_topic_more_btn));
	  } else {
		  moreIcon.setImageDrawable(getResources().getDrawable(com.obletec.common.R.drawable.topbar_more_icon));
	  }
	  moreState = 0;
  }

  
  /**
   * The button on the right of the title (the add-to-bookshelf slot) reports the given action
   * instead, and is shown.
   */
  public final void setRightButton(ReaderAction action) {
      // Both the layout and the button are retagged, because the shared click listener may receive
      // either view.
      addToBookshelfLayout.setTag(action);
      addToBookshelfButton.setTag(action);
      addToBookshelfLayout.setVisibility(View.VISIBLE);
  }

  /** Shows whether the book is on the bookshelf: the add button is selected once it is. */
  public final void setShelfState(boolean onShelf) {
      if (addToBookshelfButton != null) {
          // Only the selected flag changes; the label and enabled state stay as they are.
          addToBookshelfButton.setSelected(onShelf);
      }
  }

  public final void hideButton(ReaderAction action) {
      // Switching on a null action throws NullPointerException. More and bookshelf become
      // INVISIBLE and keep their space, while bookmark, share and reserve-upgrade become GONE.
      // COMMENT, DOWNLOAD and ABSTRACTPAGE do nothing, and any other action, for example
      // LEAVEREADERPAGE, hides both bookshelf and more.
      switch(action){
    	  case BOOKMARKBUTTON:
    		  bookmarkLayout.setVisibility(View.GONE);
    		  break;
    	  case SHAREBUTTON:
    		  shareLayout.setVisibility(View.GONE);
    		  break;
    	  case MOREBUTTON:
    		  moreLayout.setVisibility(View.INVISIBLE);
    		  break;
          case ADDTOBOOKSHELF:
    		  addToBookshelfLayout.setVisibility(View.INVISIBLE);
    		  break;
          case COMMENT: 
          break;
          case DOWNLOAD:
          break;
          case ABSTRACTPAGE:
          break;
          case RESERVEUPGRADE:
        	  reserveUpgradeLayout.setVisibility(View.GONE);
          break;
          default:
    		  addToBookshelfLayout.setVisibility(View.INVISIBLE);
    		  moreLayout.setVisibility(View.INVISIBLE);
    	  	  break;
      }
  }

  public final void release()
  {
    // The context is cleared first; methods that read this.context or the cleared views, such as
    // resetMoreIcon, must not run after release.
    this.context = null;

    if (this.rootView != null)
    {
      this.rootView.setBackgroundDrawable(null);
      this.rootView = null;
    }
    this.listener = null;

    // Each layout is emptied and stripped of its background before its reference is cleared.
    if (this.backLayout != null)
    {
      this.backLayout.removeAllViews();
      this.backLayout.setBackgroundDrawable(null);
      this.backLayout = null;
    }

    if (this.addToBookshelfLayout != null)
    {
      this.addToBookshelfLayout.removeAllViews();
      this.addToBookshelfLayout.setBackgroundDrawable(null);
      this.addToBookshelfLayout = null;
    }

    if (this.bookmarkLayout != null)
    {
      this.bookmarkLayout.removeAllViews();
      this.bookmarkLayout.setBackgroundDrawable(null);
      this.bookmarkLayout = null;
    }

    if (this.moreLayout != null)
    {
      this.moreLayout.removeAllViews();
      this.moreLayout.setBackgroundDrawable(null);
      this.moreLayout = null;
    }

    if (this.goBackIcon != null)
    {
      this.goBackIcon.setBackgroundDrawable(null);
      this.goBackIcon = null;
    }

    if (this.addToBookshelfButton != null)
    {
      this.addToBookshelfButton.setBackgroundDrawable(null);
      this.addToBookshelfButton = null;
    }

    if (this.bookmarkIcon != null)
    {
      this.bookmarkIcon.setBackgroundDrawable(null);
      this.bookmarkIcon.setImageDrawable(null);
      this.bookmarkIcon = null;
    }

    if (this.moreIcon != null)
    {
      this.moreIcon.setBackgroundDrawable(null);
      this.moreIcon.setImageDrawable(null);
      this.moreIcon = null;
    }
    
    if (interactionLayout != null)
    {
      interactionLayout.removeAllViews();
      interactionLayout = null;
    }
    
    if (interactionIcon != null)
    {
      interactionIcon.setBackgroundDrawable(null);
      interactionIcon = null;
    }
    
    if (shareLayout != null)
    {
      shareLayout.removeAllViews();
      shareLayout = null;
    }
    
    
    if (shareIcon != null)
    {
      shareIcon.setBackgroundDrawable(null);
      shareIcon = null;
    }
    
    
    if (chapterInfoLayout != null)
    {
      chapterInfoLayout.removeAllViews();
      chapterInfoLayout.setBackgroundDrawable(null);
      chapterInfoLayout = null;
    }
    interactionNum = null;
    this.selectedType = null;
    
    // Finally detaches the inflated root from this bar and clears the bar's own background.
    this.removeAllViews();
    setBackgroundDrawable(null);
  }

  /**
   * Puts the more button back to its first, unselected state before the bar is first shown.
   */
  public final void setupMenu()
  {
    resetMoreIcon();
    clearSelection();
  }

  /**
   * The bar was hidden: the panels it opened close with it, so no button stays selected.
   */
  public final void onHide()
  {
    clearSelection();
    hideOverflowMenu();
  }

  /**
   * The bar is shown again: the bookmark icon shows the current state.
   */
  public final void onShow()
  {
    updateBookmarkIcon();
  }

  public final void setFlag(boolean flag2)
  {
    this.flag = flag2;
  }

  /**
   * Example: after setFlag(true), isBookmarked() still returns false until this method runs and
   * copies flag.
   */
  public final void updateBookmarkIcon() {
      bookmarked = flag;
      if (bookmarked) {
          this.bookmarkIcon.setImageDrawable(ResourceHelper.getDrawable(com.obletec.common.R.drawable.topbar_bookmark_icon_click));
      } else {
          this.bookmarkIcon.setImageDrawable(ResourceHelper.getDrawable(com.obletec.common.R.drawable.topbar_bookmark_icon));
      }
  }
  
  public final boolean isBookmarked() {
      return this.bookmarked;
  }

  public final void selectButton(ReaderAction type)
  {
    // The more icon is deselected first, so selecting any other action, or null, leaves it off.
    // Example: MOREBUTTON selects it, and MOREBUTTON again clears selectedType and leaves it
    // deselected.
    this.moreIcon.setSelected(false);

    if (this.selectedType == type)
    {
      this.selectedType = null;
    }
    else
    {
      this.selectedType = type;
      // Checked before the switch because switching on a null enum throws.
      if (this.selectedType != null)
        switch (type) {
        case MOREBUTTON:
          this.moreIcon.setSelected(true);
          break;
        default:
          break;
        }
    }
  }

  public final void clearSelection()
  {
    // With selectedType already null, selectButton(null) takes the toggle branch and only clears
    // the more icon's selected state.
    this.selectedType = null;
    selectButton(this.selectedType);
  }
  public final int getMoreLayoutWidth()
  {
    // View.getWidth returns 0 until the layout pass has measured this view.
    return moreLayout.getWidth();
  }
  
  /**
   * 设置背景为黑色
   * void
   */
  public final void setBackgroundBlack()
  {
	  if (rootView != null) {
		  // Uses the view's getContext rather than the context field, which release sets to null;
		  // the rootView check skips this after release.
		  rootView.setBackgroundColor(getContext().getResources().getColor(R.color.catalog_background_black));
	  }
  }
}
