/*
 * Web view client for the rich reader that routes link clicks and drives the reader's progress
 * bar, load timeout and loading hint. It turns SSL errors and load failures into a local error
 * page. Failure paths set reader.needsReload, which the finish and image-load callbacks check so
 * they leave the error state alone. Success paths set exitOnBack and cancel the timeout.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.uilib.R;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented final class RichReaderWebClient extends NBSWebViewClient {

    final MnPaperRichReader reader;

    RichReaderWebClient(MnPaperRichReader reader) {
        this.reader = reader;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An "sms:" link becomes a smsto: URI, e.g. "sms:12345" gives "smsto:12345".
        if (url.startsWith("sms:")) {
            // startsWith already makes indexOf return 0, so the number is everything after the
            // four-character prefix.
            Uri smsto = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
            Intent eintent = new Intent(android.content.Intent.ACTION_SENDTO, smsto);
            reader.startActivity(eintent);
        } else if (!url.startsWith("tel:")) {
            // URLs containing this portal address get the bundled error page instead of being
            // loaded.
            if (url.contains("http://m.portal.example")) {
                String baseUrl = "file:///android_asset/error.html";
                String content = AppConfig.readAssetFile(reader, "error.html");
                view.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
            } else {
                // Every other URL goes back to the reader's own loader, with false as the second
                // argument.
                reader.loadUrl(url, false);
            }
        }

        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The progress bar starts on every page start, about:blank included; the timeout starts
        // for other pages, and only finish, error or image-load callbacks cancel it.
        reader.progressBar.startLoad();

        // A URL containing about:blank calls reader.finish and skips the timeout.
        if (url.contains("about:blank")) {
            reader.finish();
            super.onPageStarted(view, url, favicon);
        } else {
            // Only URLs containing "http" update url, so file and data pages keep the
            // previous value.
            if(url.contains("http")) {
                reader.url = url;
            }
            reader.startTimeout();
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Once the load has failed (needsReload set), a late callback changes nothing but still
        // reaches the super call.
        if (!reader.needsReload) {
            reader.exitOnBack = true;
            reader.cancelTimeout();

            if (reader.showTitleBar) {
                reader.titleBar.setVisibility(View.VISIBLE);
            } else {
                reader.titleBar.setVisibility(View.GONE);
            }
            // The page's own title is used only when the reader's title is null or empty.
            if (reader.title == null || reader.title.equals("")) {
                reader.setTitleBarText(view.getTitle());
                com.neusoft.track.util.Logger.debug("Alex", "setTitle : " + RichReaderWebClient.class);
            }

            reader.hideLoading();

            reader.removeLoadingHint();
        }

        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the certificate, so the page is not loaded over the failed
        // connection.
        handler.cancel();
        // needsReload is set before the error page loads, so the finish callback for that page
        // skips the success branch in onPageFinished.
        reader.needsReload = true;
        reader.exitOnBack = false;
        reader.cancelTimeout();
        String baseUrl = "file:///android_asset/error.html";
        String content = AppConfig.readAssetFile(reader, "error.html");
        view.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
        view.setBackgroundColor(reader.getResources().getColor(R.color.background_color_oct));
        reader.hideLoading();
        reader.removeLoadingHint();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // TimeoutHandler also calls this, with code 0 and a null description and URL; only view is
        // read from the parameters, so those nulls do not matter here.
        reader.needsReload = true;
        reader.exitOnBack = false;
        reader.cancelTimeout();

        String baseUrl = "file:///android_asset/error.html";
        String content = AppConfig.readAssetFile(reader, "error.html");
        view.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
        view.setBackgroundColor(reader.getResources().getColor(R.color.background_color_oct));
        reader.hideLoading();
        reader.removeLoadingHint();
    }

    @Override
    public final void onLoadResource(WebView view, String url) {

        // The first image resource counts as content shown, so the loading hint is removed without
        // waiting for onPageFinished.
        if (!reader.needsReload && StringUtils2.isImageFile(url)) {
            reader.exitOnBack = true;
            reader.cancelTimeout();

            reader.hideLoading();
            reader.removeLoadingHint();
        }
    }
}
