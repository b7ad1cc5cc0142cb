/*
 * Runs text-to-speech playback as a started service with an ongoing notification, reached mostly
 * through static methods that act on the one live instance kept in the instance field. onCreate
 * builds the notification (custom RemoteViews with play/pause and delete buttons from API 11, a
 * plain builder below), starts TtsManager playback and registers the media button receiver;
 * onDestroy undoes this. start() launches the service when there is no live instance; otherwise it
 * applies cover, title and message and posts the notification in the foreground with id 1.
 * resume() reposts it with the start-button image and stop() tears it down, while the setters only
 * change builder state, which appears on the next start() or resume().
 */
package com.obletec.reader;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.obletec.network.image.ImagePaths;
import com.obletec.reader.tts.TTSMediaButtonReceiver;
import com.obletec.reader.tts.TtsManager;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.utils.graphics.BitmapUtil;

public class TTSService extends Service {
    
    /**
     * True below API 11, where legacyBuilder is used without RemoteViews; every later update
     * branches on this flag.
     */
    private boolean legacyMode;
    /**
     * The notification's tap target; null until the first start() on a live instance creates it,
     * and never replaced after that.
     */
    PendingIntent contentIntent;
    private String title;
    private String message;
    private String coverUrl;
    /**
     * Set by stop() and onDestroy(); the static methods treat a stopped instance as gone.
     */
    private boolean stopped = false;
    PendingIntent playIntent = null;//Play PendingIntent
    NotificationCompat.Builder builder;
    NotificationCompat.Builder legacyBuilder;
    /**
     * Built only when legacyMode is false.
     */
    private RemoteViews remoteViews;//Notification bar views
    /**
     * Owned by the service and recycled in onDestroy; loadCover writes this field as well as
     * returning it.
     */
    private Bitmap coverBitmap;

    /**
     * The last built notification, handed to startForeground with id 1.
     */
    private Notification notification;
    
    /**
     * Set in onCreate; stop() and onDestroy() clear it only while it still refers to that same
     * object.
     */
    private static TTSService instance;

    /**
     * Binding is not supported; callers start and stop the service instead.
     */
    @Override
    @Nullable
    public IBinder onBind( Intent intent ) {
        return null;
    }

    @Override
    public boolean onUnbind( Intent intent ) {
        return false;
    }
    
