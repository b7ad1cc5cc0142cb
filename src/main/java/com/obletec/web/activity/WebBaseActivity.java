package com.obletec.web.activity;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.web.hybride.HybridHandler;

import java.util.HashMap;

/**
 * The screens that show web pages: a SupportActivity that keeps the HybridHandlers made for its
 * pages' bridge tasks, one per kind of task (see HybridHandlerManager).
 */
public class WebBaseActivity extends SupportActivity {

    private final HashMap<String, HybridHandler> hybridHandlers = new HashMap<String, HybridHandler>();

    public HashMap<String, HybridHandler> getHybridHandlerMap() {
        return hybridHandlers;
    }

    public void addHybridHandler(String type, HybridHandler handler) {
        hybridHandlers.put(type, handler);
    }

    @Override
    protected void onDestroy() {
        hybridHandlers.clear();
        super.onDestroy();
    }
}
