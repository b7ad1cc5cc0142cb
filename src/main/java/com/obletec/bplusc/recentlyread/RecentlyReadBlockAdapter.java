/*
 * Binds recently read book entries to list rows showing the title, author, chapter or progress
 * text, read time, cover, a listen icon and one optional corner badge. getView inflates a row once
 * and keeps its child views in a ViewHolder stored as the row's tag, so a recycled row skips the
 * lookups. The title's maximum width is the screen width minus widths taken from resources, and
 * the amount taken depends on whether a badge shows. setItems swaps in a new list and redraws.
 * release drops the context and empties the list.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bookshelf.util.DefaultCoverFactory;
import com.obletec.bplusc.view.DataHolder.Item2;
import com.obletec.network.image.ImageLoader;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.util.ArrayList;

/**
 *
 * 最近阅读区块适配器
 */
public final class RecentlyReadBlockAdapter extends BaseAdapter
{
    private final String tag = "RecentlyReadBlockAdapter";
    protected LayoutInflater inflater;
    /**
     * Resource widths read once in the constructor; getView subtracts them from the screen width
     * to cap the title width.
     */
    private int networkIconWidth;
    private int frontIconX;
    private int text1X;
    /**
     * Nothing in this class assigns this field, so it stays 0 in the width sums.
     */
    private int rightPadding;
    protected Context context;
    /**
     * Held by reference, not copied, so setItems and release act on the caller's own list.
     */
    protected ArrayList<Item2> items;

    public RecentlyReadBlockAdapter(Context context, ArrayList<Item2> list)
    {
        this.context = context;
        this.inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = list;
        this.networkIconWidth = (int)this.context.getResources().getDimension(
                R.dimen.ListItem_networkIcon_width);
        this.frontIconX = (int)this.context.getResources()
                .getDimension(R.dimen.ListItem1_frontIcon_x);
        this.text1X = (int)this.context.getResources()
                .getDimension(R.dimen.ListItem1_Text1_x);
    }

