/*
 * Registers ActionRegistry with the Router singleton under the name "provider_main" during
 * initialization.
 */
package com.obletec.action;

import com.obletec.macore.init.BaseInitializer;
import com.obletec.macore.router.Router;

public class RouterInitializer extends BaseInitializer{
    @Override
    public final void init(){
        // super.init() runs first, before the inherited context is passed to the Router.
        super.init();
        Router router=Router.getInstance(context);//实例化路由
        router.register("provider_main",new ActionRegistry());
    }
}
