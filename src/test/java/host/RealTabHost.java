package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts the tab indicators into the TabHost instead of its
 * TabWidget (a screen then finds no second tab, as the comic download manager does); this one lets
 * the platform's TabHost run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Robolectric's TabSpec shadow keeps the indicator to itself; the platform's is used. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
