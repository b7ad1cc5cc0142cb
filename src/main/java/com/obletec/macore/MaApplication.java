package com.obletec.macore;

import android.app.Application;
import android.content.Context;

import com.obletec.macore.init.BaseInitializer;
import com.obletec.macore.util.ProcessUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 模块化应用的 Application 基类. 子类在 registerApplicationLogics 中按进程名登记初始化逻辑,
 * onCreate 在当前进程中按优先级从高到低创建并执行它们.
 */
public abstract class MaApplication extends Application {

    private static MaApplication instance;

    private final List<LogicEntry> logics = new ArrayList<LogicEntry>();

    private String processName;

    public static MaApplication getInstance() {
        return instance;
    }

    public static MaApplication getMaApplication() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        processName = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        registerApplicationLogics();
        Collections.sort(logics, new Comparator<LogicEntry>() {
            @Override
            public int compare(LogicEntry a, LogicEntry b) {
                return b.priority - a.priority;
            }
        });
        for (LogicEntry entry : logics) {
            if (!(processName != null ? processName : getPackageName()).equals(entry.processName)) {
                continue;
            }
            try {
                BaseInitializer logic = entry.logicClass.newInstance();
                logic.setContext(this);
                logic.init();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /** 子类在此调用 registerApplicationLogic 登记各进程的初始化逻辑. */
    protected abstract void registerApplicationLogics();

    protected void registerApplicationLogic(String processName, int priority,
            Class<? extends BaseInitializer> logicClass) {
        logics.add(new LogicEntry(processName, priority, logicClass));
    }

    /** 当前进程是否为主进程 (进程名即包名); 取不到进程名时按主进程处理. */
    protected boolean shouldInitialize() {
        return processName == null || processName.equals(getPackageName());
    }

    private static final class LogicEntry {
        final String processName;
        final int priority;
        final Class<? extends BaseInitializer> logicClass;

        LogicEntry(String processName, int priority, Class<? extends BaseInitializer> logicClass) {
            this.processName = processName;
            this.priority = priority;
            this.logicClass = logicClass;
        }
    }
}
