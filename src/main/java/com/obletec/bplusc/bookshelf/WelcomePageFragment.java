package com.obletec.bplusc.bookshelf;

import com.obletec.utils.common.CommonUtils2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bookshelf.resource.ResourceBitManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

import java.util.Timer;

/**
 * The welcome page over the main screen at start: the app's logo or the current welcome
 * resource with a countdown. A tap on the resource opens its link, a swipe or a tap on the
 * countdown skips it; when the countdown ends the listener shows the shelf. The page first
 * checks the app's signature and asks for the permissions the shelf needs.
 */
public class WelcomePageFragment extends Fragment {

    /** Told when the welcome page is over. */
    public interface Listener {
        /** The countdown ended, or the user went on. */
        void onConfirm();

        /** The user skipped the page. */
        void onSkip();
    }

    /** Ends the page: the countdown's end and the skip button come here. */
    final class BookBottomClickListener {
        void onBottomClick() {
            if (listener != null) {
                if (skipped) {
                    listener.onSkip();
                } else {
                    listener.onConfirm();
                }
            }
        }
    }

    /** Layout modes of updateLayout. */
    static final int LAYOUT_DEFAULT = 0;
    static final int LAYOUT_RESOURCE = 1;

    /** Countdown length in seconds. */
    static final int COUNTDOWN_SECONDS = 3;

    /** The layout the page shows once laid out. */
    static int layoutMode = LAYOUT_DEFAULT;

    /** A tap on the page opens the resource's link while this is set. */
    static boolean tapPending;

    Context context;
    Handler handler;
    Timer countdownTimer;
    int remainingSeconds;
    TextView countdownText;
    boolean showCountdown;
    BookBottomClickListener bottomClickListener = new BookBottomClickListener();
    GestureDetector gestureDetector;
    int downX;
    int downY;
    int upX;
    int upY;
    /** "1" opens the welcome resource's link, "2" the link of the settings. */
    String tapAction = "1";
    boolean resetPending;
    boolean layoutStable;
    String sourceType;
    String sourceId;
    String sourceName;

    private Listener listener;
    private View rootView;
    private View logoView;
    private View resourceView;
    private TextView resourceText;
    private boolean started;
    private boolean skipped;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        handler = new WelcomeHandler(this, Looper.getMainLooper());
        rootView = inflater.inflate(R.layout.welcome_fragment, container, false);
        logoView = rootView.findViewById(R.id.welcome_logo);
        resourceView = rootView.findViewById(R.id.welcome_resource);
        resourceText = (TextView) rootView.findViewById(R.id.welcome_resource_name);
        countdownText = (TextView) rootView.findViewById(R.id.welcome_count_down);
        countdownText.setOnClickListener(new CountdownClickListener(this));
        gestureDetector = new GestureDetector(context, new FragmentGestureListener(this));
        rootView.setOnTouchListener(new FragmentTouchListener(this));
        rootView.addOnLayoutChangeListener(new LayoutChangeListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        if (!CommonUtils2.verifySignatureMd5(context)) {
            showSignatureDialog();
        } else if (PermissionHelper.hasRequiredPermissions(context)) {
            onPermissionGranted();
        } else {
            PermissionHelper.request(getActivity(), new WelcomePermissionCallback(this));
        }
    }

    @Override
    public void onDestroyView() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** A copy that is not the official build only offers the official download. */
    private void showSignatureDialog() {
        CommonReaderDialog dialog = CommonReaderDialog.newInstance(context, 2, false);
        dialog.setMessageText(getString(com.obletec.web.R.string.check_sign_notice));
        dialog.setPositiveButton(getString(com.obletec.web.R.string.go_to_download), new BrowserOpenDialogListener(this));
        dialog.setNegativeButton(getString(com.obletec.web.R.string.button_cancel), new DialogDismissListener(this));
        dialog.setOnCreatedListener(new DialogSetupListener(this));
        dialog.show(getFragmentManager(), "sign_notice");
    }

