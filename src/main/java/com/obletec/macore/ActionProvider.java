package com.obletec.macore;

import java.util.HashMap;

/**
 * 一组路由 action, 按名字登记. 子类在 registerActions 中调用 registerAction.
 */
public abstract class ActionProvider {

    private final HashMap<String, ActionHandler> actions = new HashMap<String, ActionHandler>();

    public ActionProvider() {
        registerActions();
    }

    protected abstract void registerActions();

    protected void registerAction(String name, ActionHandler action) {
        actions.put(name, action);
    }

    public ActionHandler findAction(String name) {
        return actions.get(name);
    }
}
