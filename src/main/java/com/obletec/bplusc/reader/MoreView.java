/*
 * Builds the reader's "more" panel. The constructor inflates either the comic-panel or the
 * book-panel layout into this view, depending on whether the context is a ComicReader or
 * ComicReaderWebp. It then looks up the buttons and their divider lines, tags most of them with a
 * ReaderAction, and gives them one shared click listener and one shared touch listener. Setters
 * later swap in per-button click listeners, show or hide buttons together with their dividers, and
 * change labels and colors for bookmark and bookshelf state. Text colors follow the night theme at
 * construction only in the book panel; setAddedToBookshelf colors the bookshelf button in both
 * panels.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

public class MoreView
  extends RelativeLayout
{
 /**
  * These public button fields are assigned from the inflated layout in initViews and hold whatever
  * findViewById returned there.
  */
 public Button downloadManagerButton;
 public Button addToBookshelfButton;
 public Button addBookmarkButton;
 public Button detailButton;
 public Button commentButton;  
 public Button ticketButton;
 public Button presentBookButton;
 public Button spareButton;
 private Button rewardButton;
 public Button downloadButton;
 /** Buttons that only some readers use; they stay hidden until a listener is set. */
 public Button rechargeButton;
 public Button moreButton;
 public Button shareButton;
 /** The comic reader's reading-view button (its layout holds it; other layouts leave it null). */
 public Button readViewButton;
 /** Only the comic panel has these four; in the book panel they stay null. */
 private Button catalogButton, progressButton, fontButton, lightButton;
 public boolean selected;
 public boolean locked;
 public TextView downloadLine;
 ToolbarButton tag;
 /**
  * Last value passed to setBookmarked; it only decides the bookmark button's label.
  */
 private boolean bookmarked;
 /**
  * Last value passed to setAddedToBookshelf, kept even when the button is missing;
  * updateTextColors reads it so a theme change does not overwrite the added-state color.
  */
 private boolean addedToBookshelf;
 /**
  * One instance of each listener is shared by all tagged buttons; both are created in the
  * constructor before initViews, because initViews attaches them.
  */
 private View.OnClickListener clickListener;
 private View.OnTouchListener touchListener;
 /** The reader behind the panel; its buttons are reported here. */
 ToolsListener listener;
 /**
  * Tested with instanceof to choose the comic or book layout and color rules.
  */
 Context context;

 /**
  * Divider views paired with their buttons; setButtonVisibility hides or shows each one together
  * with its button.
  */
 private TextView presentBookLine; //赠送
 private TextView ticketLine; //包月票
 private TextView rewardLine; //打赏
 private TextView detailLine; //详情
 
  public MoreView(Context context)
  {
    super(context);
    this.selected = false;
    this.locked = false;
    this.bookmarked = false;
    this.addedToBookshelf = false;
    clickListener = new MoreViewClickListener(this);
    touchListener = new MoreViewTouchListener(this);
    // Must be assigned before initViews runs, because initViews tests this.context rather than its
    // argument to choose the layout.
    this.context = context;
    initViews(context);
  }

  /**
   * Same setup as the one-argument constructor, used when the view is inflated from XML.
   */
  public MoreView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.selected = false;
    this.locked = false;
    this.bookmarked = false;
    this.addedToBookshelf = false;
    clickListener = new MoreViewClickListener(this);
    touchListener = new MoreViewTouchListener(this);
    this.context = context;
    initViews(context);
  }

  public MoreView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.selected = false;
    this.locked = false;
    this.bookmarked = false;
    this.addedToBookshelf = false;
    clickListener = new MoreViewClickListener(this);
    touchListener = new MoreViewTouchListener(this);
    this.context = context;
    initViews(context);
  }

  /**
   * @Description: 初始化View
   * @param context
   */
  private void initViews(Context context)
  {
    // The layout is inflated with this view as its parent, so its views become children of this
    // panel and the findViewById calls below search them.
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    //for(ComicReader):漫画阅读页更多面板布局
    if (this.context instanceof ComicReader || this.context instanceof ComicReaderWebp)
    {
      inflater.inflate(R.layout.comic_bottombar_more_layout, this);
    }
    //for(BookReader):常规文章阅读页更多面板布局
    else {
      inflater.inflate(R.layout.bottombar_more_layout, this);
    }
    
    // Each lookup returns null if the chosen layout lacks that id. The buttons used
    // unconditionally afterwards (download manager, detail, ticket, reward, download, comment,
    // bookshelf and bookmark) must exist in both layouts, or initViews throws
    // NullPointerException.
    downloadManagerButton = (Button) findViewById(R.id.download_manager);
    
    //赠送好友按钮
    presentBookButton = (Button) findViewById(R.id.presentbook_button);
    // This divider id comes from com.obletec.web.R, not from this module's R.
    presentBookLine = (TextView)findViewById(com.obletec.web.R.id.line);
    //详情按钮
    detailButton = (Button) findViewById(R.id.detail_button);
    detailLine = (TextView)findViewById(R.id.line_detail);
    //赠送包月票按钮
    ticketButton = (Button) findViewById(R.id.submitmonthlyticket_button);
    ticketLine = (TextView)findViewById(R.id.line_submitmonthlyticket);
    //打赏按钮
    rewardButton = (Button) findViewById(R.id.reward);
    rewardLine = (TextView)findViewById(R.id.line_reward);
    
    downloadButton = (Button) findViewById(R.id.download);
    downloadLine = (TextView)findViewById(R.id.download_line);
    commentButton = (Button) findViewById(R.id.comment_button);

    addToBookshelfButton = (Button) findViewById(R.id.add_to_bookshelf_button);
    addBookmarkButton = (Button) findViewById(R.id.add_bookmark_button);
    // These lookups get no tag or listener here; the catalog, progress, font, light, recharge,
    // more and share buttons receive click listeners only through the setters below, and those
    // setters check for null first.
    catalogButton = (Button) findViewById(R.id.more_catalog_button);
    progressButton = (Button) findViewById(R.id.more_progress_button);
    fontButton = (Button) findViewById(R.id.more_font_button);
    lightButton = (Button) findViewById(R.id.more_light_button);
    rechargeButton = (Button) findViewById(R.id.more_recharge_button);
    moreButton = (Button) findViewById(R.id.more_more_button);
    shareButton = (Button) findViewById(R.id.more_share_button);
    readViewButton = (Button) findViewById(R.id.more_read_view_button);

      //下载管理
      downloadManagerButton.setTag(ReaderAction.DOWNLOADMANAGER);
      //详情按钮
      detailButton.setTag(ReaderAction.DETAILBUTTON);
      //赠送好友
      presentBookButton.setTag(ReaderAction.PRESENTBUTTON);
      //赠送包月票
      ticketButton.setTag(ReaderAction.TICKETBUTTON);
      //打赏
      rewardButton.setTag(ReaderAction.REWARD);
      //下载按钮
      downloadButton.setTag(ReaderAction.DOWNLOAD);
      //评论按钮
      commentButton.setTag(ReaderAction.COMMENTBUTTON);
      
      // The ReaderAction tag is what lets the single shared click and touch listeners tell these
      // buttons apart, since a listener receives only the view.
      addToBookshelfButton.setTag(ReaderAction.ADDTOBOOKSHELF);
      addBookmarkButton.setTag(ReaderAction.ADDBOOKMARK);

    //按钮的点击事件
    downloadManagerButton.setOnClickListener(clickListener);
    // A setter below that installs its own click listener replaces this shared one for that button
    // only; the shared touch listener stays attached.
    addToBookshelfButton.setOnClickListener(clickListener);
    addBookmarkButton.setOnClickListener(clickListener);
    detailButton.setOnClickListener(clickListener);
    //赠送好友
    presentBookButton.setOnClickListener(clickListener);
    //赠送包月票
    ticketButton.setOnClickListener(clickListener);
    //打赏
    rewardButton.setOnClickListener(clickListener);
    
    //下载
    downloadButton.setOnClickListener(clickListener);
    //评论
    commentButton.setOnClickListener(clickListener);
    //按钮的触摸事件
    downloadManagerButton.setOnTouchListener(touchListener);
    addToBookshelfButton.setOnTouchListener(touchListener);
    addBookmarkButton.setOnTouchListener(touchListener);
    //详情
    detailButton.setOnTouchListener(touchListener);
    //赠送好友
    presentBookButton.setOnTouchListener(touchListener);
    //赠送包月票
    ticketButton.setOnTouchListener(touchListener);
    //打赏
    rewardButton.setOnTouchListener(touchListener);
    //下载
    downloadButton.setOnTouchListener(touchListener);
    //评论
    commentButton.setOnTouchListener(touchListener);
    
    //漫画阅读器无需切换颜色
    if (!(this.context instanceof ComicReader) && !(this.context instanceof ComicReaderWebp)){
    	// This runs before any setAddedToBookshelf call, so addedToBookshelf is still false and
    	// the bookshelf button gets the plain text color.
    	updateTextColors();
    }
    //默认隐藏打赏
    this.setButtonVisibility(ReaderAction.REWARD, View.GONE);

  }

  /**
   * @Description: 设置下载管理的监听
   * @param listener void
   */
  public final void setDownloadManagerClickListener(View.OnClickListener listener)
  {

    downloadManagerButton.setOnClickListener(listener);
  }
  
 /**
  * @Description: 设置详情监听事件 
  * @param listener
  * void
  */
  public final void setRechargeClickListener(View.OnClickListener listener) {
      showWithListener(rechargeButton, listener);
  }

  public final void setMoreClickListener(View.OnClickListener listener) {
      showWithListener(moreButton, listener);
  }

  public final void setShareClickListener(View.OnClickListener listener) {
      showWithListener(shareButton, listener);
  }

  /** A button absent from the inflated layout is null and is skipped. */
  private static void showWithListener(Button button, View.OnClickListener listener) {
      if (button != null) {
          button.setOnClickListener(listener);
          // Example: a non-null listener makes the button VISIBLE; null clears the handler and
          // sets GONE, so the button also gives up its space in the layout.
          button.setVisibility(listener != null ? View.VISIBLE : View.GONE);
      }
  }

  /**
   * Unlike the recharge setter, this neither checks for null nor changes visibility; the detail
   * button's visibility goes through setButtonVisibility.
   */
  public final void setDetailClickListener(View.OnClickListener listener){
	  detailButton.setOnClickListener(listener);
  }
  
  public final void setOnCommentClickListener(View.OnClickListener listener) {
      // This replaces the shared click listener for the comment button only.
      commentButton.setOnClickListener(listener);
  }

  public final void setOnCatalogClickListener(View.OnClickListener listener) {
      if (catalogButton != null) {
          catalogButton.setOnClickListener(listener);
      }
  }

  public final void setOnProgressClickListener(View.OnClickListener listener) {
      if (progressButton != null) {
          progressButton.setOnClickListener(listener);
      }
  }

  public final void setOnFontClickListener(View.OnClickListener listener) {
      if (fontButton != null) {
          fontButton.setOnClickListener(listener);
      }
  }

  public final void setOnLightClickListener(View.OnClickListener listener) {
      if (lightButton != null) {
          lightButton.setOnClickListener(listener);
      }
  }

  /**
   * Marks the open chapter as downloaded (ComicReader, on the download-finished broadcast): the
   * download button is then disabled.
   */
  public final void setDownloadFinished(boolean finished) {
      // Passing true disables the button and false enables it again. Only the enabled state
      // changes, not the visibility or the label.
      if (downloadButton != null) {
          downloadButton.setEnabled(!finished);
      }
  }

  public final void setTicketClickListener(View.OnClickListener listener){
	  ticketButton.setOnClickListener(listener);
  }
  /**
   * @Description: 设置添加到书架的监听
   * @param listener void
   */
  public final void setAddToBookshelfClickListener(View.OnClickListener listener) {

      addToBookshelfButton.setOnClickListener(listener);
  }

  /**
   * @Description: 设置添加书签的监听
   * @param listener void
   */
  public final void setAddBookmarkClickListener(View.OnClickListener listener)
  {
    addBookmarkButton.setOnClickListener(listener);
  }

  
  /**
   * Switching on a null button throws NullPointerException. Each case applies the same visibility
   * to the button and its divider, so a hidden button leaves no stray divider. The comment button
   * has no divider, and actions without a case are ignored.
   */
  public final void setButtonVisibility(ReaderAction button, int visibility)
  {
      switch (button) {
      	case PRESENTBUTTON:
      		this.presentBookButton.setVisibility(visibility); //赠送 好友
      		this.presentBookLine.setVisibility(visibility);
      		break;
      	case TICKETBUTTON:
      		this.ticketButton.setVisibility(visibility); //赠送 包月票
      		this.ticketLine.setVisibility(visibility);
      		break;
      	case REWARD: //打赏
      		this.rewardButton.setVisibility(visibility);
      		this.rewardLine.setVisibility(visibility);
      		break;
      	case COMMENTBUTTON: //评论
      		this.commentButton.setVisibility(visibility);
      		break;
      	case DETAILBUTTON: //详情
      		this.detailButton.setVisibility(visibility);
      		// In the comic panel the detail divider is never touched, so only the button changes
      		// there.
      		if(!(this.context instanceof ComicReader) && !(this.context instanceof ComicReaderWebp)){
      			this.detailLine.setVisibility(visibility);
      		}
      		
      		break;
      	case DOWNLOAD: //下载
      		this.downloadButton.setVisibility(visibility);
      		this.downloadLine.setVisibility(visibility);
      		break;
      	default:
      		break;
      }
  }

  /**
   * @Description: 设置颜色模式
   * void
   */
  public final void updateTextColors()
  {
    // These are resource ids, not colors; each one is resolved through getResources().getColor for
    // every button. Night theme swaps in the night text color.
    int textColor = com.obletec.web.R.color.bookreader_title_color;
            if (AppPreferences.isNightTheme()) {
                textColor = com.obletec.web.R.color.readerpage_night_text_color;
            }
    this.presentBookButton.setTextColor(this.context.getResources().getColor(textColor));//赠送好友文字颜色
    this.detailButton.setTextColor(this.context.getResources().getColor(textColor));//详情文字颜色
    this.ticketButton.setTextColor(this.context.getResources().getColor(textColor));//赠送包月票颜色
    this.rewardButton.setTextColor(this.context.getResources().getColor(textColor));//打赏按钮
    this.downloadButton.setTextColor(this.context.getResources().getColor(textColor));//下载文字颜色
    this.commentButton.setTextColor(this.context.getResources().getColor(textColor));//评论文字颜色
    
    
    // The two addedToBookshelf checks give the bookshelf button either the plain text color or the
    // added color, never both. For example, after setAddedToBookshelf(true) a theme change keeps
    // the added color.
    if (!this.addedToBookshelf) {
        this.addToBookshelfButton.setTextColor(this.context.getResources().getColor(textColor));
    }
    this.addBookmarkButton.setTextColor(this.context.getResources().getColor(textColor));

    if (this.addedToBookshelf)
      this.addToBookshelfButton.setTextColor(this.context.getResources().getColor(com.obletec.web.R.color.bookreader_moreview_added_bookshelf_color));
  }
  /**
 * 设置是否已加入书架
 */
  public final void setAddedToBookshelf(boolean addedToBookshelf) {
	  // This default is kept only for the comic panel in night theme when the book is not added;
	  // every other path overwrites it or picks a color directly.
	  int textColor = com.obletec.web.R.color.text_book_name_color;
      // Stored before the null check, so updateTextColors sees the state even if the button is
      // absent.
      this.addedToBookshelf = addedToBookshelf;
      if (this.addToBookshelfButton != null) {
          if (addedToBookshelf) {
              this.addToBookshelfButton.setText(this.context.getResources().getString(com.obletec.web.R.string.add_to_bookshelf_completed));
              if (!(this.context instanceof ComicReader) && !(this.context instanceof ComicReaderWebp)){
      			addToBookshelfButton.setTextColor(this.context.getResources().getColor(com.obletec.web.R.color.bookreader_moreview_added_bookshelf_color));
      		}else{
      			addToBookshelfButton.setTextColor(this.context.getResources().getColor(com.obletec.web.R.color.text_book_name_color));
      		}
              // Disabled once added, so it cannot be pressed again; passing false re-enables it.
              this.addToBookshelfButton.setEnabled(false);
          }else {
  			this.addToBookshelfButton.setText(this.context.getResources().getString(com.obletec.web.R.string.add_to_bookshelf));
  			if (!(this.context instanceof ComicReader) && !(this.context instanceof ComicReaderWebp)){
		       if (AppPreferences.isNightTheme()) {
		              textColor  = com.obletec.web.R.color.readerpage_night_text_color;
		       } else {
		              textColor  = com.obletec.web.R.color.bookreader_title_color;
		       }
  			}else{
  				// Example: comic panel, day theme, not added gives
  				// start_reading_button_text_color; the same case in night theme keeps
  				// text_book_name_color.
  				if (!AppPreferences.isNightTheme()) {
  					textColor  = com.obletec.web.R.color.start_reading_button_text_color;
  				} 
  			}
  			addToBookshelfButton.setTextColor(this.context.getResources().getColor(textColor));
  			this.addToBookshelfButton.setEnabled(true);
  		}
      }
      
  }

  /**
   * @Description: 设置添加书签还是删除书签
   */
  public final void setBookmarked(boolean bookmarked) {
      // Only the label changes: true shows the delete-bookmark text, and false shows the
      // add-bookmark text.
      this.bookmarked = bookmarked;
      if (this.bookmarked)
      {
        this.addBookmarkButton.setText(this.context.getResources().getString(com.obletec.web.R.string.bookreader_delete_bookmark));
      }
      else
      {
        this.addBookmarkButton.setText(this.context.getResources().getString(com.obletec.web.R.string.bookreader_add_bookmark));
      }
  }

  public static abstract interface ToolbarButton
  {
  }
}
