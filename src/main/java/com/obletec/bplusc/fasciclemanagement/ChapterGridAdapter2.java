package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.utils.ViewUtils;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Grid of chapters for picking downloads. Positions map to items from the end when reversed. Only
 * items with downloadStatus 0 can be selected, and unreadCount holds how many there are.
 */
public final class ChapterGridAdapter2 extends BaseAdapter
{
  protected final Context context;
  private boolean isBlackTheme = false;
  private boolean isComic = false;
  private boolean isReversed = false;
  private ArrayList<ChapterItem> items;
  private int unreadCount;

  public ChapterGridAdapter2(Context paramContext, ArrayList<ChapterItem> paramArrayList)
  {
    this.context = paramContext;
    this.items = paramArrayList;
    this.unreadCount = countUnread();
  }

  /**
   * The constructors differ only in flags: byte turns on comic mode, and char turns on comic mode
   * plus the black theme.
   */
  public ChapterGridAdapter2(Context paramContext, ArrayList<ChapterItem> paramArrayList, byte paramByte)
  {
    this.isComic = true;
    this.context = paramContext;
    this.items = paramArrayList;
    this.unreadCount = countUnread();
  }

  public ChapterGridAdapter2(Context paramContext, ArrayList<ChapterItem> paramArrayList, char paramChar)
  {
    this.isComic = true;
    this.isBlackTheme = true;
    this.context = paramContext;
    this.items = paramArrayList;
    this.unreadCount = countUnread();
  }

  /**
   * Counts the items with downloadStatus 0, and gives 0 for a null list. It has to be rerun
   * whenever items is replaced, as updateList does.
   */
  private int countUnread()
  {
    int i = 0;
    if (this.items != null)
    {
      Iterator<ChapterItem> localIterator = this.items.iterator();
      while (localIterator.hasNext())
      {
        if (localIterator.next().downloadStatus == 0)
          i++;
      }
    }
    return i;
  }

  @Override
  public final int getCount()
  {
    return this.items != null ? this.items.size() : 0;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    if (this.items == null)
      return null;
    return this.items.get(mapIndex(paramInt));
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final boolean hasStableIds()
  {
    return true;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    // The theme is fixed at construction, so a recycled view always has the right layout and only
    // needs rebinding.
    if (paramView == null)
    {
      LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
      View localView;
      if (this.isBlackTheme)
        localView = localLayoutInflater.inflate(R.layout.chapter_grid_item_layout_black, null);
      else
        localView = localLayoutInflater.inflate(R.layout.chapter_grid_item_layout, null);
      localViewHolder = new ViewHolder();
      localViewHolder.title = ((TextView)localView.findViewById(R.id.chapter_index));
      localViewHolder.statusIcon = ((ImageView)localView.findViewById(R.id.chapter_status));
      localViewHolder.downloadIcon = ((ImageView)localView.findViewById(R.id.download_status));
      localViewHolder.downloadProgress = ((ProgressBar)localView.findViewById(R.id.download_progress));
      localView.setTag(localViewHolder);
      paramView = localView;
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    // An out-of-range position returns the view as it is, still showing its last content.
    if ((this.items != null) && (paramInt >= 0) && (paramInt < this.items.size()))
    {
      ChapterItem localChapterItem = this.items.get(mapIndex(paramInt));
      localViewHolder.title.setText(localChapterItem.chapterName);
      applyItemStyle(localViewHolder, localChapterItem);
      if (localChapterItem.isFree)
      {
        if (this.isBlackTheme)
          ViewUtils.setBackgroundResource(localViewHolder.statusIcon, R.drawable.rd_ic_free_black);
        else
          ViewUtils.setBackgroundResource(localViewHolder.statusIcon, R.drawable.manage_ic_free_white);
        localViewHolder.statusIcon.setVisibility(View.VISIBLE);
      }
      else
      {
        localViewHolder.statusIcon.setVisibility(View.GONE);
      }
      // Statuses 1, 2, 3, 5 and 6 share the downloading icon, and 4 gets the downloaded icon for
      // the current theme. Any other value keeps the icon the view already had.
      switch (localChapterItem.downloadStatus)
      {
      case 1:
      case 2:
      case 3:
      case 5:
      case 6:
        ViewUtils.setBackgroundResource(localViewHolder.downloadIcon, R.drawable.manage_ic_downloading_n);
        break;
      case 4:
        if (this.isBlackTheme)
        {
          ViewUtils.setBackgroundResource(localViewHolder.downloadIcon, R.drawable.rd_ic_downloaded_n);
          break;
        }
        ViewUtils.setBackgroundResource(localViewHolder.downloadIcon, R.drawable.manage_ic_downloaded_n);
        break;
      default:
        break;
      }
      // Comic mode shows the icon only for finished chapters. Otherwise it is hidden only for
      // status 0, so in-progress chapters show the downloading icon.
      if (this.isComic)
      {
        if (localChapterItem.downloadStatus != 4)
        {
          localViewHolder.downloadIcon.setVisibility(View.GONE);
          return paramView;
        }
      }
      else if (localChapterItem.downloadStatus == 0)
      {
        localViewHolder.downloadIcon.setVisibility(View.GONE);
        return paramView;
      }
      localViewHolder.downloadIcon.setVisibility(View.VISIBLE);
    }
    return paramView;
  }

  /**
   * Changes only how positions map to items. The list order and the selection are untouched.
   */
  public final void setReversed(boolean paramBoolean)
  {
    this.isReversed = paramBoolean;
    notifyDataSetChanged();
  }

  /**
   * Comic black theme: blue when selected, grey when not. Comic light theme: always black.
   * Non-comic: grey once any download status is set, otherwise blue when selected and black when
   * not. Only the black theme changes the background.
   */
  private void applyItemStyle(ViewHolder paramViewHolder, ChapterItem paramChapterItem)
  {
    int i = R.color.chapter_item_text_blue;
    if (this.isComic)
    {
      if (this.isBlackTheme)
      {
        if (!paramChapterItem.isSelected)
          i = R.color.comic_download_catalog_text_grey;
      }
      else
      {
        i = R.color.chapter_item_text_black;
      }
    }
    else if (paramChapterItem.downloadStatus != 0)
    {
      i = R.color.chapter_item_text_grey;
    }
    else if (!paramChapterItem.isSelected)
    {
      i = R.color.chapter_item_text_black;
    }
    paramViewHolder.title.setTextColor(this.context.getResources().getColor(i));
    if (this.isBlackTheme)
    {
      if (paramChapterItem.isSelected)
        ViewUtils.setBackgroundResource(paramViewHolder.title, R.drawable.chapter_grid_view_item_bg_black_board_blue);
      else
        ViewUtils.setBackgroundResource(paramViewHolder.title, R.drawable.chapter_grid_view_item_bg_black);
    }
  }

  /**
   * With 10 items reversed, position 0 reads item 9 and position 9 reads item 0.
   */
  private int mapIndex(int paramInt)
  {
    if (this.isReversed)
      paramInt = getCount() - paramInt - 1;
    return paramInt;
  }

  /**
   * Flips selection only for a chapter with downloadStatus 0. It does not refresh the grid; the
   * caller redraws the view with updateItemDisplay.
   */
  public final void toggleItemSelected(int paramInt)
  {
    ChapterItem localChapterItem = this.items.get(mapIndex(paramInt));
    if (localChapterItem.downloadStatus != 0)
      return;
    if (localChapterItem.isSelected)
    {
      localChapterItem.isSelected = false;
      return;
    }
    localChapterItem.isSelected = true;
  }

  /**
   * Selects every item with downloadStatus 0, then refreshes. Other items keep their state.
   */
  public final void selectAllUnread()
  {
    Iterator<ChapterItem> localIterator = this.items.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        notifyDataSetChanged();
        return;
      }
      ChapterItem localChapterItem = localIterator.next();
      if (localChapterItem.downloadStatus != 0)
        continue;
      localChapterItem.isSelected = true;
    }
  }

