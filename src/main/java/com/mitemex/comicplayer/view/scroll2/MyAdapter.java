/*
 * Supplies image rows to a RecyclerView from a list of strings. Each holder inflates
 * R.layout.item_image and keeps its R.id.image view. The item count is 0 while the list is null,
 * and stable ids come from each string's hash code. Binding leaves the holder's views unchanged.
 */
package com.mitemex.comicplayer.view.scroll2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitemex.comicplayer.R;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<String> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for all later
        // holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new ImageViewHolder(inflater.inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public long getItemId(int position) {
        // Equal strings get equal ids, and so do different strings whose hash codes collide.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    final class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }

    }


}
