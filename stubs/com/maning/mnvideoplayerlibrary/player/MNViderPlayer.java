/*
 * Stand-in for the video player view of the MNVideoPlayer library (com.maning.mnvideoplayerlibrary),
 * which no registry serves; the app ships it obfuscated, so its members carry one-letter names.
 * Written from the calls of bplusc.reader.playmedia.VideoPlayer: a view that plays one video
 * through android.media.MediaPlayer on a SurfaceView and reports to the caller's listeners.
 */
package com.maning.mnvideoplayerlibrary.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class MNViderPlayer extends FrameLayout implements SurfaceHolder.Callback {

    /** When set, playing over a mobile network goes on without asking (d.onMobile is not called). */
    public static boolean b = true;

    /** The video ended. */
    public interface b_2 {
        void onCompletion(MediaPlayer mp);
    }

    /** The back key was pressed on the player. */
    public interface c_2 {
        void onKeyBack(MediaPlayer mPlayer);
    }

    /** The network the video plays over, when playback starts. */
    public interface d {
        void onMobile(MediaPlayer mp);

        void onNoAvailable(MediaPlayer mp);

        void onWifi(MediaPlayer mp);
    }

    /** Playback started. */
    public interface f {
        void onCallBack(MediaPlayer mp);
    }

    private final SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    private String url;
    private int startPosition;
    private boolean prepared = false;
    private b_2 completionListener;
    private c_2 backListener;
    private d networkListener;
    private f startListener;

    public MNViderPlayer(Context context) {
        this(context, null);
    }

    public MNViderPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Keeps the screen on while the player is shown. */
    public void b() {
        setKeepScreenOn(true);
    }

    /** Takes the focus, so the back key reaches the player. */
    public void e() {
        requestFocus();
    }

    /** Plays the url from the given position (milliseconds). */
    public void a(String url, String title, int position) {
        this.url = url;
        this.startPosition = position;
        if (holder != null) {
            open();
        }
    }

    public void a(b_2 listener) {
        completionListener = listener;
    }

    public void a(c_2 listener) {
        backListener = listener;
    }

    public void a(d listener) {
        networkListener = listener;
    }

    public void a(f listener) {
        startListener = listener;
    }

    /** After the end: back to the start, paused. */
    public void a() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    /** Goes on playing. */
    public void c() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    /** Pauses. */
    public void d() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** The position played to, in milliseconds. */
    public int f() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : startPosition;
    }

    /** Releases the player; the view is not used again. */
    public void g() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void open() {
        if (url == null || url.length() == 0) {
            return;
        }
        g();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (startPosition > 0) {
                        mp.seekTo(startPosition);
                    }
                    mp.start();
                    if (startListener != null) {
                        startListener.onCallBack(mp);
                    }
                    reportNetwork(mp);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            g();
        }
    }

    private void reportNetwork(MediaPlayer mp) {
        if (networkListener == null || url.startsWith("file") || url.startsWith("/")) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            networkListener.onNoAvailable(mp);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkListener.onWifi(mp);
        } else if (!b) {
            networkListener.onMobile(mp);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backListener != null) {
            backListener.onKeyBack(mediaPlayer);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (mediaPlayer == null) {
            open();
        } else {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
