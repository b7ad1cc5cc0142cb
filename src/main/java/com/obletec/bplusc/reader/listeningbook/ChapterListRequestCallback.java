/*
 * Handles the success callback of the loader's chapter-list presenter. Count-check replies only
 * compare the server's chapter total with the cached list and restart the load when they differ.
 * Page replies branch on the response code. One code opens a retry dialog. "0" stores the page,
 * reports it, appends it to cachedChapterList, and then either saves the list or requests the next
 * page. Any other code rolls back the page index and shows a toast. Any exception is caught and
 * printed, so assignments made before it stay in place.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.net.RequestCallback;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.utils.LooperThread;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;

import java.util.ArrayList;

final class ChapterListRequestCallback extends RequestCallback
{
    final ChapterListLoader owner;
    
    ChapterListRequestCallback(ChapterListLoader owner)
    {
        this.owner = owner;
    }
    
    /**
     * success
     * 
     * @param requestId
     * @param responseCode
     * @param responseObj
     * @see RequestCallback#onSuccess(int, String, Object, Bundle)
     */
    @Override
    public final void onSuccess(int requestId, String responseCode, Object responseObj, Bundle reqParameters)
    {
        try
        {
            // A null parameter bundle or a missing flag is handled as a page reply.
            if (reqParameters != null && reqParameters.getBoolean("isCheckNum", false))
            {
                if (responseObj != null && responseObj instanceof ResponseInfo)
                {
                    ResponseInfo result = (ResponseInfo)responseObj;

                    // Reload when the cached list no longer matches the chapter count on the server.
                    if (owner.cachedChapterList != null
                            && ChapterListLoader.countChapters(owner.cachedChapterList) != result.getCode())
                    {
                        // Clearing the cache first makes the reloaded pages start a new
                        // accumulated list instead of being appended to the stale one.
                        owner.cachedChapterList = null;
                        // requestPage takes its start from the current pageIndex, which after a
                        // cache hit is still 1, so the reload begins at item 1.
                        owner.requestPage();
                    }
                }

            }
            else
            {

                // On this path the loading dialog is left open; ChapterListRetryListener later
                // either repeats requestPage or rolls back the page index and dismisses it.
                if ("7071".equalsIgnoreCase(responseCode))
                {
                    if (ErrorDialogManager.dismissDialogs(owner.context))
                    {
                        return;
                    }
                    ErrorDialogManager errorDialogManager = new ErrorDialogManager(owner.context);
                    ResendListener listener = new ChapterListRetryListener(owner);
                    errorDialogManager.handleErrorStatus(responseCode, listener);
                }
                else if ("0".equalsIgnoreCase(responseCode))
                {
                    owner.dismissDialog();

                    // A response object that is not a ResponseInfo throws here, and the outer
                    // catch prints it with chapterList unchanged.
                    ResponseInfo obj = (ResponseInfo)responseObj;

                    owner.chapterList = obj;
                    // An empty page (count 0) ends here: the dialog is already dismissed, but
                    // nothing is reported, merged or saved.
                    int count = ChapterListLoader.countChapters(owner.chapterList);

                    if (count != 0)
                    {
                        // Recording the page that just loaded gives the failure path and a
                        // declined retry a page to roll back to.
                        owner.previousPageIndex = owner.pageIndex;
                        // isPaged uses the page count from before this reply, so the first network
                        // reply after construction (pageCount 1) reports false.
                        boolean isPaged = owner.pageCount != 1;

                        if (owner.chapterList != null)
                        {
                            // getCode() is used as the total chapter count; pages hold 1000 items,
                            // rounded up, e.g. 2350 gives 2, and the remainder 350 raises it to 3.
                            owner.pageCount = owner.chapterList.getCode() / 1000;

                            if (owner.chapterList.getCode() % 1000 != 0)
                            {
                                ++owner.pageCount;
                            }

                            owner.cachedPageCount = owner.pageCount;
                        }
                        else
                        {
                            owner.pageCount = owner.cachedPageCount;
                        }
                        if (owner.listener != null)
                        {
                            owner.listener.onChapterListLoaded(owner.chapterList, isPaged, owner.pageIndex,
                                    owner.pageCount);
                        }
                        // Merge the new list to the cached list.
                        if(owner.cachedChapterList == null)
                        {
                            // The first page becomes the accumulated list itself; later pages are
                            // merged into this same object.
                            owner.cachedChapterList = owner.chapterList;
                        }
                        else
                        {
                            ResponseInfo localList = owner.cachedChapterList;

                            ResponseInfo newList = owner.chapterList;

                            if(localList != null && newList != null)
                            {
                            // The merged list takes the latest total and detail item from the
                            // newest page.
                            localList.setCode(newList.getCode());
                            localList.setDetailItem(newList.getDetailItem());

                            ArrayList<ItemList> localArray = localList.getItemLists();
                            ArrayList<ItemList> newArray = newList.getItemLists();

                            if(localArray != null && localArray.size() > 0 && newArray != null && newArray.size() > 0)
                            {
                                // When a page boundary splits a group, the new page's first group
                                // has the name of the cache's last group. Its items join that
                                // group, and it is removed from the new page so it is not added
                                // twice. The removal also changes owner.chapterList, which the
                                // listener has already received.
                                ItemList localItemList = localArray.get(localArray.size() - 1);
                                String localGroupName  = localItemList.getGroupName();
                                ItemList newItemList = newArray.get(0);
                                String groupName = newItemList.getGroupName();

                                if(groupName != null && groupName.equals(localGroupName))
                                {
                                    if(localItemList != null && newItemList != null)
                                    {
                                        localItemList.addAllGroupItems(newItemList.getGroupItems());
                                    }
                                    newArray.remove(newItemList);
                                }
                            }

                            if(localArray != null && newArray != null && newArray.size() > 0)
                            {
                                // Remaining groups are appended in order, e.g. cache [A, B] plus
                                // page [B', C] gives [A, B+B', C].
                                localArray.addAll(newArray);
                            }
                            }

                        }

                        if (owner.cachedChapterList != null)
                        {
                            // Loading ends once the accumulated items reach the total. E.g. with a
                            // total of 2350, two pages give 2000 < 2350, so nextPage fetches page
                            // 3 from start 2001; then 2350 >= 2350 and the list is saved on the
                            // looper thread.
                            int localCount = ChapterListLoader.countChapters(owner.cachedChapterList);
                            int remoteCount = owner.cachedChapterList.getCode();

                            if (localCount >= remoteCount)
                            {
                                // Save the list to the database.
                                LooperThread.getInstance().post(new ChapterListSaveTask(owner));
                            }
                            else
                            {
                                // Fetch the next page.
                                owner.nextPage();
                            }
                        }

                    }

                }
                else
                {
                    // This undoes the increment made by nextPage, closes the loading dialog and
                    // shows the string AppConfig finds under the response code as its name.
                    owner.pageIndex = owner.previousPageIndex;
                    owner.dismissDialog();
                    if (owner.context != null)
                    {
                        ToastUtil.showToast(owner.context, AppConfig.getStringByName(responseCode));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
