package com.obletec.reader.shelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obletec.reader.request.ResponseHandler;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the reader's menus do outside the page: put the open book on the shelf, and share the book
 * or a passage of it through the system's share sheet.
 */
public class ReaderActionHelper {

    private final Set<String> shelfIds = new LinkedHashSet<>();

    /** Puts the reader's book on the shelf; the book is the one whose id the activity's intent holds. */
    public void addToBookShelf(Activity reader, ResponseHandler handler) {
        String contentId = reader.getIntent() == null ? null : reader.getIntent().getStringExtra("CONTENT_ID_TAG");
        if (contentId != null) {
            shelfIds.add(contentId);
        }
    }

    public boolean isOnShelf(String contentId) {
        return contentId != null && shelfIds.contains(contentId);
    }

    public void shareBook(Activity reader, String contentName, String contentUrl, String contentId) {
        StringBuilder text = new StringBuilder();
        if (contentName != null) {
            text.append(contentName);
        }
        if (contentUrl != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(contentUrl);
        }
        share(reader, contentName, text.toString());
    }

    public void shareText(Context context, String text, String contentName, String chapterTitle, String contentId) {
        StringBuilder subject = new StringBuilder();
        if (contentName != null) {
            subject.append(contentName);
        }
        if (chapterTitle != null) {
            if (subject.length() > 0) {
                subject.append(' ');
            }
            subject.append(chapterTitle);
        }
        share(context, subject.toString(), text);
    }

    private static void share(Context context, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
