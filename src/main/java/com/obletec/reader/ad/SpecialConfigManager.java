/*
 * Process-wide holder of special ad configs that keeps their images cached and refills its list
 * from an AdLoader. The first start or getSpecialConfig2 call runs initialize, which clears old
 * cache data when the stored marker changes, queues downloads and sends message 0. ConfigHandler
 * answers that message with requestConfigs, the loader's callback reaches setConfigs through
 * ConfigListener, and setConfigs replaces the list and queues its images. getSpecialConfig2
 * returns the first config whose image is cached, empties the list either way and asks for new
 * configs, so each loaded batch yields at most one config.
 */
package com.obletec.reader.ad;

import android.os.Handler;
import android.text.TextUtils;

import com.obletec.reader.ad2.AdLoader;
import com.obletec.utils.preferences.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class SpecialConfigManager
{
    private static SpecialConfigManager instance = null;
    
    private static String cacheDir = null;
    
    private AdLoader adDataManager;
    private ArrayList<SpecialConfig> configList;
    private Handler handler;
    private AdLoader.AdCallback listener;

    private boolean initialized = false;
    
    private SpecialConfigManager()
    {
        configList = new ArrayList<SpecialConfig>();
        handler = new ConfigHandler(this);
        listener = new ConfigListener(this);
    }

    public static SpecialConfigManager getInstance()
    {
        if (instance == null)
            instance = new SpecialConfigManager();
        return instance;
    }

    private synchronized void initialize()
    {
    	// The directory sits inside the ImageCache2 directory; in this class it is only used to be
    	// deleted when the marker changes.
    	cacheDir = ImageCache2.getCacheDir() + "A".trim() + "D".trim() + "Configs".trim();
        
        // When the stored marker differs from "4", old image names are converted and the config
        // directory is removed. The marker is committed first, so this does not repeat.
        if (!"4".equals(AppPreferences.getSpecialVersion()))
        {
            AppPreferences.setSpecialVersion("4");
            AppPreferences.commitEditor();
            ImageCache2.convertLegacyFiles();
            File file = new File(cacheDir);
            if (file.exists())
                deleteRecursive(file);
        }
        ImageCache2.createNoMediaFile();
        
        new StringBuilder("li.hua local ad cache mSpecialConfigList size = ")
                .append(configList == null ? -1 : configList.size());
        // setConfigs discards any list until this flag is set, so it is set before the loader is
        // created and a request is queued.
        initialized = true;
        
        ImageCache2.trimCache(false);
        cacheConfigs();
        loadAdManager();
        // Message 0 leaves the load to the handler instead of running it inside this synchronized
        // call.
        if (handler != null)
        	handler.sendEmptyMessage(0);
    }

    /**
     * The first call initialises. Later calls pick the loader again, in case the stored platform
     * switch changed, and queue a new request.
     */
    public final synchronized void start()
    {
        if (!initialized)
        {
            initialize();
        }
        else
        {
        	loadAdManager();
        	if (handler != null)
        		handler.sendEmptyMessage(0);
        }
    }

    /**
     * A null list keeps the current configs. A non-null list, even an empty one, replaces them,
     * and a record file is created for each config's local path.
     */
    public final void setConfigs(ArrayList<SpecialConfig> list)
    {
    	if (!initialized)
    		return;
    	
    	if (list != null)
        {
            configList.clear();
            configList.addAll(list);
            for (SpecialConfig config : list)
            {
                ImageCache2.createRecordFile(config.getLocalPath());
            }
            cacheConfigs();
        }
    }

    /**
     * Queues a download for each non-empty cacheKey and preloads the picture of kind 2 configs; an
     * empty list does nothing.
     */
    private void cacheConfigs()
    {
        if (configList != null && configList.size() > 0)
        {
            for (SpecialConfig config : configList)
            {
				if (!TextUtils.isEmpty(config.getCacheKey()))
					ImageCache2.requestDownload(config.getCacheKey());
            	
            	if (config.isKindTwo() && !TextUtils.isEmpty(config.getPictureKey()))
            		ImageCache2.preloadImage(config.getPictureKey());
            }
        }
    }

    /**
     * Does nothing when no loader could be created for the current platform.
     */
    public final void requestConfigs()
    {
        if (adDataManager == null)
            loadAdManager();
        
        new StringBuilder("SpecailConfigManager.requestSpecialConfig() mDataManager ")
	            .append(adDataManager);
        if (adDataManager != null)
        	adDataManager.load();
    }

    public final synchronized SpecialConfig getSpecialConfig2()
    {
    	if (!initialized)
    		initialize();
    	
        if (configList == null)
            configList = new ArrayList<SpecialConfig>();
        
        // Configs whose isReady is false are removed and their files deleted before any is chosen.
        removeInvalid(configList);
        
        new StringBuilder("SpecailConfigManager.getSpecialConfig() 1 mSpecialConfigList = ").append(
                configList.size());
        
        new StringBuilder("li.hua getSpecialConfig() mSpecialConfigList.size = ").append(
                configList.size());
        if (configList != null && configList.size() > 0)
        {
            for (SpecialConfig config : configList)
            {
                // The first cached config in list order wins. Uncached configs ahead of it have
                // their downloads requested again. Example: for [A uncached, B cached], A's
                // download is requested, B is returned, the list is emptied and message 0 is sent.
                if (config.isValid())
                {
	        		if (config.isKindTwo() && !TextUtils.isEmpty(config.getPictureKey()))
	            		ImageCache2.preloadImage(config.getPictureKey());
	        		
	        		// Clearing inside the for-each works only because the method returns at once;
	        		// continuing the loop afterwards would throw ConcurrentModificationException.
	        		configList.clear();
	        		
	        		if (this.handler != null)
	        			this.handler.sendEmptyMessage(0);
                	return config;
                }
                else
                {
                	if (config != null && !TextUtils.isEmpty(config.getCacheKey()))
						ImageCache2.requestDownload(config.getCacheKey());
                	
                	if (config.isKindTwo() && !TextUtils.isEmpty(config.getPictureKey()))
                		ImageCache2.preloadImage(config.getPictureKey());
                }
            }
            
            configList.clear();
        }
        
        if (this.handler != null)
        	this.handler.sendEmptyMessage(0);
        return null;

    }

    /**
     * Children are deleted first because File.delete fails on a directory that is not empty;
     * listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursive(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursive(child);
        file.delete();
    }

    /**
     * Removal goes through the iterator, which allows it while iterating.
     */
    private static void removeInvalid(ArrayList<SpecialConfig> list)
    {
        if (list != null && list.size() > 0)
        {
        	for (Iterator<SpecialConfig> it = list.iterator(); it.hasNext();) {
        		SpecialConfig specialConfig = it.next();
        		if (!specialConfig.isReady()) 
        		{
        			specialConfig.deleteCacheFiles();
        			it.remove();
        		}
        	}
        }
    }

    /**
     * A copy of the configs held now.
     */
    public final synchronized ArrayList<SpecialConfig> getConfigs()
    {
        return new ArrayList<SpecialConfig>(configList);
    }

    /**
     * Removes only the first config with an equal cacheKey; a null key removes nothing, and
     * exceptions are printed.
     */
    public final void removeConfig(String cacheKey)
    {
        try
        {
            if (configList != null && configList.size() > 0)
            {
                for (Iterator<SpecialConfig> it = configList.iterator(); it.hasNext();) {
                    SpecialConfig specialConfig = it.next();
                    if (cacheKey != null && cacheKey.equals(specialConfig.getCacheKey()))
                    {
                    	it.remove();
                    	break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    
    }

    /* 加载实际广告数据模块 */
    private AdLoader loadAdManager()
    {
    	// The current loader is kept while it accepts the stored platform. Otherwise it is
    	// detached, and a new one is created for that platform with the shared listener.
    	String platform = AppPreferences.getReaderAdPlatformSwitch();
    	if (null != adDataManager && adDataManager.accepts(platform))
    		return adDataManager;
    	
    	if (null != adDataManager)
    		adDataManager.detach();
    	
    	adDataManager = AdLoader.create(platform, listener);
    	return adDataManager;
    }

}
