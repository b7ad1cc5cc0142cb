/*
 * Shows the disc tab of the listening page: the book and chapter titles, a disc view that turns
 * with playback and shows a cover, and a shimmering hint used when lyrics exist. Titles are read
 * from the host ListeningBookActivity in onActivityCreated and again on each onResume. Views are
 * found in onCreateView, and the view methods check them for null, so they do nothing before the
 * view exists or after releaseViews. A click listener or cover address given before the view
 * exists is stored and applied in onCreateView. The hint shimmer follows resume, pause and
 * destroy.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.reader.listeningbook.view.ListeningDiscView;
import com.obletec.listenbook.lrc.ShimmerTextView;
import com.renvilia.reader.ui.R;

/**
 * 听书阅读页面的碟片碎片
 *
 */
@SuppressLint("ValidFragment")
public class ListeningDiskFragment
    extends Fragment
{

    private ShimmerTextView remindView;
    private ListeningDiscView discView;
    private TextView bookNameView;
    private TextView chapterNameView;

    /**
     * Stored by setClickListener and passed to the disc view only in onCreateView, so a listener
     * set after the view exists does not reach the disc.
     */
    private View.OnClickListener clickListener;

    private String coverUrl;
    /**
     * Starts true, so a new view with no pending request loads no cover. setCoverUrl sets it false
     * when there is no disc view, and onCreateView then replays the stored address.
     */
    private boolean coverLoaded = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View frag_view = inflater.inflate(R.layout.listening_page_disk, container, false);
        remindView = (ShimmerTextView)frag_view.findViewById(R.id.remind_to_character);
        bookNameView = (TextView)frag_view.findViewById(R.id.page_bookname);
        chapterNameView = (TextView)frag_view.findViewById(R.id.page_chaptername);
        discView = (ListeningDiscView)frag_view.findViewById(R.id.book_cover_disk_layout);
        // The stored listener may be null if none was given before creation.
        discView.setOnDiscClickListener(clickListener);
        
        // Replays a cover request made while there was no disc view. Because discView now exists,
        // setCoverUrl sets coverLoaded back to true.
        if (!coverLoaded && !TextUtils.isEmpty(coverUrl)) {
        	setCoverUrl(coverUrl);
        }
        return frag_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        refreshInfo();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Repeating the refresh here shows titles that changed while the page was away.
        refreshInfo();

        // 闪动提示性页面重置“碟片闪动”
        if(null != remindView && View.VISIBLE == remindView.getVisibility())
        {
            remindView.startShimmer();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // 闪动提示性页面暂停“碟片闪动”
        if(null != remindView && View.VISIBLE == remindView.getVisibility())
        {
            remindView.pauseShimmer();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // 闪动提示性页面停止“碟片闪动”
        if(null != remindView)
        {
            // Stops the shimmer whatever its visibility, so none is left running after destroy.
            remindView.stopShimmer();
        }
    }

    /**
     * 刷新所有信息
     */
    private void refreshInfo()
    {
        updateBookName();
        updateChapterName();
    }

    /**
     * 刷新听书名称
     */
    public final void updateBookName()
    {
        if(null != bookNameView)
        {
            ListeningBookActivity parent = (ListeningBookActivity)getActivity();
            String tempStr;
            // A null book name leaves the old text. Otherwise the name is wrapped in CJK corner
            // brackets: "Title" becomes 《Title》.
            if(null != (tempStr = parent.bookName))
            {
                tempStr = "\u300a" + tempStr + "\u300b";
                bookNameView.setText(tempStr);
            }
        }
    }

    /**
     * 刷新听书的章节名称
     */
    public final void updateChapterName()
    {
        if (chapterNameView != null)
        {
            ListeningBookActivity parent = (ListeningBookActivity)getActivity();
            // Unlike the book name, the chapter name is set even when it is null.
            chapterNameView.setText(parent.chapterName);
        }
    }

    /**
     * 开启碟片
     */
    public final void startDiscIfPlaying()
    {
        // Asks PlayerManager whether playback is active, while startDiscIfPlaybackActive asks the
        // player engine whether it is playing.
        if(PlayerManager.getInstance().hasActivePlayback() && null != discView)
        {
            discView.startRotate();
        }
    }

    /**
     * 根据情况开启碟片.
     */
    public final void startDiscIfPlaybackActive()
    {
        if(PlayerManager.getInstance().getPlayerEngine().isPlaying() && null != discView)
        {
            discView.startRotate();
        }
    }

    /**
     * 根据情况暂停碟片
     */
    public final void stopDiscIfPaused()
    {
        // Pauses the rotation as pauseDisc does, not stopRotate as stopDisc does.
        if (!PlayerManager.getInstance().getPlayerEngine().isPlaying() && null != discView)
        {
            discView.pauseRotate();
        }
    }

    /**
     * 暂停碟片
     */
    public final void pauseDisc()
    {
        if(null != discView)
        {
            discView.pauseRotate();
        }
    }

    /**
     * 停止碟片
     */
    public final void stopDisc()
    {
        if(null != discView)
        {
            discView.stopRotate();
        }
    }

    /**
     * 清除视图
     */
    protected final void releaseViews()
    {
        bookNameView = null;
        chapterNameView = null;

        if (null != discView)
        {
            // The disc view releases itself before its children and background go. After the
            // reference is null, the disc methods do nothing, and setCoverUrl only stores the
            // address and marks it unloaded.
            discView.release();
            discView.removeAllViews();
            discView.setBackgroundDrawable(null);
        	discView = null;
        }
    }

    /**
     * 设置封面url地址.
     */
    public final void setCoverUrl(final String url)
    {
    	// The address is kept even when it is loaded now. Example: a call with "a.jpg" before
    	// onCreateView sets coverLoaded false; onCreateView then calls this again, loads "a.jpg"
    	// and sets it true.
    	coverUrl = url;
    	if (discView != null) {
    		coverLoaded = true;
    		discView.loadCover(url);
    	} else {
    		coverLoaded = false;
    	}
    }

    public final void showRemind()
    {
        if(null != remindView)
        {
            remindView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideRemind()
    {
        if(null != remindView)
        {
            // INVISIBLE keeps the hint's layout space, unlike GONE.
            remindView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 重置碟片
     */
    public final void resetDisc()
    {
        if (null != discView) {
            discView.resetRotate();
        }
    }

    public final void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /** The listener of a tap on the disc, given before the page is created. */
    public final void setOnDiskClickListener(View.OnClickListener clickListener)
    {
        setClickListener(clickListener);
    }

    /** Turns the disc, as the chapter plays. */
    public final void playDisc()
    {
        if (null != discView)
        {
            discView.startRotate();
        }
    }

    /** The disc turns if the player plays, and stands still otherwise. */
    public final void syncPlayState()
    {
        // Start first, then pause. Unless the player's state changes between the two isPlaying
        // calls, only one of them acts on the disc.
        startDiscIfPlaybackActive();
        stopDiscIfPaused();
    }

    /** Shows the book and chapter of the screen again. */
    public final void refresh()
    {
        refreshInfo();
    }

    public final void showBookName()
    {
        updateBookName();
    }

    public final void showChapterName()
    {
        updateChapterName();
    }

    /** The cover file (or address) shown on the disc. */
    public final void setCover(String path)
    {
        setCoverUrl(path);
    }

    /** The chapter has lyrics: the disc page hints that they can be shown. */
    public final void onLrcAvailable()
    {
        showRemind();
    }

    /** No lyrics for the chapter: the hint goes. */
    public final void hideLyrics()
    {
        hideRemind();
    }

    public final void stopAnimation()
    {
        stopDisc();
    }

    public final void release()
    {
        releaseViews();
    }
}
