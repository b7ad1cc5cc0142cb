/*
 * Supplies the comic player with chapter items and page images. loadInfo builds one item per
 * requested volume marker from state the reader pushes in beforehand through the chained setters
 * (response type, chapter, product, error info). It then clears that state, so each push serves
 * one load. A chapter is read from a local book file when the page listener reports a cached path
 * whose entry lists a named file; otherwise the item is marked for download and the listener is
 * told the chapter changed. Images come from a comicgz archive or from a hashed file in a fixed
 * cache directory, which isCached fills over HTTP.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.obletec.bplusc.bookparse.BookFileParser;
import com.obletec.bplusc.reader.comic.WebpComic.vol.ComicVolItem;
import com.obletec.bplusc.reader.comic.WebpComic.vol.SubscribeVolItem;
import com.obletec.bplusc.reader.comic.WebpComic.vol.VolIdItem;
import com.obletec.bplusc.reader.comic.WebpComic.vol.VolPageItem;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.meb.model.MebEntry;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.model.ContentInfo2;
import com.mitemex.comicplayer.store.ComicLoader;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.page.data.ChapterData;
import com.mitemex.comicplayer.utils.ComicException;
import com.mitemex.comicplayer.utils.LongImageDrawable;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public final class WebpComicLoader implements ComicLoader
{
/**
 * Callbacks the loader uses to find a local book file for a chapter, to announce chapter switches,
 * and to get the order number for a subscribe item.
 */
public interface PageListener {
    public void onChapterChanged(String aBookId, String aChapterId);
    public String getCachedPath(String aBookId, String aChapterId);
    public int getSubscribeIndex(String aChapterId);
}

/**
 * Selects which kind of item buildResponse produces. OTHER_ERROR, and any type whose required data
 * is missing, yields a ComicVolItem wrapping ComicException(2).
 */
public enum ResponseType
{
    CHAPTER,
    NEED_SUBSCRIBE,
    CHAPTER_ERROR,
    SUBSCRIBE_CONTENT_ERROR,
    SUBSCRIBE_START_SUN_PLAN,
    OTHER_ERROR,
}

/**
 * Error details stored by setErrorInfo; they become a VolPageItem when the response type is
 * CHAPTER_ERROR.
 */
private final class ErrorInfo
{
    public int code;
    public Bundle extras;
    public String message;
    public Object data;
}

/**
 * setPageListener must run before the first load, because loadComicPages calls get() on this
 * reference without a null check on the reference itself.
 */
private WeakReference<PageListener> pageListener;
private ContentInfo2 chapterInfo;
private ContentProductInfo productInfo;
private String errorMessage;
/**
 * Chapter info obtained during subscription; it replaces chapterInfo when its chapter id equals
 * the requested one.
 */
private ContentInfo2 subscribeChapterInfo;
/**
 * Serves only as a presence check in the SUBSCRIBE_START_SUN_PLAN branch, which then builds the
 * item from chapterInfo.
 */
private ContentInfo2 sunPlanChapterInfo;
private String bookId;
private String chapterId;
/**
 * Copied into the needDownload flag of the items that buildResponse creates; each load resets it
 * to true, and only a local read sets it to false.
 */
private boolean downloadEnabled = true;
private ResponseType responseType = ResponseType.CHAPTER;
private String placeholder = "";
/**
 * Parser for the local book file; it is replaced on each load that finds a cached path while the
 * context is still alive.
 */
private BookFileParser contentLoader = null;

private ErrorInfo errorInfo;

/**
 * Guards pendingSubscribeResponse, which buildResponse writes and getPendingSubscribeResponse
 * reads, separately from the synchronized(this) monitor.
 */
private Object lock = new Object();
private WeakReference<Context> contextRef;

/**
 * 用来记录每个章节的渲染页码
 * key为bookId:chapterId
 */
private Hashtable<String, Integer> pageIndexByKey = new Hashtable<String, Integer>();

/**
 * The last subscribe item built. It is returned directly for the placeholder ids
 * "subscribe_prev_chapter" and "subscribe_nextchapter", and clearChapterState does not reset it.
 */
private SubscribeVolItem pendingSubscribeResponse;

