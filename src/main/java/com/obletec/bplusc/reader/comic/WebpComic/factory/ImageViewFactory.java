/*
 * Builds and binds the paged-mode item view for ImagePage items in the player's delegate list.
 * createViewHolder inflates the layout and caches the image and loading views in an ImageHolder.
 * bindViewHolder sizes the loading placeholder to the page's aspect ratio, picks its state from
 * the page order and sets the drawable. onViewRecycled drops the bitmap. accepts admits only
 * ImagePage objects, and the casts in the bind and recycle methods depend on the player passing
 * only items this factory accepted and holders it created.
 */
package com.obletec.bplusc.reader.comic.WebpComic.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obletec.bplusc.reader.comic.WebpComic.view.ComicPageLoadingView;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.utils.ScreenUtils;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;
import com.renvilia.reader.ui.R;

public final class ImageViewFactory implements DelegateAdapter {

    /**
     * The holder caches the image and the loading view, which are looked up once at creation so
     * that binding does no view lookups.
     */
    final class ImageHolder extends DelegateViewHolder {
        ComicPageLoadingView loadingView;
        ImageView image;

        ImageHolder() {
        }

        @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder
        public final void bindClickListener(View.OnClickListener onClickListener) {
            // The reload text inside the loading view receives the same listener that is handed to
            // the base class, so tapping reload reaches that handler.
            super.bindClickListener(onClickListener);
            this.loadingView.getVerticalReloadText().setOnClickListener(onClickListener);
        }
    }

    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final DelegateViewHolder createViewHolder(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        ImageHolder imageHolder = new ImageHolder();
        imageHolder.itemView = layoutInflater.inflate(R.layout.item_comic_pager_image, viewGroup, false);
        imageHolder.image = (ImageView) imageHolder.findView(R.id.image_bitmap);
        imageHolder.loadingView = (ComicPageLoadingView) imageHolder.findView(R.id.comicPageLoadingView);
        return imageHolder;
    }

    /**
     * Clearing the bitmap keeps a reused holder from showing its previous page while the next one
     * binds.
     */
    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final void onViewRecycled(DelegateViewHolder delegateViewHolder) {
        ((ImageHolder) delegateViewHolder).image.setImageBitmap(null);
    }

    /**
     * 将页面数据绑定到视图
     * */
    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final void bindViewHolder(Object obj, DelegateViewHolder delegateViewHolder) {
        ImagePage imagePage = (ImagePage) obj;
        ImageHolder imageHolder = (ImageHolder) delegateViewHolder;
        if (imageHolder.getPagerListener() != null) {
            imageHolder.getPagerListener().setLoaded(imagePage.isLoaded());
        }

        // The placeholder is fitted to the screen: the page is scaled to screen width, and if the
        // result is taller than the screen it is scaled to screen height instead. Example: on a
        // 1080x1920 screen, a 1000x2000 page gives height 2160, which is more than 1920, so the
        // width becomes 960 and the size is 960x1920.
        int[] screenSize = ScreenUtils.getScreenSize(imageHolder.itemView.getContext());
        try {
            int width = screenSize[0];
            int height = (int) ((((float) width) / imagePage.getWidth()) * imagePage.getHeight());
            if (height <= screenSize[1]) {
                imageHolder.loadingView.setWaitLayoutSize(screenSize[0], height);
            } else {
                int width2 = (int) ((((float) screenSize[1]) / imagePage.getHeight()) * imagePage.getWidth());
                imageHolder.loadingView.setWaitLayoutSize(width2, screenSize[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order -1 shows LIMIT for the subscription placeholder page and RELOAD for other pages.
        // Orders 0 and 1 show WAIT. Order 2 shows ERROR and is the only case that makes the pager
        // clickable. Any other value leaves the loading view in whatever state it already had.
        switch (imagePage.getPageOrder()) {
            case -1:
                try {
                    // A null label throws here and the exception is caught, so the page state
                    // stays unchanged.
                    if (imagePage.getLabel().equals("subscribe_dummy_image_url")) {
                        imageHolder.loadingView.setPageState(ComicPageLoadingView.PageState.LIMIT);
                    } else {
                        imageHolder.loadingView.setPageState(ComicPageLoadingView.PageState.RELOAD);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (imageHolder.getPagerListener() != null) {
                    imageHolder.getPagerListener().setClickable(false);
                    break;
                }
                break;
            case 0:
            case 1:
                imageHolder.loadingView.setPageState(ComicPageLoadingView.PageState.WAIT);
                if (imageHolder.getPagerListener() != null) {
                    imageHolder.getPagerListener().setClickable(false);
                    break;
                }
                break;
            case 2:
                imageHolder.loadingView.setPageState(ComicPageLoadingView.PageState.ERROR);
                if (imageHolder.getPagerListener() != null) {
                    imageHolder.getPagerListener().setClickable(true);
                }
                break;
        }
        // Page numbers are zero-based, so the wait text shows the number plus one; for example,
        // page 0 displays "1".
        imageHolder.loadingView.setWaitText("" + (imagePage.getPageNumber() + 1));

        imageHolder.image.setImageDrawable(imagePage.getDrawable());
    }

    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final boolean accepts(Object obj) {
        return obj instanceof ImagePage;
    }
}
