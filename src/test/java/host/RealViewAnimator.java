package host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ViewAnimator shadow keeps the shown child's index to itself and does not wrap
 * it: a page added in front of the shown one (ViewAnimator.addView moves the index on by one) then
 * leaves no page shown, where the platform shows the first; this one lets the platform's
 * ViewAnimator (and ViewFlipper) run.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
