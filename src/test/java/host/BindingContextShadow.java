package host;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The host's contexts bind services as the system does: bindService creates the declared service
 * that the intent resolves to (once) and connects the caller with the binder of its onBind, on the
 * main thread after the caller's step. Robolectric alone connects the caller with a null binder.
 * The launcher hands that service the app's starts too.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class BindingContextShadow extends ShadowContextImpl {
    private static final Map<ComponentName, Service> created = new HashMap<>();

    @Override
    @Implementation
    protected boolean bindService(final Intent intent, final ServiceConnection connection, final int flags) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Service service = service(intent);
                if (service != null) {
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                            new ComponentName(service, service.getClass()), service.onBind(intent));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            super.bindService(intent, connection, flags);
        });
        return true;
    }

    /**
     * The declared service that an intent resolves to, created once as the system creates it
     * (bound or started, it is one service); null when the app declares none.
     */
    static Service service(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return null;
        }
        ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        Service service = created.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent)
                        .create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            created.put(name, service);
        }
        return service;
    }

    @Resetter
    public static void reset() {
        created.clear();
    }
}
