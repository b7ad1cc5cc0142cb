/*
 * Grid adapter for a chapter list, used both for plain chapter selection and for a comic download
 * catalog. Each row shows the chapter name, a free badge and a download-state icon, and can be
 * drawn in a black theme. Row colours follow downloadStatus and isSelected. Selection is stored on
 * the ChapterItem objects themselves: toggleItemSelected, selectAllUnread and clearSelection
 * change it, and isAllSelected compares the selected count with the status-0 count taken when the
 * list was set. Display positions go through mapIndex, so a reversed list is read back to front
 * without reordering the list.
 */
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

public final class ChapterGridAdapter2 extends BaseAdapter
{
  protected final Context context;
  private boolean isBlackTheme = false;
  private boolean isComic = false;
  private boolean isReversed = false;
  private ArrayList<ChapterItem> items;
  /**
   * Number of items with downloadStatus 0. It is recomputed only by the constructors and
   * updateList, so it does not follow later status changes on the same items.
   */
  private int unreadCount;

  public ChapterGridAdapter2(Context context, ArrayList<ChapterItem> items)
  {
    this.context = context;
    this.items = items;
    this.unreadCount = countUnread();
  }

  /**
   * Only the parameter type picks this constructor and the byte value is never read; it turns on
   * comic mode.
   */
  public ChapterGridAdapter2(Context context, ArrayList<ChapterItem> items, byte comicMode)
  {
    this.isComic = true;
    this.context = context;
    this.items = items;
    this.unreadCount = countUnread();
  }

  /**
   * As with the byte form, the char value is ignored; its type selects comic mode with the black
   * theme.
   */
  public ChapterGridAdapter2(Context context, ArrayList<ChapterItem> items, char blackComicMode)
  {
    this.isComic = true;
    this.isBlackTheme = true;
    this.context = context;
    this.items = items;
    this.unreadCount = countUnread();
  }

