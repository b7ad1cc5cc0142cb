/*
 * Looks for an invite code in the clipboard whenever the app comes to the foreground and, if one
 * is found, opens the member page for it after a short delay. registerLifecycle installs
 * ActivityCountCallbacks, which shares activityStartCount with this class and calls
 * checkClipboardForInviteCode. A found code goes to MemberPageOpener on the main looper and is
 * written back under a fixed label, so the next check skips it.
 */
package com.obletec.bplusc.appcore;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.uilib.activity.CMActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.core.lang.text.StringCheck;

public class ClipboardInviteHelper {
    public static final String TAG = ClipboardInviteHelper.class.getName();
    public static String shareUrlPrefix = "http://wap.reader.example/rbc/t/txt_fxmdh.jsp?disCode=";
    /**
     * Anchored to the whole text: exactly 16 letters or digits, not all digits and not all
     * letters. For example "ab12cd34ef56gh78" matches and "1234567890123456" does not.
     */
    public static String inviteCodePattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{16}$";
    /**
     * Number of activities currently started, kept up to date by ActivityCountCallbacks; zero
     * means none is started.
     */
    static int activityStartCount = 0;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public static void registerLifecycle(Application application) {
        lifecycleCallbacks = new ActivityCountCallbacks(application);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static void unregisterLifecycle(Application application) {
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        // Reset so that after a later registration, its first started activity counts as a return
        // to the foreground.
        activityStartCount = 0;
    }

    public static void checkClipboardForInviteCode(Context context, Activity activity) {
        // 当前页面不允许跳转领取页面时不执行检查
        if ((activity instanceof CMActivity) && !((CMActivity) activity).canJumpToReceivePageOrNot()) {
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String clipboardContent = null;
        if (clipboardManager != null) {
            CharSequence charSequence = null;
            ClipData clip = clipboardManager.getPrimaryClip();

            // 本应用写入的复制内容不再重复检查
            if (clip == null || clip.getDescription() == null || !"Migu Reader code for member".equals(clip.getDescription().getLabel())) {
                if (clip != null && clip.getItemCount() > 0) {
                    charSequence = clip.getItemAt(0).getText();
                }

                if (charSequence != null) {
                    clipboardContent = charSequence.toString();
                }
            }
        }

        String inviteCode = null;
        boolean matchSuccess = false;

        if (!TextUtils.isEmpty(clipboardContent)) {
            Pattern pattern = Pattern.compile(inviteCodePattern);
            Matcher matcher = pattern.matcher(clipboardContent);
            // With the anchored pattern, find succeeds at most once, and only when the entire
            // clipboard text is a code.
            while (matcher.find() && !matchSuccess) {
                inviteCode = matcher.group();
                if (!TextUtils.isEmpty(inviteCode)) {
                    matchSuccess = true;
                }
            }
        }

        if (!TextUtils.isEmpty(inviteCode)) {
            if (!TextUtils.isEmpty(inviteCode)) {
                // The opener runs 500 ms later on the activity's main looper and works with
                // whichever activity is current at that moment.
                new Handler(activity.getMainLooper()).postDelayed(new MemberPageOpener(activity, inviteCode), 500L);
            }

            // The label check above recognises this clip, so the same code does not reopen the
            // page on the next return to the foreground.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Migu Reader code for member", inviteCode));
        }
    }

    /**
     * Appends the code to shareUrlPrefix; a null or empty code yields the bare prefix.
     */
    public static String buildShareUrl(String inviteCode) {
        if (!StringCheck.isEmpty(inviteCode)) {
            return shareUrlPrefix + inviteCode;
        }
        return shareUrlPrefix;
    }
}
