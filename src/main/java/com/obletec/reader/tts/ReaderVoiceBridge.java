package com.obletec.reader.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.reader.BookReader;
import com.obletec.reader.bridge.ReaderBridge;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.ui.ReaderCallback;

/**
 * The reader's ReaderBridge, made by the reader as it starts (beside its ReaderService) and
 * released with it: the local voices are the voice plug-ins (0406 standard, 0407 enhanced, as the
 * plug-in pages and TtsPluginUtil tell), a missing one is downloaded from the voice plug-in list, a
 * role is paid for on the TTS subscription page of the reader's pay service, and chapters are opened
 * and reloaded by the reader itself.
 */
public final class ReaderVoiceBridge extends ReaderBridge {

    private final Activity reader;

    public ReaderVoiceBridge(Activity reader) {
        this.reader = reader;
    }

    @Override
    public void subscribeRole(String roleId) {
        TTSPlayer player = TTSPlayer.getInstance();
        TtsCatalogInfo info = player == null ? null : player.voiceRoleManager.getCurrentCatalogInfo();
        if (info != null && ReaderService.getInstance() != null) {
            ReaderService.getInstance().showToast(info.subscribePageUrl);
        }
    }

    /** The name in the dialog offering a voice plug-in just installed (code 0406 or 0407). */
    @Override
    public int getSubscribeType(Context context, String roleCode) {
        return PluginManager.loadPluginInfo(context, roleCode).nameRes;
    }

    @Override
    public void openVoiceDownload(Context context) {
        context.startActivity(new Intent(context, TTSManagement.class));
    }

    @Override
    public void reloadChapter() {
        if (reader instanceof BookReader) {
            ((BookReader) reader).reload();
        }
    }

    @Override
    public boolean isStandardVoiceReady() {
        return PluginManager.isPlugin0406Installed();
    }

    @Override
    public boolean isEnhancedVoiceReady() {
        return PluginManager.isPlugin0407Installed();
    }

    /** The reader opens the chapter at the offset, as for a chapter picked in its list. */
    @Override
    public void jumpToChapter(String contentId, String chapterId, String bookName, String chapterName, int offset) {
        ((ReaderCallback) reader).handleIntent(new Intent().putExtra("CONTENT_ID_TAG", contentId)
                .putExtra("CHAPTER_ID_TAG", chapterId).putExtra("BOOKNAME_TAG", bookName)
                .putExtra("CHAPTER_NUM_TAG", offset));
    }
}
