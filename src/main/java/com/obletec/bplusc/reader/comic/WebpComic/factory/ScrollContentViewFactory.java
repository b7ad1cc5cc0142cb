/*
 * Builds and binds the scroll-mode item view for ImagePage items. createViewHolder inflates the
 * scroll item layout and caches its name, image, reload and limit views. bindViewHolder sets the
 * page number and drawable, then shows either the number or the reload area depending on the page
 * order. onViewRecycled clears the image and the number text. Clicks from both reload buttons are
 * routed to the single listener given to bindClickListener.
 */
package com.obletec.bplusc.reader.comic.WebpComic.factory;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;
import com.renvilia.reader.ui.R;

public final class ScrollContentViewFactory implements DelegateAdapter {

    /**
     * The holder caches the views that are looked up once in createViewHolder, so binding and
     * click wiring do no lookups.
     */
    final class ScrollContentHolder extends DelegateViewHolder {
        View horizontalReload;
        TextView horizontalReloadButton;
        View verticalReload;
        TextView verticalReloadButton;
        ImageView image;
        TextView nameText;
        View reloadContainer;
        View limitView;

        ScrollContentHolder() {
        }

        @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder
        public final void bindClickListener(View.OnClickListener onClickListener) {
            // The base class's listener binding is not called here; only the vertical and
            // horizontal reload buttons receive the listener.
            this.verticalReloadButton.setOnClickListener(onClickListener);
            this.horizontalReloadButton.setOnClickListener(onClickListener);
        }
    }

    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final DelegateViewHolder createViewHolder(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        ScrollContentHolder scrollContentViewHolder = new ScrollContentHolder();
        scrollContentViewHolder.itemView = layoutInflater.inflate(R.layout.item_comic_scroll_content, viewGroup, false);
        scrollContentViewHolder.nameText = (TextView) scrollContentViewHolder.findView(R.id.image_name);
        scrollContentViewHolder.reloadContainer = scrollContentViewHolder.findView(R.id.scroll_reload);
        scrollContentViewHolder.verticalReload = scrollContentViewHolder.findView(R.id.reload_vertical);
        scrollContentViewHolder.horizontalReload = scrollContentViewHolder.findView(R.id.reload_horizontal);
        scrollContentViewHolder.verticalReloadButton = (TextView) scrollContentViewHolder.findView(R.id.reload_vertical_reload);
        scrollContentViewHolder.horizontalReloadButton = (TextView) scrollContentViewHolder.findView(R.id.reload_horizontal_reload);
        scrollContentViewHolder.image = (ImageView) scrollContentViewHolder.findView(R.id.image_bitmap);
        scrollContentViewHolder.limitView = scrollContentViewHolder.findView(R.id.image_limit);
        return scrollContentViewHolder;
    }

    /**
     * 回收时清空图片与页码
     * */
    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final void onViewRecycled(DelegateViewHolder delegateViewHolder) {
        // Visibility is left as it is on recycle, because bindViewHolder sets nameText and the
        // reload views again on every bind.
        ScrollContentHolder scrollContentViewHolder = (ScrollContentHolder) delegateViewHolder;
        scrollContentViewHolder.image.setImageDrawable(null);
        scrollContentViewHolder.nameText.setText("");
    }

    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final void bindViewHolder(Object obj, DelegateViewHolder delegateViewHolder) {
        ImagePage imagePage = (ImagePage) obj;
        ScrollContentHolder scrollContentViewHolder = (ScrollContentHolder) delegateViewHolder;
        Log.d("ComicView", "onBindViewHolder: " + imagePage.getPageInfo());
        Log.d("ComicView", "onBindViewHolder page.getState(): " + imagePage.getPageOrder());
        // The number and the drawable are set for every page, including failed ones, before
        // visibility is decided.
        scrollContentViewHolder.nameText.setText("" + (imagePage.getPageNumber() + 1));
        scrollContentViewHolder.image.setImageDrawable(imagePage.getDrawable());
        // Order -1 hides the number and shows the reload container with its vertical reload. Every
        // other order reverses all three.
        if (imagePage.getPageOrder() == -1) {
            scrollContentViewHolder.nameText.setVisibility(View.GONE);
            scrollContentViewHolder.reloadContainer.setVisibility(View.VISIBLE);
            scrollContentViewHolder.verticalReload.setVisibility(View.VISIBLE);
        } else {
            scrollContentViewHolder.nameText.setVisibility(View.VISIBLE);
            scrollContentViewHolder.reloadContainer.setVisibility(View.GONE);
            scrollContentViewHolder.verticalReload.setVisibility(View.GONE);
        }
        // This check runs after the order branch, so the subscription placeholder page ends with
        // both the number and the reload container hidden, which overrides the -1 case. A null
        // label throws, and the exception is caught, which keeps the order-based visibility.
        try {
            if (imagePage.getLabel().equals("subscribe_dummy_image_url")) {
                scrollContentViewHolder.nameText.setVisibility(View.GONE);
                scrollContentViewHolder.reloadContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final boolean accepts(Object obj) {
        return obj instanceof ImagePage;
    }
}
