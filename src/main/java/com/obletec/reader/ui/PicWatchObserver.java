/*
 * Handles the zoomed-image viewer's gesture events for the controller. Closing removes the viewer
 * from the container, restores the page renderer's image and recycles the bitmap. Showing and
 * hiding the image note add or remove a note strip across the bottom fifth of the screen.
 */
package com.obletec.reader.ui;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.neusoft.html.view.gestrue.GestrueViewObserver;

final class PicWatchObserver implements GestrueViewObserver {
    private final ReaderNoteController outer;
    private final Bitmap bitmap;
    private final String noteText;

    PicWatchObserver(ReaderNoteController outer, Bitmap bitmap, String noteText) {
        this.outer = outer;
        this.bitmap = bitmap;
        this.noteText = noteText;
    }

    @Override
    public void dismiss() {
        outer.container.removeView(outer.picWatchView);
        if (outer.pageData != null && outer.pageData.getPageRenderer() != null) {
            outer.pageData.getPageRenderer().recoverImage();
        }
        // picWatchView is cleared only in this branch, when the bitmap is recycled here; a null or
        // already recycled bitmap leaves the reference in place.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            outer.picWatchView = null;
        }
    }

    @Override
    public void showImgNote() {
        // Null or empty note text adds no strip.
        if (noteText != null && noteText.length() > 0) {
            // The strip height is a fifth of the screen, so 1920 px gives 384 px, which matches
            // the bottom area that isTouchInBottomArea tests.
            RelativeLayout.LayoutParams noteParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, outer.screenHeight / 5);
            noteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The strip is stored on the controller so disImgNote can remove it and
            // dispatchToNoteView can route touches to it.
            outer.imageNoteView = new BookreaderImgNoteView(outer.context, noteText);
            outer.container.addView(outer.imageNoteView, noteParams);
        }
    }

    @Override
    public void disImgNote() {
        if (outer.imageNoteView != null) {
            outer.container.removeView(outer.imageNoteView);
            outer.imageNoteView = null;

        }
    }
}
