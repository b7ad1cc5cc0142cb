/*
 * Runs page updates for NewsPlayer on the handler's thread. What 0 and 1 carry downloaded image
 * bytes for page arg1, and the player's messageWhat picks which of the two a finished load sends.
 * What 0 also refreshes the caption panel, while 1 only swaps the image. What 2 is posted on page
 * selection and jumps: it rebuilds the preload queue, refreshes the caption, resets the previous
 * page's zoom, shows a cached image for the page if needed and starts the next queued download
 * when none is running.
 */
package com.cyrolin.p2f.news;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrolin.p2f.p2fplayer.P2fConfigEntry;
import com.cyrolin.p2f.p2fplayer.PageInfo2;
import com.cyrolin.p2f.p2fplayer.PageRequest;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NewsHandler extends Handler {

    /**
     * Owning player; the handler reads and changes its views, queues and fields directly.
     */
    final NewsPlayer player;

    NewsHandler(NewsPlayer player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Image bytes arrived for a page. The view lookup is null when the pager has not created
        // that page or has already destroyed it, and then only the caption is updated.
        case 0: {
            int index = msg.arg1;
            NewsPageView page = (NewsPageView)player.adapter.views.get(msg.arg1);
            byte[] image;
            PageInfo2 pi;
            int i;
            int k;
            String body;
            String title;

            if (page != null) {
                image = (byte[])msg.obj;
                page.loadImage(image);
            }

            pi = player.getPage(index);
            body = null;
            title = null;

            if (pi != null && pi.text != null) {
                // The text is split at the first carriage return, or at the first line feed if
                // there is none. For "Title\rBody", i is 5, giving title "Title" and body "Body".
                // A break at index 0 or as the last character leaves the whole text, untrimmed, as
                // the body with no title.
                i = pi.text.indexOf(13);

                if (i < 0)
                    i = pi.text.indexOf(10);

                if (i > 0 && i < pi.text.length() - 1) {
                    title = pi.text.substring(0, i).trim();
                    body = pi.text.substring(i + 1).trim();
                }
                else {
                    body = pi.text;
                }
            }

            // Shows a 1-based position, so index 0 of 12 pages reads "1/12".
            player.pageIndicator.setText((index + 1) + "/" + player.player.getPageCount());

            if (title != null)
                player.titleText.setText(title);
            else
                player.titleText.setText("");

            if (body != null && body.length() > 0) {
                player.descriptionView.setVisibility(View.VISIBLE);
                player.descriptionView.scrollTo(0, 0);
                player.bodyText.setText(body);

                // getLineCount is 0 while the TextView has no layout for the new text yet, which
                // is why the zero case is handled separately below.
                k = player.bodyText.getLineCount();

                // More than four lines get the fixed height so the text scrolls inside it; four or
                // fewer shrink the panel to fit.
                if (k > 0) {
                    if (k <= 4)
                        player.descriptionView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    else
                        player.descriptionView.getLayoutParams().height = player.scrollHeight;
                }
                else if (player.controlsShown) {
                    // The count is not yet known, so sizing waits for the next draw. This is only
                    // done while the panel is shown; a hidden panel keeps its old height.
                    player.bodyText.getViewTreeObserver().addOnPreDrawListener(new LineCountPreDrawListener(player));
                }
            } else {
                player.descriptionView.setVisibility(View.GONE);
            }
            break;
        }
        // Image only: no caption or queue changes.
        case 1: {
            NewsPageView page2 = (NewsPageView)player.adapter.views.get(msg.arg1);

            if(page2 != null) {
                byte[] image = (byte[])msg.obj;
                page2.loadImage(image);
            }
            break;
        }
        // Page selected, either by the pager or by goToPage.
        case 2: {
            int index2 = msg.arg1;
            NewsPageView pageView;
            PageInfo2 pi2;
            PageRequest rq;
            int i;
            int k;
            P2fConfigEntry config;
            String body;
            String title;

            // The queue is rebuilt around the new page before anything is started, so the head of
            // pendingPages is the next download.
            player.updatePendingPages(index2);
            pi2 = player.getPage(index2);
            body = null;
            title = null;

            if (pi2 != null && pi2.text != null) {
                i = pi2.text.indexOf(13);
                if (i < 0)
                    i = pi2.text.indexOf(10);

                if (i > 0 && i < pi2.text.length() - 1) {
                    title = pi2.text.substring(0, i).trim();
                    body = pi2.text.substring(i + 1).trim();
                }
                else {
                    body = pi2.text;
                }
            }

            player.pageIndicator.setText((index2 + 1) + "/" + player.player.getPageCount());

            if (title != null)
                player.titleText.setText(title);
            else
                player.titleText.setText("");

            if (body != null && body.length() > 0) {
                player.descriptionView.setVisibility(View.VISIBLE);
                player.descriptionView.scrollTo(0, 0);
                player.bodyText.setText(body);

                k = player.bodyText.getLineCount();

                if (k > 0) {
                    if (k <= 4)
                        player.descriptionView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    else
                        player.descriptionView.getLayoutParams().height = player.scrollHeight;
                }
                else if (player.controlsShown) {
                     player.bodyText.getViewTreeObserver().addOnPreDrawListener(new LineCountPreDrawListener(player));
                }
            }
            else {
                 player.descriptionView.setVisibility(View.GONE);
            }

            // previousPage is -1 until the first onPageSelected; after that the page left behind
            // gets its zoom reset if the pager still holds its view.
            if (player.previousPage != -1) {
                pageView = (NewsPageView)player.adapter.views.get(player.previousPage);

                if (pageView != null) {
                    pageView.resetZoom();
                }
            }

            // A view showing the default image re-reads the cache, which picks up bytes saved
            // after the view was created.
            pageView = (NewsPageView)player.adapter.views.get(index2);

            if (pageView != null && !pageView.isLoaded()) {
                byte[] data = player.loadCachedBytes(index2);
                pageView.loadImage(data);
            }

            // Downloads run one at a time: a new one starts only when loadingRequests is empty,
            // and the request is recorded there before the task starts.
            if (player.loadingRequests.size() == 0) {
                if(player.pendingPages.size() > 0) {
                    k = ((Integer)player.pendingPages.get(0)).intValue();
                    pi2 = player.getPage(k);
                    rq = new PageRequest(k, pi2.fileName);
                    // Config entries are offset by one from page indexes, so page k uses entry k +
                    // 1.
                    config = (P2fConfigEntry)player.getConfigList().get(k + 1);

                    player.loadingRequests.add(rq);

                    PageLoadTask task = new PageLoadTask(player, k);
                    P2fConfigEntry Configs[] = new P2fConfigEntry[] {
                        config
                    };

                    NBSAsyncTaskInstrumentation.execute(task, Configs);
                }
            }
            break;
        }
        }
    }
}