/**
 * Used only by isCached to download images, with 30-second connect, write and read timeouts.
 */
private OkHttpClient httpClient;


public WebpComicLoader(Context aContext, String bookId){
	// Only a weak context reference is held; once the context is collected, image loading returns
	// null and local parsing is skipped.
	this.contextRef = new WeakReference<Context>(aContext);
	this.bookId = bookId;
	this.httpClient = NBSOkHttp3Instrumentation.builderInit().connectTimeout(30,TimeUnit.SECONDS).writeTimeout(30,TimeUnit.SECONDS).readTimeout(30,TimeUnit.SECONDS).build();
}

public final void setDownloadEnabled(boolean downloadEnabled)
{
	this.downloadEnabled = downloadEnabled;
}

@Override
public final ChapterData loadInfo(Object page) throws Exception {
    // page must be a VolumeMarker, or the cast throws ClassCastException.
    return loadComicPages((VolumeMarker)page);
}

private ChapterData loadComicPages(VolumeMarker pageTag) throws Exception
{
	// Serialises loads against each other. The setters do not take this monitor, so the reader's
	// values must be in place before loadInfo is called.
	synchronized (this) {
	
	CMTrackLog.getInstance().logMessageSimple(ReturnCodes.code13 + (ReturnCodes.rangeStart1 + 12),
			"getComicPages:" + pageTag.getChapterId());
	ComicVolItem newItem = null;
	// Reset so that an earlier local read does not leave downloads disabled for this chapter.
	downloadEnabled = true;
	bookId = pageTag.getBookId();
	chapterId = pageTag.getChapterId();
	
	// Makes sure the image cache directory exists before any page image of this chapter is
	// requested.
	new File(IMAGE_CACHE_PATH).mkdirs();

    if (null != pageListener.get()) {
        // A non-null path means the chapter may be read from a local book file.
        String bookStoragePath = pageListener.get().getCachedPath(pageTag.getBookId(), pageTag.getChapterId());
        //如果是同步阅读, 阅读本地文件
        if (null != bookStoragePath) {
        	//解析图书
        	MebEntry mebEntry = null;
            // Without a live context nothing is parsed, mebEntry stays null, and the chapter falls
            // back to online loading.
            if (contextRef.get() != null) {
                contentLoader = new BookFileParser(bookStoragePath, new EmptyMebListener(this),
                        pageTag.getBookId());
                contentLoader.getBookInfo();
                mebEntry = contentLoader.getChapter(pageTag.getChapterId());
            }
        	
            //同步阅读
            if (null != mebEntry && null != mebEntry.files &&
            		mebEntry.files.size() > 0 &&
            		null != mebEntry.files.get(0) &&
            		null != mebEntry.files.get(0).name &&
            		mebEntry.files.get(0).name.trim().length() > 0) {
            	
            	
            	// Reached only when the entry's first file has a non-blank name; download is then
            	// turned off, so the built item reads from disk.
            	downloadEnabled = false;
            	
            	responseType = ResponseType.CHAPTER;
        		// responseType is forced to CHAPTER, so the item is built from whatever
        		// chapterInfo the reader last set; with none, it becomes an error item.
        		ComicVolItem chapterItem = buildResponse(pageTag);
        		String cachedPath = bookStoragePath;
        		if (null != bookStoragePath && bookStoragePath.trim().length() > 0) {
        			// Replaces the extension after the last dot, e.g. "/books/a.x" becomes
        			// "/books/a.comicgz"; a path without a dot makes lastIndexOf return -1, and
        			// substring then throws.
        			cachedPath = bookStoragePath.substring(0, bookStoragePath.lastIndexOf(".")) + ".comicgz";
        		}
        		chapterItem.setLocalPath(cachedPath);
    			chapterItem.setNeedDownload(false);
    			newItem = chapterItem;
    			// Clears the pushed state after building, so the next load needs fresh values from
    			// the reader.
    			this.clearChapterState();
            }else{
            	// 如果本地资源不使用，调用远程; 在线阅读
            	if (null != subscribeChapterInfo && 
            			null != subscribeChapterInfo.getChapterId() && 
            			subscribeChapterInfo.getChapterId().equals(pageTag.getChapterId())) {
            		// 使用订阅流程已获取的章节信息
            		chapterInfo = subscribeChapterInfo;
            	}
            	else {
    	    		PageListener listener = pageListener.get();
    	    		if (null != listener) {
    	    			String uuid = pageTag.getBookId();
    	    			// Placeholder subscribe ids reuse the last subscribe item and return
    	    			// before onChapterChanged and clearChapterState run; if no such item
    	    			// exists yet, the normal path continues.
    	    			if (("subscribe_prev_chapter".equals(pageTag.getChapterId())
    	    					|| "subscribe_nextchapter".equals(pageTag.getChapterId()))) {
    	    				newItem = getPendingSubscribeResponse();
    	    				if (null != newItem) {
    	    					return newItem;
    	    				}	
    	    			}
    	    			// Tells the reader to fetch this chapter; the item built just below still
    	    			// reflects whatever state was pushed earlier.
    	    			listener.onChapterChanged(uuid, pageTag.getChapterId());
    	    		}
            	}
	    		ComicVolItem chapterItem = buildResponse(pageTag);
	    		// The content has to be fetched online, so the item is marked for download.
	    		chapterItem.setNeedDownload(true);
	    		newItem = chapterItem;
	    		this.clearChapterState();

            }
        } else {
        	// 如果本地资源不使用，调用远程; 在线阅读
        	 new StringBuilder().append("getComicPages mChapterInfoFromSubscribe:").append(this.subscribeChapterInfo).toString();
            // The same online path as above, taken when the listener has no cached file for the
            // chapter.
            if (null != subscribeChapterInfo && 
            		null != subscribeChapterInfo.getChapterId() && 
        			subscribeChapterInfo.getChapterId().equals(pageTag.getChapterId())) {
            	
            	// 使用订阅流程已获取的章节信息
        		chapterInfo = subscribeChapterInfo;
        		 new StringBuilder().append("getComicPages mChapterInfoFromSubscribe getChapterID:").append(this.subscribeChapterInfo.getChapterId()).toString();
        	}
        	else {
                //在线无本地内容
        		PageListener listener = pageListener.get();
        		if (null != listener) {
        			String uuid = pageTag.getBookId();
        			if (("subscribe_prev_chapter".equals(pageTag.getChapterId())
        					|| "subscribe_nextchapter".equals(pageTag.getChapterId()))) {
        				newItem = getPendingSubscribeResponse();
        				if (null != newItem) {
        					return newItem;
        				}	
        			}
        			listener.onChapterChanged(uuid, pageTag.getChapterId());
        		}
        	}
    		ComicVolItem chapterItem = buildResponse(pageTag);
    		chapterItem.setNeedDownload(true);
    		newItem = chapterItem;
    		this.clearChapterState();
            
        }
    } else {
		// With no live page listener nothing can be looked up, so an item wrapping
		// ComicException(3) is returned.
		ComicException ce = new ComicException(3);
		newItem = new ComicVolItem(ce);
		newItem.setNeedDownload(true);
		this.clearChapterState();
	}

	return newItem;
	}
}
    
