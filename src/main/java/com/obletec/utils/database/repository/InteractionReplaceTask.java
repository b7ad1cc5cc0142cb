/*
 * Replaces every Interaction row of one nav group with a given list, run by
 * InteractionStore.replaceInteractions inside runInTx with at most ten items.
 * clearInteractionsByKey and insertInteraction both rethrow while a transaction is open, so a
 * failed clear or insert leaves run and the whole replace is rolled back.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.framework.entity.WideRow;

import java.util.List;

/**
 * 
 * 替换Interaction InteractionReplaceTask
 *
 */
final class InteractionReplaceTask implements Runnable {

    /**
     * InteractionStore的管理者
     */
    private final InteractionStore manager;
    
    /**
     * Interaction的导航分组
     */
    private final String key;
    
    /**
     * 列表
     */
    private final List items;
    
    /**
     * InteractionReplaceTask构造函数
     * @param manager  InteractionStore的管理者
     * @param key Interaction的导航分组
     * @param items 列表
     */
    InteractionReplaceTask(final InteractionStore manager, final String key,
        final List<WideRow> items) {
        this.manager = manager;
        this.key = key;
        this.items = items;
    }

    @Override
    public final void run() {

        // 先清空分组
        this.manager.clearInteractionsByKey(this.key);
        
        // 进行循环
        for (WideRow content : (List<WideRow>) this.items) {
            this.manager.insertInteraction(content);
        }
        
    }

}
