/*
 * Keeps a single MebService for one file at a time in static fields and turns its chapter list
 * into volume-grouped response objects. Both getInstance methods and getInstanceForDownload
 * compare the requested file name with the current one, ignoring case. They close the old service
 * and build a new wrapper only when the names differ, so callers share one service per file.
 * getChapterList reads through the static service, whichever wrapper it is called on.
 */
package com.renvilia.reader.ui;

import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.meb.model.Chapter;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.ui.content.ChapterListRsp;
import com.renvilia.reader.ui.content.ChapterListRsp_ChapterInfo;
import com.renvilia.reader.ui.content.ChapterListRsp_VolumnInfo;

import java.util.Vector;

public class DownLoadWebUtil
{
    /**
     * The wrapper returned by every getInstance call; it is replaced together with mMebUtil
     * whenever the file changes.
     */
    private static DownLoadWebUtil instance = null;
    private static String mFileName;
    /**
     * Public and static, so any code can reach the current service; the getInstance methods close
     * the old one before the constructor replaces it.
     */
    public static MebService mMebUtil = null;

    private DownLoadWebUtil(String fileName , MebObserver observer)
    {
        mFileName = fileName;
        NLog.e("DownLoadWebUtil" , "New MebUtil: " + fileName);
        mMebUtil = null;
        // The observer is fixed when the service is built, so a later getInstance call with the
        // same file returns the existing wrapper and ignores its new observer.
        mMebUtil = new MebService(mFileName , observer , testInnerService.Instance());
    }

    public static DownLoadWebUtil getInstance(String fileName , MebObserver observer)
    {
        // A new service is built only when the file name differs, ignoring case. The first call
        // always builds one, since mFileName starts as null. The previous service is closed
        // first.
        if(!fileName.equalsIgnoreCase(mFileName))
        {
            if(mMebUtil != null)
            {
                NLog.e("DownLoadWebUtil" , "MebUtil Close");
                mMebUtil.close();
            }
            instance = new DownLoadWebUtil(fileName , observer);
        }
        return instance;
    }

    /**
     * An instance method, but it reads and replaces the same static fields as getInstance, so
     * calling it on any wrapper switches the shared service.
     */
    public DownLoadWebUtil getInstanceForDownload(String fileName , MebObserver observer)
    {
        if(!fileName.equalsIgnoreCase(mFileName))
        {
            if(mMebUtil != null)
            {
                NLog.e("DownLoadWebUtil" , "MebUtil Close");
                mMebUtil.close();
            }
            instance = new DownLoadWebUtil(fileName , observer);
        }
        return instance;
    }

    public static DownLoadWebUtil getInstance(String fileName)
    {
        // Builds the service with a null observer when the file differs; a null fileName throws a
        // NullPointerException from equalsIgnoreCase in all three factory methods.
        if(!fileName.equalsIgnoreCase(mFileName))
        {
            if(mMebUtil != null)
            {
                NLog.e("DownLoadWebUtil" , "MebUtil Close");
                mMebUtil.close();
            }
            instance = new DownLoadWebUtil(fileName , null);
        }
        return instance;
    }

    public ChapterListRsp getChapterList(int start , int number)
    {
        // Returns null when there is no service, when the result is not a two-element Vector, or
        // when any step throws. Element 0 must be a Chapter array and element 1 the total count as
        // a decimal string.
        MebService mMebUtil = DownLoadWebUtil.mMebUtil;
        try
        {
            if(mMebUtil != null)
            {
                NLog.e("DownLoadWebUtil" , "getChapterList start: " + start + " number: " + number);
                Vector<?> info = mMebUtil.getChapterList(start, number);
                if((info == null) || (info.size() != 2))
                {
                    return null;
                }
                ChapterListRsp mChapterListRsp = new ChapterListRsp();
                // A non-numeric count throws NumberFormatException, and the catch turns it into a
                // null return.
                mChapterListRsp.setTotalRecordCount(Integer.valueOf((String) info.elementAt(1)));
                Chapter[] mChapterList = (Chapter[])info.elementAt(0);
                String volumnId = null;
                int length = mChapterList.length;
                ChapterListRsp_VolumnInfo mVolumnInfo = new ChapterListRsp_VolumnInfo();
                for(int i = 0; i < length; i++)
                {
                    ChapterListRsp_ChapterInfo mChapterInfo = new ChapterListRsp_ChapterInfo();
                    NLog.e("vqx376offline" , "getChapterList,mChapterInfo---"
                            + mChapterList[i].chapterId);
                    mChapterInfo.setChapterID(mChapterList[i].chapterId);
                    mChapterInfo.setChapterName(mChapterList[i].chapterName);
                    mChapterInfo.setType(100);

                    // The first chapter's volume id seeds the comparison, so the first chapter
                    // never closes a volume.
                    if(volumnId == null)
                    {
                        volumnId = mChapterList[i].volumnID;
                    }

                    // a new volume starts: close the previous one
                    if(!mChapterList[i].volumnID.equalsIgnoreCase(volumnId))
                    {
                        volumnId = mChapterList[i].volumnID;
                        // The closed volume is named after the chapter just before the switch.
                        // Example: volume ids A, A, B give a volume holding chapters 1 and 2, then
                        // a final one holding chapter 3; ids A, B, A give three volumes, since
                        // only consecutive runs are grouped.
                        mVolumnInfo.setVolumnName(mChapterList[i - 1].volumnName);
                        mChapterListRsp.addVolumnInfo(mVolumnInfo);
                        mVolumnInfo = new ChapterListRsp_VolumnInfo();
                    }

                    mVolumnInfo.addChapterInfo(mChapterInfo);

                }
                // The volume still open is added after the loop under the last chapter's volume
                // name; with an empty array the index is -1, and the exception ends in a null
                // return.
                mVolumnInfo.setVolumnName(mChapterList[length - 1].volumnName);
                mChapterListRsp.addVolumnInfo(mVolumnInfo);

                return mChapterListRsp;
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
