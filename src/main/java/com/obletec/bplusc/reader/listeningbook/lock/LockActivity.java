/*
 * Shows a player over the lock screen. Titles and cover come from the starting intent, the
 * previous, play and next buttons broadcast actions for the player, and a sliding root layout can
 * finish the screen. A lock-screen broadcast is sent on create, and again with isLocked false when
 * the user leaves or the screen is destroyed. A playback listener is set on PlayerManager, and a
 * receiver listens for chapter-info, network-error and play-info actions. Each of these actions
 * calls refreshPlayState, which updates the play icon and disc rotation, but not while the
 * activity is stopped.
 */
package com.obletec.bplusc.reader.listeningbook.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ListeningBookReaderView;
import com.obletec.bplusc.reader.listeningbook.ListeningPlayerEngine;
import com.obletec.bplusc.reader.listeningbook.PlayerManager;
import com.obletec.listenbook.ListeningPlaybackListener;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StoragePaths;
import com.renvilia.reader.ui.R;

import java.lang.ref.WeakReference;

public class LockActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView preButton;
    private ImageView playButton;
    private ImageView nextButton;

    ListeningLockDiscView discView;
    /**
     * True from onStop until the next onResume. refreshPlayState skips all work then, and onResume
     * calls it once to catch up.
     */
    private boolean stopped = false;
    ListeningLockSeekBar seekBar;

    private ListeningBookReaderView readerView;
    private SildingFinishLayout rootLayout;

    private TextView contentNameView;
    private TextView chapterNameView;

    private ActivityReceiver receiver;

    /**
     * Built with this activity when the object is created; set on PlayerManager in onCreate and
     * replaced by null in onDestroy.
     */
    private ListeningPlaybackListener playbackListener = new LockPlaybackListener(this);

    /**
     * 更新进度条及时间显示
     */
    final void updateProgress(int progress, String currentTime, String totalTime) {
        // The seek bar is set to null in onDestroy, so a late progress update does nothing.
        if (seekBar != null) {
            seekBar.setCurrentTimeText(currentTime);
            seekBar.setTotalTimeText(totalTime);
            seekBar.seekBar.setProgress(progress);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Sent before super.onCreate with no isLocked extra. The other two sends of this action
        // put isLocked false.
        Intent intent = new Intent();
        intent.setAction("com.renvilia.reader.ui.listeningbook.lockscreen");
        sendBroadcast(intent);

        super.onCreate(savedInstanceState);
        // These layout flags let the window span the whole screen without limits and without the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SHOW_WHEN_LOCKED lets the window appear above the keyguard, and DISMISS_KEYGUARD asks
        // for a dismissable keyguard to be removed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        getWindow().getDecorView().setSystemUiVisibility(2);

        // setSystemUiVisibility replaces the whole flag set, so this value replaces the one set
        // just above.
        getWindow().getDecorView().setSystemUiVisibility(3846);

        // The layout is inflated into the reader view, so the findViewById calls below find its
        // views once it is the content view.
        readerView = new ListeningBookReaderView(this, R.layout.activity_lock);
        setContentView(readerView);

        contentNameView = (TextView) findViewById( R.id.lock_contentName);
        chapterNameView = (TextView) findViewById( R.id.lock_chapterName);

        preButton = (ImageView) findViewById(R.id.lock_pre);
        playButton = (ImageView) findViewById(R.id.lock_play);
        nextButton = (ImageView) findViewById(R.id.lock_next);
        rootLayout = (SildingFinishLayout) findViewById(R.id.lock_root);
        discView = (ListeningLockDiscView) findViewById(R.id.fl_disc);
        seekBar = (ListeningLockSeekBar) findViewById(R.id.lock_seekbar_layout);

        rootLayout.setFinishListener(new LockFinishListener(this));

        preButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        PlayerManager.getInstance().setPlaybackListener(playbackListener);

        receiver = new ActivityReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvilia.reader.ui.listeningbook.chapterinfo");
        filter.addAction("com.renvilia.reader.ui.listeningbook.networkerror");

        // 更新播放信息的消息action
        filter.addAction("action_update_playinfo_b+ccom.ophone.reader.ui");

        // A copy of the filter is registered. onDestroy unregisters it before anything else.
        registerReceiver(receiver, new IntentFilter(filter));

        // The default cover shows first and is replaced below when the intent carries a cover
        // address.
        readerView.loadCover(R.drawable.listening_fm_ondemand_air_default_image);
        Intent pageIntent = getIntent();
        String bookName = pageIntent.getStringExtra("BOOKNAME_TAG");
        String chapterName = pageIntent.getStringExtra("CHAPTER_NAME_TAG");
        String coverUrl = pageIntent.getStringExtra("BIG_LOGO_TAG");
        if(null != readerView && !TextUtils.isEmpty(coverUrl)) {
            // The cover is expected in the cache directory under the file name StoragePaths
            // derives from the address. The disc view gets the same path below.
            String coverPath = StoragePaths.getCacheDir() + StoragePaths.getFileName(coverUrl);
            readerView.loadCover(coverPath);
        }

        // 显示书名和章节名
        showTitles(bookName, chapterName);

        if (discView != null && !TextUtils.isEmpty(coverUrl)) {
            String coverPath = StoragePaths.getCacheDir() + StoragePaths.getFileName(coverUrl);
            discView.setBookCover(coverPath);
        }
    }

    /**
     * Runs when the user leaves by choice, such as with the Home key. The screen broadcasts that
     * the lock ended and finishes instead of staying in the background.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Intent intent = new Intent();
        intent.setAction("com.renvilia.reader.ui.listeningbook.lockscreen");
        intent.putExtra("isLocked", false);
        sendBroadcast(intent);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        stopped = false;
        refreshPlayState();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (discView != null) {
            // The disc does not turn while the screen is hidden; onResume sets its rotation again
            // from the player.
            discView.pauseIfRotating();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopped = true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);

        Intent intent = new Intent();
        intent.setAction("com.renvilia.reader.ui.listeningbook.lockscreen");
        intent.putExtra("isLocked", false);
        // onUserLeaveHint also sends this, so leaving by the user sends the unlocked state twice:
        // once there and once here on destroy.
        sendBroadcast(intent);

        if (readerView != null) {
            readerView.release();
            readerView.removeAllViews();
            readerView.setBackgroundDrawable(null);
            readerView = null;
        }
        if (discView != null) {
            discView.release();
        }
        seekBar = null;
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        playbackListener = null;

        // PlayerManager gets null in place of this screen's listener.
        PlayerManager.getInstance().setPlaybackListener(null);

        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Back does nothing; the screen ends by sliding, by the user leaving, or by being finished
        // elsewhere.
        return;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The buttons do not touch the player directly. They broadcast an action and log an event,
        // and the play icon changes only when refreshPlayState runs later, for example on a
        // play-info broadcast.
        switch (v.getId()) {
        case R.id.lock_pre:
            // 发送上一首的广播
            intent = new Intent("action_notifaction_pre_b+ccom.ophone.reader.ui");
            sendBroadcast(intent);
            EventTracker.trackEvent(this, "listening_book_lock_prev");
            break;
        case R.id.lock_play:
            // 发送暂停或播放的广播
            intent = new Intent("action_notifaction_play_b+ccom.ophone.reader.ui");
            sendBroadcast(intent);
            EventTracker.trackEvent(this, "listening_book_lock_play");
            break;
        case R.id.lock_next:
            // 发送下一首的广播
            intent = new Intent("action_notifaction_next_b+ccom.ophone.reader.ui");
            sendBroadcast(intent);
            EventTracker.trackEvent(this, "listening_book_lock_next");
            break;
        default:
            break;
        }
    }

    /**
     * 显示目前收听的听书名称以及章节名称
     */
    private void showTitles(String bookName, String chapterName)
    {
        // 章节名或书名为空时不更新显示
        if (!TextUtils.isEmpty(bookName))
            contentNameView.setText(bookName);

        // Each title is checked on its own, so a broadcast that carries only a chapter name keeps
        // the old book title.
        if (!TextUtils.isEmpty(chapterName))
            chapterNameView.setText(chapterName);
    }

    /**
     * With an engine, the play button shows the pause icon while playing and the play icon
     * otherwise, and the disc rotates only while playing. Without an engine, nothing changes.
     */
    final void refreshPlayState()
    {
        if (!stopped)
        {
            ListeningPlayerEngine engine = null;
            if (PlayerManager.getInstance() != null)
            {
                engine = PlayerManager.getInstance().getPlayerEngine();
            }
            if (engine != null)
            {
                boolean playing = engine.isPlaying();
                if (playButton != null)
                {
                    if (playing)
                    {
                        playButton.setBackgroundResource(R.drawable.listening_lock_pause_icon);
                    } else
                    {
                        playButton.setBackgroundResource(R.drawable.listening_lock_play_icon);
                    }
                }
                if (discView != null)
                {
                    discView.setRotating(playing);
                }
            }
        }
    }

    /**
     * Static and holding the activity only through a WeakReference, so the registered receiver
     * does not keep the activity alive. Once the activity is collected, broadcasts are ignored.
     */
    private static final class ActivityReceiver extends BroadcastReceiver
    {
        private final WeakReference<LockActivity> activityRef;

        public ActivityReceiver(LockActivity activity)
        {
            activityRef = new WeakReference<LockActivity>(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            final LockActivity activity = activityRef.get();
            if (activity != null)
            {
                if ("com.renvilia.reader.ui.listeningbook.chapterinfo".equals(action))
                {
                    activity.showTitles(intent.getStringExtra("BOOKNAME_TAG"),
                        intent.getStringExtra("CHAPTER_NAME_TAG"));
                    activity.refreshPlayState();
                }
                else if ("com.renvilia.reader.ui.listeningbook.networkerror".equals(action))
                {
                    activity.refreshPlayState();
                }
                else if ("action_update_playinfo_b+ccom.ophone.reader.ui".equals(action))
                {
                    activity.refreshPlayState();
                }
            }
        }
    }
}
