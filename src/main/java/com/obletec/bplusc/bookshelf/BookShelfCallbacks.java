package com.obletec.bplusc.bookshelf;

/**
 * @description 移动云书架回调接口
 */

public interface BookShelfCallbacks {

    /**
     * @title onSyncSuccess
     * @description 同步成功的回调
     */
    public void onSyncSuccess();
    
    /**
     * @title onSyncCancel
     * @description 同步中断的函数回调
     */
    public void onSyncCancel();
    
    /**
     * @title onSyncFailure
     * @description 同步失败的函数回调
     */
    public void onSyncFailure();    
}
