/*
 * Builds and binds the item shown at a volume boundary, for VolumeMarker items. A marker that is
 * the first or last of the work shows a fixed tip. Otherwise the marker's page order selects one
 * of three looks: the name only (2), animated loading text (0 or 1) or a load-failed message (-1).
 * In each case it handles, bindViewHolder starts or stops the progress image's AnimationDrawable
 * together with its visibility, so the animation runs only while the spinner is shown.
 */
package com.obletec.bplusc.reader.comic.WebpComic.factory;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;
import com.renvilia.reader.ui.R;

public final class VolViewFactory implements DelegateAdapter {

    /**
     * The holder caches the name, state text, state layout and progress image, which are looked up
     * once at creation.
     */
    final class VolHolder extends DelegateViewHolder {
        TextView nameText;
        ViewGroup stateLayout;
        ImageView progressBar;
        TextView stateText;

        VolHolder() {
        }

        @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder
        public final void bindClickListener(View.OnClickListener onClickListener) {
            // Only the state text is clickable, and that is where the failure message appears for
            // a -1 marker.
            this.stateText.setOnClickListener(onClickListener);
        }
    }

    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final DelegateViewHolder createViewHolder(ViewGroup viewGroup, LayoutInflater inflater) {
        VolHolder volHolder = new VolHolder();
        volHolder.itemView = inflater.inflate(R.layout.item_comic_scroll_vol, viewGroup, false);
        volHolder.nameText = (TextView) volHolder.findView(R.id.vol_name);
        volHolder.stateText = (TextView) volHolder.findView(R.id.vol_state);
        volHolder.stateLayout = (ViewGroup) volHolder.findView(R.id.vol_state_layout);
        volHolder.progressBar = (ImageView) volHolder.findView(R.id.progressBar);
        return volHolder;
    }

    /**
     * Nothing is reset on recycle; each case bindViewHolder handles sets the visibility of every
     * view it shows or hides.
     */
    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final void onViewRecycled(DelegateViewHolder viewHolder) {
    }

    /**
     * 设置加载状态
     * */
    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final void bindViewHolder(Object obj, DelegateViewHolder delegateViewHolder) {
        VolumeMarker volumeMarker = (VolumeMarker) obj;
        VolHolder volHolder = (VolHolder) delegateViewHolder;

        // set nameText
        volHolder.nameText.setText(volumeMarker.getVolumeName());

        // The first/last check takes priority over the page order, so such markers never show
        // loading or failure. If both flags are set, the first-page tip wins.
        if (volumeMarker.isFirstMarker() || volumeMarker.isLastMarker()) {
            // 作品的第一页或最后一页
            // state layout visible
            volHolder.stateLayout.setVisibility(View.VISIBLE);
            // progress gone and stop animation
            volHolder.progressBar.setVisibility(View.GONE);
            // The instanceof check rejects both a null drawable and a drawable that is not an
            // animation before stop is called.
            if (volHolder.progressBar.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) volHolder.progressBar.getDrawable()).stop();
            }
            // state text
            volHolder.stateText.setText(volumeMarker.isFirstMarker() ? com.obletec.web.R.string.comic_reach_first_page_tip : com.obletec.web.R.string.comic_reach_last_page_tip);
            // name text gone
            volHolder.nameText.setVisibility(View.GONE);
        } else {
            // 作品的非第一页或非最后一页
            // 设置Load不同状态的界面
            switch (volumeMarker.getPageOrder()) {
                // The loaded state shows the name by itself and hides the state layout and
                // spinner.
                case 2:
                    // state layout gone
                    volHolder.stateLayout.setVisibility(View.GONE);
                    // progress gone and stop animation
                    volHolder.progressBar.setVisibility(View.GONE);
                    AnimationDrawable drawable = (AnimationDrawable) volHolder.progressBar.getDrawable();
                    if (drawable != null) {
                        drawable.stop();
                    }
                    // name text visible
                    volHolder.nameText.setVisibility(View.VISIBLE);
                    break;

                case 0:
                case 1:
                    // state layout visible
                    volHolder.stateLayout.setVisibility(View.VISIBLE);
                    // progress visible and start animation
                    volHolder.progressBar.setVisibility(View.VISIBLE);
                    // The animation resource is set again on every bind, so the drawable read next
                    // is the one just set, and it is started.
                    volHolder.progressBar.setImageResource(com.obletec.web.R.anim.loading_anim);
                    AnimationDrawable drawable1 = (AnimationDrawable) volHolder.progressBar.getDrawable();
                    if (drawable1 != null) {
                        drawable1.start();
                    }

                    // name text gone
                    volHolder.nameText.setVisibility(View.GONE);
                    // state text
                    volHolder.stateText.setText(com.obletec.web.R.string.comic_loading);
                    break;

                case -1:
                    // isAfterOwnVolume picks the message: true reports that loading the next
                    // episode failed and false the previous one; for example, true yields
                    // "加载下一集失败".
                    boolean b = volumeMarker.isAfterOwnVolume();
                    // name text gone
                    volHolder.nameText.setVisibility(View.GONE);
                    // state layout visible
                    volHolder.stateLayout.setVisibility(View.VISIBLE);
                    // progress gone and stop anmation
                    volHolder.progressBar.setVisibility(View.GONE);
                    AnimationDrawable drawable2 = (AnimationDrawable) volHolder.progressBar.getDrawable();
                    if (drawable2 != null) {
                        drawable2.stop();
                    }

                    // state text
                    volHolder.stateText.setText("" + (b ? "加载下一集" : "加载上一集") + "失败");
                    break;

                // Other orders change nothing, so the holder keeps whatever the last bind set.
                default:
                    break;
            }
        }
    }

    @Override // com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter
    public final boolean accepts(Object obj) {
        return obj instanceof VolumeMarker;
    }
}
