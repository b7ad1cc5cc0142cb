package com.obletec.bplusc.fasciclemanagement;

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

/**
 * Grid of the "my download" tab of ComicDownloadManager: its downloaded or its downloading
 * chapters. In edit mode a tapped chapter is marked for deletion (isSelected), and
 * getSelectedItems hands the marked ones to the delete button.
 */
final class DownloadGridAdapter extends BaseAdapter
{
    private final ComicDownloadManager manager;
    private ArrayList<ChapterItem> chapters;

    DownloadGridAdapter(ComicDownloadManager manager, ArrayList<ChapterItem> chapters)
    {
        this.manager = manager;
        this.chapters = chapters;
    }

    /** Shows the given chapters; the manager passes its own list again after changing it. */
    final void setChapters(ArrayList<ChapterItem> chapters)
    {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        return chapters != null ? chapters.get(position) : null;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(manager).inflate(R.layout.chapter_grid_item_layout, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.chapter_index);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.chapter_status);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.download_status);
            holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        ChapterItem item = chapters.get(position);
        holder.title.setText(item.chapterName);
        // In edit mode the chapters marked for deletion show in blue.
        holder.title.setTextColor(manager.getResources().getColor(manager.editMode && item.isSelected
                ? R.color.chapter_item_text_blue : R.color.chapter_item_text_black));
        updateStatusView(convertView, item);
        return convertView;
    }

    /** Redraws the progress of one chapter in its laid-out grid cell. */
    final void updateProgressView(View view, ChapterItem item)
    {
        if (view == null || !(view.getTag() instanceof ViewHolder))
        {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (item.downloadStatus == 4 || item.progress < 0)
        {
            holder.downloadProgress.setVisibility(View.GONE);
        }
        else
        {
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.downloadProgress.setProgress(item.progress);
        }
    }

    /**
     * Redraws the status icon of one chapter: downloaded (4) or still downloading (started,
     * paused, failed or waiting). A null view (the cell is not laid out) is left alone.
     */
    final void updateStatusView(View view, ChapterItem item)
    {
        if (view == null || !(view.getTag() instanceof ViewHolder))
        {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (item.downloadStatus == 4)
        {
            ViewUtils.setBackgroundResource(holder.downloadIcon, R.drawable.manage_ic_downloaded_n);
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }
        else if (item.downloadStatus != 0)
        {
            ViewUtils.setBackgroundResource(holder.downloadIcon, R.drawable.manage_ic_downloading_n);
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.downloadIcon.setVisibility(View.GONE);
        }
        holder.statusIcon.setVisibility(View.GONE);
        updateProgressView(view, item);
    }

    /** The chapters marked for deletion, in grid order (a new list). */
    final ArrayList<ChapterItem> getSelectedItems()
    {
        ArrayList<ChapterItem> selected = new ArrayList<ChapterItem>();
        if (chapters != null)
        {
            for (ChapterItem item : chapters)
            {
                if (item.isSelected)
                {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    private static final class ViewHolder
    {
        TextView title;
        ImageView statusIcon;
        ImageView downloadIcon;
        ProgressBar downloadProgress;
    }
}
