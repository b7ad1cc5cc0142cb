/*
 * Loads images into views from three sources in order: a shared in-memory bitmap cache, a local
 * file decoded off the main thread, and the network. When no local file exists and the network is
 * up, loadImage first starts a download through ImageDownloadPresenter, and LoadHandler re-enters
 * loadImageInternal when it reports back. In all other cases, and for loadImageTagged,
 * loadImageInternal runs directly. Each view is tagged with its requested URL, and each path that
 * sets a bitmap checks that tag so a recycled view does not show a stale image.
 */
package com.obletec.network.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.cache.BitmapCache;
import com.android.volley.toolbox.ImageCache;
import com.android.volley.toolbox.VolleyImageLoader;
import com.obletec.network.R;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.AsyncTaskExecutor;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.sms.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片加载实现
 */
public final class ImageLoader
{
    /**
     * 用于volley加载图片用的缓存
     */
    private static ImageCache cache;

    /**
     * log识别标志
     */
    private final String tag = "ImageLoader";

    /**
     * @description 加载成功callback listener
     */
    private VolleyImageLoader.ImageLoadSuccessListener loadListener;

    /**
     * 构造函数，初始化加载监听和缓存
     */
    private ImageLoader()
    {
        // A failure here is only printed; loadImageInternal rebuilds the cache and listener on
        // demand.
        try {
            initCache();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * 内部类保证只会进行一次实例化
     */
    private static final class Holder {
		/**
		 * Created when getInstance first touches Holder, not when ImageLoader itself is loaded.
		 */
		private static final ImageLoader INSTANCE = new ImageLoader();
	}

    /**
     * 获取单例
     * 
     */
    public static ImageLoader getInstance() 
    {
    	return Holder.INSTANCE;
    }

    /**
     * 返回图片的缓存
     * 
     */
    public static ImageCache getCache()
    {
        if (null == cache)
        {
            // The cache is static, so callers can reach it before the singleton exists; it is
            // built here on demand.
            cache = BitmapCache.getInstance(null);
        }

        return cache;
    }

    /**
     * @description 初始化加载监听和全局缓存
     */
    private void initCache()
    {
        initListener();

        // 全局cache
        cache = BitmapCache.getInstance(null);
    }

    /**
     * @description 初始化刷新回调监听
     */
    private void initListener() {
        loadListener = new ImageLoadCallback(this);
    }
    
    public static void clearCache() {
    	// Only empties the bitmap cache; files on disk are left as they are.
    	if (null != cache) {
    		cache.clear();
    	}
    }

    /**
     * 下载图片
     * 
     * @param url
     *            imgUrl
     * @param imageView
     *            imageView
     * @param reqWidth
     *            图片宽度
     * @param reqHeight
     *            图片高度
     * @return boolean
     */
    public final boolean loadImage(String url, ImageView imageView,
            int reqWidth, int reqHeight)
    {
        // A null path means no local copy, which isFileExists treats as missing.
        String savePath = ImagePaths.getLocalPath(url);
        // With no local file and a connection, the image is first downloaded to disk rather than
        // fetched straight into the cache; when offline or when a file exists, the direct path is
        // used.
        if (!isFileExists(savePath) && NetworkMonitor.getInstance().isConnected()) {
            //需要保存URL，用作判断，因为GridView重用机制，防止加载错图片
            imageView.setTag(R.id.tag_second, url);

            // LoadHandler keeps the view, URL and size so that it can call loadImageInternal again
            // when the download reports back.
            ImageDownloadPresenter downloadPresenter = new ImageDownloadPresenter(new LoadHandler(this, imageView, url, reqWidth, reqHeight), DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
            Bundle data = new Bundle();

            data.putString("url", url);
            downloadPresenter.prepareRequest(data);

            // false means nothing is shown yet; the image arrives later.
            return false;
        }

        return loadImageInternal(url, imageView, reqWidth, reqHeight, true);
    }

    public final boolean loadImageTagged(String url, ImageView imageView,
                                         int reqWidth, int reqHeight)
    {
        // Skips the download-to-disk step of loadImage and goes straight to cache, file or network
        // loading.
        return loadImageInternal(url, imageView, reqWidth, reqHeight, true);
    }

    /**
     * @description 加载图片
     * @param url
     *            imgUrl
     * @param imageView
     *            imageView
     * @param reqWidth
     *            图片宽度
     * @param reqHeight
     *            图片高度
     * @param shouldTag
     *            true=设置tag
     *            false=不设置tag
     * @return boolean
     */
    public final boolean loadImageInternal(String url, ImageView imageView,
            int reqWidth, int reqHeight, boolean shouldTag)
    {
        //参数校验
        if (null == url || null == imageView || url.length() <= 0)
            return false;

        if (shouldTag)
        {
            //需要保存URL，用作判断，因为GridView重用机制，防止加载错图片
            imageView.setTag(R.id.tag_second, url);
        }

        // The key combines the URL and the requested size, so the same URL at two sizes takes two
        // cache entries.
        String requestKey = VolleyImageLoader.getCacheKey(url, reqWidth,
            reqHeight);

        Bitmap bitmap = getBitmapFromCache(requestKey);

        if (bitmap != null)
        {
            // 直接从cache中取出图片显示
            setBitmapIfTagMatches(imageView, url, bitmap);

            // Returns true only on a cache hit, even if the tag check declined to set the bitmap.
            return true;
        }

        String savePath = ImagePaths.getLocalPath(url);

        if (isFileExists(savePath))
        {
            // 从硬盘上取图片显示
        	DecodeTask decodeTask = new DecodeTask(savePath, url, imageView, reqHeight, reqWidth, shouldTag);
            try
            {
                // The task decodes on AsyncTaskExecutor.executor and sets the view later, so this
                // path returns false; a failed launch is dropped silently.
                decodeTask.executeOnExecutor(AsyncTaskExecutor.executor, new Void[0]);
            }
            catch (Exception e)
            {
                e.getMessage();
            }

            return false;
        }
        else
        {
            // 从网络上取图片显示
            if (NetworkMonitor.getInstance().isConnected()) {
                // Rebuilds the cache and listener together if the constructor failed.
                if (null == cache)

                {
                    initCache();
                }

                // A new loader is built for each call over the shared request queue and the static
                // cache, with the requested size as its maximum width and height.
                com.obletec.utils.net.ImageLoader imgLoader = new com.obletec.utils.net.ImageLoader(
                    RequestManager.getInstance().getNormalQueue(), cache);
                // 设置ImageView大小
                imgLoader.maxWidth = reqWidth;
                imgLoader.maxHeight = reqHeight;

                if (null == loadListener) {
                    initListener();
                }

                // The shared ImageLoadCallback applies the tag check when the bitmap arrives.
                imgLoader.loadSuccessListener = loadListener;

                imgLoader.loadInto(url, imageView);

                new StringBuilder("getBitmapFromNet, imgUrl = ").append(url).append(", imageView = ").append(imageView);
            }
        }

        // Reached on the file and network paths, whose results land later, and also when offline
        // with nothing cached or on disk.
        return false;
    }

    /**
     * 加载图片,在加载完后通知调用者
     * 
     * @param url
     *            图片url
     * @param imageView
     *            imageView
     * @param listener
     *            加载完成后回调的接口
     */
    public final void loadImageWithListener(String url,
        ImageView imageView,
        VolleyImageLoader.ImageLoadSuccessListener listener)
    {
        // Unlike loadImageInternal, this sets no tag and uses the caller's listener, so any check
        // for a stale view is up to that listener.
        if (null == cache)
        {
            initCache();
        }

        com.obletec.utils.net.ImageLoader imgLoader = new com.obletec.utils.net.ImageLoader(
            RequestManager.getInstance().getNormalQueue(), cache);
        imgLoader.loadSuccessListener = listener;
        // 设置不过期
        imgLoader.mMaxAge = Integer.MAX_VALUE;
        imgLoader.loadInto(url, imageView);
    }

    /**
     * @description 判断文件是否存在
     * @param path
     *            文件路径
     * @return boolean
     */
    private static boolean isFileExists(String path)
    {
    	File f = null;
        if (path != null) {
        	f = new File(path);
        }
        
        // A zero-length file counts as missing, so an empty file leads to a new fetch instead of a
        // decode.
        if ((f == null) || !f.exists() || (f.length() <= 0))
        {
            return false;
        }

        return true;
    }

    /**
     * 防止造成并发问题,判断TAG是否匹配
     * 
     * @param imageView
     * @param imageUrl
     * @param bitmap
     */
    private static void setBitmapIfTagMatches(ImageView imageView, String imageUrl, Bitmap bitmap)
    {
        // An untagged view accepts any bitmap; a tagged view accepts only the bitmap for its
        // current URL.
        if ((null == imageView.getTag(R.id.tag_second))
                || (imageView.getTag(R.id.tag_second).toString().equals(imageUrl)))
        {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 从缓存中取图片
     * 
     * @param cacheKey
     *            cacheKey
     * 
     */
    private static Bitmap getBitmapFromCache(String cacheKey)
    {
        // Returns null when the cache was never built or when the lookup throws.
        Bitmap bitmap = null;

        try
        {
            if (null != cache)
            {
                bitmap = cache.getBitmap(cacheKey);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * @description 解码并更新ImageView
     */
    private final class DecodeTask extends AsyncTaskExecutor {
        /**
         * 文件存储路径
         */
        private String localPath;

        private int reqWidth;

        private int reqHeight;

        /**
         * 网络URL
         */
        private String url;
        
        /**
         * 是否设置ImageView
         */
        private boolean shouldSetImage;

        /**
         * 弱引用
         */
        private WeakReference<ImageView> imageView;
        
        @Override
        protected final Object doInBackground() {
        	return decodeSampledBitmap();
        }

        @Override
        protected final void onPostExecute(Object result) {
        	Bitmap bitmap = (Bitmap) result;
            // The view is left unchanged for a cancelled task, for a task built with
            // shouldSetImage false, for a collected view or for a failed decode; a successful
            // decode has already filled the cache by then.
            if (!isCancelled())
            {
            	//从缓存中取图片显示
                if (shouldSetImage)
                {
                	ImageView image = imageView.get();
                	
                	if ((bitmap != null) && (image != null)) {
                		setBitmapIfTagMatches(image, url, bitmap);
                	}
                }
	        }
        }

        /**
         * <p>
         * 线程中解析图片，压缩到指定大小
         * </p>
         * 
         */
        private Bitmap decodeSampledBitmap() {
            Bitmap bitmap = null;

            BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
            bmpOptions.inPurgeable = true;
            bmpOptions.inInputShareable = true;
            // 图片编码
            bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            // The first pass reads only the dimensions into outWidth and outHeight without
            // allocating pixels, and the flag is reset before the real decode.
            bmpOptions.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(localPath, bmpOptions);
            bmpOptions.inJustDecodeBounds = false;
            int width = bmpOptions.outWidth;
            int height = bmpOptions.outHeight;
            int inSampleSize = 1;

            // A zero requested dimension skips sampling, which also avoids a division by zero.
            if ((reqWidth != 0) && (reqHeight != 0))
            {
                // Averages the width and height ratios with integer division. A 1200x800 file
                // requested at 300x200 gives (4 + 4) >> 1 = 4, while a 500x500 file requested at
                // 600x600 gives 0, which is raised to 1.
                inSampleSize = ((width / reqWidth) + (height / reqHeight)) >> 1; // 除以2
                if (inSampleSize <= 0)
                {
                    inSampleSize = 1;
                }
            }

            /* Set bitmap options to scale the image decode target */
            if ((1 == inSampleSize)
                && (DisplayUtils.getInstance().getScreenWidth() < 480))
            {
                // When the requested size gives no reduction, screens narrower than 480 pixels
                // still decode at half size.
                inSampleSize = 2;
            }
            bmpOptions.inSampleSize = inSampleSize;

            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(localPath, bmpOptions);

            if (bitmap != null) {
                //缓存到池
            	String cachekey = VolleyImageLoader.getCacheKey(url, reqWidth, reqHeight);

            	try {
	                // If this key is already cached, the earlier bitmap is kept.
	                if ((null == getBitmapFromCache(cachekey)) && (null != bitmap) && (null != cache))
	                {
	                    cache.putBitmap(cachekey, bitmap);
	                }
            	} catch (Exception e) {
                    e.printStackTrace();
            	}
            }
            else
            {
                //图片错误
                new StringBuilder("Image file crashed, should be remove, path:").append(localPath);

                try {
                	// A file that cannot be decoded is deleted, so later lookups no longer return
                	// this path and the image can be fetched again.
                	File file = new File(localPath);

                    file.delete();
                } catch (Exception e) {
                    new StringBuilder("doInBackground, ").append(e.getMessage());
                }
            }

            return bitmap;
        }

        /**
         * @param imagePath
         * @param url
         * @param img
         * @param reqHeight
         * @param reqWidth
         * @param isSet
         */
        public DecodeTask(String imagePath, String url, ImageView img, int reqHeight,
                int reqWidth, boolean isSet)
        {
            // reqHeight comes before reqWidth in the parameter list, and the call in
            // loadImageInternal passes them in that order.
            this.localPath = imagePath;
            this.url = url;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
            this.shouldSetImage = isSet;
            // Held weakly so that a pending decode does not keep a discarded view alive.
            imageView = new WeakReference<ImageView>(img);
        }
    }
}
