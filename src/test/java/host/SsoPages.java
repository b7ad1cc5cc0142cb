package host;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import app.pay.internal.ResultJsonBuilder;

/**
 * What the tests of the sign-in and pay SDKs' pages share: the SDKs set up as the host app sets
 * them up, and the text of the dialogs the pages show.
 */
public final class SsoPages {
    /** The answer of the sign-in service stand-in (its server cannot be had). */
    public static final String NETWORK_FAILURE = "网络连接失败，请检查网络后重试";

    private SsoPages() {
    }

    /** The SDKs' native library is the stand-in KeyHandlerNative: it counts as loaded (as on the host). */
    public static void sdkReady() {
        ResultJsonBuilder.getInstance().ready = true;
        ResultJsonBuilder.getInstance().soLoaded = true;
        ResultJsonBuilder.getInstance().appId = "app1";
        ResultJsonBuilder.getInstance().accountName = "key1";
    }

    /** Whether a shown dialog holds this text. */
    public static boolean dialogShows(String text) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && holdsText(shown.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a shown dialog or a toast shown holds this text. */
    public static boolean told(String text) {
        if (dialogShows(text) || org.robolectric.shadows.ShadowToast.showedToast(text)) {
            return true;
        }
        for (android.widget.Toast toast : org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && holdsText(toast.getView(), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until a shown dialog or a toast holds this text. */
    public static void waitForAnswer(String text) throws Exception {
        Waits.waitFor(() -> told(text));
    }

    /** Waits until a shown dialog holds this text. */
    public static void waitForDialog(String text) throws Exception {
        Waits.waitFor(() -> dialogShows(text));
    }

    /** The view under root that shows this text, or null. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view of a shown dialog that shows this text. */
    public static void clickInDialog(String text) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            View view = shown.isShowing() ? findByText(shown.getWindow().getDecorView(), text) : null;
            if (view != null) {
                AppLauncher.tap(view);
                return;
            }
        }
        throw new AssertionError("no shown dialog shows " + text);
    }

    public static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
