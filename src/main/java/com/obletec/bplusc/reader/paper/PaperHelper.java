package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obletec.network.monitor.NetworkMonitor;

/**
 * Helpers of the paper pages: the screen size, the comment page of a paper, and whether the
 * network is up.
 */
public final class PaperHelper
{
    private PaperHelper()
    {
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        return PaperUtils.getDisplayMetrics2(context);
    }

    /**
     * The comment page of the paper whose ids ("bid=...&cid=...") a page holds: the comment list
     * (type 2) of its bid. Ids without a bid give the list without one.
     */
    public static String getCommentUrl(String ids)
    {
        String bookId = null;
        if (ids != null)
        {
            for (String pair : ids.split("&"))
            {
                if (pair.startsWith("bid="))
                {
                    bookId = pair.substring("bid=".length());
                    break;
                }
            }
        }
        return PaperUtils.buildUrl(2, bookId);
    }

    public static boolean isNetworkAvailable(Context context)
    {
        return NetworkMonitor.getInstance().isConnected();
    }
}