  /**
   * False when nothing is selected, even with no unread items. Otherwise true only when the
   * selected count equals unreadCount.
   */
  public final boolean isAllSelected()
  {
    ArrayList<ChapterItem> localArrayList = new ArrayList<>();
    Iterator<ChapterItem> localIterator = this.items.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        if (localArrayList.size() == 0)
          break;
        if (localArrayList.size() == this.unreadCount)
          return true;
        return false;
      }
      ChapterItem localChapterItem = localIterator.next();
      if (!localChapterItem.isSelected)
        continue;
      localArrayList.add(localChapterItem);
    }
    return false;
  }

  /**
   * Clears selection on every item whatever its status, then refreshes.
   */
  public final void clearSelection()
  {
    Iterator<ChapterItem> localIterator = this.items.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        notifyDataSetChanged();
        return;
      }
      localIterator.next().isSelected = false;
    }
  }

  public final boolean hasNoUnread()
  {
    return this.unreadCount == 0;
  }

  /**
   * Recounts unread items before refreshing. A null list throws at size().
   */
  public final void updateList(ArrayList<ChapterItem> paramArrayList)
  {
    new StringBuilder("updateList, size = ").append(paramArrayList.size());
    this.items = paramArrayList;
    this.unreadCount = countUnread();
    notifyDataSetChanged();
  }

  /**
   * Restyles one visible item without rebinding the grid. The view must come from getView, so its
   * tag is a ViewHolder.
   */
  public final void updateItemDisplay(View paramView, int paramInt)
  {
    ViewHolder localViewHolder = (ViewHolder)paramView.getTag();
    new StringBuilder("updateItemDisplay, item is ").append((Object)localViewHolder.title.getText());
    applyItemStyle(localViewHolder, this.items.get(mapIndex(paramInt)));
  }

  final class ViewHolder
  {
    public TextView title;
    public ImageView statusIcon;
    public ImageView downloadIcon;
    public ProgressBar downloadProgress;
  }
}
