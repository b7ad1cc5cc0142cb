package com.obletec.bplusc.reader.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.PEPlayerInterface.PEPlayer;

import com.renvilia.reader.ui.R;

import host.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * A downloaded video opened in the PE player: once its surface is there it is opened, and its length shows;
 * its play/pause button tells the two apart; the bars that the player hides at opening hold its name and controls;
 * a finger on the picture's right half brings the floating controls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PEPlayerActivityTest.FramedSurface.class)
public class PEPlayerActivityTest {

    /** A phone's surface has a frame once created; Robolectric's holder has none. */
    @Implements(SurfaceView.class)
    public static class FramedSurface extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 480, 270);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void aVideoIsOpenedOnItsSurfaceAndItsLengthShown() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/video/harbour.mp4"),
                new ShadowMediaPlayer.MediaInfo(95000, 0));
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PEPlayerActivity.class)
                .putExtra("name", "The harbour").putExtra("url", "/sdcard/video/harbour.mp4");
        ActivityController<PEPlayerActivity> controller = Robolectric.buildActivity(PEPlayerActivity.class, play).setup();
        PEPlayerActivity page = controller.get();
        assertEquals("The harbour", ((TextView) page.findViewById(R.id.video_name)).getText().toString());

        SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) page.findViewById(R.id.player)).getChildAt(0);
        page.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("01:35", ((TextView) page.findViewById(R.id.playerView_totalTime)).getText().toString());

        // playing, the button shows the pause image; a finger pauses and it shows the play image, another picture.
        // The bars that hold the button are hidden at opening; the page shows them when the phone, turned on its side, is turned upright
        android.content.res.Configuration turned = new android.content.res.Configuration(page.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        turned = new android.content.res.Configuration(turned);
        turned.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(turned);
        shadowOf(Looper.getMainLooper()).idle();
        View seekBar = page.findViewById(R.id.playerView_seekBar);
        assertEquals("the seek bar spans the row", page.findViewById(R.id.player).getRootView().getWidth(), seekBar.getWidth());
        View button = page.findViewById(R.id.play_pause);
        assertSame(page.getDrawable(R.drawable.pause).getConstantState(), button.getBackground().getConstantState());
        Bitmap playing = drawn(button);
        AppLauncher.tap(button);
        assertFalse("the play image looks as the pause image", playing.sameAs(drawn(button)));
        controller.pause().stop().destroy();
    }

    @Test
    public void theInlineBarsThatThePlayerHidesTakeTheirWordsAndControlsAlong() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/video/harbour.mp4"),
                new ShadowMediaPlayer.MediaInfo(95000, 0));
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PEPlayerActivity.class)
                .putExtra("name", "The harbour").putExtra("url", "/sdcard/video/harbour.mp4");
        ActivityController<PEPlayerActivity> controller = Robolectric.buildActivity(PEPlayerActivity.class, play).setup();
        PEPlayerActivity page = controller.get();
        SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) page.findViewById(R.id.player)).getChildAt(0);
        page.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();

        // the player opens with its top and bottom bars hidden (its floating controls serve)
        for (int id : new int[] { R.id.video_name, R.id.play_status, R.id.playerView_seekBar,
                R.id.playerView_currentTime, R.id.playerView_totalTime, R.id.play_pause }) {
            assertFalse(page.getResources().getResourceEntryName(id) + " shows with its bar hidden",
                    page.findViewById(id).isShown());
        }
        controller.pause().stop().destroy();
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aFingerOnThePicturesRightHalfBringsControlsThatPauseAndSeek() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/video/harbour.mp4"),
                new ShadowMediaPlayer.MediaInfo(95000, 0));
        AppLauncher.application();
        PEPlayerActivity page = (PEPlayerActivity) AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), PEPlayerActivity.class)
                .putExtra("name", "The harbour").putExtra("url", "/sdcard/video/harbour.mp4"));
        SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) page.findViewById(R.id.player)).getChildAt(0);
        page.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();

        // a finger on the right half of the picture
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            surface.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * action, action, surface.getWidth() * 3 / 4f, surface.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        View button = ReflectionHelpers.getField(page, "mplayPauseButton");
        AppLauncher.tap(button);
        assertSame(page.getDrawable(R.drawable.play).getConstantState(), button.getBackground().getConstantState());
        PEPlayer player = ReflectionHelpers.getField(page, "player");
        assertEquals(PEPlayer.STATE_PAUSED, player.PEPlayer_GetState());

        // the controls stand in one row, the seek bar taking the room between the two times;
        // a drag from its track's start (the thumb's there) over half the track: the video plays on from near its middle
        SeekBar bar = ReflectionHelpers.getField(page, "mseekBar");
        View current = ReflectionHelpers.getField(page, "mcurrentTimeText");
        View total = ReflectionHelpers.getField(page, "mdurationText");
        assertTrue("the bar is " + bar.getWidth() + " px of the row's " + bar.getRootView().getWidth(),
                current.getRight() == bar.getLeft() && bar.getRight() == total.getLeft() && bar.getWidth() > bar.getRootView().getWidth() / 2);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float start = at[0] + bar.getPaddingLeft();
        AppLauncher.drag(bar.getRootView(), start, at[1] + bar.getHeight() / 2f,
                start + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f, at[1] + bar.getHeight() / 2f);
        int position = (Integer) player.PEPlayer_GetInfo(PEPlayer.INFO_POSITION);
        assertTrue("the video is at " + position + " ms", Math.abs(position - 47500) < 5000);
        assertEquals(PEPlayer.STATE_PLAYING, player.PEPlayer_GetState());
        assertSame(page.getDrawable(R.drawable.pause).getConstantState(), button.getBackground().getConstantState());
        AppLauncher.closeAll();
    }
}