  /**
   * Counts items whose downloadStatus is 0; a null list gives 0.
   */
  private int countUnread()
  {
    int i = 0;
    if (this.items != null)
    {
      Iterator<ChapterItem> iterator = this.items.iterator();
      while (iterator.hasNext())
      {
        if (iterator.next().downloadStatus == 0)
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
  public final Object getItem(int position)
  {
    if (this.items == null)
      return null;
    // Maps the display position first, so with 5 items reversed, position 0 returns item 4.
    return this.items.get(mapIndex(position));
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final boolean hasStableIds()
  {
    return true;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    // A new row is inflated only when no recycled view is given; a recycled view already carries
    // its ViewHolder as the tag.
    if (convertView == null)
    {
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
      View view;
      if (this.isBlackTheme)
        view = inflater.inflate(R.layout.chapter_grid_item_layout_black, null);
      else
        view = inflater.inflate(R.layout.chapter_grid_item_layout, null);
      holder = new ViewHolder();
      holder.title = ((TextView)view.findViewById(R.id.chapter_index));
      holder.statusIcon = ((ImageView)view.findViewById(R.id.chapter_status));
      holder.downloadIcon = ((ImageView)view.findViewById(R.id.download_status));
      holder.downloadProgress = ((ProgressBar)view.findViewById(R.id.download_progress));
      view.setTag(holder);
      convertView = view;
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // A null list or an out-of-range position returns the row without rebinding it.
    if ((this.items != null) && (position >= 0) && (position < this.items.size()))
    {
      ChapterItem item = this.items.get(mapIndex(position));
      holder.title.setText(item.chapterName);
      applyItemStyle(holder, item);
      if (item.isFree)
      {
        if (this.isBlackTheme)
          ViewUtils.setBackgroundResource(holder.statusIcon, R.drawable.rd_ic_free_black);
        else
          ViewUtils.setBackgroundResource(holder.statusIcon, R.drawable.manage_ic_free_white);
        holder.statusIcon.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.statusIcon.setVisibility(View.GONE);
      }
      // Statuses 1, 2, 3, 5 and 6 share the downloading icon and 4 gets the downloaded icon.
      // Status 0 and any other value leave the icon background as it was.
      switch (item.downloadStatus)
      {
      case 1:
      case 2:
      case 3:
      case 5:
      case 6:
        ViewUtils.setBackgroundResource(holder.downloadIcon, R.drawable.manage_ic_downloading_n);
        break;
      case 4:
        if (this.isBlackTheme)
        {
          ViewUtils.setBackgroundResource(holder.downloadIcon, R.drawable.rd_ic_downloaded_n);
          break;
        }
        ViewUtils.setBackgroundResource(holder.downloadIcon, R.drawable.manage_ic_downloaded_n);
        break;
      default:
        break;
      }
      // Comic mode shows the icon only for downloaded items (status 4). Otherwise it is hidden
      // only for status 0, so in-progress states also show it.
      if (this.isComic)
      {
        if (item.downloadStatus != 4)
        {
          holder.downloadIcon.setVisibility(View.GONE);
          return convertView;
        }
      }
      else if (item.downloadStatus == 0)
      {
        holder.downloadIcon.setVisibility(View.GONE);
        return convertView;
      }
      holder.downloadIcon.setVisibility(View.VISIBLE);
    }
    return convertView;
  }

  /**
   * Notifies the adapter so every visible row is rebound under the new index mapping.
   */
  public final void setReversed(boolean reversed)
  {
    this.isReversed = reversed;
    notifyDataSetChanged();
  }

  /**
   * Text colour in the comic black theme is blue when selected and grey otherwise, and in the
   * comic light theme it is always black. Outside comic mode it is grey for any non-zero status,
   * otherwise blue when selected and black when not. The black theme also swaps the title
   * background by selection.
   */
  private void applyItemStyle(ViewHolder holder, ChapterItem item)
  {
    int i = R.color.chapter_item_text_blue;
    if (this.isComic)
    {
      if (this.isBlackTheme)
      {
        if (!item.isSelected)
          i = R.color.comic_download_catalog_text_grey;
      }
      else
      {
        i = R.color.chapter_item_text_black;
      }
    }
    else if (item.downloadStatus != 0)
    {
      i = R.color.chapter_item_text_grey;
    }
    else if (!item.isSelected)
    {
      i = R.color.chapter_item_text_black;
    }
    holder.title.setTextColor(this.context.getResources().getColor(i));
    if (this.isBlackTheme)
    {
      if (item.isSelected)
        ViewUtils.setBackgroundResource(holder.title, R.drawable.chapter_grid_view_item_bg_black_board_blue);
      else
        ViewUtils.setBackgroundResource(holder.title, R.drawable.chapter_grid_view_item_bg_black);
    }
  }

  /**
   * Reversed order reads the list from the end: with getCount() 10, position 0 maps to 9 and
   * position 9 to 0.
   */
  private int mapIndex(int position)
  {
    if (this.isReversed)
      position = getCount() - position - 1;
    return position;
  }

  /**
   * Only status-0 items can be toggled; others keep their state. Nothing is notified here, so the
   * caller must restyle the row, as updateItemDisplay does.
   */
  public final void toggleItemSelected(int position)
  {
    ChapterItem item = this.items.get(mapIndex(position));
    if (item.downloadStatus != 0)
      return;
    if (item.isSelected)
    {
      item.isSelected = false;
      return;
    }
    item.isSelected = true;
  }

  /**
   * Selects every status-0 item, leaves the others unchanged, then redraws all rows.
   */
  public final void selectAllUnread()
  {
    Iterator<ChapterItem> iterator = this.items.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        notifyDataSetChanged();
        return;
      }
      ChapterItem item = iterator.next();
      if (item.downloadStatus != 0)
        continue;
      item.isSelected = true;
    }
  }

  /**
   * Returns false when nothing is selected; otherwise true only when the selected count equals
   * unreadCount. With 4 status-0 items, all 4 selected gives true and 3 selected gives false.
   */
  public final boolean isAllSelected()
  {
    ArrayList<ChapterItem> selected = new ArrayList<>();
    Iterator<ChapterItem> iterator = this.items.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        if (selected.size() == 0)
          break;
        if (selected.size() == this.unreadCount)
          return true;
        return false;
      }
      ChapterItem item = iterator.next();
      if (!item.isSelected)
        continue;
      selected.add(item);
    }
    return false;
  }

  /**
   * Clears isSelected on every item regardless of status, then redraws.
   */
  public final void clearSelection()
  {
    Iterator<ChapterItem> iterator = this.items.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        notifyDataSetChanged();
        return;
      }
      iterator.next().isSelected = false;
    }
  }

  public final boolean hasNoUnread()
  {
    return this.unreadCount == 0;
  }

  /**
   * Keeps the given list as is, recounts status-0 items and redraws. The argument must not be
   * null, since its size is read first.
   */
  public final void updateList(ArrayList<ChapterItem> items)
  {
    new StringBuilder("updateList, size = ").append(items.size());
    this.items = items;
    this.unreadCount = countUnread();
    notifyDataSetChanged();
  }

  /**
   * Restyles one bound row in place from its ViewHolder tag, mapping the position as getView does.
   * Only the colours and the black-theme background change.
   */
  public final void updateItemDisplay(View view, int position)
  {
    ViewHolder holder = (ViewHolder)view.getTag();
    new StringBuilder("updateItemDisplay, item is ").append((Object)holder.title.getText());
    applyItemStyle(holder, this.items.get(mapIndex(position)));
  }

  /**
   * Caches a row's child views so a recycled row skips the findViewById lookups.
   */
  final class ViewHolder
  {
    public TextView title;
    public ImageView statusIcon;
    public ImageView downloadIcon;
    public ProgressBar downloadProgress;
  }
}
