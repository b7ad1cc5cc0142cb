/*
 * Shows a crash report screen. It reads a stack trace from the launching intent and puts package
 * and build details in front of it. Both go under a headline with the app version, in a scrollable
 * text view. A cancel button is wired to a close listener. Through the KeyEventHandler methods it
 * reports only the back key as handled.
 */
package com.obletec.uilib.errorreport;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.obletec.uilib.R;
import com.obletec.uilib.dialog.LoadingDialog;

/** 
 * 当程序未捕获异常时显示的console日志界面
 */
public class BugReportActivity extends Activity implements LoadingDialog.KeyEventHandler
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.bug_report_view);

        StringBuilder builder = new StringBuilder();

        // If the intent lacks this extra, getStringExtra returns null, and StringBuilder.append
        // writes the text "null" after the build lines.
        String stackTrace = getIntent().getStringExtra("fbreader.stacktrace");
        builder.append("Package:").append(getPackageName()).append("\n");
        builder.append("Model:").append(android.os.Build.MODEL).append("\n");
        builder.append("Device:").append(android.os.Build.DEVICE).append("\n");
        builder.append("Product:").append(android.os.Build.PRODUCT).append("\n");
        builder.append("Manufacturer:").append(android.os.Build.MANUFACTURER).append("\n");
        builder.append("Version:").append(android.os.Build.VERSION.RELEASE).append("\n");
        builder.append(stackTrace);

        getPackageName();
        final TextView reportText = (TextView) findViewById(R.id.report_text);
        // Lets a long trace scroll inside the text view's own bounds; click and long-click are
        // then switched off on the view.
        reportText.setMovementMethod(ScrollingMovementMethod.getInstance());
        reportText.setClickable(false);
        reportText.setLongClickable(false);
        reportText.append("CMReader " + new AppVersionInfo(this).getVersionInfo()+ " has been crached. \n\n");
        reportText.append(builder);

        findViewById(R.id.cancel_report).setOnClickListener(new CloseOnClickListener(this));
    }

    @Override
    public boolean handleAllKeys()
    {
        return false;
    }

    @Override
    public boolean handleBackKey()
    {
        // Only the back key is reported as handled; the volume-key and all-keys methods return
        // false.
        return true;
    }

    @Override
    public boolean handleVolumeKey()
    {
        return false;
    }

}
