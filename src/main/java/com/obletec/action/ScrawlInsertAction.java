/*
 * Records one scrawl statistics row. It reads a scrawl type from the parameters and builds an
 * ExtendedRow whose attribute slots hold on/off states, the user id and the app version. It then
 * inserts the row through the ScrawlCountStore singleton before building the result. The type
 * decides which single state slot is switched on, and code 0 is returned for every type.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.uilib.view.ScrawlDialog;
import com.obletec.utils.MainRouter;
import com.obletec.utils.database.framework.entity.ExtendedRow;
import com.obletec.utils.database.repository.ScrawlCountStore;

import java.util.HashMap;

/**
 * 插入涂抹统计数据的action
 *
 */
public final class ScrawlInsertAction extends ActionHandler
{
    /**
     * 是否是阻塞
     */
    @Override
    public boolean isBlocking()
    {
        return false;
    }

    /**
     * 非阻塞需要实现的方法
     */
    @Override
    public ActionResult execute(final Context context, HashMap<String, String> parameters)
    {   
        String paramScrawlType = parameters.get("scrawlType");
        
        // The default of 0 covers a type that is missing or not a number: Integer.parseInt throws
        // NumberFormatException for both, and the empty catch keeps 0.
        int scrawlType = 0;
        
        try
        {
           scrawlType = Integer.parseInt(paramScrawlType);
        }
        catch (NumberFormatException numberFormatException)
        {
        }
        
        //拼接数据，准备插数据库
        ExtendedRow insertExtendedRow = new ExtendedRow();
        
        // Type 9 turns on attr11 and type 8 turns on attr10. In both cases attrs 3, 4, 6, 7, 8 and
        // the other slot of that pair are set off. Any other type, 0 included, leaves those seven
        // slots unset.
        if(scrawlType == 9)
        {
            insertExtendedRow.setAttr3(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr4(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr6(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr7(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr8(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr10(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr11(ScrawlDialog.STATE_ON);
        }
        else if(scrawlType == 8)
        {
            insertExtendedRow.setAttr3(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr4(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr6(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr7(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr8(ScrawlDialog.STATE_OFF);
            insertExtendedRow.setAttr10(ScrawlDialog.STATE_ON);
            insertExtendedRow.setAttr11(ScrawlDialog.STATE_OFF);
        }
        
        // These slots are filled for every type: attr1 holds the user id from MainRouter, and
        // attr2 and attr5 are always off.
        insertExtendedRow.setAttr1(MainRouter.getUserId(context));
        insertExtendedRow.setAttr2(ScrawlDialog.STATE_OFF);
        insertExtendedRow.setAttr5(ScrawlDialog.STATE_OFF);
        
        // Each of attrs 12 to 18, 20 and 21 gets the same AppConfig version value.
        insertExtendedRow.setAttr12(AppConfig.getVersion());
        insertExtendedRow.setAttr13(AppConfig.getVersion());
        insertExtendedRow.setAttr14(AppConfig.getVersion());
        insertExtendedRow.setAttr15(AppConfig.getVersion());
        insertExtendedRow.setAttr16(AppConfig.getVersion());
        insertExtendedRow.setAttr17(AppConfig.getVersion());
        insertExtendedRow.setAttr18(AppConfig.getVersion());
        
        insertExtendedRow.setAttr20(AppConfig.getVersion());
        insertExtendedRow.setAttr21(AppConfig.getVersion());
            
        ScrawlCountStore.getInstance().insert(insertExtendedRow);
        
        final ActionResult result;
        result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("insert scrawl data").setData(null).setResult("").build();
           
        return result;
    }

}