    /**
     * Fills one row from the entry at position, reusing the holder of a recycled row, and returns
     * that row.
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // Positions past the end of the list get no row view.
        if (position >= this.items.size())
        {
            return null;
        }

        View convertView = view;
        ViewHolder holder;

        final Item2 entry = this.items.get(position);
        // A new row is inflated without attaching it to parent, and its children are looked up
        // once; a recycled row takes them from its tag.
        if (view == null)
        {
            convertView = this.inflater.inflate(
                    com.renvilia.reader.ui.R.layout.recently_read_block_item, parent, false);

            holder = new ViewHolder();
            holder.entry = entry;
            holder.itemView = convertView.findViewById(com.renvilia.reader.ui.R.id.vg1);
            holder.nameText = (TextView)convertView
                    .findViewById(com.renvilia.reader.ui.R.id.recently_read_block_item_content_name);
            holder.authorText = (TextView)convertView
                    .findViewById(com.renvilia.reader.ui.R.id.recently_read_block_item_author_name);
            holder.chapterText = (TextView)convertView
                    .findViewById(com.renvilia.reader.ui.R.id.recently_read_block_item_chapter_name);
            holder.timeText = (TextView)convertView
                    .findViewById(com.renvilia.reader.ui.R.id.recently_read_block_item_read_time);
            // The cover is looked up inside the vg1 container, not from the row root.
            holder.coverImage = (ImageView)holder.itemView
                    .findViewById(com.renvilia.reader.ui.R.id.recently_read_block_item_icon);
            holder.newBadge = (ImageView)convertView
                    .findViewById(com.renvilia.reader.ui.R.id.recently_read_block_item_iconnew);
            holder.listenIcon = (ImageView)convertView
                    .findViewById(com.renvilia.reader.ui.R.id.recently_read_block_item_listenbook_icon);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        convertView.setTag(holder);

        holder = (ViewHolder)convertView.getTag();
        String nameStr = "";
        if (null != entry.bookName)
        {
            nameStr = entry.bookName;
        }

        String chapterStr = "";
        if (null != entry.chapterName)
        {
            chapterStr = entry.chapterName;
        }

        holder.nameText.setTextColor(ResourceHelper
                .getResourceColor(R.color.Unite_Black_Text));
        holder.nameText.setText(nameStr);

        // Type "5" shows the listen icon. format must be non-null here, or equalsIgnoreCase
        // throws.
        if (entry.format.equalsIgnoreCase("5"))
        {
            holder.listenIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.listenIcon.setVisibility(View.GONE);
        }

        // 作者姓名、阅读进度和阅读时间
        holder.authorText.setText(entry.author);
        holder.chapterText.setText(chapterStr);
        long timeLong = entry.timestamp;
        String formatTimeStr = "";
        // A timestamp later than now, such as one from a skewed clock, leaves the time text empty.
        if (timeLong <= System.currentTimeMillis())
        {
            formatTimeStr = StringUtils2.formatTime(timeLong);
        }
        holder.timeText.setText(formatTimeStr);

        // 设置图标
        if (entry.url != null && entry.url.contains("/.Images/"))
        {
            entry.url = entry.url.replace("/.Images/", "/Images/");
        }

        boolean success = ImageLoader.getInstance().loadImageTagged(entry.url,
                holder.coverImage, this.context.getResources()
                        .getDimensionPixelSize(R.dimen.ListItem_image_above_width),
                this.context.getResources()
                        .getDimensionPixelSize(R.dimen.ListItem_image_above_height));

        // If the loader does not take the request, a generated cover chosen by the entry's format
        // is shown instead.
        if (!success)
        {
            holder.coverImage.setImageDrawable(DefaultCoverFactory.createDefaultCover(entry.format, ""));

        }

        // 根据角标显示情况计算书名最大宽度
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        int screenWith = dm.widthPixels;
        new StringBuilder("entry is ").append(entry);
        new StringBuilder("views is ").append(holder);
        new StringBuilder("entry.bookLevel is ").append(entry.bookLevel);
        // Only one badge shows, checked in this order: bookLevel "10", then updateFlag 1, then
        // bookLevel "1". With a badge the side widths are subtracted twice. For example, on a
        // 1080-pixel screen with widths 20, 10 and 60 and rightPadding 0, the cap is 1080 - 90*2 =
        // 900 pixels, against 990 without a badge.
        if ("10".equals(entry.bookLevel))
        {
            holder.newBadge.setBackgroundDrawable(ResourceHelper
                    .getDrawable(com.renvilia.reader.ui.R.drawable.book_item_ugc));
            holder.newBadge.setVisibility(View.VISIBLE);
            screenWith = screenWith
                    - (this.networkIconWidth + this.frontIconX + this.text1X)
                    * 2 - this.rightPadding;
        }
        else if ("1".equals(String.valueOf(entry.updateFlag)))
        // 是更新书籍，优先
        {
            holder.newBadge.setBackgroundDrawable(ResourceHelper
                    .getDrawable(com.renvilia.reader.ui.R.drawable.book_item_update));
            holder.newBadge.setVisibility(View.VISIBLE);
            screenWith = screenWith
                    - (this.networkIconWidth + this.frontIconX + this.text1X)
                    * 2 - this.rightPadding;
        }
        else if ("1".equals(entry.bookLevel))
        // 免费书籍
        {
            holder.newBadge.setBackgroundDrawable(ResourceHelper
                    .getDrawable(com.renvilia.reader.ui.R.drawable.book_item_free));
            holder.newBadge.setVisibility(View.VISIBLE);
            screenWith = screenWith
                    - (this.networkIconWidth + this.frontIconX + this.text1X)
                    * 2 - this.rightPadding;
        }
        else
        {
            screenWith = screenWith
                    - (this.networkIconWidth + this.frontIconX + this.text1X)
                    - this.rightPadding;
            holder.newBadge.setVisibility(View.GONE);
        }
        holder.nameText.setMaxWidth(screenWith);

        // Clears any pressed look left on a recycled row.
        convertView.setPressed(false);

        return convertView;
    }

    /**
     * A released adapter, whose items are null, reports no items.
     */
    @Override
    public final int getCount()
    {
        return items == null ? 0 : items.size();
    }

    /**
     * A position past the end returns the last item instead of failing; a null or empty list
     * returns null.
     */
    @Override
    public final Object getItem(int position)
    {
        if (this.items != null && !this.items.isEmpty())
        {
            if (position < this.items.size())
            {
                return this.items.get(position);
            }
            else
            {
                return this.items.get(this.items.size() - 1);
            }
        }
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        // The position is the id, so ids change whenever the list contents change.
        return position;
    }

    /**
     * Replaces the shared list reference and tells the bound list to redraw.
     */
    public final void setItems(ArrayList<Item2> list)
    {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * 
     * View对象的一层封装类。其对象作为每个View对象的Tag
     * 
     */
    final class ViewHolder
    {
        /**
         * View索引数据对象
         */
        public Item2 entry;

        /**
         * Convert View部分内容的容器
         */
        public View itemView;

        public TextView nameText;   //书名
        public TextView authorText; //书籍作者
        public TextView chapterText; //书籍章节
        public TextView timeText; //阅读时间
        /**
         * 封面图像
         */
        public ImageView coverImage;
        /**
         * 前面图标
         */
        public ImageView newBadge;

        /**
         * 听书icon
         */
        public ImageView listenIcon;
    }

    /**
     * Drops the context and inflater, then empties the list in place. The caller shares that list,
     * so it is emptied for the caller too. Afterwards getCount reports 0.
     */
    public final void release()
    {
        this.inflater = null;
        this.context = null;
        if (this.items != null)
        {
            this.items.clear();
            this.items = null;
            notifyDataSetChanged();
        }
    }
}