    /**
     * START_NOT_STICKY: if the system kills the service, it is not recreated on its own.
     */
    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // From API 11 the content is a RemoteViews layout. contentIntent is still null here;
        // start() fills it in later.
        if (Build.VERSION.SDK_INT >= 11){
            legacyMode = false;
            //Bar contents
            remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_layout);
            builder = new NotificationCompat.Builder(this);//Create Notification builder
            // setPriority is applied only from API 16.
            if (Build.VERSION.SDK_INT >= 16){
                //Set priority
                builder.setPriority(android.support.v4.app.NotificationCompat.PRIORITY_MAX);
            }
            builder.setOngoing(true).setContent(remoteViews).setAutoCancel(false)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())// Set time
                    .setSmallIcon(R.drawable.status_bar_icon);//Notification Icon
    
            //Set event response for button clicks
            playIntent = PendingIntent.getBroadcast(this, 0, new Intent("action_tts_start_or_pausecom.ophone.reader.ui"), 0);
            // The play/pause and delete buttons each fire a broadcast. Their actions differ, so
            // the two PendingIntents with request code 0 stay distinct.
            remoteViews.setOnClickPendingIntent(R.id.status_button, playIntent);
            remoteViews.setOnClickPendingIntent(R.id.status_delete,
                    PendingIntent.getBroadcast(this, 0, new Intent("action_tts_deletecom.ophone.reader.ui"), 0));
    
            notification = builder.build();
        }
        else{
            legacyMode = true;
            legacyBuilder = new NotificationCompat.Builder(this);
            legacyBuilder.setOngoing(true).setAutoCancel(false)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())// Set time
                    .setSmallIcon(R.drawable.status_bar_icon);//Notification Icon
            notification = legacyBuilder.build();
        }

        // Playback starts as soon as the service is created. The media button receiver registered
        // next is unregistered in onDestroy.
        TtsManager.play();
        Context applicationContext = getApplicationContext();
        ((AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE))
                .registerMediaButtonEventReceiver(new ComponentName(applicationContext.getPackageName(),
                        TTSMediaButtonReceiver.class.getName()));
    }

    /**
     * A null or unchanged title is skipped; for example, a second applyTitle with the same text
     * does nothing. The new text reaches the screen only when start() or resume() rebuilds and
     * reposts the notification.
     */
    private void applyTitle( String newTitle ) {
        if ((null != title && title.equals(newTitle)) || (null == newTitle)) {
            return;
        }

        title = newTitle;

        if (legacyMode) {
            // In legacy mode an empty title is stored but not applied.
            if (null != legacyBuilder && !TextUtils.isEmpty(newTitle)) {
                legacyBuilder.setTicker(newTitle);
                legacyBuilder.setContentTitle(newTitle);
            }
        } else {
            builder.setTicker(newTitle);
            remoteViews.setTextViewText(R.id.notification_title, newTitle);
        }
    }

    private void applyMessage( String newMessage ) {
        if ((null != message && message.equals(newMessage)) || (null == newMessage)) {
            return;
        }
        message = newMessage;

        if (legacyMode) {
            if (null != legacyBuilder && !TextUtils.isEmpty(newMessage)) {
                legacyBuilder.setContentText(newMessage);
            }
        } else {
            remoteViews.setTextViewText(R.id.notification_msg, newMessage);
        }
    }

    /**
     * Skipped for a null URL, or when the URL matches and the current bitmap is still usable. A
     * recycled bitmap forces a reload of the same URL.
     */
    private void applyCover( String newCoverUrl ) {
        if (((null != coverUrl) && coverUrl.equals(newCoverUrl)) && ((null != coverBitmap) && (!coverBitmap.isRecycled())) || (null == newCoverUrl)) {
            return;
        }

        coverUrl = newCoverUrl;

        // Legacy mode records the URL but loads no image.
        if( !legacyMode ){
            coverBitmap = loadCover(newCoverUrl);
            if( null != coverBitmap && null != remoteViews ){
                Bitmap icon = null;
                // The circular crop is shown when it succeeds; otherwise the loaded bitmap itself
                // is shown.
                if ((icon = cropToCircle(coverBitmap)) == null) {
                    //No treatment/unable to handle
                    icon = coverBitmap;
                    remoteViews.setImageViewBitmap( R.id.cover_icon, icon);
                }else{
                    //Processed and displayed
                    remoteViews.setImageViewBitmap(R.id.cover_icon, icon);
                }
            }
        }
    }

    /**
     * Does nothing without a live instance. Otherwise it leaves the foreground, marks the instance
     * stopped and clears it before asking the system to stop the service.
     */
    public static void stop( Context context ) {
        if( null != instance ) {
            TTSService self = instance;
            self.stopForeground( true );
            self.stopped = true;
            if( instance == self )
            { instance = null; }
            context.stopService( new Intent(context, TTSService.class) );
        }
    }

    public static void start( Context context, String coverUrl, String title, String message ){
        // Notification display
        if( null == instance || instance.stopped ) {
            Intent intent = new Intent(context, TTSService.class);
            intent.putExtra("cover", coverUrl);
            intent.putExtra("title", title);
            intent.putExtra("msg", message);
            intent.putExtra("state", 1);
            if(context instanceof BookReader){
                intent.putExtra("isLocalBook", false);
            }else{
                intent.putExtra("isLocalBook", true);
            }
            context.startService(intent);

        } else{
            // The notification opens LocalBookReader when start() is called from one, otherwise
            // BookReader.
            boolean fromLocalBook = context instanceof LocalBookReader;
            TTSService self = instance;
            if( self.legacyMode ){
                if( null != self.legacyBuilder ){
                    self.notification = self.legacyBuilder.build();
                }
            } else{
                Bitmap icon = null;
                // A missing or recycled cover is replaced by the app icon and coverUrl is cleared.
                // applyCover below then loads the real cover again, even for the same URL.
                if (null == self.coverBitmap || (self.coverBitmap.isRecycled())) {
                    self.coverBitmap = self.loadCover(null);
                    self.coverUrl = null;
                    if ((icon = cropToCircle(self.coverBitmap)) == null) {
                        //No treatment/unable to handle
                        icon = self.coverBitmap;
                        self.remoteViews.setImageViewBitmap(R.id.cover_icon, icon);
                    } else {
                        //Display the processed image
                        self.remoteViews.setImageViewBitmap(R.id.cover_icon, icon);
                    }
                }

                // This path shows the pause image on the play/pause button.
                self.remoteViews.setInt(R.id.status_button, "setImageResource", R.drawable.tts_pause_button);
                self.remoteViews.setInt( R.id.status_delete, "setImageResource", R.drawable.tts_delete_button );
                self.notification = self.builder.build();
            }
            // The tap target is made only once, so whichever reader class first reaches this point
            // sets it for the rest of the instance's life. It is pushed into both builders.
            if( null == self.contentIntent )
            {
                if( fromLocalBook )
                {
                    Intent bookIntent = new Intent(self, LocalBookReader.class);
                    bookIntent.putExtra( "FromNotice", true );
                    self.contentIntent = PendingIntent.getActivity(self, 0, bookIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (self.builder != null )
                    { self.builder.setContentIntent(self.contentIntent); }
                    if (self.legacyBuilder != null )
                    { self.legacyBuilder.setContentIntent(self.contentIntent); }
                }
                else
                {
                    Intent bookIntent = new Intent(self, BookReader.class);
                    bookIntent.putExtra( "FromNotice", true );
                    self.contentIntent = PendingIntent.getActivity(self, 0, bookIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (self.builder != null )
                    { self.builder.setContentIntent(self.contentIntent); }
                    if (self.legacyBuilder != null )
                    { self.legacyBuilder.setContentIntent(self.contentIntent); }
                }

            }
            // Cover, title and message are applied before the rebuild so the posted notification
            // carries them. An OutOfMemoryError in any of these steps is only logged and can leave
            // the notification unposted.
            try {
                self.applyCover( coverUrl );
                self.applyTitle( title );
                self.applyMessage( message );
                if( self.legacyMode ){
                    if( null != self.legacyBuilder ){
                        self.notification = self.legacyBuilder.build();
                    }
                } else {
                    self.notification = self.builder.build();
                }
                self.startForeground( 1, self.notification );
            } catch( OutOfMemoryError error ) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Reposts the notification for a live, unstopped instance. It switches the play/pause button
     * to the start image, which start() replaces with the pause image.
     */
    public static void resume(){
        if( null != instance && !instance.stopped ) {
            //Display notification content
            TTSService self = instance;
            if( self.legacyMode ){
                if( null != self.legacyBuilder ){
                    self.notification = self.legacyBuilder.build();
                }
            } else {
                self.remoteViews.setInt(R.id.status_button, "setImageResource", R.drawable.tts_start_button);
                self.notification = self.builder.build();
            }

            self.startForeground(1, self.notification);
        }
    }

    /**
     * Changes builder state only; the change appears after the next start() or resume().
     */
    public static void setTitle( String newTitle ) {
        if( null != instance && !instance.stopped )
        { instance.applyTitle(newTitle); }
    }

    public static void setMessage( String newMessage ) {
        if( null != instance && !instance.stopped )
        { instance.applyMessage(newMessage); }
    }

    public static void setCover( String newCoverUrl ) {
        if( null != instance && !instance.stopped )
        { instance.applyCover(newCoverUrl);  }
    }

    /**
     * Unregisters the receiver that onCreate registered, recycles the cover and marks the instance
     * stopped. instance is cleared only if it still points here, so a newer service is left alone.
     */
    @Override
    public void onDestroy() {
        //Unregister the media button receiver
        Context applicationContext = getApplicationContext();
        ((AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE))
                .unregisterMediaButtonEventReceiver(new ComponentName(applicationContext.getPackageName(),
                        TTSMediaButtonReceiver.class.getName()));
        stopForeground(true);
        if (null != coverBitmap) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        builder = null;
        stopped = true;
        if ( TTSService.instance == this ){ instance = null; }
        notification = null;
        super.onDestroy();
    }

    /**
     * A null or empty URL loads the app icon instead of the cached file at
     * ImagePaths.getLocalPath(url). Screens narrower than 480 pixels pass 2 rather than 1 to the
     * loaders.
     */
    private Bitmap loadCover( String url ) {
        String localPath = null;

        if (null != url && !url.equals("")) {
            localPath = ImagePaths.getLocalPath(url);
            if (ScreenUtils.getScreenWidth(this) < 480) {
                coverBitmap = BitmapUtil.loadCompressedFile(localPath, 2);
            } else{
                coverBitmap = BitmapUtil.loadCompressedFile(localPath, 1);
            }
        } else {
            //No cover, use the app icon
            if (ScreenUtils.getScreenWidth(this) < 480) {
                coverBitmap = BitmapUtil.loadCompressedResource(this, R.drawable.icon, 2);
            } else{
                coverBitmap = BitmapUtil.loadCompressedResource(this, R.drawable.icon, 1);
            }
        }
        return coverBitmap;
    }

    /**
    * Make icons into a circle
    */
    private static Bitmap cropToCircle( Bitmap bitmap ) {
        // Returns null for a null bitmap or when drawing throws; callers then show the uncropped
        // bitmap.
        Bitmap output = null;
        final int color = 0xFF424242;

        try {
            if (bitmap == null) {
                return null;
            }

            int iWidth = bitmap.getWidth();
            int iHeight = bitmap.getHeight();
            RectF rectOuter;
            Rect rectInner;
            float fPx = 0;
            // Landscape sources take a centered square: a 200x100 bitmap gives radius 50, a source
            // rect from x 50 to 150 and a 100x100 output. Portrait sources use the top square; for
            // example, 100x200 gives a source rect from 0,0 to 100,100.
            if (iWidth > iHeight) {
                fPx = iHeight / 2;
                rectOuter = new RectF(0, 0, iHeight, iHeight);
                rectInner = new Rect(((iWidth - iHeight) / 2), 0, iWidth - ((iWidth - iHeight) / 2), iHeight);
            } else {
                fPx = iWidth / 2;
                rectOuter = new RectF(0, 0, iWidth, iWidth);
                rectInner = new Rect(0, 0, iWidth, iWidth);
            }

            int size = (int) rectOuter.width();
            output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();

            paint.setAntiAlias(true);
            // The canvas is cleared to transparent and a filled circle is drawn with a corner
            // radius of half the side. SRC_IN then paints the bitmap only where the circle is
            // opaque.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectOuter, fPx, fPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rectInner, new Rect(0, 0, size, size), paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