    /** Shows the welcome resource and starts the countdown. */
    void onPermissionGranted() {
        handler.sendEmptyMessage(0);
        remainingSeconds = COUNTDOWN_SECONDS;
        showCountdown = true;
        countdownTimer = new Timer();
        handler.post(new CountdownScheduler(this));
    }

    /** Without the permissions the shelf cannot run: the user is sent to the settings or leaves. */
    void onPermissionDenied() {
        CommonReaderDialog dialog = CommonReaderDialog.newInstance(context, 2, false);
        dialog.setTitleText(getString(com.obletec.web.R.string.permission_dialog_title));
        dialog.setMessageText(getString(com.obletec.web.R.string.permission_dialog_message_base_permission));
        dialog.setPositiveButton(getString(com.obletec.web.R.string.permission_dialog_go_setting_now),
                new PermissionSettingsDialogListener(this));
        dialog.setNegativeButton(getString(com.obletec.web.R.string.button_cancel), new DialogDismissListener(this));
        dialog.setOnCreatedListener(new DialogSetupListener(this));
        dialog.show(getFragmentManager(), "permission");
    }

    /** The countdown is skipped: it disappears and the page ends at the next message. */
    void dismissCountdown() {
        skipped = true;
        showCountdown = false;
        countdownText.setVisibility(View.GONE);
    }

    /** The page has its size: the chosen layout is applied and the countdown goes on. */
    void onLayoutReady() {
        layoutStable = true;
        if (countdownTimer != null && showCountdown) {
            countdownTimer.cancel();
            countdownTimer = new Timer();
            handler.post(new CountdownScheduler(this));
        }
    }

    /** No welcome resource: the logo shows. */
    void showDefaultContent() {
        tapPending = false;
        layoutMode = LAYOUT_DEFAULT;
        updateLayout(this, layoutMode);
    }

    /** Shows the current welcome resource, whose tap opens its link. */
    static void refreshTabData(WelcomePageFragment fragment) {
        ResourceBitManager resource = ResourceBitManager.getInstance();
        if (StringUtils2.isEmpty(resource.getLink())) {
            fragment.showDefaultContent();
            return;
        }
        fragment.tapAction = "1";
        tapPending = true;
        fragment.resourceText.setText(fragment.sourceName);
        layoutMode = LAYOUT_RESOURCE;
        updateLayout(fragment, layoutMode);
    }

    static void updateLayout(WelcomePageFragment fragment, int mode) {
        if (fragment.logoView == null) {
            return;
        }
        fragment.logoView.setVisibility(mode == LAYOUT_DEFAULT ? View.VISIBLE : View.GONE);
        fragment.resourceView.setVisibility(mode == LAYOUT_RESOURCE ? View.VISIBLE : View.GONE);
        fragment.layoutStable = true;
    }

    /** A tap on the welcome link of the settings: the tap state is reset after it. */
    static void handleSettingTap(WelcomePageFragment fragment) {
        fragment.resetPending = true;
    }

    static void resetTapState(WelcomePageFragment fragment) {
        fragment.resetPending = false;
        fragment.tapAction = "1";
        tapPending = false;
    }

    /** Opens the link of a welcome resource: a web address in the app's web page, else the browser. */
    static void openBrowserLink(WelcomePageFragment fragment, String link, String openType, String openParam,
            String source) {
        if (fragment.countdownTimer != null) {
            fragment.countdownTimer.cancel();
        }
        Intent intent;
        if ("1".equals(openType) || link.startsWith("http")) {
            intent = new Intent(fragment.context, CommonWebPage.class);
            intent.putExtra("URL", link);
            intent.putExtra("isFromWelcomePage", true);
            if (!StringUtils2.isEmpty(source)) {
                intent.putExtra("source", source);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        if (!StringUtils2.isEmpty(openParam)) {
            intent.putExtra("openParam", openParam);
        }
        fragment.bottomClickListener.onBottomClick();
        fragment.startActivity(intent);
    }
}