/**
 * Runs after every built item except the pending-subscribe shortcut. It leaves OTHER_ERROR, so a
 * load without fresh state yields a generic error item; productInfo and pendingSubscribeResponse
 * are kept.
 */
private void clearChapterState() {
		this.chapterInfo = null;
		this.subscribeChapterInfo = null;
		this.sunPlanChapterInfo = null;
		this.errorMessage = null;
		this.errorInfo = null;
		this.responseType = ResponseType.OTHER_ERROR;
	}

/**
 * Combines the current responseType with the matching pushed data into one item. Every branch
 * takes needDownload from downloadEnabled except the VolPageItem and VolIdItem cases.
 */
private ComicVolItem buildResponse(VolumeMarker pageTag)
{
        ComicVolItem newItem = null;

        new StringBuilder().append("getResponse mResponseType:").append(this.responseType).toString();

        if (ResponseType.CHAPTER.equals(responseType)) {
            if (null != chapterInfo) {
                new StringBuilder().append("getResponse mChapterInfo id:").append(this.chapterInfo.getChapterId()).toString();
                ComicVolItem chapterItem = new ComicVolItem(bookId, chapterInfo);
                chapterItem.setNeedDownload(downloadEnabled);
                Integer index;

                // The key has the form "bookId:chapterId", e.g. "b1:c7", matching putPageIndex.
                String key = pageTag.getBookId() + ":" + pageTag.getChapterId();
                if (null != pageIndexByKey) {
                    index = pageIndexByKey.get(key);
                }
                else {
                    index = 0;
                }
                // A stored page index is used only once. For example, after putPageIndex("b1",
                // "c7", 5), two CHAPTER loads of c7 start at page 5 and then at page 0.
                if (null == index) {
                    index = 0;
                }
                else {
                    pageIndexByKey.remove(key);
                }
                chapterItem.setPageIndex(index);
                // The chapter takes the order of the marker that asked for it.
                chapterItem.setOrderNum(pageTag.getVolumeNumber());
                newItem = chapterItem;
            }
            else {
                ComicException ce = new ComicException(2, 10000, this.errorMessage);
                newItem = new ComicVolItem(ce);
                newItem.setNeedDownload(downloadEnabled);
            }
        }
        else if (ResponseType.NEED_SUBSCRIBE.equals(responseType)) {
            if (null != productInfo) {
                // -1 is used as the order number when no listener is available.
                int subscribe_index = -1;
                if (null != pageListener.get()) {
                    subscribe_index = pageListener.get().getSubscribeIndex(pageTag.getChapterId());
                }
                SubscribeVolItem subscribeItem = new SubscribeVolItem(bookId, pageTag.getChapterId(), productInfo);
                subscribeItem.setNeedDownload(downloadEnabled);
                subscribeItem.setOrderNum(subscribe_index);
                newItem = subscribeItem;
                // Published under the lock so that a later placeholder load can return this exact
                // item.
                synchronized (lock) {
                    pendingSubscribeResponse = subscribeItem;
                }
                new StringBuilder().append("getResponse return NEED_SUBSCRIBE:").append(pageTag.getChapterId()).toString();
            }
            else {
                ComicException ce = new ComicException(2);
                newItem = new ComicVolItem(ce);
                newItem.setNeedDownload(downloadEnabled);
            }
        }
        else if (ResponseType.CHAPTER_ERROR.equals(responseType)) {
            if (null != this.errorInfo) {
                newItem = new VolPageItem(bookId, pageTag.getChapterId(),
                        this.errorInfo.message, this.errorInfo.code,
                        this.errorInfo.extras, this.errorInfo.data);
            }
            else {
                ComicException ce = new ComicException(2);
                newItem = new ComicVolItem(ce);
                newItem.setNeedDownload(downloadEnabled);
            }
        }
        else if (ResponseType.SUBSCRIBE_CONTENT_ERROR.equals(responseType)) {
            // Carries only the error message; needDownload is not set on it.
            newItem = new VolIdItem(bookId, pageTag.getChapterId(), this.errorMessage);
        }
        else if (ResponseType.SUBSCRIBE_START_SUN_PLAN.equals(responseType)) {
            try {
                if (null != sunPlanChapterInfo) {
                    // sunPlanChapterInfo only gates this branch; the item is built from
                    // chapterInfo. If an exception is thrown, newItem stays null and the generic
                    // error item below is used.
                    ComicVolItem chapterItem = new ComicVolItem(bookId, chapterInfo);
                    chapterItem.setNeedDownload(downloadEnabled);
                    newItem = chapterItem;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This fallback means buildResponse never returns null.
        if (null == newItem) {
            ComicException ce = new ComicException(2);
            newItem = new ComicVolItem(ce);
            newItem.setNeedDownload(downloadEnabled);
        }

        return newItem;
	}

/**
 * Fixed absolute directory; each downloaded image is stored there under the hash of its URL label.
 */
private static final String IMAGE_CACHE_PATH = "/data/data/com.renvilia.reader.ui/cache/images/webp/";

@Override
public final Drawable loadDrawable(ImagePage page) throws Exception {

	Context context = contextRef.get();
	// LongImageDrawable needs a context, so null is returned once it has been collected.
	if (context == null) {
		return null;
	}
		LongImageDrawable image = null;
		
		File f = null;
		if (contextRef.get() != null) {
			f = getImageFile(page);
		}
		// Archive branch: the file name must end in "gz" (e.g. "a.comicgz"), and the entry whose
		// name equals the page label is decoded.
		if (f != null && f.exists() && f.getName().toLowerCase().endsWith("gz"))
		{
			ZipFile file = null;
			FileInputStream input = null;
			ZipInputStream zin = null;
			try {
				file = new ZipFile(f);
				input = new FileInputStream(f);
				zin = new ZipInputStream(input);
				// ZipInputStream walks the entry names in order, while the ZipFile opened on the
				// same file supplies the entry's data stream.
				ZipEntry zinEntry = zin.getNextEntry();
				while (zinEntry != null) {
					String entryName = zinEntry.getName();
					if (page.getLabel().equals(entryName)) {
						image = new LongImageDrawable(context, file.getInputStream(zinEntry));
						//如果没有抛出异常就直接返回,不让后面的加载了
						try{
							// The streams are closed before returning; the finally block closes
							// them again and ignores any errors.
							zin.close();
							input.close();
							file.close();
						}catch(Exception e){
						   e.printStackTrace();
						}
						return image; 
					}
					zinEntry = zin.getNextEntry();
				}
			} catch (ZipException e) {
			  e.printStackTrace();
			} catch (FileNotFoundException e) {
              e.printStackTrace();
			} catch (IOException e) {
			  e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
		    } finally {
				try {
					if (zin != null) zin.close();
				} catch (Exception e) {
				}
				try {
					if (input != null) input.close();
				} catch (Exception e) {
				}
				try {
					if (file != null) file.close();
				} catch (Exception e) {
				}
		    }
		}
		// Fallback lookup in the cache file named by hashOf(label). It is used only if it exists
		// and is non-empty; otherwise the miss is logged and null is returned.
		String imageId = NetworkConfig.hashOf(page.getLabel());
		f = new File(IMAGE_CACHE_PATH + imageId);
		if(f.exists() && f.length() > 0) {
			String filePath = f.getAbsolutePath();
			image = new LongImageDrawable(context, filePath);
		}
		else{
			CMTrackLog.getInstance().logMessage(ReturnCodes.code13 + (ReturnCodes.rangeStart1 + 11), "url:" +  page.getLabel() 
					+ " name:"+page.getImagePath()+ " id:"+page.getPageId() + " can not find legitimate download image.");
		}
		return image;
	}

@Override
public final boolean isCached(ImagePage page) throws Exception {

	// getImageFile also creates the cache directory if it is missing.
	File f = getImageFile(page);
    boolean cached = true;
	// A comicgz archive counts as cached without any further check.
	if (!f.getName().toLowerCase().endsWith("gz")){
		final String url = page.getLabel();
		// This placeholder label never counts as cached, and no request is made for it.
		if("subscribe_dummy_image_url".equals(url)) {
			return false;
		}
		// A non-empty cache file counts as cached; an empty one is downloaded again.
		if (f.exists() && f.length() > 0) {
			return true;
		}
		else {
			Request req = new Request.Builder().url(url).build();
			// execute blocks the calling thread until the response arrives.
			Response resp = httpClient.newCall(req).execute();
			// Any 4xx status, e.g. 403 / 100 == 4, is reported as ComicException(404). Other
			// non-success statuses are reported as not cached.
			if (resp.code() / 100 == 4 ) {
				resp.close();
				throw new ComicException(404);
			}
			// Any other unsuccessful status, e.g. 500, simply reports the page as not cached.
			if (!resp.isSuccessful()) {
				resp.close();
				return false;
			}
			if(!f.exists()) {
				f.createNewFile();
			}
			// The body is copied in 8 KB chunks into the cache file, replacing its previous
			// contents.
			InputStream is = resp.body().byteStream();
			BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(f), 8192);
			byte[] buf = new byte[8192];
			// Stays true if a read or write throws during the copy; that IOException is swallowed,
			// and the partial file is deleted below.
			boolean error = true;
			try {
				while(true) {
					int sz = is.read(buf);
					if(sz == -1) {
						break;
					}
					bufOut.write(buf, 0, sz);
				}
				error = false;
			} catch (IOException e) {
			}
			bufOut.flush();
			bufOut.close();
			is.close();
			if(error) {
				try {
					f.delete();
				} catch (Exception e) {
				}
				CMTrackLog.getInstance().logMessage(ReturnCodes.code13 + (ReturnCodes.rangeStart1 + 10),
						"url:" + url + " downloadContentBitmap, download file failed.");
				return false;
			}
			else {
				// A successful but empty body still counts as not cached.
				if (f.length() == 0) {
					return false;
				}
				else {
					return true;
				}
			}
		}
	}

	return cached;
}

@Override
public final void preload(ComicPage page) throws Exception {
	// Clears any drawable an image page holds; nothing is fetched here.
	if (page instanceof ImagePage) {
		((ImagePage) page).setDrawable((Drawable) null);
	}
}

/**
 * The setters return this so the reader can chain them before loadInfo; the values last until
 * clearChapterState runs.
 */
public final WebpComicLoader setChapterInfo(ContentInfo2 chapterInfo)
{
    this.chapterInfo = chapterInfo;
	return this;
}

public final WebpComicLoader setProductInfo(ContentProductInfo productInfo)
{
    this.productInfo = productInfo;
	return this;
}

public final WebpComicLoader setErrorMessage(String errorMessage)
{
    this.errorMessage = errorMessage;
	return this;
}

public final WebpComicLoader setSubscribeChapterInfo(ContentInfo2 chapterInfo)
{
    this.subscribeChapterInfo = chapterInfo;
	return this;
}

/**
 * Selects the branch buildResponse takes; a local read overrides it with CHAPTER.
 */
public final WebpComicLoader setResponseType(ResponseType latest)
{
    this.responseType = latest;
    return this;
}

/**
 * 这里优先选择本地内容, 没有本地再来取网络内容
 */
private static File getImageFile(ImagePage page){
	File file = null;
	// The local archive is used only for a selected page whose String id, taken after the last
	// "::", ends in comicgz. For example, "p3::/books/a.comicgz" gives "/books/a.comicgz"; an id
	// without "::" loses its first character.
	if(page.isSelected()){
		String path = null;
		Object pageId = page.getPageId();
		if (pageId instanceof String) {
			String str = (String) pageId;
			if(str != null){
				path = str.substring(str.lastIndexOf("::") + 2, str.length());
			}
		}
		if(path != null && path.endsWith("comicgz")) {
			file = new File(path);
			if(page.isSelected() && file.exists()){
				return file;
			}
		}
	}

	// Otherwise the hashed cache file is returned whether or not it exists yet, and its parent
	// directory is created if missing.
	String imageId = NetworkConfig.hashOf(page.getLabel());
	file = new File(IMAGE_CACHE_PATH + imageId);
	if(!file.getParentFile().exists()){
		file.getParentFile().mkdirs();
	}
	return file;
}

public final void setPageListener(PageListener listener){
	// Only a weak reference is kept, so the caller must hold the listener strongly for as long as
	// loads run.
	pageListener = new WeakReference<PageListener>(listener);
}

/**
 * Read only when responseType is CHAPTER_ERROR; clearChapterState discards it.
 */
public final void setErrorInfo(String message, int code, Bundle extras, Object data){
	errorInfo = new ErrorInfo();
	errorInfo.message = message;
	errorInfo.code = code;
	errorInfo.extras = extras;
	errorInfo.data = data;
}

public final void putPageIndex(String bookId, String chapterId, int pageIndex){
	// The stored index is consumed by the next CHAPTER build of that chapter.
	pageIndexByKey.put(bookId + ":" + chapterId, pageIndex);
}

private SubscribeVolItem getPendingSubscribeResponse(){
	// Returns the latest subscribe item under the lock, or null if none has been built.
	synchronized (lock) {
		return pendingSubscribeResponse;
	}
}

}
