/*
 * Replaces the whole folder table with a given list, run by FolderStore.replaceFolders inside
 * runInTx. deleteAll is called on the dao directly, so an exception there leaves run and the
 * transaction ends without committing.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.framework.entity.FolderEntity;

import java.util.List;

/**
 * 
 * 替换 FolderReplaceTask
 *
 */
final class FolderReplaceTask implements Runnable {

    /**
     * 所属的FolderStore
     */
    private final FolderStore manager;
    
    /**
     * 要写入的文件夹列表
     */
    private final List folders;
    
    /**
     * 构造函数
     * @param manager manager
     * @param folders folders
     */
    FolderReplaceTask(final FolderStore manager, final List<FolderEntity> folders) {
        this.manager = manager;
        this.folders = folders;
    }

    @Override
    public final void run() {
        
        // 先清空旧数据
        this.manager.dao.deleteAll();
        
        // 插入数据
        this.manager.insertFolders(folders);
        
    }

}
