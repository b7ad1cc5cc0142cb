/*
 * Runs the per-book delete steps that BookDataStore.removeBookData places inside one transaction:
 * the download record, every fascicle row for the content id, and the ShelfBookmarkSortRepository
 * row keyed by type 3 and the id. The steps run in this order. A failure inside
 * FascicleStore.deleteByBookId is printed there, so the last step still runs.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;

/**
 * 
 * BookDataTask
 *
 */
final class BookDataTask implements Runnable {

    /**
     * 暂存内部使用的contentType
     */
    private final Long _tempCType;
    
    /**
     * 暂存内部使用的contentId
     */
    private final String _tempCId;
    
    /**
     * 所属的BookDataStore
     */
    private final BookDataStore _dataStore;
    
    /**
     * 构造函数
     * @param manager manager
     * @param contentType contentType
     * @param contentId contentId
     */
    BookDataTask(final BookDataStore manager, final Long contentType, final String contentId) {
        // The arguments are kept as given; a null contentType reaches run and becomes the string
        // "null" through String.valueOf.
        this._dataStore = manager;
        this._tempCType = contentType;
        this._tempCId = contentId;
    }
    /**
     * 执行删除
     */
    @Override
    public final void run() {
        
        // 删除下载信息
        MainRouter.deleteDownloadTask(AppConfig.getContext(), String.valueOf(_tempCType), _tempCId);
        
        // 删除fascicle
        FascicleStore.getInstance().deleteByBookId(_tempCId);
        
        // 按类型3删除对应记录
        ShelfBookmarkSortRepository.getInstance().deleteByKey(Long.valueOf(3L), _tempCId);
        
    }

}
