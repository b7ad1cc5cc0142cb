package host;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's media sessions hear their controllers as on a device: a transport control (play,
 * pause, next, previous) of a MediaController reaches the session whose token it holds, through
 * the session's own binder stub, as the system hands it on. Robolectric alone hands transport
 * calls to no session.
 */
@Implements(MediaSession.class)
public class MediaSessionShadow extends ShadowMediaSession {
    private static final List<MediaSession> sessions = new ArrayList<MediaSession>();

    @RealObject
    private MediaSession session;

    @Override
    @Implementation
    protected void __constructor__(Context context, String tag) {
        super.__constructor__(context, tag);
        sessions.add(session);
    }

    @Resetter
    public static void reset() {
        ShadowMediaSession.reset();
        sessions.clear();
    }

    /** The transport controls of a controller, handed to its session. */
    @Implements(MediaController.TransportControls.class)
    public static class TransportControlsShadow {
        @RealObject
        private MediaController.TransportControls controls;

        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void pause() {
            send("onPause");
        }

        @Implementation
        protected void skipToNext() {
            send("onNext");
        }

        @Implementation
        protected void skipToPrevious() {
            send("onPrevious");
        }

        private void send(String call) {
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            for (MediaSession session : sessions) {
                if (session.getSessionToken() == controller.getSessionToken()) {
                    ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session, "mCbStub"), call,
                            ClassParameter.from(String.class, controller.getPackageName()),
                            ClassParameter.from(int.class, Process.myPid()), ClassParameter.from(int.class, Process.myUid()));
                }
            }
        }
    }
}
