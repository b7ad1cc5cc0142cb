/*
 * List adapter that draws each LocalFileItem as either a folder row or a file row with import and
 * remove buttons. getView reuses rows through a ViewHolder stored as the view's tag and sizes the
 * folder icon once per inflated row from the screen width. It then restyles and fills the row on
 * every call. Actions go out through OnFileActionListener: the row's import and remove click
 * listeners call onImport and onRemove, and isImported decides which button a file row shows.
 * setFiles must be called before the list asks for a count, because files starts null.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.utils.ResourceHelper;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.util.List;

public final class LocalFileAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and read resources and strings; the click listeners also read it for
     * their toasts.
     */
    Context context;

    /**
     * Receives import and remove actions and answers whether a path is already imported.
     */
    OnFileActionListener listener;

    /**
     * Shared by reference with the click listeners, which look up their row by position in it.
     */
    List<LocalFileItem> files;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is attached
     * to the row with setTag.
     */
    final class ViewHolder {
        RelativeLayout layout;

        ImageView icon;

        TextView nameView;

        TextView typeView;

        TextView sizeView;

        ImageView dirArrow;

        ImageView divider;

        TextView importButton;

        TextView removeButton;
    }

    public LocalFileAdapter(final Context context,
            final OnFileActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void setFiles(final List<LocalFileItem> files) {
        this.files = files;
    }

    @Override
    public final int getCount() {
        return files.size();
    }

    @Override
    public final Object getItem(final int position) {
        return files.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public final View getView(final int position, final View view,
            final ViewGroup parent) {
        LocalFileItem item = files.get(position);

        View convertView = view;
        if(item != null) {
            ViewHolder holder = null;
            // A row is inflated only when there is nothing to recycle, so the icon sizing below
            // runs once per new view, not on every bind.
            if(convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.local_file_list_item,
                        null);

                holder = new ViewHolder();
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.local_file_list_item_layout);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.item_file_icon);

                // The folder image's intrinsic size is the base that the icon is scaled from.
                Drawable drawable = ResourceHelper
                        .getDrawable(R.drawable.folder_image);
                DisplayMetrics metrics = context.getResources()
                        .getDisplayMetrics();
                // Width bands: up to 320 px gives half size, below 720 gives two thirds, above 800
                // gives one and a half times, and 720 to 800 leaves it unchanged. For example, a
                // 60 px icon becomes 40 px on a 480 px screen and 90 px on a 1080 px screen.
                if (metrics.widthPixels <= 320) {
                    ViewGroup.LayoutParams param = holder.icon.getLayoutParams();
                    param.height = drawable.getIntrinsicHeight() / 2;
                    param.width = drawable.getIntrinsicWidth() / 2;
                    holder.icon.setLayoutParams(param);
                } else if (metrics.widthPixels < 720) {
                    ViewGroup.LayoutParams param = holder.icon.getLayoutParams();
                    param.height = drawable.getIntrinsicHeight() * 2 / 3;
                    param.width = drawable.getIntrinsicWidth() * 2 / 3;
                    holder.icon.setLayoutParams(param);
                } else if (metrics.widthPixels > 800) {
                    ViewGroup.LayoutParams param = holder.icon.getLayoutParams();
                    param.height = drawable.getIntrinsicHeight() * 3 / 2;
                    param.width = drawable.getIntrinsicWidth() * 3 / 2;
                    holder.icon.setLayoutParams(param);
                } else {
                    ViewGroup.LayoutParams param = holder.icon.getLayoutParams();
                    param.height = drawable.getIntrinsicHeight();
                    param.width = drawable.getIntrinsicWidth();
                    holder.icon.setLayoutParams(param);
                }

                holder.nameView = (TextView) convertView
                        .findViewById(R.id.item_file_name);
                holder.typeView = (TextView) convertView
                        .findViewById(R.id.item_file_type);
                holder.sizeView = (TextView) convertView
                        .findViewById(R.id.item_file_size);
                holder.dirArrow = (ImageView) convertView
                        .findViewById(R.id.item_file_dir);
                holder.dirArrow.setBackgroundDrawable(ResourceHelper.getDrawable(
                        R.drawable.setting_plugin_arrow_systemsetting));
                holder.importButton = (TextView) convertView
                        .findViewById(R.id.item_file_import);
                holder.removeButton = (TextView) convertView
                        .findViewById(R.id.item_file_remove);
                holder.divider = (ImageView) convertView
                        .findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置样式
            holder.layout.setBackgroundDrawable(ResourceHelper.getDrawable(
                    R.drawable.local_file_list_item_click_bg));

            // Styling is reapplied on every bind because a recycled row may still carry the
            // previous item's state.
            holder.icon.setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.folder_image));
            holder.divider.setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.local_file_item_btn_divider));
            holder.importButton
                    .setTextColor(ResourceHelper
                    .getResourceColor(R.color.text_color_blue));
            // New listeners are made on every bind because a recycled holder may now stand for a
            // different position.
            holder.importButton.setOnClickListener(new ImportClickListener(this, position, holder));
            holder.removeButton
                    .setTextColor(ResourceHelper
                    .getResourceColor(R.color.text_color_blue));
            holder.removeButton.setOnClickListener(new RemoveClickListener(this, position, holder));
            // Non-focusable buttons let the list row itself keep focus and receive item clicks.
            holder.importButton.setFocusable(false);
            holder.removeButton.setFocusable(false);
            holder.nameView
                    .setTextColor(
                    ResourceHelper.getResourceColor(com.obletec
                    .web.R.color.text_color_dark_gray));
            holder.nameView.setText(item.getName());
            holder.typeView
                    .setTextColor(ResourceHelper
                    .getResourceColor(com.obletec
                    .settings.R.color.text_color_gray));
            holder.sizeView
                    .setTextColor(ResourceHelper
                    .getResourceColor(com.obletec
                    .settings.R.color.text_color_gray));

            // Folders show a child count and an arrow and hide all buttons; files show type and
            // size and exactly one of import or remove.
            if(item.isDirectory()) {
                int childCount = item.getChildCount();
                String childText = context
                        .getString(com.obletec.web.R.string.item_text);

                holder.typeView
                        .setText(context.getString(com.obletec
                        .web.R.string.btn_folder_text));
                holder.sizeView.setText(childCount + childText);

                holder.icon.setBackgroundDrawable(ResourceHelper
                        .getDrawable(R.drawable.folder_image));
                holder.icon.setVisibility(View.VISIBLE);

                holder.dirArrow.setVisibility(View.VISIBLE);
                holder.dirArrow
                        .setBackgroundDrawable(ResourceHelper
                        .getDrawable(R.drawable.setting_plugin_arrow_systemsetting));
                holder.importButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            } else {
                String sizeText = item.getSizeText();

                holder.typeView.setText(item.getType());
                // The leading spaces pad the size away from the type text.
                holder.sizeView.setText("   " + sizeText);

                holder.icon.setVisibility(View.GONE);

                holder.dirArrow.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);

                // Asking the listener on each bind keeps the button state correct after the click
                // listeners have toggled it and the row is redrawn.
                if(listener.isImported(item.getPath())) {
                    holder.removeButton.setVisibility(View.VISIBLE);
                    holder.importButton.setVisibility(View.GONE);
                } else {
                    holder.importButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setVisibility(View.GONE);
                }
            }
        }
        
        return convertView;
    }

    /**
     * Callback the owner implements for row actions: onImport and onRemove receive a File built
     * from the item's path, and isImported receives the path string.
     */
    public static interface OnFileActionListener {
        public void onImport(File file);

        public boolean isImported(String path);

        public void onRemove(File file);
    }
}
