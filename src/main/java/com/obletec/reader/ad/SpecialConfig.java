/*
 * Serializable description of one special ad: its keywords, image cache keys, show and click URLs,
 * time window, and the payment or download target of a click. The constructors store the fields
 * and stamp saveDate with today's date, and isExpired compares that stamp with the current date,
 * so a config counts as expired from the next calendar day on. Whether a config can be shown is
 * split between two checks: isValid needs the cacheKey image in ImageCache2, and the subclass's
 * isReady is what SpecialConfigManager uses to drop and delete configs. The page fields are
 * transient, so they are not serialised and read back as 0.
 */
package com.obletec.reader.ad;

import com.obletec.common.thread.ReportRunnable;
import com.obletec.common.thread.ThreadUtils;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.text.StringUtils2;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public abstract class SpecialConfig implements Serializable
{
    public int priority = 1;
    public String fileKey = null;
    public String title = "";
    public boolean enabled = false;
    public ArrayList<String> keywords = new ArrayList();
    public ArrayList<String> tags = new ArrayList();
    public ArrayList<String> showUrls = new ArrayList();
    public ArrayList<String> clickUrls = new ArrayList();
    public String startTime = "";
    public String endTime = "";
    public String extra = "";
    protected String cacheKey;
    public long beginTime;
    public long finishTime;
    protected int type;
    protected int kind;
    protected String pictureKey;
    private String saveDate;
    /** Address the ad opens, what the ad page reports as its URL. */
    public String adUrl;
    /** 2: the ad offers a download (asked before opening downloadUrl); other values start a payment. */
    public int adType;
    /** Address opened or paid for when the ad is clicked. */
    public String downloadUrl;
    /** Product, chapter and price of the payment an ad click starts. */
    public String payProductId;
    public String payChapterId;
    public String payPrice;
    protected transient int startPage;
    protected transient int endPage;
    protected transient int chapterIndex;
    protected transient int pageCount;

    public SpecialConfig(int priority, String cacheKey, String title, boolean enabled, long beginTime, long finishTime, ArrayList<String> keywords, ArrayList<String> tags, ArrayList<String> showUrls, ArrayList<String> clickUrls, int type, int kind, String pictureKey, String startTime, String endTime)
    {
        this.priority = priority;
        this.cacheKey = cacheKey;
        this.title = title;
        this.beginTime = beginTime;
        this.finishTime = finishTime;
        this.enabled = enabled;
        this.keywords = keywords;
        this.tags = tags;
        this.showUrls = showUrls;
        this.clickUrls = clickUrls;
        this.type = type;
        this.kind = kind;
        this.pictureKey = pictureKey;
        this.startTime = startTime;
        this.endTime = endTime;
        updateDate();
    }

    /**
     * This shorter form leaves tags and clickUrls as the empty lists from the field initialisers,
     * and leaves beginTime and finishTime at 0.
     */
    public SpecialConfig(int priority, String cacheKey, String title, boolean enabled, ArrayList<String> keywords, ArrayList<String> showUrls, int type, int kind, String pictureKey, String startTime, String endTime)
    {
        this.priority = priority;
        this.cacheKey = cacheKey;
        this.title = title;
        this.enabled = enabled;
        this.keywords = keywords;
        this.showUrls = showUrls;
        this.type = type;
        this.kind = kind;
        this.pictureKey = pictureKey;
        this.startTime = startTime;
        this.endTime = endTime;
        updateDate();
    }

    /**
     * Stamps the date as an eight-digit year-month-day string in the default time zone; isExpired
     * compares against the same format.
     */
    private void updateDate()
    {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        saveDate = format.format(date);
    }

    public final String getCacheKey()
    {
        return cacheKey;
    }

    public abstract boolean isReady();

    /**
     * A null or empty key gives false. A key whose download was requested but has not finished
     * also gives false, until ImageCache2 holds the image.
     */
    public final boolean isValid()
    {
        return (cacheKey != null) && (cacheKey.length() > 0) && (ImageCache2.hasCachedImage(cacheKey));
    }

    public abstract void show();

    public abstract void showWith(String paramString);

    public final String getPictureKey()
    {
        return pictureKey;
    }

    public final String getLocalPath()
    {
        return ImageCache2.resolveCachedPath(cacheKey);
    }

    public final boolean isTypeOne()
    {
        return type == 1;
    }

    /**
     * Kind 2 configs are the ones whose pictureKey image the manager preloads and this class
     * deletes along with the config.
     */
    public final boolean isKindTwo()
    {
        return kind == 2;
    }

    /**
     * Deletes the cacheKey file and, only for kind 2 configs with a picture key, the picture file.
     * Each deletion catches and prints its own exception, so a failure on the first file does not
     * stop the second.
     */
    public void deleteCacheFiles()
    {
        if (cacheKey != null)
        {
            String path = ImageCache2.resolveCachedPath(cacheKey);
            try
            {
                File file = new File(path);
                if (file.exists())
                    file.delete();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (!StringUtils2.isEmpty(pictureKey))
            if (kind == 2)
            {
                String path = ImageCache2.resolveCachedPath(pictureKey);
                try
                {
                    File file = new File(path);
                    if (file.exists())
                        file.delete();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
    }

    public final void setStartPage(int startPage)
    {
        this.startPage = startPage;
    }

    public final void setEndPage(int endPage)
    {
        this.endPage = endPage;
    }

    public final void setChapterIndex(int chapterIndex)
    {
        this.chapterIndex = chapterIndex;
    }

    public final void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    /**
     * A delay of 0 reports at once on a worker; a positive delay schedules a ConfigRefreshTask on
     * a new Timer after delaySeconds * 1000 ms, so 5 becomes 5000 ms; a negative delay does
     * nothing. Error is caught as well as Exception, so a failure to start a thread or timer is
     * only printed.
     */
    protected final void scheduleShow(String url, long delaySeconds)
    {
        try
        {
            if (0L == delaySeconds)
            {
                ActivityStack.getInstance();
                ThreadUtils.execute(new ReportRunnable(
                        ActivityStack.getCurrentActivity(), url));
            }
            else if (delaySeconds > 0L)
            {
                Timer timer = new Timer();
                ConfigRefreshTask task = new ConfigRefreshTask(
                        this, url);
                timer.schedule(task, 1000L * delaySeconds);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True when saveDate is missing or differs from today, for example when a config created
     * before midnight is checked after midnight.
     */
    protected final boolean isExpired()
    {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyyMMdd");
        String today = format.format(date);
        if ((saveDate == null) || (!saveDate.equals(today)))
            return true;
        return false;
    }
}
