/*
 * Fills a notification layout for the radio player from a RadioProgram: a square app icon scaled
 * to the notification icon size, the program name, and broadcast PendingIntents for the play and
 * next buttons. The two listener objects receive this view when they are created, are added to the
 * shared listener manager in the constructor, and are removed in unregisterListeners.
 * updateNotification ends by calling updateNextButton, which picks the next button image from
 * whether the FM service exists and reports another program on air.
 */
package com.obletec.bplusc.reader.fm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.widget.RemoteViews;

import com.obletec.bplusc.reader.listeningbook.PlayListenerManager;
import com.obletec.listenbook.PlayStateListener;
import com.obletec.utils.database.entity.RadioProgram;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

/**
 * Notification layout for the radio player. Creating one registers listeners on the shared
 * PlayListenerManager, so every instance needs a later unregisterListeners() call.
 */
@NBSInstrumented
public class RadioNotificationView extends RemoteViews {
    private PlayListenerManager radioManager;
    Context context = null;
    /**
     * Kept as fields so that unregisterListeners can pass back the exact instances that were
     * added; removing newly made objects would leave these ones registered.
     */
    private PlayStateListener playStateListener = new NotificationPlayStateListener(this);
    private ProgramChangeListener playlistListener = new NotificationPlaylistListener(this);
    
    public RadioNotificationView(Context context) {
        super(context.getPackageName(), R.layout.status_bar);
        this.context = context;
        this.radioManager = PlayListenerManager.getInstance();
        this.radioManager.addStateListener(this.playStateListener);
        this.radioManager.addPlaylistListener(this.playlistListener);
    }
    
    public final void updateNotification(RadioProgram prog) {
        int width;
        int height;
        float scale;
        Resources res = this.context.getResources();
        RadioUtils.getInstance();
        // Target edge length in pixels, truncated from the float dimension.
        int size = (int) res.getDimension(com.obletec.web.R.dimen.radio_notification_icon_width);
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.cmcc_mainmenu_mobilereader);
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        int xInit = 0;
        int yInit = 0;
        // Crop the icon to a centered square and scale it to the notification icon size
        if (bmpWidth < bmpHeight) {
            width = bmpWidth;
            height = bmpWidth;
            // Example: a 120x160 icon with size 64 takes this branch, so width = height = 120,
            // scale = 64 / 120 ≈ 0.533 and yInit = (160 - 120) / 2 = 20.
            scale = (size * 1.0f) / width;
            yInit = (bmpHeight - bmpWidth) / 2;
        } else {
            width = bmpHeight;
            height = bmpHeight;
            scale = (size * 1.0f) / height;
            xInit = (bmpWidth - bmpHeight) / 2;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Crops the width x height square that starts at (xInit, yInit) and then applies the
        // scale, so the 120x160 example yields a 64x64 bitmap taken from rows 20 to 139; true
        // turns on filtering while scaling.
        Bitmap newBmp = Bitmap.createBitmap(bmp, xInit, yInit, width, height, matrix, true);
        setImageViewBitmap(R.id.status_bar_album_art, newBmp);
        setTextViewText(R.id.status_bar_track_name, prog.getName());
        // On API level 11 and below the play button is removed from the layout (8 is View.GONE).
        if (Build.VERSION.SDK_INT <= 11) {
            setViewVisibility(R.id.status_bar_play, 8);
        }
        // Both broadcasts use request code 0 and flags 0; they stay separate PendingIntents
        // because their Intent actions differ.
        PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, new Intent("action_radio_notifaction_play_b+ccom.ophone.reader.ui"), 0);
        setOnClickPendingIntent(R.id.status_bar_play, pi);
        PendingIntent pi2 = PendingIntent.getBroadcast(this.context, 0, new Intent("action_radio_notifaction_next_b+ccom.ophone.reader.ui"), 0);
        setOnClickPendingIntent(R.id.status_bar_next, pi2);
        // The next button is set GONE here on every call, yet updateNextButton below still
        // refreshes its image.
        setViewVisibility(R.id.status_bar_next, 8);
        updateNextButton();
    }
    
    final void updateNextButton() {
        // A missing service instance is treated like having nothing next on air, which gives the
        // disabled image.
        if (RadioFMService.getInstance() == null || !RadioFMService.getInstance().hasNextOnAir()) {
            setImageViewResource(R.id.status_bar_next, R.drawable.listening_notifacation_next_disabled);
        } else {
            setImageViewResource(R.id.status_bar_next, R.drawable.listenbook_next_notification);
        }
    }
    
    /**
     * Removes the same listener objects that the constructor added; until this runs, the manager
     * keeps referencing them and, through them, this view.
     */
    public final void unregisterListeners() {
        this.radioManager.removeStateListener(this.playStateListener);
        this.radioManager.removePlaylistListener(this.playlistListener);
    }
    
}
