package host;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * An activity's current focus is its window's focused view, as on a phone: Robolectric's own activity
 * stand-in answered null unless a test had set a view (which still counts).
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
}
