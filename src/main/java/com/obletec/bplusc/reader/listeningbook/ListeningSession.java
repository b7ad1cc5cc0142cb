package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.presenter.chapter.ChapterInfoRequest;
import com.obletec.listenbook.ListenBookInfo;
import com.obletec.listenbook.ListeningSessionCallback;
import com.obletec.listenbook.lrc.LrcInfo;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.chapter.QualityItem;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.model.RecordInfo2;
import com.obletec.utils.net.RequestCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets the chapters of a listening book ready and hands them to the player. A chapter whose audio
 * is a downloaded file plays at once; any other chapter is first asked of the server
 * (getChapterInfo), whose answer gives its name, neighbours, lyrics and audio streams. The screen
 * hears the outcome through its ListeningSessionCallback and the "update play info" broadcast.
 */
public final class ListeningSession
{
    static final String ACTION_UPDATE_PLAYINFO = "action_update_playinfo_b+ccom.ophone.reader.ui";

    private static final String RESULT_OK = "0";

    private static final String RESULT_PURCHASE = "2016";

    private static final String RESULT_NOT_ORDERED = "9009";

    private static ListeningSession instance;

    private Context context;

    private ListeningSessionCallback callback;

    private final Map<String, LrcInfo> lyrics = new HashMap<String, LrcInfo>();

    private ChapterInfoRequest request;

    private ListenBookInfo loadingChapter;

    private boolean background;

    private boolean firstPlay = true;

    private boolean needResume;

    private boolean charging;

    private String productPrice;

    private ListeningSession()
    {
    }

    public static synchronized ListeningSession getInstance()
    {
        if (instance == null)
        {
            instance = new ListeningSession();
        }
        return instance;
    }

    public void setContext(Context context)
    {
        this.context = context;
        PlayerManager.getInstance().init(context);
    }

    public void setCallback(ListeningSessionCallback callback)
    {
        this.callback = callback;
    }

    public void setBackground(boolean background)
    {
        this.background = background;
    }

    public void setFirstPlay(boolean firstPlay)
    {
        this.firstPlay = firstPlay;
    }

    public void setNeedResume(boolean needResume)
    {
        this.needResume = needResume;
    }

    /** Whether playback goes on by itself after a purchase: only when it was playing before. */
    public boolean isAutoResume()
    {
        return PlayerManager.getInstance().getPlayer().isPlaying();
    }

    public void setCharging(boolean charging)
    {
        this.charging = charging;
    }

    public void setProductPrice(String productPrice)
    {
        this.productPrice = productPrice;
    }

    /** The lyrics announced for each chapter, by chapter id. */
    public Map<String, LrcInfo> getLyricsMap()
    {
        return lyrics;
    }

    /** No other chapter may start while one is still being asked of the server. */
    public boolean canSwitchChapter()
    {
        return loadingChapter == null;
    }

    /** Whether the chapter playing in this book is its last one. */
    public boolean isLastChapter(String contentId)
    {
        ListenBookInfo chapter = PlayerManager.getInstance().getPlayer().getCurrentChapter();
        if (chapter == null || contentId == null || !contentId.equals(chapter.getContentId()))
        {
            return false;
        }
        String next = chapter.getNextChapterId();
        return TextUtils.isEmpty(next) || "null".equalsIgnoreCase(next);
    }

    /**
     * Plays chapter chapterId of the chapter's book, from the chapter's offset.
     */
    public void playChapter(ListenBookInfo chapter, String chapterId)
    {
        if (chapter == null)
        {
            return;
        }
        if (chapterId != null && !chapterId.equals(chapter.getChapterId()))
        {
            chapter.setChapterId(chapterId);
            chapter.setChapterUrl(null);
        }
        String url = chapter.getChapterUrl();
        DownloadItem download = url != null ? null
                : BookDatabaseManager.getInstance().getBookByKey(chapter.getContentId(), chapter.getChapterId());
        if (download != null && download.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()
                && download.filePath != null && new File(download.filePath).exists())
        {
            // a downloaded chapter plays from its file, named as its download names it (the server,
            // which names a chapter played online, is not asked)
            url = download.filePath;
            chapter.setChapterUrl(url);
            chapter.setOnline(false);
            if (!TextUtils.isEmpty(download.sortKey))
            {
                chapter.setChapterName(download.sortKey);
            }
        }
        if (!chapter.isOnline() && url != null && new File(url).exists())
        {
            start(chapter);
            return;
        }
        chapter.setOnline(true);
        requestChapter(chapter);
    }

    /** Plays the chapter again after its purchase or a change of what it may play. */
    public void reloadChapter(ListenBookInfo chapter, String chapterId)
    {
        playChapter(chapter, chapterId);
    }

    public void stopChapter()
    {
        PlayerManager.getInstance().getPlayer().stop();
    }

    /** Starts the player's chapter again, online, from its offset. */
    public void replayOnline()
    {
        ListenBookInfo chapter = PlayerManager.getInstance().getPlayer().getCurrentChapter();
        if (chapter != null)
        {
            if (chapter.getChapterUrl() == null)
            {
                requestChapter(chapter);
            }
            else
            {
                PlayerManager.getInstance().getPlayer().play(chapter);
            }
        }
    }

