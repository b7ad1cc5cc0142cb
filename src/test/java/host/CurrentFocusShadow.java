package host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * An activity's current focus is its window's focused view, as on a phone: Robolectric's own activity
 * stand-in answered null unless a test had set a view (which still counts). Its referrer is the app's
 * own, as the system names the app that started an activity (every activity here is started by the
 * app), unless the intent's referrer extras name one; Robolectric's answered "referrer".
 */
@Implements(Activity.class)
public class CurrentFocusShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Override
    @Implementation
    protected View getCurrentFocus() {
        View set = super.getCurrentFocus();
        return set != null || activity.getWindow() == null ? set : activity.getWindow().getCurrentFocus();
    }

    @Implementation
    protected Uri getReferrer() {
        Intent intent = activity.getIntent();
        if (intent != null && intent.hasExtra(Intent.EXTRA_REFERRER)) {
            return intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        }
        if (intent != null && intent.hasExtra(Intent.EXTRA_REFERRER_NAME)) {
            return Uri.parse(intent.getStringExtra(Intent.EXTRA_REFERRER_NAME));
        }
        return new Uri.Builder().scheme("android-app").authority(activity.getPackageName()).build();
    }
}
