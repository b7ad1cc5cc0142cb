/*
 * Feeds a list view one row per book-update entry. A row layout is inflated only when no recycled
 * view is given, and its four child views are cached in a holder stored as the view's tag. Each
 * getView call binds the cover, name, author and latest-chapter text for its position. The cover
 * loads from the entry's big-logo URL when one is present and falls back to a default drawable
 * otherwise. The list given to the constructor is stored as is, so later changes to it show once
 * notifyDataSetChanged is called.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.setting.BookUpdateList;
import com.obletec.utils.net.ImageLoader;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * 图书更新提醒列表适配器
 * 
 */
public final class BookUpdateAdapter extends BaseAdapter
{

    /**
     * View加载器
     */
    private LayoutInflater inflater;

    /**
     * 列表信息
     */
    ArrayList<BookUpdateList> books;

    private Context context;

    /**
     * 构造器
     * 
     * @param c Context
     * @param list ArrayList列表
     */
    public BookUpdateAdapter(Context c, ArrayList<BookUpdateList> list)
    {
        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;
        books = list;
    }

    /**
     * 返回列表元素数目
     * 
     * @return 列表元素数目
     */
    public final int getCount()
    {
        // Reads the stored list's size, so the list must be non-null for the adapter to be usable.
        return books.size();
    }

    /**
     * 返回列表元素
     * 
     * @param position 列表元素位置
     * @return 列表元素
     */
    public final Object getItem(int position)
    {
        return books.get(position);
    }

    /**
     * 返回列表元素ID
     * 
     * @param position 列表元素位置
     * @return 列表元素ID
     */
    public final long getItemId(int position)
    {
        // The row id is the position itself, so ids shift when an entry is removed from the list.
        return position;
    }

    /**
     * 构建列表元素视图
     * 
     * @param position 列表元素位置
     * @param convertView 列表元素视图
     * @param parent 列表元素父视图
     * @return 列表元素视图
     */
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // 判断convertView是否能复用
        if (convertView == null)
        {
            // 建立ViewHolder
            holder = new ViewHolder();
            // The holder is attached as the view's tag below, so later calls with this recycled
            // view skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.book_update_reminder__item_layout, null);

            holder.logo = (ImageView) convertView.findViewById(R.id.book_update_logo);
            holder.name = (TextView) convertView.findViewById(R.id.book_update_name);
            holder.author = (TextView) convertView.findViewById(R.id.book_update_author);
            holder.newChapter = (TextView) convertView.findViewById(R.id.book_update_new_chapter);

            convertView.setTag(holder);
        }
        // ViewHolder可复用
        else
        {
            // A recycled view carries the holder set when it was first inflated, so none of the
            // child lookups repeat.
            holder = (ViewHolder) convertView.getTag();
        }

        BookUpdateList book = books.get(position);

        // 加载封面
        if (!TextUtils.isEmpty(book.getBigLogo()))
        {
            // Only a non-empty cover URL reaches the image loader, which shows the default book
            // drawable while loading and on error.
            ImageLoader.Builder builder = new ImageLoader.Builder();
            builder.setImageView(holder.logo);
            builder.setUrl(book.getBigLogo());
            builder.setDefaultImageRes(R.drawable.myspace_defaultbook);
            builder.setErrorImageRes(R.drawable.myspace_defaultbook);
            ImageLoader imgBitmapLoader = builder.build();
            imgBitmapLoader.load();
        }
        else
        {
            // An empty or null URL sets the default drawable directly, which also replaces a cover
            // left over on a recycled row.
            holder.logo.setImageResource(R.drawable.myspace_defaultbook);
        }
        // The content name and the last chapter name are converted with toString without a null
        // check, so each entry needs both set; only the author is checked.
        holder.name.setText(book.getContentName().toString());
        if (book.getAuthorName() == null)
        {
            // A null author blanks the field, so a recycled row does not keep the previous book's
            // author.
            holder.author.setText("");
        }
        else
        {
            holder.author.setText(book.getAuthorName().toString());
        }
        // The latest chapter name is shown after the fixed "更新至：" label.
        holder.newChapter.setText("更新至：" + book.getLastChapterName().toString());
        return convertView;
    }

    /**
     * 视图容纳器类
     */
    private final class ViewHolder
    {

        /**
         * 图片视图
         */
        ImageView logo;

        /**
         * 书籍名称TextView
         */
        TextView name;

        /**
         * 作者名称TextView
         */
        TextView author;

        /**
         * 最近章节名称TextView
         */
        TextView newChapter;
    }
}
