/*
 * Runnable that, when run, passes the toolsBar of its stored ToolsBarAnimationListener to
 * PaperToolsBar.access$5500.
 */
package com.obletec.bplusc.reader.paper;

/**
 * 交由杂志工具栏执行的任务
 */
final class PaperToolsRunnable implements Runnable{
    
    /**
     * The listener's toolsBar is read each time run executes, not at construction.
     */
    final ToolsBarAnimationListener source;
    
    /**
     * 构造方法
     * @param toolsBarAnimationListener 持有工具栏的监听器
     */
    PaperToolsRunnable(ToolsBarAnimationListener toolsBarAnimationListener) {
        source = toolsBarAnimationListener;
    }
    
    @Override
    public final void run() {
        PaperToolsBar.access$5500(source.toolsBar);
    }
}