    /** Starts the player's downloaded chapter again from its offset. */
    public void replayLocal()
    {
        ListenBookInfo chapter = PlayerManager.getInstance().getPlayer().getCurrentChapter();
        if (chapter != null && chapter.getChapterUrl() != null)
        {
            PlayerManager.getInstance().getPlayer().play(chapter);
        }
    }

    private void requestChapter(ListenBookInfo chapter)
    {
        if (request != null)
        {
            request.destroy();
        }
        loadingChapter = chapter;
        request = new ChapterInfoRequest(new ChapterInfoCallback(chapter));
        Bundle bundle = new Bundle();
        bundle.putString("contentId", chapter.getContentId());
        bundle.putString("chapterId", chapter.getChapterId());
        bundle.putString("pageId", chapter.getPageId());
        bundle.putString("blockId", chapter.getBlockId());
        request.sendRequest(bundle);
    }

    /**
     * Answer of getChapterInfo for one chapter. The parser puts the chapter's name in the volume
     * id, the previous and next chapter ids in book id and book name, the lyrics URL and flag in
     * preview and download URL, the next chapter's lyrics in audio and video URL, and each audio
     * stream in a record (id: bit rate, url: size, name: stream URL).
     */
    private final class ChapterInfoCallback extends RequestCallback
    {
        private final ListenBookInfo chapter;

        ChapterInfoCallback(ListenBookInfo chapter)
        {
            this.chapter = chapter;
        }

        @Override
        public void onSuccess(int type, String status, Object result, Bundle data)
        {
            if (loadingChapter == chapter)
            {
                loadingChapter = null;
            }
            if (RESULT_OK.equals(status) && result instanceof ContentInfo2)
            {
                ready(chapter, (ContentInfo2) result);
            }
            else if (RESULT_PURCHASE.equals(status) || RESULT_NOT_ORDERED.equals(status))
            {
                if (callback != null)
                {
                    callback.onNeedPurchase(chapter, chapter.getChapterId());
                }
            }
            else if (callback != null)
            {
                callback.onChapterError(chapter, type, status, chapter.getChapterId());
            }
        }

        @Override
        public void onFailure(int type, String status, Object result, Bundle data)
        {
            if (loadingChapter == chapter)
            {
                loadingChapter = null;
            }
            if (callback != null)
            {
                callback.onChapterError(chapter, type, null, chapter.getChapterId());
            }
        }
    }

    void ready(ListenBookInfo chapter, ContentInfo2 info)
    {
        if (!TextUtils.isEmpty(info.getVolumeId()))
        {
            chapter.setChapterName(info.getVolumeId());
        }
        chapter.setPrevChapterId(info.getBookId());
        chapter.setNextChapterId(info.getBookName());
        if (!TextUtils.isEmpty(info.getSubtitle()))
        {
            chapter.setDescription(info.getSubtitle());
        }
        chapter.index = info.pageIndex;
        if ("1".equals(info.getDownloadUrl()) && !TextUtils.isEmpty(info.getPreviewUrl()))
        {
            LrcInfo lrc = new LrcInfo(chapter.getChapterId(), info.getPreviewUrl(), info.getDownloadUrl());
            lrc.setPrefetch(info.getAudioUrl(), info.getVideoUrl());
            lyrics.put(chapter.getChapterId(), lrc);
        }
        ArrayList<QualityItem> qualities = new ArrayList<QualityItem>();
        if (info.getRecordList() != null)
        {
            for (RecordInfo2 record : info.getRecordList())
            {
                QualityItem quality = new QualityItem();
                quality.rate = record.id;
                quality.url = record.name;
                qualities.add(quality);
            }
        }
        chapter.setQualityList(qualities);
        RecordInfo2 stream = pickStream(info.getRecordList(), chapter.getQuality());
        if (stream != null)
        {
            chapter.setChapterUrl(stream.name);
            chapter.setQualityLevel(stream.id);
            try
            {
                chapter.setFileSize(Long.parseLong(stream.url));
            }
            catch (NumberFormatException e)
            {
                chapter.setFileSize(0L);
            }
        }
        if (chapter.getChapterUrl() == null)
        {
            if (callback != null)
            {
                callback.onChapterError(chapter, 2, "-2", chapter.getChapterId());
            }
            return;
        }
        start(chapter);
    }

    /** The stream of the wanted bit rate, else the first one. */
    private static RecordInfo2 pickStream(ArrayList<RecordInfo2> streams, int quality)
    {
        if (streams == null || streams.isEmpty())
        {
            return null;
        }
        for (RecordInfo2 stream : streams)
        {
            if (String.valueOf(quality).equals(stream.id))
            {
                return stream;
            }
        }
        return streams.get(0);
    }

    private void start(ListenBookInfo chapter)
    {
        PlayerManager.getInstance().getPlayer().play(chapter);
        if (callback != null)
        {
            callback.onChapterReady(chapter);
        }
        if (context != null)
        {
            context.sendBroadcast(new Intent(ACTION_UPDATE_PLAYINFO));
        }
    }
}
