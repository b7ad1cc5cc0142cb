/*
 * Runnable that, when run, deletes the directory named by
 * UserNotesCacheManager.CACHE_BODY_SECOND_IMAGES through FileUtils.deleteDirectory. It can
 * therefore be handed to whatever thread or executor the caller chooses.
 */
package com.obletec.booknote.presenter;

import com.obletec.booknote.notesmanager.UserNotesCacheManager;
import com.obletec.bplusc.appcore.FileUtils;

final class SecondImageCacheClearer implements Runnable {
    final PublishNoteControl publishNoteControl;

    SecondImageCacheClearer(PublishNoteControl publishNoteControl) {
        this.publishNoteControl = publishNoteControl;
    }

    @Override
    public final void run() {
        FileUtils.deleteDirectory(UserNotesCacheManager.CACHE_BODY_SECOND_IMAGES);
    }
}
