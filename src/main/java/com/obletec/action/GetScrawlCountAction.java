/*
 * Counts the rows stored by ScrawlCountStore and returns the number as a string. Any exception
 * while loading, including a null list failing on size, is printed and leaves the count at 0. So
 * "0" is returned both for an empty table and for a failed read.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.utils.database.framework.entity.ExtendedRow;
import com.obletec.utils.database.repository.ScrawlCountStore;

import java.util.HashMap;
import java.util.List;

/**
 * 获取划线数量Action.
 */
public final class GetScrawlCountAction  extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        int count = 0;
        try{
            List<ExtendedRow> records = ScrawlCountStore.getInstance().findAllScrawlCounts();
            count = records.size();
        }catch(Exception e){
            e.printStackTrace();
        }
        return new ActionResult.ActionResultBuilder().code(0).message("scrawl count list size: "
                + count).data(null).result(String.valueOf(count)).build();
    }
}
