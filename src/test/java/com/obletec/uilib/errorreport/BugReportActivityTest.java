package com.obletec.uilib.errorreport;

import host.AppLauncher;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obletec.uilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crash report: the screen that the crash handler opens shows the app, the device and the
 * stack trace it was handed, and its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BugReportActivityTest {

    @Test
    public void theReportShowsTheTraceItWasHandedAndCloses() {
        Throwable crash = new IllegalStateException("page 3 has no text", new NullPointerException("chapter"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BugReportActivity.class);
        intent.putExtra("fbreader.stacktrace", CrashReportHandler.getStackTraceString(crash));
        BugReportActivity activity = Robolectric.buildActivity(BugReportActivity.class, intent).setup().get();

        String report = ((TextView) activity.findViewById(R.id.report_text)).getText().toString();
        assertTrue(report, report.contains("has been crached"));
        assertTrue(report, report.contains("Package:" + activity.getPackageName()));
        assertTrue(report, report.contains("IllegalStateException: page 3 has no text"));
        assertTrue(report, report.contains("NullPointerException: chapter"));

        AppLauncher.tap(activity.findViewById(R.id.cancel_report));
        assertTrue(activity.isFinishing());
    }
}
