package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.pay.internal.ResultJsonBuilder;

/**
 * The app's host: starts the Application that the manifest names and an activity under Robolectric,
 * prints the screen's views (class, id entry name, text) and saves a PNG of it under target/screens/.
 * Run from the project's root:
 * <pre>
 * mvn -q test -Dtest=AppLauncher [-Dactivity=CLASS] [-Dextras=key=value,key2=value2]
 *     [-Dsteps=click:ID_NAME,type:ID_NAME=TEXT,call:PUBLIC_METHOD,send:ACTION,...]
 * </pre>
 * With no activity it starts the manifest's launcher activity. Each step acts on the current screen
 * as a user would; when a step starts another activity, the launcher follows it.
 * The Application starts on the device that {@link #application()} sets up (tests that start the
 * app load it lazily and take it from there), bound services get their onBind's binder, media
 * sessions hear their controllers' transport controls, and the launcher's run hands the app's
 * services their starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = { BindingContextShadow.class, MediaSessionShadow.class, MediaSessionShadow.TransportControlsShadow.class })
public class AppLauncher {

    private static int startId;
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        Map<String, String> extras = new LinkedHashMap<>();
        for (String pair : split(System.getProperty("extras"))) {
            int eq = pair.indexOf('=');
            extras.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        // the phone's storage has room, as a user's has (a stream, a download or a cache asks),
        // and its player plays the audio it is given (Robolectric decodes none: each lasts an hour)
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Activity activity = start(System.getProperty("activity"), extras);
        settle();
        report(activity, 0);
        int n = 0;
        for (String step : split(System.getProperty("steps"))) {
            activity = step(activity, step);
            settle();
            report(activity, ++n);
        }
    }

    /**
     * Lets the app run for a moment after a start or a step, as a user waits on the screen: the
     * answers that come in reach the main thread, and the starts that the app sends its own
     * services (Robolectric only records them) reach the service, as the system hands them on:
     * the service is created once, then each start reaches its onStartCommand. The main thread's
     * clock moves with the two seconds, so what the app posts for later (a player's tick) comes.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                try {
                    Service service = BindingContextShadow.service(start);
                    if (service != null) {
                        service.onStartCommand(start, 0, ++startId);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * The app's Application, started on a phone as users have it: its shared storage (the sdcard)
     * mounted and a screen-off timeout set, which Robolectric's device lacks, and the permissions
     * that the manifest requests allowed (drawing over other apps too), as the user allows them when the app asks.
     */
    public static Application application() {
        if (RuntimeEnvironment.application != null) {
            return RuntimeEnvironment.application;
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a phone's graphics runtime is set up before an app starts (by its zygote); Robolectric's
        // sets itself up at its first decode of a file, and the process aborted ("JniConstants:
        // class not found") when two of the app's threads decoded their first images at once
        try {
            File png = File.createTempFile("launcher", ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(png.getPath());
            png.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // before any context exists: the settings' own store, for this process's user
        Settings.System.putStringForUser(null, Settings.System.SCREEN_OFF_TIMEOUT, "60000", UserHandle.myUserId());
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
                // drawing over other apps, which the user allows on its own settings page
                ShadowSettings.setCanDrawOverlays(java.util.Arrays.asList(info.requestedPermissions)
                        .contains(android.Manifest.permission.SYSTEM_ALERT_WINDOW));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // a phone on a mobile network (Robolectric's default network has no type name)
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // the phone's sticky connectivity broadcast, which each receiver that registers for it gets
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        // the pay and sign-in SDKs' native library (libkhmigu.so) is not here: its functions are the
        // stand-in KeyHandlerNative (stubs/), so the library counts as loaded
        ResultJsonBuilder.getInstance().ready = true;
        ResultJsonBuilder.getInstance().soLoaded = true;
        // the phone's address book and SIM card, empty
        Robolectric.setupContentProvider(DeviceContactsProvider.class, "contacts");
        Robolectric.setupContentProvider(DeviceContactsProvider.class, "icc");
        Robolectric.setupContentProvider(DeviceContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        return app;
    }

    /** Starts an activity by class name, or the manifest's launcher activity when the name is empty. */
    public static Activity start(String className, Map<String, String> extras) {
        application();
        Intent intent;
        if (className == null || className.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), className));
        }
        for (Map.Entry<String, String> e : extras.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        return start(intent);
    }

    /** Starts the activity that an intent names and brings it to the resumed, visible state. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            screens.add(controller);
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no such activity in the build: " + intent.getComponent(), e);
        }
    }

    /**
     * Closes the screens that this test's app started here, as the user closes them: their statics
     * (e.g. the main screen's instance, with its welcome page that holds sign-ins back) go with them,
     * so that no later test finds them.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get().getApplication() == RuntimeEnvironment.getApplication() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /** One step: click:ID, type:ID=TEXT, call:METHOD or send:ACTION. Returns the screen that is in front afterwards. */
    public static Activity step(Activity activity, String step) {
        int colon = step.indexOf(':');
        String verb = step.substring(0, colon);
        String arg = step.substring(colon + 1);
        if ("click".equals(verb)) {
            tap(find(activity, arg));
        } else if ("type".equals(verb)) {
            int eq = arg.indexOf('=');
            ((TextView) find(activity, arg.substring(0, eq))).setText(arg.substring(eq + 1));
        } else if ("call".equals(verb)) {
            // a try that begins behind a check the screen holds (e.g. call:startMainPage on the
            // main screen, whose welcome page stops a build that is not the official one)
            try {
                activity.getClass().getMethod(arg).invoke(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot call " + arg + " on " + activity.getClass().getName(), e);
            }
        } else if ("send".equals(verb)) {
            // a broadcast that the phone or a notification's button sends the app (e.g. headphones
            // pulled out: android.media.AUDIO_BECOMING_NOISY)
            activity.sendBroadcast(new Intent(arg));
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent() != null ? start(next) : activity;
    }

    /**
     * A finger's tap on a view: a down and an up 100 ms later, as a finger lifts, sent to the view's
     * window (its root view, which hands them to the activity or dialog as the screen does) at the
     * middle of the part of the view that shows on it, once a list or scrolling page that holds it has
     * been scrolled to it, as a finger scrolls first; then the moment after the finger lifts passes.
     * Fails when no part of the view shows there (0 px, gone, or off the window).
     */
    public static void tap(View view) {
        press(view, 100);
        // the moment after the finger lifts, in which a list's row shows pressed and then takes the click
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    /**
     * A finger's long press on a view: as {@link #tap}, but the finger stays down on the main looper's
     * clock for the tap timeout, which a list or scrolling page waits before it times a long press,
     * and then the long-press timeout, before it lifts.
     */
    public static void longPress(View view) {
        press(view, android.view.ViewConfiguration.getTapTimeout(), android.view.ViewConfiguration.getLongPressTimeout());
    }

    /** A down, held for the given milliseconds one after the other, and an up at the middle of the part of the view that shows. */
    private static void press(View view, long... holds) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        View root = view.getRootView();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)
                || !shown.intersect(0, 0, root.getWidth(), root.getHeight()) || shown.isEmpty()) {
            throw new IllegalStateException("a finger can't reach " + view + ": it shows nowhere on its window");
        }
        long now = android.os.SystemClock.uptimeMillis();
        // While the finger is down the clock moves by the hold alone, frame by frame: Robolectric
        // otherwise moves it on by a frame at each frame a running animation asks for, so that an
        // animation of seconds would pass within the hold and turn a tap into a long press.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
                android.view.MotionEvent event = android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0);
                root.dispatchTouchEvent(event);
                event.recycle();
                shadowOf(Looper.getMainLooper()).idle();
                for (long hold : action == android.view.MotionEvent.ACTION_DOWN ? holds : new long[0]) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(hold));
                }
            }
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
        // the frame asked for after the last one comes
        long frame = org.robolectric.shadows.ShadowChoreographer.getNextVsyncTime();
        if (frame != 0) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, frame - android.os.SystemClock.uptimeMillis()) + 1));
        }
    }

    /**
     * A finger's drag on a window (its root view, e.g. an activity's decor view): down at the first
     * point, ten moves, up at the second, 30 ms apart.
     */
    public static void drag(View root, float fromX, float fromY, float toX, float toY) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 30 * i, action,
                    fromX + (toX - fromX) * f, fromY + (toY - fromY) * f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
        }
    }

    /** The view whose id has the given entry name, on the activity's window. */
    public static View find(Activity activity, String idName) {
        View root = activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + activity.getClass().getName());
        }
        return view;
    }

    /** The views of a tree, one line each: class, id entry name and text, indented by depth. */
    public static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #0x").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File snapshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // a phone draws each frame at its time, so an animation held at its end is drawn there
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void report(Activity activity, int step) throws IOException {
        System.out.println("== screen " + step + ": " + activity.getClass().getName());
        System.out.print(dump(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over it");
            System.out.print(dump(dialog.getWindow().getDecorView()));
        }
        System.out.println("saved " + snapshot(activity, step + "-" + activity.getClass().getSimpleName()));
    }

    private static String[] split(String list) {
        return list == null || list.trim().isEmpty() ? new String[0] : list.split(",");
    }
}
